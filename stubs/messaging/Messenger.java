// Stand-in for the Flutter engine's BinaryMessenger: where channel handlers are registered.
package messaging;

public interface Messenger {
    interface TaskQueue {
    }

    TaskQueue makeTaskQueue();

    /** A null handler unregisters the channel. */
    void setMessageHandler(String channel, MessageChannel.PigeonMessageHandler handler, TaskQueue taskQueue);
}
