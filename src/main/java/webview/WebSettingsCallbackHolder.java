package webview;

/** The WebChromeClient ProxyApi's default constructor. */
public interface WebSettingsCallbackHolder {
}
