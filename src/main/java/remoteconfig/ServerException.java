package remoteconfig;

import configsdk.ConfigException;

/**
 * Another final ConfigException subtype; its message and cause go unchanged upward.
 */
public final class ServerException extends ConfigException {
    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
