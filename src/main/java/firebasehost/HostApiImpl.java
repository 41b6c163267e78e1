package firebasehost;

import app.dispatch.Messages;

import com.google.android.gms.tasks.TaskCompletionSource;

import firebasecore.CoreMessages;

/** The FirebaseAppHostApi: its work runs in runners/jobs, which complete a source this relays. */
public class HostApiImpl implements CoreMessages.AppHostApi {
    /** Replies once the source's task completes, with its exception on failure. */
    public static void forwardResult(TaskCompletionSource<?> source, Messages.TaskVoidReply reply) {
        // Fires once, after the source completes; a cancelled task replies error with a null
        // exception.
        source.getTask().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reply.success();
            } else {
                reply.error(task.getException());
            }
        });
    }
}
