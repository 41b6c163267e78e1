/*
 * A factory that builds one component from the dependencies a container supplies.
 */
package components;

public interface ComponentFactory {
    Object create(ComponentContainer container);
}
