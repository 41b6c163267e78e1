// Stand-in for the Flutter engine's StandardMessageCodec; messages travel as Java objects, so it encodes nothing.
package messaging;

public class StandardCodec {
}
