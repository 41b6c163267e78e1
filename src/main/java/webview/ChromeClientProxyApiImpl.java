/*
 * Provides a chrome client, extending the console-message one, whose file-chooser answer is a
 * public flag that defaults to false; the outer holder has only a private constructor, so it
 * cannot be instantiated from outside.
 */
package webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class ChromeClientProxyApiImpl {
    private ChromeClientProxyApiImpl() {
    }

    public static class ChromeClientImpl extends ChromeClientHost.WebSettingsCallback {
        /** What onShowFileChooser answers at once (true: the app shows the chooser). */
        public boolean returnValueOverride;

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            return returnValueOverride;
        }
    }
}
