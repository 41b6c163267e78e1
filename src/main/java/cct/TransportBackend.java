/*
 * Holds the upload backend's encoder and read timeout, together with plain value types for one
 * request and its response.
 */
package cct;

import encoding.DataEncoder;

import java.net.URL;

/** The upload backend's settings; ChannelDispatcher kind 1 sends an HttpRequest with them. */
public final class TransportBackend {
    public final DataEncoder dataEncoder;
    public final int readTimeout;

    public TransportBackend(DataEncoder dataEncoder, int readTimeout) {
        this.dataEncoder = dataEncoder;
        this.readTimeout = readTimeout;
    }

    public static final class HttpRequest {
        public final URL url;
        public final String apiKey;
        /**
         * Any object; the backend's DataEncoder can write it as JSON through its public fields.
         */
        public final Object requestBody;

        public HttpRequest(URL url, String apiKey, Object requestBody) {
            this.url = url;
            this.apiKey = apiKey;
            this.requestBody = requestBody;
        }
    }

    public static final class HttpResponse {
        public final int code;
        public final URL redirectUrl;
        public final long nextRequestMillis;

        public HttpResponse(int code, URL redirectUrl, long nextRequestMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.nextRequestMillis = nextRequestMillis;
        }
    }
}
