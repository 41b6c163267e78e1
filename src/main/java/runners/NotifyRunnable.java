/*
 * Defers one call to a subscriber: built with a kind, a subscriber and a state, its run passes the
 * state to onRolloutsStateChanged when kind is 5 and otherwise does nothing.
 */
package runners;

import rollouts.RolloutsSubscriber;

public final class NotifyRunnable implements Runnable {
    private final int kind;
    private final RolloutsSubscriber subscriber;
    private final Object state;

    public NotifyRunnable(int kind, RolloutsSubscriber subscriber, Object state) {
        this.kind = kind;
        this.subscriber = subscriber;
        this.state = state;
    }

    @Override
    public void run() {
        // Kind 5, the only one: a rollouts subscriber learns the active state.
        if (kind == 5) {
            subscriber.onRolloutsStateChanged(state);
        }
    }
}
