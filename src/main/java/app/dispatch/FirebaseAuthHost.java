/*
 * Answers the current-user query by resolving the auth instance for the app named in the request,
 * applying the request's tenant id, and mapping the signed-in user into a reply value.
 */
package app.dispatch;

import android.app.Activity;

import auth.AuthUser;

import checks.Checks;

import com.google.firebase.auth.FirebaseAuth;

import core.AppInstance;

public final class FirebaseAuthHost implements Messages.AuthHostApi {
    public Activity activity;

    public static AuthUser getFirebaseAuth(Messages.AuthApp pigeonApp) {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(AppInstance.getInstance(pigeonApp.appName));
        String tenantId = pigeonApp.tenantId;
        // A non-null tenant id must be non-empty and is written under the instance's tenant lock;
        // a null one leaves the existing tenant unchanged.
        if (tenantId != null) {
            Checks.checkNotEmpty(tenantId);
            synchronized (firebaseAuth.tenantLock) {
                firebaseAuth.tenantId = tenantId;
            }
        }
        return firebaseAuth.currentUser;
    }

    /** The app's current user's details, null when none is signed in. */
    public Messages.ValueResult handle(Messages.AuthApp app) {
        return UserMapper.mapUser(getFirebaseAuth(app));
    }
}
