// Stand-in for the Flutter engine's StandardMessageCodec; messages travel as Java objects, so it encodes nothing.
package messaging;

public class StandardCodec {
    /** What a handler gets for an incoming message: here the message itself. */
    public Object decodeMessage(Object message) {
        return message;
    }
}
