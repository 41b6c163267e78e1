package components;

/** A component that becomes available later. */
public interface Deferred {
    interface EventCallback {
        /**
         * Called with the event once the deferred component is ready.
         */
        void onNativeComponentReady(NativeComponentEvent event);
    }
}
