// Stand-in for the Flutter engine's DartMessenger: keeps the handlers by channel name and delivers
// the Dart side's messages to them as Java objects, on the calling thread.
package messaging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartMessenger implements Messenger {
    private final Map<String, MessageChannel.PigeonMessageHandler> handlers = new ConcurrentHashMap<>();

    @Override
    public TaskQueue makeTaskQueue() {
        return new TaskQueue() {
        };
    }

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
}
