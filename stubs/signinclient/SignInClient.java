// Stand-in for Play services' GoogleSignInClient, working on the app's SignInAccountStore.
package signinclient;

import accountstore.SignInAccountStore;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class SignInClient {
    private final GoogleSignInOptions options;
    private final SignInAccountStore store;

    public SignInClient(Activity activity, GoogleSignInOptions options) {
        this.options = options;
        store = SignInAccountStore.getInstance(activity);
    }

    /**
     * Only scopes and account reach the intent; Play services carries the other options too.
     */
    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.scopes) {
            scopes.add(scope.uri);
        }
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putStringArrayListExtra("scopes", scopes)
                .putExtra("account", options.account);
    }

    public Task<Object> signOut() {
        synchronized (store) {
            store.account = null;
        }
        return Tasks.forResult(null);
    }

    /** Revokes access; with no signed-in account there is nothing to revoke and the task fails. */
    public Task<Object> revokeAccess() {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        synchronized (store) {
            if (store.account == null) {
                source.setException(new IllegalStateException("No signed-in account"));
            } else {
                store.account = null;
                source.setResult(null);
            }
        }
        return source.getTask();
    }
}
