/*
 * Routes many unrelated callbacks through one class: the constructor's `kind` picks a branch, and
 * `target` is cast to whatever that branch needs. `handleMessage` unpacks a positional argument
 * list. Most branches call a plugin or platform object and reply with a list: `[value]` or
 * `[null]` on success, or the error list from a `wrapError` helper. Branches 3–5 instead start
 * asynchronous work and answer later through a task listener or a completion source. `onComplete`,
 * `then`, `onSuccess` and `onPurchaseHistoryResponse` handle task and billing results, again using
 * `target` as the receiver.
 */
@file:Suppress("UNCHECKED_CAST")

package app.dispatch

import abtesting.AbtUpdateException
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebView
import firebasecore.FirebaseFailure as MissingUserException
import app.dispatch.Messages.AuthApp as AppInfo
import app.dispatch.Messages.TaskResultReply as AuthResultCallback
import app.dispatch.Messages.CodeSettingsMessage
import app.dispatch.Messages.PhoneCredentialData as PhoneAssertionMessage
import authflow.VerifyEmailContinuation
import authcore.SmsAssertion as PhoneAssertion
import authcore.SmsCredential as PhoneCredential
import authmodel.AuthResultInfo as SignInResult
import authutil.TokenCache
import billing.BillingMessages
import billing.BillingTranslator
import billing.BillingClientHolder as PurchaseHandler
import messaging.MessageChannel
import channel.PlatformChannel
import messaging.MessageReply
import com.android.billingclient.api.PurchaseHistoryRecord
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import configcache.ConfigSnapshot
import configsdk.ConfigClient
import configsdk.ConfigException
import firebasehost.HostApiImpl
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import java.util.ArrayList
import java.util.Collections
import java.util.Objects
import launcher.LauncherMessages
import launcher.LauncherPlugin
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import sharedprefs.SharedPrefsApi as AsyncPrefsApi
import prefs.LegacyPrefsPlugin
import sharedprefs.SharedPreferencesPigeonOptions as PrefsOptions
import runners.NotifyRunnable
import runners.SettingsRunnable
import signin.SignInMessages
import signin.SignInPlugin
import webview.ChromeClientProxyApiImpl
import webview.FlutterAssets

