package webview;

import android.app.Activity;

/** Holds the webview plugin's instance manager; it is also the WebSettings and WebStorage API object. */
public class ProxyRegistrar implements WebSettingsHostApi, WebStorageHostApi {
    public final WebViewCallbacks instanceManager;
    public final FlutterAssets sharedInstance = new FlutterAssets();

    public ProxyRegistrar(Activity activity) {
        instanceManager = new WebViewCallbacks(activity);
    }
}
