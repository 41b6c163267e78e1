// Stand-in for the Flutter engine's BinaryMessenger: where channel handlers are registered.
package messaging;

public interface Messenger {
    interface TaskQueue {
    }

    TaskQueue makeTaskQueue();

    /** A null handler unregisters the channel. */
    void setMessageHandler(String channel, MessageChannel.PigeonMessageHandler handler, TaskQueue taskQueue);

    /** Sends a message from the host to the Dart side. */
    void send(String channel, Object message);
}
