package providers;

import components.NativeComponentEvent;

/** A component resolved on first use. */
public interface LazyComponent {
    interface EventCallback {
        /**
         * Implementations receive the provider as a NativeComponentEvent.
         */
        void subscribeRemoteConfig(NativeComponentEvent provider);
    }
}
