/*
 * Adapts one target object to several Play services task, crash-report, session-logging, billing
 * and Pigeon message callback interfaces. The kind value decides what the target is cast to and
 * which branch runs. onComplete and handleMessage switch on kind. onFailure, apply,
 * onNativeComponentReady, then and onBillingResult ignore kind and each cast the target to one
 * fixed type, so a mismatched target fails with ClassCastException only when that callback fires.
 * Shared state lives in the target and in registries such as PendingResultStore.results and
 * ProviderRegistry.sessions.
 */
package app.dispatch

import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebStorage
import androidx.credentials.playservices.HiddenActivity
import app.dispatch.Messages.FlutterError as AuthException
import app.dispatch.Messages.EntryResult as IdResult
import app.dispatch.Messages.TaskResultReply
import authmodel.AuthResultInfo
import authmodel.PendingAuthResult
import authmodel.ProviderSession
import billing.BillingMessages as BillingApi
import billing.BillingTranslator as BillingResultMapper
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import components.Deferred
import components.NativeComponentEvent
import crashreport.NativeComponent
import crashreport.NativeComponentReporter
import credentials.CredentialControllerBase
import messaging.MessageChannel
import messaging.MessageReply
import app.dispatch.Messages
import app.dispatch.FirebaseAuthHost as PigeonHostApiImpl
import api.ApiFailure as StatusException
import sessions.SessionEvent
import sessions.SessionEventCodec
import sessions.SessionEventLogger
import sharedprefs.SharedPreferencesPigeonOptions
import sharedprefs.SharedPrefsApi
import prefs.LegacyPrefsPlugin as SharedPrefsHostApiImpl
import prefs.PrefsMessages as SharedPrefsMessages
import signin.SignInApi
import signin.SignInPlugin
import transport.WorkerTaskListener
import webview.CookieHostApi
import webview.CookieManagerWrapper
import webview.ProxyRegistrar
import webview.WebSettingsHostApi
import webview.WebStorageHostApi
import java.util.Objects
import java.util.UUID

