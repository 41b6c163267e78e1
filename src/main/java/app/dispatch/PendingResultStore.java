package app.dispatch;

import auth.AuthUser;

import authcore.MultiFactorHandle;

import firebasecore.FirebaseFailure;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The multi-factor host API object. What the Dart side gets only an id for is kept here by that
 * id: sessions, resolvers and assertions. The maps take a null id (it finds nothing).
 */
public final class PendingResultStore {
    /**
     * Synchronized because handlers for different channels may reach these maps at once. Iterating
     * a synchronizedMap still needs a lock on the map.
     */
    public static final Map<String, Object> results = Collections.synchronizedMap(new HashMap<>());
    public static final Map<String, Object> resolvers = Collections.synchronizedMap(new HashMap<>());
    public static final Map<String, Object> assertions = Collections.synchronizedMap(new HashMap<>());

    public static MultiFactorHandle getMultiFactor(Messages.AuthApp app) throws FirebaseFailure {
        AuthUser user = FirebaseAuthHost.getFirebaseAuth(app);
        // A missing user becomes a FirebaseFailure, which the handlers reply as an error.
        if (user == null) {
            throw new FirebaseFailure("No user signed in.");
        }
        return user.multiFactor;
    }
}
