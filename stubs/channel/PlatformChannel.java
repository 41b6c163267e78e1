// Stand-in for the Flutter engine's MethodChannel types that plugins answer through.
package channel;

public final class PlatformChannel {
    public interface Result {
        void success(Object result);

        void error(Object details, String code, String message);
    }

    public interface Listener {
    }
}
