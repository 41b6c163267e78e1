package sinks;

import events.ListenerRegistry;
import events.PigeonEventListener;

import java.util.ArrayList;
import java.util.List;

/** An event sink over a delegate registry; ChannelDispatcher's addListener adds to it. */
public final class PigeonSink {
    public final ListenerRegistry delegate;
    /**
     * Starts empty; the list keeps listeners in the order they were added and allows duplicates.
     */
    public final List<PigeonEventListener> listeners = new ArrayList<>();

    public PigeonSink(ListenerRegistry delegate) {
        this.delegate = delegate;
    }
}
