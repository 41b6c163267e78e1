/*
 * Exposes one shared DataEncoder instance, created when the class loads.
 */
package sessions;

import encoding.DataEncoder;

public final class SessionEventCodec {
    public static final DataEncoder encoder = new DataEncoder();
}
