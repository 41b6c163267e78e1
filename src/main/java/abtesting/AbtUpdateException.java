/*
 * A checked exception carrying only the message it is given.
 */
package abtesting;

public final class AbtUpdateException extends Exception {
    public AbtUpdateException(String message) {
        super(message);
    }
}
