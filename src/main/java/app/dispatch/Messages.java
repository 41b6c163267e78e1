package app.dispatch;

import android.util.Log;

import messaging.StandardCodec;

import java.util.ArrayList;

/**
 * The firebase_auth pigeon holder: reply interfaces, the error wrapping every plugin shares, the
 * codecs and the data classes that cross the channels.
 */
public class Messages {
    public interface TaskVoidReply {
        void success();

        void error(Exception error);
    }

    public interface TaskResultReply {
        void success(Object result);

        void error(Exception error);
    }

    /** An error with a code that the Dart side receives as is. */
    public static class FlutterError extends RuntimeException {
        /**
         * The code reaches the Dart side unchanged, as the first entry of the wrapped error.
         */
        public final String code;
        public final Object details;

        /**
         * details comes first here but is the third entry in wrapError's list.
         */
        public FlutterError(Object details, String code, String message) {
            super(message);
            this.details = details;
            this.code = code;
        }
    }

    /** A FlutterError gives [code, message, details]; any other [toString, class name, cause and stack]. */
    public static ArrayList<Object> wrapError(Throwable exception) {
        // Always three entries, so the reader can take a fixed position for each part.
        ArrayList<Object> errorList = new ArrayList<>(3);
        if (exception instanceof FlutterError) {
            FlutterError error = (FlutterError) exception;
            errorList.add(error.code);
            errorList.add(error.getMessage());
            errorList.add(error.details);
        } else {
            errorList.add(exception.toString());
            errorList.add(exception.getClass().getSimpleName());
            // Log.getStackTraceString gives the whole trace text, so this entry can be long.
            errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        }
        return errorList;
    }

    /**
     * Singletons that add nothing to StandardCodec, so they encode exactly as it does.
     */
    public static class ResolverCodec extends StandardCodec {
        public static final ResolverCodec INSTANCE = new ResolverCodec();
    }

    public static class MultiFactorCodec extends StandardCodec {
        public static final MultiFactorCodec INSTANCE = new MultiFactorCodec();
    }

    public interface AuthHostApi {
    }

    public static class AuthApp {
        public String appName;
        public String tenantId;

        public AuthApp(String appName, String tenantId) {
            this.appName = appName;
            this.tenantId = tenantId;
        }
    }

    public static class PhoneCredentialData {
        public String verificationId;
        public String verificationCode;

        public PhoneCredentialData(String verificationId, String verificationCode) {
            this.verificationId = verificationId;
            this.verificationCode = verificationCode;
        }
    }

    /** A user's details. */
    public static class ValueResult {
        /**
         * Filled field by field by UserMapper.mapUser.
         */
        public String uid;
        public String email;
        public String displayName;
    }

    /** An id token result. */
    public static class InfoResult {
        public String token;
    }

    /** An enrolled second factor. */
    public static class FactorInfo {
        public final String uid;
        public final String displayName;
        public final String factorId;

        /**
         * Fields are final, and each enrolled factor is copied into a new one when the factors are
         * listed.
         */
        public FactorInfo(String uid, String displayName, String factorId) {
            this.uid = uid;
            this.displayName = displayName;
            this.factorId = factorId;
        }
    }

    /** A multi-factor session, known to the Dart side by its id. */
    public static class EntryResult {
        public String id;
    }

    /** The action-code settings of an email verification. */
    public static class CodeSettingsMessage {
        public String url;
        public boolean handleCodeInApp;
    }
}
