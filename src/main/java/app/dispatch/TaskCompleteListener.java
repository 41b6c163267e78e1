/*
 * Turns a finished task into a reply on one of two callback kinds. In the void case it signals
 * success or passes a mapped exception. In the other case it forwards the task result. On failure
 * it instead builds a code and message map from the exception type and reports it under the
 * remote-config error name.
 */
package app.dispatch;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import channel.PlatformChannel;

import remoteconfig.InternalFetchException;
import remoteconfig.ServerException;
import remoteconfig.ThrottledException;

import java.util.HashMap;

/**
 * Mode picks how the callback is read: 0 means a TaskVoidReply, and any other value means a
 * PlatformChannel.Result for remote config.
 */
public final class TaskCompleteListener implements OnCompleteListener {
    public final int mode;
    public final Object callback;

    @Override
    public final void onComplete(Task task) {
        int i = this.mode;
        Object obj = this.callback;
        switch (i) {
            case 0:
                Messages.TaskVoidReply taskVoidReply = (Messages.TaskVoidReply) obj;
                if (task.isSuccessful()) {
                    taskVoidReply.success();
                    return;
                }
                Exception exception = task.getException();
                // The raw task exception passes through ErrorMapper first, so the reply receives
                // the mapped form rather than the original.
                Exception mapped = ErrorMapper.mapException(exception);
                taskVoidReply.error(mapped);
                return;
            default:
                PlatformChannel.Result result = (PlatformChannel.Result) obj;
                String message = null;
                if (!task.isSuccessful()) {
                    Exception failure = task.getException();
                    HashMap hashMap = new HashMap();
                    // The checks run in order and the first match fills the map; anything
                    // unmatched, including a null exception, falls to the unknown code.
                    if (failure instanceof ThrottledException) {
                        hashMap.put("code", "throttled");
                        hashMap.put("message", "frequency of requests exceeds throttled limits");
                    } else if (failure instanceof InternalFetchException) {
                        hashMap.put("code", "internal");
                        hashMap.put("message", "internal remote config fetch error");
                    } else if (failure instanceof ServerException) {
                        hashMap.put("code", "remote-config-server-error");
                        hashMap.put("message", failure.getMessage());
                        // A server error starts with code remote-config-server-error and its own
                        // message, but if its cause's message contains "Forbidden"
                        // (case-sensitive) the code is overwritten with forbidden while the
                        // message stays.
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            String causeMessage = cause.getMessage();
                            if (causeMessage != null && causeMessage.contains("Forbidden")) {
                                hashMap.put("code", "forbidden");
                            }
                        }
                    } else {
                        hashMap.put("code", "unknown");
                        hashMap.put("message", "unknown remote config error");
                    }
                    // This third error argument is the raw exception message, separate from the
                    // map's message, and stays null when the task carries no exception.
                    if (failure != null) {
                        message = failure.getMessage();
                    }
                    result.error(hashMap, "firebase_remote_config", message);
                    return;
                }
                // On success the task's result is passed on unchanged.
                result.success(task.getResult());
                return;
        }
    }

    /**
     * The argument order is the reverse of the field order: the callback comes first, then the
     * mode.
     */
    public TaskCompleteListener(Object callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }
}
