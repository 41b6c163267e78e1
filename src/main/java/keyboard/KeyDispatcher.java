package keyboard;

/** Dispatches key events to the framework. */
public final class KeyDispatcher {
    public static final class EventEntry {
        public interface Callback {
            /**
             * Called with whether the framework handled the key event.
             */
            void onHandled(boolean handled);
        }
    }
}
