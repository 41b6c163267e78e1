// Stand-in for the Flutter engine's DartMessenger: keeps the handlers by channel name and delivers
// the Dart side's messages to them as Java objects, on the calling thread; the host's messages go to
// what the Dart side listens with.
package messaging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartMessenger implements Messenger {
    private final Map<String, MessageChannel.PigeonMessageHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, MessageReply> dartListeners = new ConcurrentHashMap<>();

    @Override
    public TaskQueue makeTaskQueue() {
        return new TaskQueue() {
        };
    }

    /**
     * taskQueue is ignored here; in Flutter it moves the handler off the platform thread.
     */
    @Override
    public void setMessageHandler(String channel, MessageChannel.PigeonMessageHandler handler, TaskQueue taskQueue) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** An unknown channel replies null, as the engine does. */
    public void send(String channel, Object message, MessageReply callback) {
        MessageChannel.PigeonMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            callback.reply(null);
        } else {
            handler.handleMessage(message, callback);
        }
    }

    /** For the Dart side: what it listens with on a channel that the host sends on. */
    public void listen(String channel, MessageReply listener) {
        dartListeners.put(channel, listener);
    }

    /** A message that nothing on the Dart side listens for is dropped. */
    @Override
    public void send(String channel, Object message) {
        MessageReply listener = dartListeners.get(channel);
        if (listener != null) {
            listener.reply(message);
        }
    }
}
