/*
 * Static conversions between auth objects and the pigeon message classes: a user becomes a
 * ValueResult carrying uid, email and display name, an auth result is mapped through its user, and
 * code settings become ActionCodeSettings built from url and handleCodeInApp.
 */
package app.dispatch;

import auth.AuthUser;

import authmodel.AuthResultInfo;

import com.google.firebase.auth.ActionCodeSettings;

/** Converts between the auth objects and the pigeon data classes. */
public final class UserMapper {
    private UserMapper() {
    }

    public static Messages.ValueResult mapResult(AuthResultInfo result) {
        // A result whose user is null maps to null.
        return mapUser(result.user);
    }

    /** A user's details; null for no user. */
    public static Messages.ValueResult mapUser(AuthUser user) {
        if (user == null) {
            return null;
        }
        Messages.ValueResult value = new Messages.ValueResult();
        value.uid = user.uid;
        value.email = user.email;
        value.displayName = user.displayName;
        return value;
    }

    public static ActionCodeSettings toActionCodeSettings(Messages.CodeSettingsMessage settings) {
        return new ActionCodeSettings(settings.url, settings.handleCodeInApp);
    }
}
