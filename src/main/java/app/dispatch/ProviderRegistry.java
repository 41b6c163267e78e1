package app.dispatch;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The TOTP host API object: the secrets generateSecret made, by secret key. */
public final class ProviderRegistry {
    /**
     * Static and synchronized, so every registry instance shares these secrets across handler
     * threads.
     */
    public static final Map<String, Object> sessions = Collections.synchronizedMap(new HashMap<>());
}
