// Stand-in for the Flutter engine's BinaryReply: answers one message.
package messaging;

public interface MessageReply extends MessageChannel.Reply {
}
