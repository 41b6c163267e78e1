/*
 * Routes error wrapping to the shared Messages helper and defines SignInError, a FlutterError
 * built with a null first argument, a code and a message.
 */
package signin;

import app.dispatch.Messages;

import java.util.ArrayList;

/** The google_sign_in pigeon holder. */
public class SignInMessages {
    public static ArrayList<Object> wrapError(Throwable exception) {
        return Messages.wrapError(exception);
    }

    public static class SignInError extends Messages.FlutterError {
        public SignInError(String code, String message) {
            super(null, code, message);
        }
    }
}
