/*
 * The unchecked error DataEncoder throws when a value cannot be written as JSON.
 */
package encoding;

public final class EncodingFailure extends RuntimeException {
    public EncodingFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
