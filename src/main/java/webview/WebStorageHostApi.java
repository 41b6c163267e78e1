package webview;

/** The WebStorage ProxyApi: deleteAllData acts on the WebStorage the message names. */
public interface WebStorageHostApi {
}