// Shared listener and message handler: `kind` selects which callback body runs,
// `target` holds the object that body works on.
class CallbackDispatcher(
    val target: Any?,
    val kind: Int,
) : OnCompleteListener<Any?>,
    OnSuccessListener<Any?>,
    Continuation<Any?, Any?>,
    MessageChannel.PigeonMessageHandler {

    /**
     * Every branch that reads arguments casts them outside its try block. A message with too few
     * entries or the wrong types therefore throws out of this method instead of producing an error
     * reply.
     */
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            3 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val app = args[0] as AppInfo?
                val newEmail = args[1] as String?
                val settings = args[2] as CodeSettingsMessage?
                val result = ReplyWrapperVoid(wrapped, reply)
                // When this lookup yields null, the no-signed-in-user error is sent and no task is
                // started.
                val user = FirebaseAuthHost.getFirebaseAuth(app)
                if (user == null) {
                    result.error(ErrorMapper.noSignedInUser())
                } else {
                    // Both paths fetch an ID token first with forceRefresh false, so a cached
                    // token can serve. The email step runs only through `continueWithTask` after
                    // that. The paths differ only in whether converted action code settings are
                    // passed. Completion is reported by `TaskCompleteListener` in mode 0, which
                    // sends the reply.
                    if (settings == null) {
                        FirebaseAuth.getInstance(user.firebaseApp()).getIdToken(user, false)
                            .continueWithTask(VerifyEmailContinuation(user, newEmail, null))
                            .addOnCompleteListener(TaskCompleteListener(result, 0))
                    } else {
                        val codeSettings = UserMapper.toActionCodeSettings(settings)
                        FirebaseAuth.getInstance(user.firebaseApp()).getIdToken(user, false)
                            .continueWithTask(VerifyEmailContinuation(user, newEmail, codeSettings))
                            .addOnCompleteListener(TaskCompleteListener(result, 0))
                    }
                }
            }
            4 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val app = args[0] as AppInfo?
                val assertion = args[1] as PhoneAssertionMessage?
                val displayName = args[2] as String?
                val result = ReplyWrapperVoid(wrapped, reply)
                // If no multi-factor object can be obtained, the exception is sent as the error
                // and `return` leaves `handleMessage`, so enrollment is never attempted.
                val multiFactor = try {
                    PendingResultStore.getMultiFactor(app)
                } catch (e: MissingUserException) {
                    result.error(e)
                    return
                }
                // The assertion argument must be non-null. The credential is built from its
                // verification ID and code, then wrapped as a phone assertion for enrollment.
                val credential = PhoneCredential.create(assertion!!.verificationId, assertion.verificationCode)
                multiFactor.enroll(PhoneAssertion(credential), displayName)
                    .addOnCompleteListener(TaskCompleteListener(result, 0))
            }
            5 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val appName = args[0] as String?
                val enabled = args[1] as Boolean?
                val result = ReplyWrapperVoid(wrapped, reply)
                // The settings change runs on the Flutter Firebase cached thread pool, so this
                // handler returns before it finishes. The reply is produced through
                // `forwardResult` from this completion source, which the runnable is given.
                val source = TaskCompletionSource<Void>()
                FlutterFirebasePlugin.cachedThreadPool.execute(SettingsRunnable(appName, enabled, source, 6))
                HostApiImpl.forwardResult(source, result)
            }
            6 -> {
                var wrapped = ArrayList<Any?>()
                val token = (message as ArrayList<Any?>)[0] as String?
                try {
                    // The cast of `target` is inside the outer try, so a wrong target type becomes
                    // an error reply. Any failure while clearing the token is rethrown as a
                    // `SignInError` with code "exception" and then wrapped the same way.
                    val delegate = target as SignInPlugin.Delegate
                    try {
                        TokenCache.clear(delegate.context, token)
                    } catch (e: Exception) {
                        throw SignInMessages.SignInError("exception", e.message)
                    }
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = SignInMessages.wrapError(e)
                }
                reply.reply(wrapped)
            }
            7 -> {
                var wrapped = ArrayList<Any?>()
                try {
                    // The handler cast is inside the try, so a wrong `target` type is replied as a
                    // billing error list.
                    val handler = target as PurchaseHandler
                    val client = handler.client
                    // Calling this with no client does nothing and still replies success. Clearing
                    // the field after `endConnection()` means a second call is also a no-op.
                    if (client != null) {
                        client.endConnection()
                        handler.client = null
                    }
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = BillingMessages.wrapError(e)
                }
                reply.reply(wrapped)
            }
            9 -> {
                var wrapped = ArrayList<Any?>()
                val key = (message as ArrayList<Any?>)[0] as String?
                try {
                    // Replies with the boolean that `commit()` returns. For example, `[true]`
                    // means the removal was written.
                    wrapped.add(0, (target as LegacyPrefsPlugin).preferences.edit().remove(key).commit())
                } catch (e: Throwable) {
                    wrapped = Messages.wrapError(e)
                }
                reply.reply(wrapped)
            }
            10 -> {
                // Here the casts of `target` and the arguments sit outside the try, so only a
                // failure inside `setDouble` becomes an error reply.
                val api = target as AsyncPrefsApi
                val args = message as List<Any?>
                val key = args[0] as String
                val value = args[1] as Double
                val options = args[2] as PrefsOptions
                val wrapped: List<Any?> = try {
                    api.setDouble(key, value, options)
                    listOf(null)
                } catch (e: Throwable) {
                    Messages.wrapError(e)
                }
                reply.reply(wrapped)
            }
            11 -> {
                var wrapped = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val url = args[0] as String?
                val headers = args[1] as Map<*, *>?
                try {
                    val plugin = target as LauncherPlugin
                    // A missing activity is thrown as `MissingActivityError` and caught below. The
                    // caller then receives the launcher error list rather than `[false]`.
                    if (plugin.activity == null) {
                        throw LauncherMessages.MissingActivityError()
                    }
                    // Builds a VIEW intent for the URL. The header map is converted to a bundle
                    // and attached under the browser headers extra.
                    val intent = Intent("android.intent.action.VIEW").setData(Uri.parse(url))
                        .putExtra("com.android.browser.headers", LauncherPlugin.toHeaderBundle(headers))
                    // When no activity can handle the intent, the reply is `[false]` rather than
                    // an error. Any other exception from `startActivity` reaches the outer catch
                    // and is replied as an error list.
                    val launched: Boolean = try {
                        plugin.activity.startActivity(intent)
                        true
                    } catch (e: ActivityNotFoundException) {
                        false
                    }
                    wrapped.add(0, launched)
                } catch (e: Throwable) {
                    wrapped = LauncherMessages.wrapError(e)
                }
                reply.reply(wrapped)
            }
            12 -> {
                val args = message as List<Any?>
                // From this branch on, the object acted upon arrives as the first message
                // argument, and `target` is not used.
                val manager = args[0] as CookieManager
                val view = args[1] as WebView
                val accept = args[2] as Boolean
                val wrapped: List<Any?> = try {
                    // Sets third-party cookie acceptance for this one WebView only. The reply is
                    // `[null]` on success.
                    manager.setAcceptThirdPartyCookies(view, accept)
                    listOf(null)
                } catch (e: Throwable) {
                    Messages.wrapError(e)
                }
                reply.reply(wrapped)
            }
            13 -> {
                val args = message as List<Any?>
                val assets = args[0] as FlutterAssets
                val name = args[1] as String
                val wrapped: List<Any?> = try {
                    // The reply is a one-element list holding whatever path `lookupAssetPath`
                    // returns for the name.
                    listOf(assets.lookupAssetPath(name))
                } catch (e: Throwable) {
                    Messages.wrapError(e)
                }
                reply.reply(wrapped)
            }
            14 -> {
                val args = message as List<Any?>
                val request = args[0] as PermissionRequest
                val resources = args[1] as List<String>
                val wrapped: List<Any?> = try {
                    // Grants exactly the listed resource strings, converted to an array as `grant`
                    // requires.
                    request.grant(resources.toTypedArray())
                    listOf(null)
                } catch (e: Throwable) {
                    Messages.wrapError(e)
                }
                reply.reply(wrapped)
            }
            else -> {
                // Any `kind` not matched above lands here, including 0–2 and 8. Such a dispatcher
                // must therefore receive a chrome client and a boolean.
                val args = message as List<Any?>
                val client = args[0] as ChromeClientProxyApiImpl.ChromeClientImpl
                val flag = args[1] as Boolean
                val wrapped: List<Any?> = try {
                    client.returnValueOverride = flag
                    listOf(null)
                } catch (e: Throwable) {
                    Messages.wrapError(e)
                }
                reply.reply(wrapped)
            }
        }
    }

    /**
     * Converts each history record's parsed JSON into a message and delivers the whole list
     * through `callback.success`. A null purchase list becomes an empty list, so the callback
     * still receives a response.
     */
    fun onPurchaseHistoryResponse(billingResult: com.android.billingclient.api.BillingResult, purchases: List<*>?) {
        val callback = target as BillingMessages.HistoryResultCallback
        val resultMessage = BillingTranslator.fromBillingResult(billingResult)
        val records: List<BillingMessages.HistoryRecordMessage>?
        if (purchases == null) {
            records = Collections.emptyList()
        } else {
            val converted = ArrayList<BillingMessages.HistoryRecordMessage>()
            for (record in purchases as List<PurchaseHistoryRecord>) {
                // `optLong` yields 0 when "purchaseTime" is absent.
                val purchaseTime: Long? = record.parsedJson.optLong("purchaseTime")
                val parsed: JSONObject = record.parsedJson
                // Reads "token" and falls back to "purchaseToken". If neither key exists,
                // `optString` gives an empty string.
                val token: String? = parsed.optString("token", parsed.optString("purchaseToken"))
                val signature: String? = record.signature
                val productIds = ArrayList<String>()
                // The "productIds" array wins over a single "productId". For example,
                // `{"productIds":["a","b"]}` gives `[a, b]`, and `{"productId":"x"}` gives `[x]`.
                // With neither key, the list stays empty.
                if (record.parsedJson.has("productIds")) {
                    val array: JSONArray? = record.parsedJson.optJSONArray("productIds")
                    if (array != null) {
                        for (i in 0 until array.length()) {
                            productIds.add(array.optString(i))
                        }
                    }
                } else if (record.parsedJson.has("productId")) {
                    productIds.add(record.parsedJson.optString("productId"))
                }
                // Absent keys give an empty payload string.
                val developerPayload = record.parsedJson.optString("developerPayload")
                val originalJson: String? = record.originalJson
                // A record without "quantity" counts as 1.
                val quantity: Long? = record.parsedJson.optInt("quantity", 1).toLong()
                val recordMessage = BillingMessages.HistoryRecordMessage()
                if (quantity == null) {
                    throw IllegalStateException("Nonnull field \"quantity\" is null.")
                }
                recordMessage.quantity = quantity
                if (purchaseTime == null) {
                    throw IllegalStateException("Nonnull field \"purchaseTime\" is null.")
                }
                recordMessage.purchaseTime = purchaseTime
                recordMessage.developerPayload = developerPayload
                if (originalJson == null) {
                    throw IllegalStateException("Nonnull field \"originalJson\" is null.")
                }
                recordMessage.originalJson = originalJson
                if (token == null) {
                    throw IllegalStateException("Nonnull field \"purchaseToken\" is null.")
                }
                recordMessage.purchaseToken = token
                // A null signature or original JSON throws `IllegalStateException`. That aborts
                // the whole conversion, and the callback is not called for any record.
                if (signature == null) {
                    throw IllegalStateException("Nonnull field \"signature\" is null.")
                }
                recordMessage.signature = signature
                recordMessage.products = productIds
                converted.add(recordMessage)
            }
            records = converted
        }
        val response = BillingMessages.HistoryResponseMessage()
        response.billingResult = resultMessage
        if (records == null) {
            throw IllegalStateException("Nonnull field \"purchases\" is null.")
        }
        response.purchases = records
        callback.success(response)
    }

    /**
     * Branch 0 maps an auth result for a reply callback. Branch 1 answers a platform channel.
     * Every other `kind` completes a pending sign-out on the sign-in delegate.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> {
                val callback = target as AuthResultCallback
                if (task.isSuccessful) {
                    callback.success(UserMapper.mapResult(task.result as SignInResult?))
                } else {
                    // Failures go to a shared helper that answers the callback with the task's
                    // error.
                    com.google.android.gms.internal.ads.SharedHelpers.replyWithTaskError(task, callback)
                }
            }
            1 -> {
                val result = target as PlatformChannel.Result
                if (task.isSuccessful) {
                    result.success(task.result)
                } else {
                    // When the failed task carries no exception, the fixed "An unknown error
                    // occurred" text is used as the error message.
                    val exception = task.exception
                    result.error(
                        null,
                        "firebase_crashlytics",
                        if (exception != null) exception.message else "An unknown error occurred",
                    )
                }
            }
            else -> {
                val delegate = target as SignInPlugin.Delegate
                if (task.isSuccessful) {
                    // Success requires that `pendingOperation` and its `voidResult` are present. A
                    // missing `voidResult` throws from `requireNonNull` before any reply. The
                    // pending operation is cleared only after `success()` returns.
                    val voidResult = delegate.pendingOperation.voidResult
                    Objects.requireNonNull(voidResult)
                    voidResult.success()
                    delegate.pendingOperation = null
                } else {
                    // Failure is reported through `finishWithError` with code "status" and a fixed
                    // message.
                    delegate.finishWithError("status", "Failed to signout.")
                }
            }
        }
    }

    // Runs after configs are activated; returns whether activation succeeded.
    override fun then(task: Task<Any?>): Any? {
        val client = target as ConfigClient
        val activated: Boolean
        if (task.isSuccessful) {
            // On success, the fetched cache's task is replaced by an already completed null task,
            // and the storage file is deleted. Each step is done under the lock of its own object.
            val cache = client.fetchedCache
            synchronized(cache) {
                cache.cachedTask = Tasks.forResult(null)
            }
            val storage = cache.storage
            synchronized(storage) {
                storage.context.deleteFile(storage.fileName)
            }
            // The result is true whenever the task succeeded, even if the snapshot is null or the
            // experiment and rollout updates below fail. Those failures are only logged.
            val container = task.result as ConfigSnapshot?
            if (container != null) {
                val experiments = container.experimentsJson
                // Experiment replacement is skipped when no A/B testing client is set. JSON parse
                // errors and update errors are logged and not rethrown.
                if (client.abTesting != null) {
                    try {
                        val experimentMaps = ConfigClient.toExperimentMaps(experiments)
                        client.abTesting.replaceAll(experimentMaps)
                    } catch (e: JSONException) {
                        Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e)
                    } catch (e: AbtUpdateException) {
                        Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e)
                    }
                }
                val handler = client.rolloutsHandler
                try {
                    // The active state is computed once, and each subscriber is notified on the
                    // handler's executor. If `getActiveState` throws, no subscriber is notified.
                    val state = handler.stateFactory.getActiveState(container)
                    for (subscriber in handler.subscribers) {
                        handler.executor.execute(NotifyRunnable(5, subscriber, state))
                    }
                } catch (e: ConfigException) {
                    Log.w(
                        "FirebaseRemoteConfig",
                        "Exception publishing RolloutsState to subscribers. Continuing to listen for changes.",
                        e,
                    )
                }
            } else {
                Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.")
            }
            activated = true
        } else {
            // A failed task is not inspected further, and the cache and file are left untouched.
            activated = false
        }
        return activated
    }

    override fun onSuccess(o: Any?) {
        // `target` must be a one-argument function. The success value is passed through
        // unchanged, including null.
        val callback = target as (Any?) -> Unit
        callback(o)
    }
}