// kind selects which of the wrapped callbacks an instance stands for
class CallbackRouter constructor(val target: Any, val kind: Int) : OnCompleteListener<Any?>, OnFailureListener, Deferred.EventCallback, Continuation<Any?, Any?>, WorkerTaskListener, MessageChannel.PigeonMessageHandler {
    /**
     * Handles task completion for every listener kind; kinds 0 to 3 answer a TaskResultReply, any
     * other kind treats the target as the sign-in Delegate.
     */
    override fun onComplete(task: Task<Any?>) {
        // Kinds 0, 1 and 3 send failures through replyWithTaskError; only kind 2 maps the
        // exception itself, so that it can single out the unlinked-provider case.
        when (kind) {
            0 -> {
                val h = target as TaskResultReply
                // The task result is cast to String?, so a successful task with another result
                // type throws ClassCastException here instead of replying.
                if (task.isSuccessful) {
                    h.success(task.result as String?)
                } else {
                    com.google.android.gms.internal.ads.SharedHelpers.replyWithTaskError(task, h)
                }
            }
            1 -> {
                val h = target as TaskResultReply
                if (task.isSuccessful) {
                    // Kinds 1 and 2 share this success mapping and differ only in how they report
                    // failures.
                    h.success(UserMapper.mapResult(task.result as AuthResultInfo?))
                } else {
                    com.google.android.gms.internal.ads.SharedHelpers.replyWithTaskError(task, h)
                }
            }
            2 -> {
                val h = target as TaskResultReply
                if (task.isSuccessful) {
                    h.success(UserMapper.mapResult(task.result as AuthResultInfo?))
                } else {
                    // A failed task always holds its exception.
                    val t = task.exception!!
                    // The match is by substring of the exception message. A message such as "X:
                    // User was not linked to an account with the given provider." yields code
                    // NO_SUCH_PROVIDER with a null first field. Any other message, or a null one,
                    // goes through ErrorMapper.mapException.
                    h.error(
                        if (t.message?.contains("User was not linked to an account with the given provider.") == true)
                            AuthException(null, "NO_SUCH_PROVIDER", "User was not linked to an account with the given provider.")
                        else ErrorMapper.mapException(t)
                    )
                }
            }
            3 -> {
                val h = target as TaskResultReply
                if (task.isSuccessful) {
                    val result = task.result as PendingAuthResult?
                    val id = UUID.randomUUID().toString()
                    // The pending result stays in the shared map under a fresh random UUID, and
                    // only that id crosses the channel in the reply. A null result is still stored
                    // under its id.
                    PendingResultStore.results[id] = result
                    val idResult = IdResult()
                    if (id == null) {
                        throw IllegalStateException("Nonnull field \"id\" is null.")
                    }
                    idResult.id = id
                    h.success(idResult)
                } else {
                    com.google.android.gms.internal.ads.SharedHelpers.replyWithTaskError(task, h)
                }
            }
            else -> {
                val h = target as SignInPlugin.Delegate
                if (task.isSuccessful) {
                    // The Delegate must already hold a pending operation with a void result.
                    // requireNonNull throws if that callback is missing, and then neither success
                    // nor clearing happens.
                    val callback = h.pendingOperation.voidResult
                    Objects.requireNonNull(callback)
                    callback.success()
                    h.pendingOperation = null
                } else {
                    // On failure the code and message are fixed strings, whatever exception the
                    // task holds.
                    h.finishWithError("status", "Failed to disconnect.")
                }
            }
        }
    }
    override fun onFailure(e: Exception) {
        val activity = target as HiddenActivity
        // A StatusException whose statusCode is in retryableCodes is reported as
        // CREATE_INTERRUPTED. Any other exception, including one that is not a StatusException, is
        // reported as CREATE_UNKNOWN.
        val level = if (e is StatusException && CredentialControllerBase.retryableCodes.contains(e.statusCode)) "CREATE_INTERRUPTED" else "CREATE_UNKNOWN"
        val receiver = activity.resultReceiver
        // resultReceiver must be set before this listener fires. Otherwise the !! throws
        // NullPointerException and no failure is sent.
        activity.sendFailure(receiver!!, level, "During save password, found password failure response from one tap ${e.message}")
    }
    /**
     * Serializes the SessionEvent to JSON through SessionEventCodec and returns its UTF-8 bytes,
     * so the byte count exceeds the character count for non-ASCII text.
     */
    override fun apply(t: Any?): Any? {
        val sink = target as SessionEventLogger
        val event = t as SessionEvent
        val jsonString = SessionEventCodec.encoder.encode(event)
        Log.d("EventGDTLogger", "Session Event Type: ${event.eventType.name}")
        return jsonString.toByteArray(Charsets.UTF_8)
    }
    override fun onNativeComponentReady(event: NativeComponentEvent) {
        val reporter = target as NativeComponentReporter
        // Level 3 is Log.DEBUG, so this line is written only when debug logging is enabled for the
        // tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        }
        // The object from event.get() becomes the reporter's current component; a null value
        // passes through the nullable cast unchanged.
        reporter.component.set(event.get() as NativeComponent?)
    }
    /**
     * The incoming task is never inspected. The runnable therefore runs whether that task
     * succeeded or failed, and the continuation always yields a task already completed with null.
     */
    override fun then(task: Task<Any?>): Any? {
        (target as Runnable).run()
        return Tasks.forResult(null)
    }
    override fun handleMessage(message: Any?, reply: MessageReply) {
        // Each branch casts target to the host API its kind serves and reads arguments by
        // position. In most branches those casts sit outside the try block, so a wrong argument
        // type throws out of this method and no reply is sent.
        when (kind) {
            5 -> {
                val i = target as ProviderRegistry
                var list = ArrayList<Any?>()
                val l = message as ArrayList<*>
                // Message layout is secret key, account name, issuer; a secret key with no registered
                // session fails the cast, which is replied as an error.
                val secretKey = l[0] as String?
                val accountName = l[1] as String?
                val issuer = l[2] as String?
                try {
                    val session = ProviderRegistry.sessions[secretKey] as ProviderSession
                    // Specific info is built only when both account name and issuer are present; if either is
                    // null the session's default info is used.
                    val info = if (accountName != null && issuer != null) session.createInfo(accountName, issuer) else session.createDefaultInfo()
                    // A success reply puts the result at index 0 of a one-element list; on error
                    // the list built by wrapError replaces it.
                    list.add(0, info)
                } catch (e: Throwable) {
                    list = Messages.wrapError(e)
                }
                reply.send(list)
            }
            6 -> {
                val i = target as SignInApi.HostApi
                val list = ArrayList<Any?>()
                // The reply is wrapped and handed to the sign-out operation registered on the
                // Delegate, so this branch never calls reply.send itself.
                val signOutReply = ReplyWrapperVoid(list, reply)
                val client = i as SignInPlugin.Delegate
                client.startOperation("signOut", null, signOutReply, null, null, null)
                client.signInClient.signOut().addOnCompleteListener(CallbackDispatcher(client, 2))
            }
            8 -> {
                val i = target as Messages.AuthHostApi
                var list = ArrayList<Any?>()
                val request = (message as ArrayList<*>)[0] as Messages.AuthApp?
                try {
                    // handle is reached through the cast to PigeonHostApiImpl, so the target must
                    // be that class and not just any AuthHostApi.
                    list.add(0, (i as PigeonHostApiImpl).handle(request))
                } catch (e: Throwable) {
                    list = Messages.wrapError(e)
                }
                reply.send(list)
            }
            9 -> {
                val i = target as SharedPrefsMessages.SharedPrefsHostApi
                var list = ArrayList<Any?>()
                val l = message as ArrayList<*>
                val name = l[0] as String?
                val params = l[1] as List<*>?
                try {
                    // Errors here are wrapped with the prefs messages' own wrapError rather than
                    // Messages.wrapError.
                    list.add(0, (i as SharedPrefsHostApiImpl).applyPrefix(name, params))
                } catch (e: Throwable) {
                    list = SharedPrefsMessages.wrapError(e)
                }
                reply.send(list)
            }
            10 -> {
                val i = target as SharedPrefsApi
                val args = message as List<Any?>
                val recordList = args[0] as List<Any?>?
                val options = args[1] as SharedPreferencesPigeonOptions
                val wrapped: List<Any?> = try {
                    // The entries returned for recordList and options become the single element of
                    // the reply.
                    listOf(i.getEntries(recordList, options))
                } catch (exception: Throwable) {
                    Messages.wrapError(exception)
                }
                reply.send(wrapped)
            }
            11 -> {
                val i = target as CookieHostApi
                val identifier = (message as List<Any?>)[0] as Long
                val wrapped: List<Any?> = try {
                    ((i as CookieManagerWrapper).registrar as ProxyRegistrar).instanceManager.addInstance(identifier, CookieManager.getInstance())
                    listOf(null)
                } catch (exception: Throwable) {
                    Messages.wrapError(exception)
                }
                reply.send(wrapped)
            }
            12 -> {
                val i = target as WebSettingsHostApi
                val args = message as List<Any?>
                val pigeonInstance = args[0] as WebSettings
                val enabled = args[1] as Boolean
                val wrapped: List<Any?> = try {
                    // Toggles multiple-window support on the WebSettings passed as the first
                    // argument; success is answered as [null].
                    pigeonInstance.setSupportMultipleWindows(enabled)
                    listOf(null)
                } catch (exception: Throwable) {
                    Messages.wrapError(exception)
                }
                reply.send(wrapped)
            }
            else -> {
                val i = target as WebStorageHostApi
                val storage = (message as List<Any?>)[0] as WebStorage
                val wrapped: List<Any?> = try {
                    // Clears all data of the WebStorage passed in. This default branch serves
                    // every kind not listed above, for example kind 7.
                    storage.deleteAllData()
                    listOf(null)
                } catch (exception: Throwable) {
                    Messages.wrapError(exception)
                }
                reply.send(wrapped)
            }
        }
    }
    /**
     * Converts the billing library result with BillingResultMapper and forwards it to the target
     * callback; kind plays no part here.
     */
    fun onBillingResult(result: com.android.billingclient.api.BillingResult) {
        (target as BillingApi.ResultCallback).onResult(BillingResultMapper.fromBillingResult(result))
    }
}
