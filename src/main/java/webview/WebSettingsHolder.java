/*
 * Holds the registrar for the chrome-client API and defines the chrome client it creates. When a
 * page asks for permissions, that client registers the request with the shared instance manager.
 * It then sends its own identifier, the request's identifier and the requested resources to the
 * Dart side.
 */
package webview;

import android.webkit.PermissionRequest;

import java.util.Arrays;

public class WebSettingsHolder implements WebSettingsCallbackHolder {
    public final ProxyRegistrar registrar;

    public WebSettingsHolder(ProxyRegistrar registrar) {
        this.registrar = registrar;
    }

    /** The chrome client its default constructor makes. */
    public static class HolderCallback extends ChromeClientProxyApiImpl.ChromeClientImpl {
        public final WebSettingsCallbackHolder api;

        public HolderCallback(WebSettingsCallbackHolder api) {
            this.api = api;
        }

        /** Keeps a page's request for the Dart side, which answers it with grant or deny. */
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // The cast expects api to be a WebSettingsHolder; any other WebSettingsCallbackHolder
            // throws ClassCastException here.
            ProxyRegistrar registrar = ((WebSettingsHolder) api).registrar;
            long requestIdentifier = registrar.instanceManager.addHostCreatedInstance(request);
            registrar.messenger.send("dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onPermissionRequest",
                    Arrays.asList(registrar.instanceManager.getIdentifier(this), requestIdentifier,
                            Arrays.asList(request.getResources())));
        }
    }
}
