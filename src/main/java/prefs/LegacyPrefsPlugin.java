package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The legacy SharedPreferencesApi on one preferences file. Strings, booleans and longs are stored
 * as themselves; a double or a string list is stored as a string set, the only type nothing else
 * writes: a double as the one element Double.toString gives (it has no ':'), a list as
 * "index:value" elements so order and duplicates survive.
 */
public class LegacyPrefsPlugin implements PrefsMessages.SharedPrefsHostApi {
    public final SharedPreferences preferences;

    public LegacyPrefsPlugin(Context context) {
        // Every instance works on the same private "legacy_prefs" file.
        preferences = context.getSharedPreferences("legacy_prefs", Context.MODE_PRIVATE);
    }

    public static Set<String> encodeDouble(double value) {
        Set<String> set = new HashSet<>();
        set.add(Double.toString(value));
        return set;
    }

    public static Set<String> encodeList(List<String> list) {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < list.size(); i++) {
            // For example, ["a", "a"] becomes {"0:a", "1:a"}, so duplicates stay distinct set
            // elements.
            set.add(i + ":" + list.get(i));
        }
        return set;
    }

    /** A stored value back in its own type: a string set becomes the Double or List it encodes. */
    public static Object decode(Object value) {
        // Strings, booleans and longs are stored as themselves and come back unchanged.
        if (!(value instanceof Set)) {
            return value;
        }
        Set<?> set = (Set<?>) value;
        // Each index from 0 to size - 1 fills one slot, so an empty set gives an empty list.
        String[] items = new String[set.size()];
        for (Object element : set) {
            String item = (String) element;
            int colon = item.indexOf(':');
            if (colon < 0) {
                // A double's set has only one element, so returning here ends the loop.
                return Double.valueOf(item);
            }
            // The split is at the first ':', so "2:a:b" puts "a:b" at index 2.
            items[Integer.parseInt(item.substring(0, colon))] = item.substring(colon + 1);
        }
        return Arrays.asList(items);
    }

    private boolean selected(String key, String prefix, List<?> allowList) {
        // A null allowList selects every key that has the prefix.
        return key.startsWith(prefix) && (allowList == null || allowList.contains(key));
    }

    /** clear: removes the keys with that prefix (only the allowed ones when a list is given). */
    public Boolean applyPrefix(String prefix, List<?> allowList) {
        SharedPreferences.Editor editor = preferences.edit();
        // Removals are staged on one editor, and commit writes them together and reports whether
        // the write succeeded.
        for (String key : preferences.getAll().keySet()) {
            if (selected(key, prefix, allowList)) {
                editor.remove(key);
            }
        }
        return editor.commit();
    }

    /** getAll: the keys with that prefix (only the allowed ones when a list is given). */
    public Map<String, Object> readPrefix(String prefix, List<?> allowList) {
        Map<String, Object> entries = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (selected(entry.getKey(), prefix, allowList)) {
                entries.put(entry.getKey(), decode(entry.getValue()));
            }
        }
        return entries;
    }
}
