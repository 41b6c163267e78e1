package webview;

import messaging.StandardCodec;

import java.util.ArrayList;
import java.util.List;

/** The webview channels' codec: each instance reference in a message becomes the object its instance manager holds. */
public class ProxyApiCodec extends StandardCodec {
    /** How the Dart side sends an object it holds: by its identifier. */
    public static final class Reference {
        public final long identifier;

        public Reference(long identifier) {
            this.identifier = identifier;
        }
    }

    private final WebViewCallbacks instanceManager;

    public ProxyApiCodec(WebViewCallbacks instanceManager) {
        this.instanceManager = instanceManager;
    }

    /** Plain values (new identifiers, strings, booleans) pass unchanged; lists are decoded item by item. */
    @Override
    public Object decodeMessage(Object message) {
        if (message instanceof Reference) {
            // The held object is looked up by the reference's identifier.
            return instanceManager.getInstance(((Reference) message).identifier);
        }
        if (message instanceof List) {
            // Decoding recurses, so references nested inside lists are resolved too; maps pass
            // through unchanged.
            ArrayList<Object> decoded = new ArrayList<>();
            for (Object item : (List<?>) message) {
                decoded.add(decodeMessage(item));
            }
            return decoded;
        }
        return message;
    }
}
