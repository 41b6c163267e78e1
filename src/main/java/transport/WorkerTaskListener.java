package transport;

/** Turns an event into the payload the transport sends. */
public interface WorkerTaskListener {
    /**
     * Both the event and the payload are untyped Objects, so implementations cast them.
     */
    Object apply(Object event);
}
