package webview;

import android.app.Activity;

import messaging.Messenger;

/** Holds the webview plugin's instance manager; it is also the WebSettings and WebStorage API object. */
public class ProxyRegistrar implements WebSettingsHostApi, WebStorageHostApi {
    /** What the host's messages to the Dart side go through. */
    public final Messenger messenger;
    /** What the web views are made on. */
    public final Activity activity;
    public final WebViewCallbacks instanceManager;
    public final FlutterAssets sharedInstance = new FlutterAssets();

    public ProxyRegistrar(Messenger messenger, Activity activity) {
        this.messenger = messenger;
        this.activity = activity;
        // There is one instance manager per registrar; every holder built on this registrar shares
        // it.
        instanceManager = new WebViewCallbacks(activity);
    }
}
