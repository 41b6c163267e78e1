// Stand-in for MultiFactorSession: a user's session for enrolling a second factor.
package authmodel;

import auth.AuthUser;

public class PendingAuthResult {
    public final AuthUser user;

    public PendingAuthResult(AuthUser user) {
        this.user = user;
    }
}
