package keyevents;

/** The key event channel to the framework. */
public final class KeyEventMessenger {
    /** Receives the framework's answer to a key event. */
    public interface ResponseListener {
        /**
         * Called with the framework's answer as an untyped message.
         */
        void reply(Object message);
    }
}
