/*
 * Stores the ProxyRegistrar it is given, as a WebViewCallbackHolder implementation.
 */
package webview;

public class CookieHolder implements WebViewCallbackHolder {
    public final ProxyRegistrar registrar;

    public CookieHolder(ProxyRegistrar registrar) {
        this.registrar = registrar;
    }
}
