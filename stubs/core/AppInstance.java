// Stand-in for FirebaseApp: the named apps live in memory, created on first use.
package core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppInstance {
    private static final Map<String, AppInstance> apps = new ConcurrentHashMap<>();

    public final String name;
    public boolean automaticResourceManagement;
    public Boolean dataCollectionDefaultEnabled;

    private AppInstance(String name) {
        this.name = name;
    }

    public static AppInstance getInstance(String name) {
        // FirebaseApp throws for an unknown name; this creates it.
        return apps.computeIfAbsent(name, AppInstance::new);
    }

    /** Whether an app of that name exists now, without creating it. */
    public static boolean exists(String name) {
        return apps.containsKey(name);
    }

    public void setAutomaticResourceManagementEnabled(boolean enabled) {
        automaticResourceManagement = enabled;
    }

    public void setDataCollectionDefaultEnabled(Boolean enabled) {
        dataCollectionDefaultEnabled = enabled;
    }

    public void delete() {
        apps.remove(name, this);
    }
}
