// Stand-in for MultiFactorResolver: finishes its user's sign-in once given a second factor.
package authcore;

import auth.AuthUser;

import authmodel.AuthResultInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

public class FactorResolver {
    public final AuthUser user;

    public FactorResolver(AuthUser user) {
        this.user = user;
    }

    public Task<Object> resolve(FactorAssertion assertion) {
        if (assertion == null) {
            return AuthFailure.failed("INVALID_ASSERTION", "No assertion to resolve with.");
        }
        // This stub signs in without checking the code, unlike Firebase, which verifies it.
        FirebaseAuth.getInstance(user.firebaseApp()).currentUser = user;
        return Tasks.forResult(new AuthResultInfo(user));
    }
}
