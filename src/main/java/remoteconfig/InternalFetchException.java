/*
 * A final ConfigException subtype that passes its message and cause to the superclass.
 */
package remoteconfig;

import configsdk.ConfigException;

public final class InternalFetchException extends ConfigException {
    public InternalFetchException(String message, Throwable cause) {
        super(message, cause);
    }
}
