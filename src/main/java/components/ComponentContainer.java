package components;

/** Gives a component factory the components it depends on. */
public interface ComponentContainer {
    /**
     * Returns the dependency of the given type as an untyped Object.
     */
    Object get(Class<?> type);
}
