package webview;

/** The CookieSetCallback ProxyApi's default constructor. */
public interface WebViewCallbackHolder {
}
