package webview;

/** The FlutterAssetManager ProxyApi's default constructor. */
public interface WebViewCookieHostApi {
}
