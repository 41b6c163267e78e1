package signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.dispatch.Messages;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;

import signinclient.SignInClient;

/**
 * Keeps one pending sign-in operation per Delegate and completes it from whichever callback
 * arrives: startOperation records it, finishWithError fails it with a SignInError,
 * onActivityResult answers the scope consent, and onTaskComplete delivers a silent sign-in result.
 * Each completing path clears pendingOperation, and only then can a new operation start.
 */
public final class SignInPlugin {
    /** Serves the GoogleSignInApi channels; one operation may be pending at a time. */
    public static class Delegate implements SignInApi.HostApi {
        public final Context context;
        public final Activity activity;
        public final SignInClient signInClient;
        public PendingOperation pendingOperation;

        public Delegate(Activity activity) {
            this.activity = activity;
            context = activity;
            signInClient = new SignInClient(activity, new GoogleSignInOptions(
                    3, new ArrayList<>(), null, false, false, false, null, null, new HashMap<>(), null));
        }

        /** The first non-null of the three result replies becomes the pending result; data is not kept. */
        public void startOperation(String method, Messages.TaskResultReply userResult, Messages.TaskVoidReply voidResult,
                Messages.TaskResultReply boolResult, Messages.TaskResultReply stringResult, Object data) {
            // Starting while an operation is pending throws, naming the pending method first and
            // the new one second; the pending operation stays in place.
            if (pendingOperation != null) {
                throw new IllegalStateException(
                        "Concurrent operations detected: " + pendingOperation.method + ", " + method);
            }
            // The order is user, then bool, then string reply; if all three are null, result is
            // null, and voidResult is kept separately either way.
            Messages.TaskResultReply result = userResult != null ? userResult : boolResult != null ? boolResult : stringResult;
            pendingOperation = new PendingOperation(method, voidResult, result);
        }

        public void finishWithError(String code, String message) {
            SignInMessages.SignInError error = new SignInMessages.SignInError(code, message);
            // A void reply wins over the result reply; a null pendingOperation throws
            // NullPointerException here, so an operation must be pending.
            if (pendingOperation.voidResult != null) {
                pendingOperation.voidResult.error(error);
            } else {
                pendingOperation.result.error(error);
            }
            pendingOperation = null;
        }

        /** The consent screen's answer (request code 53295) to requestScopes; other request codes are not its own. */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Other request codes, or a result with nothing pending, are ignored; RESULT_OK maps
            // to true, and any other code, such as a cancel, maps to false.
            if (requestCode == 53295 && pendingOperation != null) {
                pendingOperation.result.success(resultCode == Activity.RESULT_OK);
                pendingOperation = null;
            }
        }

        /** The silent sign-in result: the account, or "sign_in_failed". */
        public void onTaskComplete(Task<?> task) {
            // On success the task's result goes to the reply unchanged; on failure the exception's
            // string form is used, which is "null" when the task has none.
            if (task.isSuccessful()) {
                pendingOperation.result.success(task.getResult());
                pendingOperation = null;
            } else {
                finishWithError("sign_in_failed", String.valueOf(task.getException()));
            }
        }
    }

    /**
     * One in-flight call: the method name used in the concurrency message and the two reply slots
     * that can complete it.
     */
    public static class PendingOperation {
        public final String method;
        public final Messages.TaskVoidReply voidResult;
        public final Messages.TaskResultReply result;

        PendingOperation(String method, Messages.TaskVoidReply voidResult, Messages.TaskResultReply result) {
            this.method = method;
            this.voidResult = voidResult;
            this.result = result;
        }
    }
}
