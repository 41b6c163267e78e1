package metrics;

/** Why events were dropped from the store. */
public final class DropRecord {
    /**
     * recordDrop stores name() in the reason column, so renaming a constant starts separate
     * counts.
     */
    public enum Reason {
        MAX_RETRIES_REACHED
    }
}
