/*
 * Gathers static routines that bind named message channels to host objects, a few small conversion
 * helpers, and three single-method callbacks: component creation, reading a long from a cursor,
 * and parsing a build-id JSON object. Each setup routine creates one MessageChannel per method
 * name over the given messenger and codec. When the host is non-null, it installs a handler that
 * wraps the host together with a case number. When the host is null, it clears the handler, so the
 * same call both registers and unregisters. The int-to-name helpers map small 1-based codes to
 * values and throw NullPointerException for anything outside their range.
 */
package app.dispatch;

import android.database.Cursor;
import android.util.JsonReader;

import app.plugin.channels.ChannelDispatcher;

import billing.BillingClientHolder;
import billing.BillingDispatcher;
import billing.BillingForwarder;
import billing.BillingMessages;
import billing.BillingRelay;
import billing.BillingRouter;

import callbacks.CallbackSwitch;

import channel.PlatformChannel;

import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import components.ComponentContainer;
import components.ComponentFactory;

import encoding.DataEncoder;

import firebasecore.CoreMessages;

import handlers.HandlerSwitch;

import maps.KeyedMap;

import messaging.MessageChannel;
import messaging.Messenger;
import messaging.StandardCodec;

import model.BuildIdInfo;

import persistence.WorkerDatabaseHelper;

import replies.ReplySwitch;

