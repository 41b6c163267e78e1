package sharedprefs;

/** Which store the async API works on: the preferences file by name (null for the default). */
public class SharedPreferencesPigeonOptions {
    /**
     * When this is null, SharedPrefsApiImpl uses the "async_prefs" file.
     */
    public String fileName;
    public Boolean useDataStore;

    public SharedPreferencesPigeonOptions(String fileName, Boolean useDataStore) {
        this.fileName = fileName;
        this.useDataStore = useDataStore;
    }
}
