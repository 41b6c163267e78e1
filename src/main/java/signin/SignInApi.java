package signin;

/** The google_sign_in pigeon API. */
public class SignInApi {
    /**
     * SignInPlugin.Delegate implements this interface.
     */
    public interface HostApi {
    }
}
