package webview;

/** The WebSettings ProxyApi: its setters act on the WebSettings the message names. */
public interface WebSettingsHostApi {
}
