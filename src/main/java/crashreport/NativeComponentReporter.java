package crashreport;

import java.util.concurrent.atomic.AtomicReference;

/** Holds the native component once it is available. */
public final class NativeComponentReporter {
    /**
     * Empty until set; the atomic reference lets another thread publish the component.
     */
    public final AtomicReference<NativeComponent> component = new AtomicReference<>();
}
