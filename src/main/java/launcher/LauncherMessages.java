package launcher;

import app.dispatch.Messages;

import java.util.ArrayList;
import java.util.Map;

/** The url_launcher pigeon holder. */
public class LauncherMessages {
    public static ArrayList<Object> wrapError(Throwable exception) {
        return Messages.wrapError(exception);
    }

    public static class MissingActivityError extends Messages.FlutterError {
        public MissingActivityError() {
            // A fixed code and no details, so callers can match on NO_ACTIVITY.
            super(null, "NO_ACTIVITY", "Launching a URL requires a foreground activity.");
        }
    }

    /** How an in-app page is opened: the headers its request carries. */
    public static class Options {
        /**
         * open reads this map, and only an empty one lets a custom tab be used.
         */
        public Map<String, String> headers;
    }

    /** How a custom tab shows the page. */
    public static class Settings {
        public boolean showTitle;
    }
}
