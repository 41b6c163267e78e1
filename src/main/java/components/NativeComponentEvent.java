package components;

/** Provides a component once it is available. */
public interface NativeComponentEvent {
    /**
     * Returns the component the event carries as an untyped Object.
     */
    Object get();
}
