// Stand-in for Play services' sign-in storage: an app's signed-in account, in memory; none until one is set.
package accountstore;

import android.content.Context;

import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInAccountStore {
    private static final Map<Context, SignInAccountStore> stores = new HashMap<>();

    public SignedInAccount account;

    /** One store per application. */
    public static synchronized SignInAccountStore getInstance(Context context) {
        return stores.computeIfAbsent(context.getApplicationContext(), c -> new SignInAccountStore());
    }

    public static class SignedInAccount {
        public final String email;
        public final List<Scope> grantedScopes;

        public SignedInAccount(String email, List<Scope> grantedScopes) {
            this.email = email;
            this.grantedScopes = grantedScopes;
        }
    }
}
