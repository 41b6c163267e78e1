/*
 * Wires each plugin's host-side API object to its named message channels on one messenger.
 * registerWith builds the objects from the activity, passes each to a setUp method and returns the
 * sign-in delegate. Each setUp method makes one MessageChannel per channel name. It attaches a
 * handler that pairs the object with a dispatcher class and an integer kind, or attaches null for
 * a null object, so one method both registers and clears. A kind means something only within its
 * class, and in this file no class is given the same kind twice.
 */
package app.dispatch;

import android.app.Activity;

import app.plugin.channels.ChannelDispatcher;

import billing.BillingClientHolder;

import firebasehost.HostApiImpl;

import launcher.LauncherPlugin;

import messaging.MessageChannel;
import messaging.Messenger;
import messaging.StandardCodec;

import paths.PathProviderImpl;

import prefs.LegacyPrefsPlugin;

import sharedprefs.SharedPrefsApi;
import sharedprefs.SharedPrefsApiImpl;

import signin.SignInPlugin;

import webview.CookieHolder;
import webview.CookieManagerWrapper;
import webview.ProxyApiCodec;
import webview.ProxyApiSwitch;
import webview.ProxyRegistrar;
import webview.WebSettingsHolder;
import webview.WebViewHolder;

/**
 * Creates each plugin's API object from the activity and registers every handler on the messenger,
 * so that each message-handling kind of the switch classes serves exactly one channel.
 */
public final class PluginRegistrant {
    /**
     * Every member is static, and the private constructor stops instances from being made.
     */
    private PluginRegistrant() {
    }

    /** Returns the google_sign_in delegate, which takes the activity results of what it starts. */
    public static SignInPlugin.Delegate registerWith(Messenger messenger, Activity activity) {
        // PendingResultStore holds its maps in static fields, so this instance is only the handler
        // target for the next two calls; any instance reaches the same results, resolvers and
        // assertions.
        PendingResultStore pendingResultStore = new PendingResultStore();
        // ErrorMapper puts each second-factor resolver into PendingResultStore.resolvers under the
        // id it sends as error details, and resolveSignIn is registered on that same store.
        BridgeUtils.setUpResolveSignIn(messenger, pendingResultStore);
        PlatformUtils.setUpMultiFactorUserApi(messenger, pendingResultStore);
        // The activity is assigned before the next line registers the host's handlers, so no
        // handler is attached to a host that lacks it.
        FirebaseAuthHost authHost = new FirebaseAuthHost();
        authHost.activity = activity;
        setUpFirebaseAuthUserApi(messenger, authHost);
        // ProviderRegistry keeps its secrets in a static map, so this new instance is only a
        // handler target; generateSecret fills ProviderRegistry.sessions and
        // getAssertionForEnrollment reads it.
        setUpMultiFactorTotpApi(messenger, new ProviderRegistry());
        BridgeUtils.setUpFirebaseAppApi(messenger, new HostApiImpl());
        // The holder starts without a client, and BillingDispatcher answers UNAVAILABLE until its
        // client field is set.
        BridgeUtils.setUpInAppPurchaseApi(messenger, new BillingClientHolder(activity));
        PlatformUtils.setUpSharedPreferencesApi(messenger, new LegacyPrefsPlugin(activity));
        // The async preferences API gets its own object, separate from the legacy plugin on the
        // line above, though both are built from the activity.
        setUpSharedPreferencesAsyncApi(messenger, new SharedPrefsApiImpl(activity));
        // This one delegate is both registered on the sign-in channels and returned, so the
        // activity results that MainActivity forwards reach the object that serves those messages.
        SignInPlugin.Delegate signInDelegate = new SignInPlugin.Delegate(activity);
        setUpGoogleSignInApi(messenger, signInDelegate);
        setUpUrlLauncherApi(messenger, new LauncherPlugin(activity));
        setUpPathProviderApi(messenger, new PathProviderImpl(activity));
        // The registrar also takes the messenger, and its instance manager later backs the webview
        // codec and the removeStrongReference channel.
        setUpWebViewApi(messenger, new ProxyRegistrar(messenger, activity));
        // The caller keeps this delegate; it is the only object registerWith hands back.
        return signInDelegate;
    }

