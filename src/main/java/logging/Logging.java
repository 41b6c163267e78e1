package logging;

import android.util.Log;

public final class Logging {
    /** The log tag for a transport component, cut to the 23 characters Android allows. */
    public static String getTag(String name) {
        String tag = "Transport." + name;
        // "Transport." takes 10 of the 23 characters, so only the first 13 characters of name
        // survive.
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    public static void logError(String name, String message, Throwable error) {
        Log.e(getTag(name), message, error);
    }

    public static void logFormatted(Object arg, String name, String format) {
        String tag = getTag(name);
        // The message is formatted only when DEBUG logging is enabled for this tag.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }
}
