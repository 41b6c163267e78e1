package prefs;

import messaging.StandardCodec;

import java.util.ArrayList;

/** The legacy shared_preferences pigeon holder. */
public class PrefsMessages {
    public static class Codec extends StandardCodec {
        public static final Codec INSTANCE = new Codec();
    }

    /** The SharedPreferencesApi object the channels are bound to. */
    public interface SharedPrefsHostApi {
    }

    /**
     * This returns the dispatch Messages error list, so every channel answers errors in the same
     * shape.
     */
    public static ArrayList<Object> wrapError(Throwable exception) {
        return app.dispatch.Messages.wrapError(exception);
    }
}
