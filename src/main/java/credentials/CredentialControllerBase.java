package credentials;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The code set is a mutable HashSet shared by every reader.
 */
public final class CredentialControllerBase {
    /** Status codes of a call that was interrupted and may be retried: network error, connection suspended. */
    public static final Set<Integer> retryableCodes = new HashSet<>(Arrays.asList(7, 20));
}
