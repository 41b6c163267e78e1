package app.dispatch;

import authcore.AuthFailure;
import authcore.SecondFactorRequired;

import java.util.UUID;

/** Turns auth failures into the FlutterErrors the Dart side reads. */
public final class ErrorMapper {
    private ErrorMapper() {
    }

    /**
     * An auth failure keeps its code; a second-factor failure also stores its resolver under a new
     * id, carried as the error's details, for resolveSignIn. Anything else is UNKNOWN.
     */
    public static Exception mapException(Exception exception) {
        // instanceof is false for null, so a null exception falls through to UNKNOWN.
        if (exception instanceof AuthFailure) {
            String resolverId = null;
            if (exception instanceof SecondFactorRequired) {
                // A fresh random id for each failure keeps resolvers from separate second-factor
                // failures apart.
                resolverId = UUID.randomUUID().toString();
                PendingResultStore.resolvers.put(resolverId, ((SecondFactorRequired) exception).resolver);
            }
            // details is null unless a resolver was stored under that id.
            return new Messages.FlutterError(resolverId, ((AuthFailure) exception).code, exception.getMessage());
        }
        // A cancelled task has no exception.
        String message = exception == null ? "An unknown error occurred." : exception.getMessage();
        return new Messages.FlutterError(null, "UNKNOWN", message);
    }

    public static Exception noSignedInUser() {
        return new Messages.FlutterError(null, "NO_CURRENT_USER", "No user currently signed in.");
    }
}
