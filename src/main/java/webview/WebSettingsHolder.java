package webview;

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
    }
}
