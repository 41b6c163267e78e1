package events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A stream handler that runs off the platform thread and keeps its listeners. */
public final class BackgroundStreamHandler implements ListenerRegistry {
    /**
     * Copy-on-write: adding during iteration is allowed, and duplicates are kept.
     */
    public final List<PigeonEventListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(PigeonEventListener listener) {
        listeners.add(listener);
    }
}
