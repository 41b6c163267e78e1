/*
 * Implements the async preferences API on plain SharedPreferences, opening the file named by each
 * call's options and writing with apply, so a write returns before it reaches disk. getEntries
 * reads back through LegacyPrefsPlugin.decode, so a double written by setDouble comes back as a
 * Double.
 */
package sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.LegacyPrefsPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The async API on the preferences file the options name; doubles are kept as LegacyPrefsPlugin keeps them. */
public class SharedPrefsApiImpl implements SharedPrefsApi {
    private final Context context;

    public SharedPrefsApiImpl(Context context) {
        this.context = context;
    }

    private SharedPreferences file(SharedPreferencesPigeonOptions options) {
        String name = options.fileName;
        // A null fileName falls back to the "async_prefs" file, opened private to the app.
        return context.getSharedPreferences(name != null ? name : "async_prefs", Context.MODE_PRIVATE);
    }

    @Override
    public void setString(String key, String value, SharedPreferencesPigeonOptions options) {
        file(options).edit().putString(key, value).apply();
    }

    @Override
    public void setDouble(String key, double value, SharedPreferencesPigeonOptions options) {
        file(options).edit().putStringSet(key, LegacyPrefsPlugin.encodeDouble(value)).apply();
    }

    @Override
    public void putString(String key, String value, SharedPreferencesPigeonOptions options) {
        // The encoded list is stored as an ordinary string, so getEntries hands it back unchanged
        // as a String.
        setString(key, value, options);
    }

    @Override
    public Map<String, Object> getEntries(List<?> allowList, SharedPreferencesPigeonOptions options) {
        Map<String, Object> entries = new HashMap<>();
        for (Map.Entry<String, ?> entry : file(options).getAll().entrySet()) {
            if (allowList == null || allowList.contains(entry.getKey())) {
                // Only string sets are decoded; strings, booleans and longs pass through as
                // stored.
                entries.put(entry.getKey(), LegacyPrefsPlugin.decode(entry.getValue()));
            }
        }
        return entries;
    }
}
