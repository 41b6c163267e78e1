/*
 * Implements CookieHostApi and holds only the ProxyRegistrar passed at construction.
 */
package webview;

public class CookieManagerWrapper implements CookieHostApi {
    public final ProxyRegistrar registrar;

    public CookieManagerWrapper(ProxyRegistrar registrar) {
        this.registrar = registrar;
    }
}
