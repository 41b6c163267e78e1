package webview;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** The instance manager: the objects the Dart side names by id, while the host activity lives. */
public class WebViewCallbacks {
    public final Map<Long, Object> instances = new HashMap<>();
    private final Activity host;

    public WebViewCallbacks(Activity host) {
        this.host = host;
    }

    public void ensureOpen() {
        if (host.isDestroyed()) {
            throw new IllegalStateException("The instance manager is closed: its activity is destroyed");
        }
    }

    public void addInstance(Long identifier, Object instance) {
        if (instances.putIfAbsent(identifier, instance) != null) {
            throw new IllegalArgumentException("Identifier already in use: " + identifier);
        }
    }

    public Object getInstance(Long identifier) {
        return instances.get(identifier);
    }
}
