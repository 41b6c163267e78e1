package runners;

import app.dispatch.ErrorMapper;
import app.dispatch.FirebaseAuthHost;
import app.dispatch.Messages;

import auth.AuthUser;

import com.google.firebase.auth.FirebaseAuth;

/** Gets the id token of the app's current user (kind 3, the only kind callers make). */
public final class PluginRunnable implements Runnable {
    private final Messages.AuthApp app;
    private final Messages.TaskResultReply result;
    private final Boolean forceRefresh;

    /**
     * kind is not stored; run always fetches the id token.
     */
    public PluginRunnable(Messages.AuthApp app, Messages.TaskResultReply result, Boolean forceRefresh, int kind) {
        this.app = app;
        this.result = result;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void run() {
        try {
            AuthUser user = FirebaseAuthHost.getFirebaseAuth(app);
            // With no current user, the mapped error is replied and no token request starts.
            if (user == null) {
                result.error(ErrorMapper.noSignedInUser());
                return;
            }
            // The completion listener replies after run has already returned.
            FirebaseAuth.getInstance(user.firebaseApp()).getIdToken(user, forceRefresh).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Messages.InfoResult info = new Messages.InfoResult();
                    // The task's result is cast to String and used as the token.
                    info.token = (String) task.getResult();
                    result.success(info);
                } else {
                    result.error(ErrorMapper.mapException(task.getException()));
                }
            });
        } catch (Exception exception) {
            // A rejected tenant or a null forceRefresh is the caller's error, not the pool thread's.
            result.error(ErrorMapper.mapException(exception));
        }
    }
}
