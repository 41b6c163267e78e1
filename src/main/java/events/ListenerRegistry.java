/*
 * A registry that stream listeners are added to; BackgroundStreamHandler keeps them in a list.
 */
package events;

public interface ListenerRegistry {
    void addListener(PigeonEventListener listener);
}
