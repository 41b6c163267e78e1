package runners;

import com.google.android.gms.tasks.TaskCompletionSource;

import core.AppInstance;

/**
 * Changes one setting of the named app, then completes source: kind 6 automatic resource
 * management, any other (2) automatic data collection.
 */
public class SettingsRunnable implements Runnable {
    private final String appName;
    private final Boolean enabled;
    private final TaskCompletionSource<?> source;
    private final int kind;

    public SettingsRunnable(String appName, Boolean enabled, TaskCompletionSource<?> source, int kind) {
        this.appName = appName;
        this.enabled = enabled;
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            AppInstance app = AppInstance.getInstance(appName);
            if (kind == 6) {
                // A null flag fails the unboxing, and the source ends with that exception.
                app.setAutomaticResourceManagementEnabled(enabled);
            } else {
                app.setDataCollectionDefaultEnabled(enabled);
            }
            // This is reached only if the setter returned; an exception fails source instead.
            source.setResult(null);
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
