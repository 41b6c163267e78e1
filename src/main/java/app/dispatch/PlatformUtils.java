/*
 * Holds more static helpers and four single-method callbacks: returning a registrar's components,
 * turning a lock-wait failure into a timeout exception, delegating report parsing, and a fetch
 * continuation that completes at once. Two setup routines bind the multi-factor user names and the
 * shared-preferences names. Each installs a handler around the host when it is non-null and clears
 * the handler otherwise. The remaining helpers map small 1-based codes to MIME types, longs or
 * names. A null-check helper builds an error message that names the calling method.
 */
package app.dispatch;

import android.util.JsonReader;

import app.plugin.channels.ChannelCallback;
import app.plugin.channels.ChannelDispatcher;

import callbacks.CallbackSwitch;

import com.google.android.gms.internal.ads.SharedHelpers;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.remoteconfig.internal.FetchHandler;

import components.RegistrarProcessor;

import enums.EnumOrdinals;

import intrinsics.NullChecks;

import messaging.MessageChannel;
import messaging.Messenger;

import persistence.WorkerDatabaseHelper;

import platform.PlatformServiceFactory;

import prefs.PrefsMessages;

import providers.ServiceFactory;

import replies.ReplySwitch;

import reports.ReportJsonTransform;

import sync.LockTimeoutException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public final class PlatformUtils implements WorkerDatabaseHelper.WorkerRetryListener, RegistrarProcessor, ReportJsonTransform.ObjectParser, SuccessContinuation {
    /**
     * Returns the registrar's component list as given, with no filtering or copying here.
     */
    @Override
    public List process(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }

    /**
     * Never returns normally: the argument is treated as the cause of a failed lock wait and
     * wrapped in LockTimeoutException, and a non-Throwable argument fails first with
     * ClassCastException.
     */
    @Override
    public Object apply(Object obj) {
        Throwable cause = (Throwable) obj;
        throw new LockTimeoutException("Timed out while trying to acquire the lock.", cause);
    }

    @Override
    public Object parse(JsonReader jsonReader) throws IOException {
        return ReportJsonTransform.parseReport(jsonReader);
    }

    /**
     * Continues with an already-completed task holding null, whatever the fetch response
     * contained; an argument of the wrong type still throws ClassCastException at the cast.
     */
    @Override
    public Task then(Object obj) {
        FetchHandler.FetchResponse response = (FetchHandler.FetchResponse) obj;
        return Tasks.forResult(null);
    }

    /**
     * Returns the first code from EnumOrdinals.values(1) whose MIME type equals str; for example
     * "text/plain" gives 1 when 1 is in that array. A string that matches nothing throws
     * NoSuchFieldException with the string in its message.
     */
    public static int findClipboardFormatId(String str) throws NoSuchFieldException {
        int[] formats = EnumOrdinals.values(1);
        int length = formats.length;
        for (int i = 0; i < length; i++) {
            int format = formats[i];
            if (clipboardMimeType(format).equals(str)) {
                return format;
            }
        }
        throw new NoSuchFieldException(BridgeUtils.concat("No such ClipboardContentFormat: ", str));
    }

    /**
     * Plain concatenation of a prefix and the builder's current text, used for the
     * missing-properties message in the build-id parser.
     */
    public static String joinStrings(String str, StringBuilder builder) {
        return str + builder;
    }

    /**
     * A flag of 0 means the named parameter was null; any nonzero value returns at once.
     */
    public static void checkNotNullParam(int i, String str) {
        if (i == 0) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String name = NullChecks.class.getName();
            int index = 0;
            // Skip to the first frame outside the null-check helper
            while (!stackTrace[index].getClassName().equals(name)) {
                index++;
            }
            while (stackTrace[index].getClassName().equals(name)) {
                index++;
            }
            StackTraceElement stackTraceElement = stackTrace[index];
            // The message names that caller's class and method and then the parameter, for example
            // "Parameter specified as non-null is null: method Sample.run, parameter name".
            StringBuilder message = SharedHelpers.concatToBuilder("Parameter specified as non-null is null: method ", stackTraceElement.getClassName(), ".", stackTraceElement.getMethodName(), ", parameter ");
            message.append(str);
            NullPointerException nullPointerException = new NullPointerException(message.toString());
            NullChecks.sanitizeStackTrace(NullChecks.class.getName(), nullPointerException);
            throw nullPointerException;
        }
    }

    /**
     * Binds five multi-factor user names that share one codec instance; a null store clears all
     * five handlers.
     */
    public static void setUpMultiFactorUserApi(Messenger binaryMessenger, PendingResultStore pendingResultStore) {
        Messages.MultiFactorCodec codec = Messages.MultiFactorCodec.INSTANCE;
        MessageChannel<Object> channel = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorUserHostApi.enrollPhone", codec, null);
        if (pendingResultStore != null) {
            channel.setMessageHandler(new CallbackDispatcher(pendingResultStore, 4));
        } else {
            channel.setMessageHandler(null);
        }
        MessageChannel<Object> channel2 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorUserHostApi.enrollTotp", codec, null);
        if (pendingResultStore != null) {
            channel2.setMessageHandler(new ChannelDispatcher(pendingResultStore, 9));
        } else {
            channel2.setMessageHandler(null);
        }
        MessageChannel<Object> channel3 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorUserHostApi.getSession", codec, null);
        if (pendingResultStore != null) {
            channel3.setMessageHandler(new CallbackSwitch(pendingResultStore, 4));
        } else {
            channel3.setMessageHandler(null);
        }
        MessageChannel<Object> channel4 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorUserHostApi.unenroll", codec, null);
        if (pendingResultStore != null) {
            channel4.setMessageHandler(new ReplySwitch(pendingResultStore, 8));
        } else {
            channel4.setMessageHandler(null);
        }
        MessageChannel<Object> channel5 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorUserHostApi.getEnrolledFactors", codec, null);
        if (pendingResultStore != null) {
            channel5.setMessageHandler(new ReplyDispatcher(pendingResultStore, 4));
        } else {
            channel5.setMessageHandler(null);
        }
    }

    public static void setUpSharedPreferencesApi(Messenger binaryMessenger, PrefsMessages.SharedPrefsHostApi sharedPrefsHostApi) {
        // One task queue is made and passed to all nine channels, whereas the other setup routines
        // pass null in that position.
        Messenger.TaskQueue taskQueue = binaryMessenger.makeTaskQueue();
        PrefsMessages.Codec codec = PrefsMessages.Codec.INSTANCE;
        // Concatenating an empty suffix leaves each name exactly as written, so the registered
        // names are these literals.
        MessageChannel<Object> channel = new MessageChannel<>(binaryMessenger, BridgeUtils.concat("dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.remove", ""), codec, taskQueue);
        if (sharedPrefsHostApi != null) {
            channel.setMessageHandler(new CallbackDispatcher(sharedPrefsHostApi, 9));
        } else {
            channel.setMessageHandler(null);
        }
        MessageChannel<Object> channel2 = new MessageChannel<>(binaryMessenger, BridgeUtils.concat("dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.setBool", ""), codec, taskQueue);
        if (sharedPrefsHostApi != null) {
            channel2.setMessageHandler(new ChannelDispatcher(sharedPrefsHostApi, 14));
        } else {
            channel2.setMessageHandler(null);
        }
        MessageChannel<Object> channel3 = new MessageChannel<>(binaryMessenger, BridgeUtils.concat("dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.setString", ""), codec, taskQueue);
        if (sharedPrefsHostApi != null) {
            channel3.setMessageHandler(new CallbackSwitch(sharedPrefsHostApi, 8));
        } else {
            channel3.setMessageHandler(null);
        }
        MessageChannel<Object> channel4 = new MessageChannel<>(binaryMessenger, BridgeUtils.concat("dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.setInt", ""), codec, taskQueue);
        if (sharedPrefsHostApi != null) {
            channel4.setMessageHandler(new ReplySwitch(sharedPrefsHostApi, 13));
        } else {
            channel4.setMessageHandler(null);
        }
        MessageChannel<Object> channel5 = new MessageChannel<>(binaryMessenger, BridgeUtils.concat("dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.setDouble", ""), codec, taskQueue);
        if (sharedPrefsHostApi != null) {
            channel5.setMessageHandler(new ReplyDispatcher(sharedPrefsHostApi, 9));
        } else {
            channel5.setMessageHandler(null);
        }
        MessageChannel<Object> channel6 = new MessageChannel<>(binaryMessenger, BridgeUtils.concat("dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.setEncodedStringList", ""), codec, taskQueue);
        if (sharedPrefsHostApi != null) {
            channel6.setMessageHandler(new MessageDispatcher(sharedPrefsHostApi, 9));
        } else {
            channel6.setMessageHandler(null);
        }
        MessageChannel<Object> channel7 = new MessageChannel<>(binaryMessenger, BridgeUtils.concat("dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.setDeprecatedStringList", ""), codec, taskQueue);
        if (sharedPrefsHostApi != null) {
            channel7.setMessageHandler(new ChannelCallback(sharedPrefsHostApi, 7));
        } else {
            channel7.setMessageHandler(null);
        }
        MessageChannel<Object> channel8 = new MessageChannel<>(binaryMessenger, BridgeUtils.concat("dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.clear", ""), codec, taskQueue);
        if (sharedPrefsHostApi != null) {
            channel8.setMessageHandler(new CallbackRouter(sharedPrefsHostApi, 9));
        } else {
            channel8.setMessageHandler(null);
        }
        MessageChannel<Object> channel9 = new MessageChannel<>(binaryMessenger, BridgeUtils.concat("dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.getAll", ""), codec, taskQueue);
        if (sharedPrefsHostApi != null) {
            channel9.setMessageHandler(new TaskCallbackRouter(sharedPrefsHostApi, 7));
        } else {
            channel9.setMessageHandler(null);
        }
    }

    /**
     * Only code 1 has a MIME type, "text/plain"; any other code throws NullPointerException, which
     * would also end a scan in findClipboardFormatId.
     */
    public static String clipboardMimeType(int i) {
        if (i == 1) {
            return "text/plain";
        }
        throw null;
    }

    /**
     * Shifts codes 1 to 5 down by one into longs 0 to 4, so 3 gives 2L; codes outside that range
     * throw NullPointerException.
     */
    public static long mapIndexToLong(int i) {
        if (i == 1) {
            return 0L;
        }
        if (i == 2) {
            return 1L;
        }
        if (i == 3) {
            return 2L;
        }
        if (i == 4) {
            return 3L;
        }
        if (i == 5) {
            return 4L;
        }
        throw null;
    }

    /**
     * Same shift for codes 1 to 3 only, giving 0L to 2L; other codes throw NullPointerException.
     */
    public static long mapSmallIndexToLong(int i) {
        if (i == 1) {
            return 0L;
        }
        if (i == 2) {
            return 1L;
        }
        if (i == 3) {
            return 2L;
        }
        throw null;
    }

    /**
     * The factory is built directly rather than looked up, and each call constructs a new
     * instance; any Throwable during construction is rethrown as ServiceConfigurationError with
     * the same message and cause.
     */
    public static Iterator loadServices() {
        try {
            // Fixed list of service implementations
            List services = Arrays.asList(new ServiceFactory[]{new PlatformServiceFactory()});
            return services.iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static String alignmentName(int i) {
        // Maps codes 1 to 8 to names; every other code yields the literal text "null", not a null
        // reference, so this helper never throws.
        return i == 1 ? "UNKNOWN" : i == 2 ? "HORIZONTAL_DIMENSION" : i == 3 ? "VERTICAL_DIMENSION" : i == 4 ? "LEFT" : i == 5 ? "RIGHT" : i == 6 ? "TOP" : i == 7 ? "BOTTOM" : i == 8 ? "BASELINE" : "null";
    }
}
