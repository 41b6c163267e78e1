// Stand-in for the Flutter engine's BasicMessageChannel: binds one named channel to a handler.
package messaging;

public class MessageChannel<T> {
    public interface Reply {
        void reply(Object reply);

        default void send(Object reply) {
            reply(reply);
        }
    }

    public interface PigeonMessageHandler {
        void handleMessage(Object message, MessageReply reply);
    }

    private final Messenger messenger;
    private final String name;
    private final StandardCodec codec;
    private final Messenger.TaskQueue taskQueue;

    public MessageChannel(Messenger messenger, String name, StandardCodec codec, Messenger.TaskQueue taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    /** The handler gets each message as the channel's codec decodes it. */
    public void setMessageHandler(PigeonMessageHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.handleMessage(codec.decodeMessage(message), reply), taskQueue);
    }
}
