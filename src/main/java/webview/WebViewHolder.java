package webview;

/** Its default constructor names the registrar's shared asset lookup. */
public class WebViewHolder implements WebViewCookieHostApi {
    /**
     * The registrar is kept as given and exposed as a public final field.
     */
    public final ProxyRegistrar registrar;

    public WebViewHolder(ProxyRegistrar registrar) {
        this.registrar = registrar;
    }
}
