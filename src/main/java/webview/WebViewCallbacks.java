package webview;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** The instance manager: the objects the Dart side names by id, while the host activity lives. */
public class WebViewCallbacks {
    public final Map<Long, Object> instances = new HashMap<>();
    private final Activity host;
    /** The host's own identifiers start here; the Dart side's lie below. */
    private long nextHostIdentifier = 65536;

    public WebViewCallbacks(Activity host) {
        this.host = host;
    }

    /**
     * Throws IllegalStateException once the host activity is destroyed. Instances are still held
     * after that.
     */
    public void ensureOpen() {
        if (host.isDestroyed()) {
            throw new IllegalStateException("The instance manager is closed: its activity is destroyed");
        }
    }

    public void addInstance(Long identifier, Object instance) {
        // putIfAbsent keeps the first instance. A second add under the same identifier throws
        // instead of replacing it.
        if (instances.putIfAbsent(identifier, instance) != null) {
            throw new IllegalArgumentException("Identifier already in use: " + identifier);
        }
    }

    public Object getInstance(Long identifier) {
        return instances.get(identifier);
    }

    /** Adds an instance that the host made, under a new identifier that the Dart side doesn't use. */
    public long addHostCreatedInstance(Object instance) {
        // Post-increment, so the first host identifier is 65536 and the next is 65537.
        long identifier = nextHostIdentifier++;
        addInstance(identifier, instance);
        return identifier;
    }

    public Long getIdentifier(Object instance) {
        for (Map.Entry<Long, Object> entry : instances.entrySet()) {
            // Matches by reference, not equals, so equal but distinct objects keep their own
            // identifiers. Gives null if the instance was never added.
            if (entry.getValue() == instance) {
                return entry.getKey();
            }
        }
        return null;
    }
}
