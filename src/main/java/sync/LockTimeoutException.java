/*
 * An unchecked exception passing a message and cause to RuntimeException.
 */
package sync;

public final class LockTimeoutException extends RuntimeException {
    public LockTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
