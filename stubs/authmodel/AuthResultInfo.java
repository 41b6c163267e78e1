// Stand-in for AuthResult: the outcome of a sign-in.
package authmodel;

import auth.AuthUser;

public class AuthResultInfo {
    public final AuthUser user;

    public AuthResultInfo(AuthUser user) {
        this.user = user;
    }
}
