package sharedprefs;

import java.util.List;
import java.util.Map;

/** The async SharedPreferencesApi. */
public interface SharedPrefsApi {
    void setString(String key, String value, SharedPreferencesPigeonOptions options);

    /**
     * SharedPrefsApiImpl stores a double as a one-element string set, so getEntries returns it as
     * a Double.
     */
    void setDouble(String key, double value, SharedPreferencesPigeonOptions options);

    /** setEncodedStringList: the value is the list already encoded as one string. */
    void putString(String key, String value, SharedPreferencesPigeonOptions options);

    /** getAll: every entry of the file, or only the allowed keys when a list is given. */
    Map<String, Object> getEntries(List<?> allowList, SharedPreferencesPigeonOptions options);
}
