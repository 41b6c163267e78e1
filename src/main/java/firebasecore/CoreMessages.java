package firebasecore;

/** The firebase_core pigeon holder. */
public class CoreMessages {
    /** The FirebaseAppHostApi object the channels are bound to. */
    public interface AppHostApi {
    }
}
