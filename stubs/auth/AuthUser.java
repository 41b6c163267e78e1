// Stand-in for FirebaseUser: a signed-in user, made only by a test or the example.
package auth;

import authcore.MultiFactorHandle;

import com.google.firebase.auth.ActionCodeSettings;

import core.AppInstance;

public class AuthUser {
    public final AppInstance app;
    public final String uid;
    public String email;
    public String displayName;
    public final MultiFactorHandle multiFactor = new MultiFactorHandle(this);
    /** The last id token issued, and the email change awaiting verification. */
    public String idToken;
    public String pendingEmail;
    public ActionCodeSettings pendingEmailSettings;

    public AuthUser(AppInstance app, String uid, String email, String displayName) {
        this.app = app;
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    public AppInstance firebaseApp() {
        return app;
    }
}
