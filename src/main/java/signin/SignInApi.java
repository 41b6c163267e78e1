package signin;

/** The google_sign_in pigeon API. */
public class SignInApi {
    /** What the GoogleSignInApi channels are answered by. */
    public interface HostApi {
    }
}
