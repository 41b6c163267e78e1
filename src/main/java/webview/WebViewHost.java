package webview;

import android.content.Context;
import android.webkit.WebView;

public final class WebViewHost {
    /**
     * The private constructor means this class only holds its nested type.
     */
    private WebViewHost() {
    }

    /** A WebView the Dart side made; removing its last reference destroys it. */
    public static class PlatformWebView extends WebView {
        public PlatformWebView(Context context) {
            super(context);
        }
    }
}
