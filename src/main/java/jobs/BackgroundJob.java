/*
 * Runs the app deletion off the caller's thread and reports the outcome through a task source that
 * a waiting reply listens on.
 */
package jobs;

import com.google.android.gms.tasks.TaskCompletionSource;

import core.AppInstance;

/** Deletes the named app, then completes source; 6 (delete) is the only kind. */
public class BackgroundJob implements Runnable {
    private final String appName;
    private final TaskCompletionSource<?> source;

    public BackgroundJob(int kind, String appName, TaskCompletionSource<?> source) {
        this.appName = appName;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            AppInstance.getInstance(appName).delete();
            // The source is completed only after delete returns; any Exception from the lookup or
            // the delete fails the task instead.
            source.setResult(null);
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
