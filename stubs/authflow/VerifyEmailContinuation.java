// Stand-in for the SDK's verify-before-update-email step: once a token is issued, records the pending change.
package authflow;

import auth.AuthUser;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.ActionCodeSettings;

public class VerifyEmailContinuation implements Continuation<Object, Task<Void>> {
    private final AuthUser user;
    private final String newEmail;
    private final ActionCodeSettings settings;

    public VerifyEmailContinuation(AuthUser user, String newEmail, ActionCodeSettings settings) {
        this.user = user;
        this.newEmail = newEmail;
        this.settings = settings;
    }

    @Override
    public Task<Void> then(Task<Object> token) {
        token.getResult();
        user.pendingEmail = newEmail;
        user.pendingEmailSettings = settings;
        return Tasks.forResult(null);
    }
}
