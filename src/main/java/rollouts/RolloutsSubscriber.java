/*
 * A single-method callback that receives a rollouts state object when it changes.
 */
package rollouts;

public interface RolloutsSubscriber {
    void onRolloutsStateChanged(Object state);
}