    /**
     * The FirebaseAuthUserHostApi and FirebaseAuthHostApi channels that FirebaseAuthHost answers; a null host unregisters them.
     */
    public static void setUpFirebaseAuthUserApi(Messenger binaryMessenger, FirebaseAuthHost authHost) {
        // The kind, not the channel name, picks the method run on authHost, so each name must stay
        // paired with the kind that handles it.
        MessageChannel<Object> channel = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.firebase_auth_platform_interface.FirebaseAuthUserHostApi.verifyBeforeUpdateEmail", new StandardCodec(), null);
        // Passing null in the else branch removes whatever handler an earlier call put under this
        // name.
        if (authHost != null) {
            channel.setMessageHandler(new CallbackDispatcher(authHost, 3));
        } else {
            channel.setMessageHandler(null);
        }
        // getIdToken goes through ChannelDispatcher from app.plugin.channels, and its kind 7 is
        // counted separately from the app.dispatch classes used on the neighbouring channels.
        MessageChannel<Object> channel2 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.firebase_auth_platform_interface.FirebaseAuthUserHostApi.getIdToken", new StandardCodec(), null);
        if (authHost != null) {
            channel2.setMessageHandler(new ChannelDispatcher(authHost, 7));
        } else {
            channel2.setMessageHandler(null);
        }
        // currentUser belongs to FirebaseAuthHostApi, not to the user API above, yet the same host
        // object serves it.
        MessageChannel<Object> channel3 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.firebase_auth_platform_interface.FirebaseAuthHostApi.currentUser", new StandardCodec(), null);
        if (authHost != null) {
            channel3.setMessageHandler(new CallbackRouter(authHost, 8));
        } else {
            channel3.setMessageHandler(null);
        }
    }

    /**
     * The TOTP channels, all on the same registry of secrets; a null registry unregisters them.
     */
    public static void setUpMultiFactorTotpApi(Messenger binaryMessenger, ProviderRegistry providerRegistry) {
        // All four TOTP channels share one registry object, while the secrets themselves live in
        // its static sessions map, keyed by secret key.
        MessageChannel<Object> channel = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorTotpSecretHostApi.generateQrCodeUrl", new StandardCodec(), null);
        if (providerRegistry != null) {
            channel.setMessageHandler(new CallbackRouter(providerRegistry, 5));
        } else {
            channel.setMessageHandler(null);
        }
        MessageChannel<Object> channel2 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorTotpSecretHostApi.openInOtpApp", new StandardCodec(), null);
        if (providerRegistry != null) {
            channel2.setMessageHandler(new TaskCallbackRouter(providerRegistry, 3));
        } else {
            channel2.setMessageHandler(null);
        }
        // For generateSecret, ReplyDispatcher kind 5 turns the pending result stored under a
        // session id in PendingResultStore.results into a secret, keeps it by its key and replies
        // that key.
        MessageChannel<Object> channel3 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorTotpHostApi.generateSecret", new StandardCodec(), null);
        if (providerRegistry != null) {
            channel3.setMessageHandler(new ReplyDispatcher(providerRegistry, 5));
        } else {
            channel3.setMessageHandler(null);
        }
        // For getAssertionForEnrollment, kind 6 finds the secret by key, so generateSecret must
        // have run first; it stores the assertion under a new random id in
        // PendingResultStore.assertions and replies that id.
        MessageChannel<Object> channel4 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorTotpHostApi.getAssertionForEnrollment", new StandardCodec(), null);
        if (providerRegistry != null) {
            channel4.setMessageHandler(new ReplyDispatcher(providerRegistry, 6));
        } else {
            channel4.setMessageHandler(null);
        }
    }

    /**
     * A null delegate unregisters all four channels.
     */
    public static void setUpGoogleSignInApi(Messenger binaryMessenger, SignInPlugin.Delegate delegate) {
        // The four sign-in channels use four different dispatcher classes, all on the delegate
        // that registerWith returns.
        MessageChannel<Object> channel = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.google_sign_in_android.GoogleSignInApi.clearAuthCache", new StandardCodec(), null);
        if (delegate != null) {
            channel.setMessageHandler(new CallbackDispatcher(delegate, 6));
        } else {
            channel.setMessageHandler(null);
        }
        MessageChannel<Object> channel2 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.google_sign_in_android.GoogleSignInApi.signOut", new StandardCodec(), null);
        if (delegate != null) {
            channel2.setMessageHandler(new CallbackRouter(delegate, 6));
        } else {
            channel2.setMessageHandler(null);
        }
        MessageChannel<Object> channel3 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.google_sign_in_android.GoogleSignInApi.disconnect", new StandardCodec(), null);
        if (delegate != null) {
            channel3.setMessageHandler(new TaskCallbackRouter(delegate, 4));
        } else {
            channel3.setMessageHandler(null);
        }
        MessageChannel<Object> channel4 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.google_sign_in_android.GoogleSignInApi.requestScopes", new StandardCodec(), null);
        if (delegate != null) {
            // ChannelDispatcher kind 11 here is unrelated to CallbackDispatcher kind 11 on
            // launchUrl and to CallbackRouter kind 11 on CookieManager.instance.
            channel4.setMessageHandler(new ChannelDispatcher(delegate, 11));
        } else {
            channel4.setMessageHandler(null);
        }
    }

