/*
 * Parses the upload server's JSON reply into the delay it asks for before the next request.
 */
package cctmodel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Reader;

/** The upload server's reply; a reply without nextRequestDelayMillis means no delay. */
public final class UploadResponse {
    public final long nextRequestDelayMillis;

    private UploadResponse(long nextRequestDelayMillis) {
        this.nextRequestDelayMillis = nextRequestDelayMillis;
    }

    public static UploadResponse fromJson(Reader reader) throws IOException, JSONException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[1024];
        // Reads in 1024-char chunks until read returns -1, so the whole stream is buffered before
        // parsing; the reader is left open. Text that is not a JSON object fails with
        // JSONException.
        for (int n; (n = reader.read(buffer)) != -1; ) {
            text.append(buffer, 0, n);
        }
        return new UploadResponse(new JSONObject(text.toString()).optLong("nextRequestDelayMillis"));
    }
}
