package webview;

/** A Dart-created callback for the cookies of one url. */
public class CookieSetCallback {
    public final String url;
    public final WebViewCallbackHolder api;

    /**
     * Both fields are final, so one callback always serves one url.
     */
    public CookieSetCallback(String url, WebViewCallbackHolder api) {
        this.url = url;
        this.api = api;
    }
}