    /**
     * Each call names its preferences file in its options; a null api unregisters all four channels.
     */
    public static void setUpSharedPreferencesAsyncApi(Messenger binaryMessenger, SharedPrefsApi sharedPrefsApi) {
        // Each of the four preferences calls reaches the one api object through a different
        // dispatcher class.
        MessageChannel<Object> channel = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesAsyncApi.setDouble", new StandardCodec(), null);
        if (sharedPrefsApi != null) {
            channel.setMessageHandler(new CallbackDispatcher(sharedPrefsApi, 10));
        } else {
            channel.setMessageHandler(null);
        }
        MessageChannel<Object> channel2 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesAsyncApi.setString", new StandardCodec(), null);
        // setString uses ChannelDispatcher kind 15 and setDouble above uses CallbackDispatcher
        // kind 10; the kind 10 on getAll below belongs to CallbackRouter and is a different
        // method.
        if (sharedPrefsApi != null) {
            channel2.setMessageHandler(new ChannelDispatcher(sharedPrefsApi, 15));
        } else {
            channel2.setMessageHandler(null);
        }
        MessageChannel<Object> channel3 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesAsyncApi.setEncodedStringList", new StandardCodec(), null);
        if (sharedPrefsApi != null) {
            channel3.setMessageHandler(new TaskCallbackRouter(sharedPrefsApi, 8));
        } else {
            channel3.setMessageHandler(null);
        }
        MessageChannel<Object> channel4 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesAsyncApi.getAll", new StandardCodec(), null);
        if (sharedPrefsApi != null) {
            channel4.setMessageHandler(new CallbackRouter(sharedPrefsApi, 10));
        } else {
            channel4.setMessageHandler(null);
        }
    }

    /**
     * A null plugin unregisters both channels.
     */
    public static void setUpUrlLauncherApi(Messenger binaryMessenger, LauncherPlugin launcherPlugin) {
        // Both launcher channels act on the one plugin built from the activity.
        MessageChannel<Object> channel = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.launchUrl", new StandardCodec(), null);
        if (launcherPlugin != null) {
            channel.setMessageHandler(new CallbackDispatcher(launcherPlugin, 11));
        } else {
            channel.setMessageHandler(null);
        }
        MessageChannel<Object> channel2 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.openUrlInApp", new StandardCodec(), null);
        if (launcherPlugin != null) {
            channel2.setMessageHandler(new ChannelDispatcher(launcherPlugin, 16));
        } else {
            channel2.setMessageHandler(null);
        }
    }

