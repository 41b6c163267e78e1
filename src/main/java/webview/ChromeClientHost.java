package webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public final class ChromeClientHost {
    /**
     * The private constructor means the class only holds the nested callback.
     */
    private ChromeClientHost() {
    }

    public static class WebSettingsCallback extends WebChromeClient {
        /** What onConsoleMessage answers at once (true: the message counts as handled). */
        public boolean enabled;

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // The message is never read; false leaves the WebView's default console handling in
            // place.
            return enabled;
        }
    }
}
