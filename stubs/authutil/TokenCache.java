// Stand-in for Play services' auth token clearing. Nothing caches tokens here, so clearing only checks the token.
package authutil;

import android.content.Context;

public final class TokenCache {
    public static void clear(Context context, String token) {
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("Token must not be empty");
        }
    }
}
