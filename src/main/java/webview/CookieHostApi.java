package webview;

/** The CookieManager ProxyApi: instance and setCookie. */
public interface CookieHostApi {
}
