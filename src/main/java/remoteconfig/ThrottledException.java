package remoteconfig;

import configsdk.ConfigException;

/**
 * A final ConfigException subtype forwarding message and cause to its superclass constructor.
 */
public final class ThrottledException extends ConfigException {
    public ThrottledException(String message, Throwable cause) {
        super(message, cause);
    }
}
