// Stand-in for FirebaseAuth: one per app; a user is signed in only when a test or the example sets currentUser.
package com.google.firebase.auth;

import auth.AuthUser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import core.AppInstance;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAuth {
    private static final Map<AppInstance, FirebaseAuth> instances = new ConcurrentHashMap<>();

    public final Object tenantLock = new Object();
    public String tenantId;
    public volatile AuthUser currentUser;

    public static FirebaseAuth getInstance(AppInstance app) {
        return instances.computeIfAbsent(app, a -> new FirebaseAuth());
    }

    /** The user's id token: the last one issued, or a new one when forced or none was issued yet. */
    public Task<Object> getIdToken(AuthUser user, boolean forceRefresh) {
        synchronized (user) {
            if (forceRefresh || user.idToken == null) {
                // A random placeholder, not a signed JWT as Firebase issues.
                user.idToken = user.uid + "." + UUID.randomUUID();
            }
            return Tasks.forResult(user.idToken);
        }
    }
}
