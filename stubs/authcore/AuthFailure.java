// Stand-in for FirebaseAuthException: an auth call's failure with its error code.
package authcore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class AuthFailure extends Exception {
    public final String code;

    public AuthFailure(String code, String message) {
        super(message);
        this.code = code;
    }

    static <T> Task<T> failed(String code, String message) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(new AuthFailure(code, message));
        return source.getTask();
    }
}
