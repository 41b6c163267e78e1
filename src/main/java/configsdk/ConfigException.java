/*
 * A checked exception for failures while reading configs, carrying a message and a cause.
 */
package configsdk;

public class ConfigException extends Exception {
    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