    /**
     * A null provider unregisters the channel.
     */
    public static void setUpPathProviderApi(Messenger binaryMessenger, PathProviderImpl pathProvider) {
        // getTemporaryPath is the only path channel registered here.
        MessageChannel<Object> channel = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.path_provider_android.PathProviderApi.getTemporaryPath", new StandardCodec(), null);
        if (pathProvider != null) {
            channel.setMessageHandler(new ChannelDispatcher(pathProvider, 13));
        } else {
            channel.setMessageHandler(null);
        }
    }
    /**
     * The webview ProxyApi channels; each handler works on the registrar or on a ProxyApi object made
     * from it. A null registrar unregisters every channel.
     */
    public static void setUpWebViewApi(Messenger binaryMessenger, ProxyRegistrar registrar) {
        // The Dart side names the objects it holds by reference; the codec finds them in the instance manager.
        StandardCodec codec = registrar != null ? new ProxyApiCodec(registrar.instanceManager) : new StandardCodec();
        // All eighteen webview channels share this one codec; with a null registrar it is a plain
        // StandardCodec, since every handler is then cleared.
        MessageChannel<Object> channel = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.CookieManager.instance", codec, null);
        if (registrar != null) {
            // CookieManager.instance and setCookie each get a separate new CookieManagerWrapper
            // over the same registrar, while setAcceptThirdPartyCookies goes straight to the
            // registrar.
            channel.setMessageHandler(new CallbackRouter(new CookieManagerWrapper(registrar), 11));
        } else {
            channel.setMessageHandler(null);
        }
        MessageChannel<Object> channel2 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.CookieManager.setCookie", codec, null);
        if (registrar != null) {
            channel2.setMessageHandler(new TaskCallbackRouter(new CookieManagerWrapper(registrar), 9));
        } else {
            channel2.setMessageHandler(null);
        }
        MessageChannel<Object> channel3 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.CookieManager.setAcceptThirdPartyCookies", codec, null);
        if (registrar != null) {
            channel3.setMessageHandler(new CallbackDispatcher(registrar, 12));
        } else {
            channel3.setMessageHandler(null);
        }
        MessageChannel<Object> channel4 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setSupportMultipleWindows", codec, null);
        if (registrar != null) {
            // setSupportMultipleWindows shares kind 12 with setAcceptThirdPartyCookies above, but
            // under CallbackRouter rather than CallbackDispatcher, so the two do not collide.
            channel4.setMessageHandler(new CallbackRouter(registrar, 12));
        } else {
            channel4.setMessageHandler(null);
        }
        MessageChannel<Object> channel5 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setJavaScriptEnabled", codec, null);
        if (registrar != null) {
            channel5.setMessageHandler(new TaskCallbackRouter(registrar, 13));
        } else {
            channel5.setMessageHandler(null);
        }
        MessageChannel<Object> channel6 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebStorage.deleteAllData", codec, null);
        if (registrar != null) {
            channel6.setMessageHandler(new CallbackRouter(registrar, 13));
        } else {
            channel6.setMessageHandler(null);
        }
        MessageChannel<Object> channel7 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.getAssetFilePathByName", codec, null);
        if (registrar != null) {
            channel7.setMessageHandler(new CallbackDispatcher(registrar, 13));
        } else {
            channel7.setMessageHandler(null);
        }
        MessageChannel<Object> channel8 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.pigeon_defaultConstructor", codec, null);
        if (registrar != null) {
            // This and the next two default-constructor channels each get their own holder made
            // from the registrar, under TaskCallbackRouter kinds 10, 11 and 12.
            channel8.setMessageHandler(new TaskCallbackRouter(new WebViewHolder(registrar), 10));
        } else {
            channel8.setMessageHandler(null);
        }
        MessageChannel<Object> channel9 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.CookieSetCallback.pigeon_defaultConstructor", codec, null);
        if (registrar != null) {
            channel9.setMessageHandler(new TaskCallbackRouter(new CookieHolder(registrar), 11));
        } else {
            channel9.setMessageHandler(null);
        }
        MessageChannel<Object> channel10 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebChromeClient.pigeon_defaultConstructor", codec, null);
        if (registrar != null) {
            channel10.setMessageHandler(new TaskCallbackRouter(new WebSettingsHolder(registrar), 12));
        } else {
            channel10.setMessageHandler(null);
        }
        // PermissionRequest grant and deny both reach the registrar, through two different
        // classes: CallbackDispatcher 14 and ChannelDispatcher 18.
        MessageChannel<Object> channel11 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.PermissionRequest.grant", codec, null);
        if (registrar != null) {
            channel11.setMessageHandler(new CallbackDispatcher(registrar, 14));
        } else {
            channel11.setMessageHandler(null);
        }
        MessageChannel<Object> channel12 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.PermissionRequest.deny", codec, null);
        if (registrar != null) {
            channel12.setMessageHandler(new ChannelDispatcher(registrar, 18));
        } else {
            channel12.setMessageHandler(null);
        }
        MessageChannel<Object> channel13 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebChromeClient.setSynchronousReturnValueForOnShowFileChooser", codec, null);
        if (registrar != null) {
            channel13.setMessageHandler(new CallbackDispatcher(registrar, 15));
        } else {
            channel13.setMessageHandler(null);
        }
        // Both synchronous-return-value setters of WebChromeClient act on the registrar, not on
        // the WebSettingsHolder built for its default constructor.
        MessageChannel<Object> channel14 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebChromeClient.setSynchronousReturnValueForOnConsoleMessage", codec, null);
        if (registrar != null) {
            channel14.setMessageHandler(new ChannelDispatcher(registrar, 19));
        } else {
            channel14.setMessageHandler(null);
        }
        MessageChannel<Object> channel15 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference", codec, null);
        if (registrar != null) {
            // removeStrongReference targets the instance manager itself rather than the registrar;
            // the codec resolves references through this same manager.
            channel15.setMessageHandler(new ChannelDispatcher(registrar.instanceManager, 17));
        } else {
            channel15.setMessageHandler(null);
        }
        MessageChannel<Object> channel16 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_defaultConstructor", codec, null);
        if (registrar != null) {
            // Constructing a WebView, reading its settings and getting the WebStorage instance use
            // ProxyApiSwitch kinds 0, 1 and 2 on the registrar.
            channel16.setMessageHandler(new ProxyApiSwitch(registrar, 0));
        } else {
            channel16.setMessageHandler(null);
        }
        MessageChannel<Object> channel17 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.settings", codec, null);
        if (registrar != null) {
            channel17.setMessageHandler(new ProxyApiSwitch(registrar, 1));
        } else {
            channel17.setMessageHandler(null);
        }
        MessageChannel<Object> channel18 = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebStorage.instance", codec, null);
        if (registrar != null) {
            channel18.setMessageHandler(new ProxyApiSwitch(registrar, 2));
        } else {
            channel18.setMessageHandler(null);
        }
    }
}