import reports.ReportJsonTransform;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class BridgeUtils implements ComponentFactory, WorkerDatabaseHelper.WorkerRetryListener, ReportJsonTransform.ObjectParser, PlatformChannel.Listener {
    /**
     * Hands the container straight to the sessions registrar; no state of this class is involved
     * in building the component.
     */
    @Override
    public Object create(ComponentContainer container) {
        return FirebaseSessionsRegistrar.createComponent(container);
    }

    /**
     * Stores value under key in the builder and returns the separate result argument, boxed, so a
     * caller can put and yield a value in one expression; for example putEntry(5, map, 2L, 9) maps
     * 2 to 5 and returns 9.
     */
    public static Long putEntry(long value, KeyedMap.Builder map, Long key, long result) {
        map.put(key, value);
        return result;
    }

    /**
     * A null str throws NullPointerException from the StringBuilder constructor, while a null
     * suffix is appended as the text "null".
     */
    public static String concat(String str, String suffix) {
        StringBuilder builder = new StringBuilder(str);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Binds the resolveSignIn name; passing a null store clears the handler so calls on that name
     * are no longer answered.
     */
    public static void setUpResolveSignIn(Messenger binaryMessenger, PendingResultStore pendingResultStore) {
        // Uses the resolver codec singleton and passes null as the last argument, unlike the
        // shared-preferences routine, which passes a task queue there.
        MessageChannel<Object> channel = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactoResolverHostApi.resolveSignIn", Messages.ResolverCodec.INSTANCE, null);
        if (pendingResultStore != null) {
            channel.setMessageHandler(new ChannelDispatcher(pendingResultStore, 8));
        } else {
            channel.setMessageHandler(null);
        }
    }

    /**
     * Registers fourteen billing method names, each on its own channel with the shared billing
     * codec, and every handler wraps the same holder.
     */
    public static void setUpInAppPurchaseApi(Messenger binaryMessenger, BillingClientHolder billingClientHolder) {
        MessageChannel<Object> channel = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.isReady", BillingMessages.Codec.INSTANCE, null);
        // A null holder takes the else branch on every channel, so one call with null unregisters
        // all fourteen names.
        if (billingClientHolder != null) {
            channel.setMessageHandler(new BillingDispatcher(billingClientHolder, 0));
        } else {
            channel.setMessageHandler(null);
        }
        MessageChannel<Object> channel2 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.startConnection", BillingMessages.Codec.INSTANCE, null);
        if (billingClientHolder != null) {
            channel2.setMessageHandler(new HandlerSwitch(billingClientHolder, 4));
        } else {
            channel2.setMessageHandler(null);
        }
        MessageChannel<Object> channel3 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.endConnection", BillingMessages.Codec.INSTANCE, null);
        if (billingClientHolder != null) {
            channel3.setMessageHandler(new CallbackDispatcher(billingClientHolder, 7));
        } else {
            channel3.setMessageHandler(null);
        }
        MessageChannel<Object> channel4 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.getBillingConfigAsync", BillingMessages.Codec.INSTANCE, null);
        if (billingClientHolder != null) {
            // The same handler classes are reused with other host types elsewhere
            // (ChannelDispatcher also wraps the auth store, the app host and the preferences host,
            // each time with a different number), so a case number only has meaning together with
            // the class and host it is given.
            channel4.setMessageHandler(new ChannelDispatcher(billingClientHolder, 12));
        } else {
            channel4.setMessageHandler(null);
        }
        MessageChannel<Object> channel5 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.launchBillingFlow", BillingMessages.Codec.INSTANCE, null);
        if (billingClientHolder != null) {
            channel5.setMessageHandler(new CallbackSwitch(billingClientHolder, 5));
        } else {
            channel5.setMessageHandler(null);
        }
        MessageChannel<Object> channel6 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.acknowledgePurchase", BillingMessages.Codec.INSTANCE, null);
        if (billingClientHolder != null) {
            channel6.setMessageHandler(new ReplySwitch(billingClientHolder, 11));
        } else {
            channel6.setMessageHandler(null);
        }
        MessageChannel<Object> channel7 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.consumeAsync", BillingMessages.Codec.INSTANCE, null);
        if (billingClientHolder != null) {
            channel7.setMessageHandler(new BillingDispatcher(billingClientHolder, 1));
        } else {
            channel7.setMessageHandler(null);
        }
        MessageChannel<Object> channel8 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.queryPurchasesAsync", BillingMessages.Codec.INSTANCE, null);
        if (billingClientHolder != null) {
            // BillingRouter, BillingRelay and BillingForwarder each appear twice, with 1 for the
            // query names and 0 for the later names, so the class-and-number pair is what ties a
            // name to its behaviour; swapping a number reroutes that method.
            channel8.setMessageHandler(new BillingRouter(billingClientHolder, 1));
        } else {
            channel8.setMessageHandler(null);
        }
        MessageChannel<Object> channel9 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.queryPurchaseHistoryAsync", BillingMessages.Codec.INSTANCE, null);
        if (billingClientHolder != null) {
            channel9.setMessageHandler(new BillingRelay(billingClientHolder, 1));
        } else {
            channel9.setMessageHandler(null);
        }
        MessageChannel<Object> channel10 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.queryProductDetailsAsync", BillingMessages.Codec.INSTANCE, null);
        if (billingClientHolder != null) {
            channel10.setMessageHandler(new BillingForwarder(billingClientHolder, 1));
        } else {
            channel10.setMessageHandler(null);
        }
        MessageChannel<Object> channel11 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.isFeatureSupported", BillingMessages.Codec.INSTANCE, null);
        if (billingClientHolder != null) {
            channel11.setMessageHandler(new BillingRouter(billingClientHolder, 0));
        } else {
            channel11.setMessageHandler(null);
        }
        MessageChannel<Object> channel12 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.isAlternativeBillingOnlyAvailableAsync", BillingMessages.Codec.INSTANCE, null);
        if (billingClientHolder != null) {
            channel12.setMessageHandler(new BillingRelay(billingClientHolder, 0));
        } else {
            channel12.setMessageHandler(null);
        }
        MessageChannel<Object> channel13 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.showAlternativeBillingOnlyInformationDialog", BillingMessages.Codec.INSTANCE, null);
        if (billingClientHolder != null) {
            channel13.setMessageHandler(new BillingForwarder(billingClientHolder, 0));
        } else {
            channel13.setMessageHandler(null);
        }
        MessageChannel<Object> channel14 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.createAlternativeBillingOnlyReportingDetailsAsync", BillingMessages.Codec.INSTANCE, null);
        if (billingClientHolder != null) {
            channel14.setMessageHandler(new TaskCallbackRouter(billingClientHolder, 5));
        } else {
            channel14.setMessageHandler(null);
        }
    }

    /**
     * Binds three app-level names, building a fresh StandardCodec for each channel rather than
     * sharing one; a null host clears all three handlers.
     */
    public static void setUpFirebaseAppApi(Messenger binaryMessenger, CoreMessages.AppHostApi hostApi) {
        MessageChannel<Object> channel = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FirebaseAppHostApi.setAutomaticDataCollectionEnabled", new StandardCodec(), null);
        if (hostApi != null) {
            channel.setMessageHandler(new HandlerSwitch(hostApi, 2));
        } else {
            channel.setMessageHandler(null);
        }
        MessageChannel<Object> channel2 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FirebaseAppHostApi.setAutomaticResourceManagementEnabled", new StandardCodec(), null);
        if (hostApi != null) {
            channel2.setMessageHandler(new CallbackDispatcher(hostApi, 5));
        } else {
            channel2.setMessageHandler(null);
        }
        MessageChannel<Object> channel3 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FirebaseAppHostApi.delete", new StandardCodec(), null);
        if (hostApi != null) {
            channel3.setMessageHandler(new ChannelDispatcher(hostApi, 10));
        } else {
            channel3.setMessageHandler(null);
        }
    }

    /**
     * Reads column 0 of the first row as a long. The loop body returns on its first pass, so later
     * rows are ignored, and an empty cursor yields null. The cursor is left open for the caller.
     */
    @Override
    public Object apply(Object obj) {
        Cursor cursor = (Cursor) obj;
        while (cursor.moveToNext()) {
            return Long.valueOf(cursor.getLong(0));
        }
        return null;
    }

    /**
     * Reads one JSON object, taking arch, libraryName and buildId as strings and skipping every
     * other key, then builds a BuildIdInfo only when all three were seen.
     */
    @Override
    public Object parse(JsonReader jsonReader) throws IOException {
        DataEncoder encoder = ReportJsonTransform.ENCODER;
        jsonReader.beginObject();
        String buildId = null;
        String arch = null;
        String libraryName = null;
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            switch (nextName) {
                case "arch":
                    String archValue = jsonReader.nextString();
                    if (archValue == null) {
                        throw new NullPointerException("Null arch");
                    }
                    // A key given twice keeps its later value, since each case simply overwrites
                    // the local.
                    arch = archValue;
                    break;
                case "libraryName":
                    String libraryNameValue = jsonReader.nextString();
                    if (libraryNameValue == null) {
                        throw new NullPointerException("Null libraryName");
                    }
                    libraryName = libraryNameValue;
                    break;
                case "buildId":
                    String buildIdValue = jsonReader.nextString();
                    if (buildIdValue == null) {
                        throw new NullPointerException("Null buildId");
                    }
                    buildId = buildIdValue;
                    break;
                default:
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // extra fields do not derail the loop.
                    jsonReader.skipValue();
                    break;
            }
        }
        // endObject after the loop leaves the reader positioned past this object for whatever the
        // caller reads next.
        jsonReader.endObject();
        if (arch != null && libraryName != null && buildId != null) {
            return new BuildIdInfo(arch, libraryName, buildId);
        }
        // Lists every missing name, not only the first; an object holding only arch produces
        // "Missing required properties: libraryName buildId".
        StringBuilder missing = new StringBuilder();
        if (arch == null) {
            missing.append(" arch");
        }
        if (libraryName == null) {
            missing.append(" libraryName");
        }
        if (buildId == null) {
            missing.append(" buildId");
        }
        throw new IllegalStateException(PlatformUtils.joinStrings("Missing required properties:", missing));
    }

    /**
     * The kind argument is ignored, so both constructors produce the same stateless instance.
     */
    public BridgeUtils(int kind) {
    }

    public BridgeUtils() {
    }

    /**
     * Accepts only 1 to 4 and returns the value unchanged; any other input reaches throw null,
     * which raises NullPointerException.
     */
    public static int requireValidEnum(int i) {
        if (i == 1) {
            return 1;
        }
        if (i == 2) {
            return 2;
        }
        if (i == 3) {
            return 3;
        }
        if (i != 4) {
            throw null;
        }
        return 4;
    }

    /**
     * Maps 1 to "light" and 2 to "dark"; any other code throws NullPointerException through throw
     * null.
     */
    public static String themeName(int i) {
        if (i == 1) {
            return "light";
        }
        if (i == 2) {
            return "dark";
        }
        throw null;
    }

    /**
     * Joins elements with single spaces and no trailing separator, so [a, b, c] gives "a b c" and
     * an empty list gives an empty string; each element is cast to CharSequence, so a non-text
     * element throws ClassCastException.
     */
    public static String joinWithSpaces(List list) {
        StringBuilder builder = new StringBuilder();
        Iterator it = list.iterator();
        if (it.hasNext()) {
            while (true) {
                builder.append((CharSequence) it.next());
                if (!it.hasNext()) {
                    break;
                }
                builder.append((CharSequence) " ");
            }
        }
        return builder.toString();
    }

    /**
     * The caller passes a flag rather than the reference: 0 stands for null and throws, and any
     * nonzero value returns normally.
     */
    public static void requireNonNull(int i) {
        if (i == 0) {
            throw new NullPointerException("null reference");
        }
    }

    /**
     * Maps codes 1 to 5 to DETACHED, RESUMED, INACTIVE, HIDDEN and PAUSED in that order; other
     * codes throw NullPointerException.
     */
    public static String lifecycleStateName(int i) {
        if (i == 1) {
            return "DETACHED";
        }
        if (i == 2) {
            return "RESUMED";
        }
        if (i == 3) {
            return "INACTIVE";
        }
        if (i == 4) {
            return "HIDDEN";
        }
        if (i != 5) {
            throw null;
        }
        return "PAUSED";
    }
}
