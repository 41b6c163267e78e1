/*
 * Routes many unrelated callbacks through one class: each instance pairs a `target` object with a
 * `channelId`, and every overridden callback casts `target` to the type that id implies, so an id
 * given the wrong target type fails with a ClassCastException. `handleMessage` unpacks a
 * positional argument list, runs one operation, and replies either at once, with a one-element
 * list or a wrapped error, or later through a reply wrapper handed to an asynchronous task.
 * `apply` either uploads a gzip-compressed JSON request over HTTP and turns the outcome into a
 * `TransportBackend.HttpResponse`, or clears dropped-event rows in a SQLite database. The
 * remaining callbacks each forward one event to the target: a key-event answer, a remote-config
 * subscription, a credential-creation failure or a stream listener.
 */
package app.plugin.channels

import android.accounts.Account
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.util.Log
import android.webkit.PermissionRequest

import androidx.credentials.playservices.HiddenActivity

import accountstore.SignInAccountStore

import api.ApiFailure

import authcore.FactorAssertion
import authcore.FactorResolver
import authcore.MultiFactorHandle
import authcore.SmsAssertion
import authcore.SmsCredential

import app.dispatch.CallbackRouter
import app.dispatch.ErrorMapper
import app.dispatch.Messages
import app.dispatch.PendingResultStore
import app.dispatch.ReplyWrapperResult
import app.dispatch.ReplyWrapperValue
import app.dispatch.ReplyWrapperVoid
import app.dispatch.TaskCompleteListener

import billing.BillingClientHolder as BillingHandler
import billing.BillingMessages
import billing.BillingQueryReply

import cct.TransportBackend

import cctmodel.UploadResponse

import checks.Checks

import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskCompletionSource

import credentials.CredentialControllerBase

import encoding.EncodingFailure

import events.BackgroundStreamHandler
import events.ListenerRegistry
import events.PigeonEventListener

import firebasecore.FirebaseFailure

import firebasehost.HostApiImpl

import signin.RequestScopesResult
import signin.SignInPlugin

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import jobs.BackgroundJob

import keyboard.KeyDispatcher

import keyevents.KeyEventMessenger

import listeners.CallbackAdapter

import logging.Logging

import messaging.MessageReply
import messaging.MessageChannel

import org.json.JSONException
import org.json.JSONObject

import paths.PathProviderImpl

import persistence.WorkerDatabaseHelper

import launcher.LauncherPlugin
import launcher.LauncherMessages

import providers.LazyComponent
import components.NativeComponentEvent

import remoteconfig.RemoteConfigInterop

import rollouts.RolloutsSubscriber

import runners.PluginRunnable

import prefs.LegacyPrefsPlugin as LegacyPrefsHandler
import sharedprefs.SharedPrefsApi
import sharedprefs.SharedPreferencesPigeonOptions

import signinclient.SignInClient

import sinks.PigeonSink

import webview.ChromeClientHost
import webview.WebViewCallbacks
import webview.WebViewHost

/**
 * Shared callback object; [channelId] selects which behaviour each callback performs on [target].
 */
class ChannelDispatcher(
    val target: Any,
    val channelId: Int,
) : OnFailureListener, WorkerDatabaseHelper.WorkerRetryListener, ListenerRegistry,
    LazyComponent.EventCallback, KeyEventMessenger.ResponseListener, MessageChannel.Reply,
    MessageChannel.PigeonMessageHandler {

    /**
     * Arguments arrive as a list read by position. The direct branches reply exactly once, with
     * `[value]` on success or the library's error wrapper on a thrown exception. The asynchronous
     * branches build a wrapper around `reply` and leave the reply to whatever completes the task.
     */
    @Suppress("UNCHECKED_CAST", "RedundantSuppression")
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (channelId) {
            // Runs on the shared cached thread pool, so the message handler returns without
            // waiting; the runnable receives the result wrapper together with the app and the
            // force-refresh flag.
            7 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val app = args[0] as Messages.AuthApp?
                val forceRefresh = args[1] as Boolean?
                val result = ReplyWrapperResult(wrapped, reply)
                FlutterFirebasePlugin.cachedThreadPool.execute(
                    PluginRunnable(app, result, forceRefresh, 3)
                )
            }

            // Finishes a multi-factor sign-in. The resolver is looked up by id, and an unknown id
            // produces an immediate error reply. An SMS credential in `args[1]` takes precedence;
            // only when it is null is a stored assertion looked up by the id in `args[2]`.
            8 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val resolverId = args[0] as String?
                val pigeonCredential = args[1] as Messages.PhoneCredentialData?
                val assertionId = args[2] as String?
                val result = ReplyWrapperValue(wrapped, reply)
                val resolver = PendingResultStore.resolvers[resolverId] as FactorResolver?
                if (resolver == null) {
                    result.error(ErrorMapper.mapException(Exception("Resolver not found")))
                } else {
                    val assertion: FactorAssertion?
                    if (pigeonCredential != null) {
                        val credential = SmsCredential.create(
                            pigeonCredential.verificationId,
                            pigeonCredential.verificationCode
                        )
                        assertion = SmsAssertion(credential)
                    } else {
                        assertion = PendingResultStore.assertions[assertionId] as FactorAssertion?
                    }
                    // The router receives the resolve task's outcome and answers through the value
                    // wrapper.
                    resolver.resolve(assertion).addOnCompleteListener(CallbackRouter(result, 1))
                }
            }

            // Enrolls a second factor for the given app, using a previously stored assertion and
            // an optional display name.
            9 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val app = args[0] as Messages.AuthApp?
                val assertionId = args[1] as String?
                val displayName = args[2] as String?
                val result = ReplyWrapperVoid(wrapped, reply)
                val multiFactor: MultiFactorHandle
                try {
                    multiFactor = PendingResultStore.getMultiFactor(app)
                } catch (exception: FirebaseFailure) {
                    // The failure from looking up the multi-factor handle becomes the reply, and
                    // the `return` leaves `handleMessage` so that `enroll` is never called without
                    // a handle.
                    result.error(exception)
                    return
                }
                multiFactor.enroll(
                    PendingResultStore.assertions[assertionId] as FactorAssertion?,
                    displayName
                ).addOnCompleteListener(TaskCompleteListener(result, 0))
            }

            10 -> {
                val wrapped = ArrayList<Any?>()
                val id = (message as ArrayList<*>)[0] as String?
                val result = ReplyWrapperVoid(wrapped, reply)
                // The background job completes this source, and `forwardResult` links the source
                // to the void reply wrapper, so the reply waits on the job rather than on this
                // call.
                val source = TaskCompletionSource<Any?>()
                FlutterFirebasePlugin.cachedThreadPool.execute(BackgroundJob(6, id, source))
                HostApiImpl.forwardResult(source, result)
            }

            11 -> {
                val wrapped = ArrayList<Any?>()
                val scopeNames = (message as ArrayList<*>)[0] as List<String>?
                val result = RequestScopesResult(wrapped, reply)
                // `startOperation` must run first: it records the pending operation holding
                // `result`, which both `finishWithError` and the later `pendingOperation.result`
                // lookup depend on.
                val delegate = target as SignInPlugin.Delegate
                delegate.startOperation("requestScopes", null, null, result, null, null)
                val store = SignInAccountStore.getInstance(delegate.context)
                // The account is read under the store's own lock so that it is not read while
                // another thread holding that lock is updating it.
                val signedInAccount = synchronized(store) {
                    store.account
                }
                if (signedInAccount == null) {
                    delegate.finishWithError("sign_in_required", "No account to grant scopes.")
                } else {
                    // Collect the requested scopes that the signed-in account has not granted yet.
                    val missingScopes = ArrayList<Scope>()
                    // Each name is tested on its own as a one-element set against the account's
                    // granted scopes. For example, requesting [a, b] while {a} is granted leaves
                    // `missingScopes` as [b]. A null list throws here.
                    for (scopeName in scopeNames!!) {
                        val scope = Scope(1, scopeName)
                        val requested = arrayOf(scope)
                        val requestedSet = HashSet<Scope>()
                        Collections.addAll(requestedSet, *requested)
                        if (!HashSet(signedInAccount.grantedScopes).containsAll(requestedSet)) {
                            missingScopes.add(scope)
                        }
                    }
                    // When every scope is already granted, the pending result succeeds with `true`
                    // and the operation is cleared, so no sign-in screen is shown.
                    if (missingScopes.isEmpty()) {
                        val pendingResult = delegate.pendingOperation.result
                        Objects.requireNonNull(pendingResult)
                        pendingResult.success(true)
                        delegate.pendingOperation = null
                    } else {
                        val activity = delegate.activity
                        val scopes = missingScopes.toTypedArray()
                        Checks.checkNotNullWithMessage(activity, "Please provide a non-null Activity")
                        Checks.checkNotNullWithMessage(scopes, "Please provide at least one scope")
                        val scopeSet = HashSet<Scope>()
                        // Adding `scopes[0]` before the rest changes nothing, because the set
                        // collapses duplicates; the later list order follows the set's iteration
                        // order, not the request order.
                        if (scopes.size > 0) {
                            scopeSet.add(scopes[0])
                            scopeSet.addAll(Arrays.asList(*scopes))
                        }
                        var googleAccount: Account? = null
                        // An `Account` is attached to the options only when the signed-in account
                        // has a non-empty email; otherwise the options carry a null account.
                        if (!TextUtils.isEmpty(signedInAccount.email)) {
                            val email = signedInAccount.email
                            Checks.checkNotNull(email)
                            Checks.checkNotEmpty(email)
                            googleAccount = Account(email, "com.google")
                        }
                        // When the set holds the games scope, the games-lite scope is removed so the
                        // two are never requested together.
                        if (scopeSet.contains(GoogleSignInOptions.SCOPE_GAMES)) {
                            val scope = GoogleSignInOptions.SCOPE_GAMES_LITE
                            if (scopeSet.contains(scope)) {
                                scopeSet.remove(scope)
                            }
                        }
                        val grantedScopes = ArrayList(scopeSet)
                        val options = GoogleSignInOptions(
                            3, grantedScopes, googleAccount, false, false,
                            false, null, null, HashMap(), null
                        )
                        // The result of this activity arrives through the activity's result
                        // callback under request code 53295, not through this method; the pending
                        // operation therefore stays open until that callback handles it.
                        activity.startActivityForResult(
                            SignInClient(activity, options).getSignInIntent(),
                            53295
                        )
                    }
                }
            }

            12 -> {
                val wrapped = ArrayList<Any?>()
                val result = BillingQueryReply(wrapped, reply)
                // With no billing client, the reply is the handler's not-ready error, sent right
                // away.
                val client = (target as BillingHandler).client
                var replyTarget: MessageChannel.Reply = reply
                val response: Any?
                if (client == null) {
                    response = BillingMessages.wrapError(BillingHandler.notReadyError())
                } else {
                    try {
                        // On success the adapter owns the reply, and the `return` skips the shared
                        // reply below, so the message is never answered twice.
                        client.getBillingConfigAsync(CallbackAdapter(result, 5))
                        return
                    } catch (exception: RuntimeException) {
                        val exceptionMessage = exception.message
                        val stackTraceString = Log.getStackTraceString(exception)
                        // A runtime failure from starting the query is reported with its stack
                        // trace as details, the code "error" and the exception's message.
                        response = BillingMessages.wrapError(
                            BillingMessages.ReportedError(stackTraceString, "error", exceptionMessage)
                        )
                        replyTarget = result.reply
                    }
                }
                // Single reply point for the not-ready and thrown-exception cases.
                replyTarget.reply(response)
            }

            13 -> {
                val pathProvider = target as PathProviderImpl
                var response: ArrayList<Any?> = ArrayList()
                try {
                    // Replies with the absolute path of the app's cache directory as the only
                    // element.
                    response.add(0, pathProvider.context.cacheDir.path)
                } catch (exception: Throwable) {
                    response = Messages.wrapError(exception)
                }
                reply.reply(response)
            }

            14 -> {
                val prefsHandler = target as LegacyPrefsHandler
                var response: ArrayList<Any?> = ArrayList()
                val args = message as ArrayList<*>
                val key = args[0] as String?
                val value = args[1] as Boolean?
                try {
                    // `commit()` writes synchronously and its boolean success becomes the reply. A
                    // null `value` throws inside the `try` and is returned as a wrapped error.
                    response.add(0, prefsHandler.preferences.edit().putBoolean(key, value!!).commit())
                } catch (exception: Throwable) {
                    response = Messages.wrapError(exception)
                }
                reply.reply(response)
            }

            15 -> {
                val prefsApi = target as SharedPrefsApi
                // These casts sit outside the `try`, so an argument of the wrong type is thrown
                // from `handleMessage` instead of being returned as an error; `listOf(null)` is
                // the void success reply.
                val args = message as List<Any?>
                val key = args[0] as String
                val value = args[1] as String
                val options = args[2] as SharedPreferencesPigeonOptions
                val response = try {
                    prefsApi.setString(key, value, options)
                    listOf(null)
                } catch (exception: Throwable) {
                    Messages.wrapError(exception)
                }
                reply.reply(response)
            }

            16 -> {
                val launcher = target as LauncherPlugin
                var response: ArrayList<Any?> = ArrayList()
                val args = message as ArrayList<*>
                val url = args[0] as String?
                val allowCustomTab = args[1] as Boolean?
                val options = args[2] as LauncherMessages.Options?
                val settings = args[3] as LauncherMessages.Settings?
                try {
                    // The boolean from `open` is the reply; the launcher's own wrapper formats
                    // failures.
                    response.add(0, launcher.open(url, allowCustomTab, options, settings))
                } catch (exception: Throwable) {
                    response = LauncherMessages.wrapError(exception)
                }
                reply.reply(response)
            }

            17 -> {
                val registry = target as WebViewCallbacks
                val identifier = (message as List<Any?>)[0] as Long
                val response = try {
                    // `ensureOpen` runs before the lookup. Platform web views are destroyed before
                    // their id leaves `instances`, and any other instance kind is only removed.
                    registry.ensureOpen()
                    val instance = registry.getInstance(identifier)
                    if (instance is WebViewHost.PlatformWebView) {
                        instance.destroy()
                    }
                    registry.instances.remove(identifier)
                    listOf(null)
                } catch (exception: Throwable) {
                    Messages.wrapError(exception)
                }
                reply.reply(response)
            }

            18 -> {
                val request = (message as List<Any?>)[0] as PermissionRequest
                val response = try {
                    // Denies every resource the web page asked for and replies with a void
                    // success.
                    request.deny()
                    listOf(null)
                } catch (exception: Throwable) {
                    Messages.wrapError(exception)
                }
                reply.reply(response)
            }

            else -> {
                // Any `channelId` not matched above lands here and sets the callback's enabled
                // flag from `args[1]`.
                val args = message as List<Any?>
                val callback = args[0] as ChromeClientHost.WebSettingsCallback
                val enabled = args[1] as Boolean
                val response = try {
                    callback.enabled = enabled
                    listOf(null)
                } catch (exception: Throwable) {
                    Messages.wrapError(exception)
                }
                reply.reply(response)
            }
        }
    }

    /**
     * Channel 1 performs the HTTP upload and returns its response; every other id performs the
     * database cleanup and returns null.
     */
    override fun apply(t: Any?): Any? {
        when (channelId) {
            1 -> {
                val url = (t as TransportBackend.HttpRequest).url
                val requestTag = Logging.getTag("CctTransportBackend")
                if (Log.isLoggable(requestTag, Log.INFO)) {
                    Log.i(requestTag, String.format("Making request to: %s", url))
                }
                val httpConnection = url.openConnection() as HttpURLConnection
                httpConnection.setReadTimeout((target as TransportBackend).readTimeout)
                // The connect timeout is fixed at 30 s, while the read timeout comes from the
                // backend.
                httpConnection.setConnectTimeout(30000)
                httpConnection.doOutput = true
                // Redirects are not followed automatically, so a 301, 302 or 307 is returned below
                // with its `Location` for the caller to handle.
                httpConnection.setInstanceFollowRedirects(false)
                httpConnection.requestMethod = "POST"
                httpConnection.setRequestProperty(
                    "User-Agent", String.format("datatransport/%s android/", "3.3.0")
                )
                httpConnection.setRequestProperty("Content-Encoding", "gzip")
                httpConnection.setRequestProperty("Content-Type", "application/json")
                httpConnection.setRequestProperty("Accept-Encoding", "gzip")
                val str = t.apiKey
                if (str != null) {
                    // The API key header is sent only when the request carries a key.
                    httpConnection.setRequestProperty("X-Goog-Api-Key", str)
                }
                try {
                    // The nested `use` blocks close the gzip stream first, which writes the gzip
                    // trailer, and then the connection's stream. ConnectException and
                    // UnknownHostException are caught before IOException because they are
                    // IOException subclasses; connection failures map to a 500 and encoding or IO
                    // failures to a 400, each with no redirect and zero delay.
                    httpConnection.outputStream.use { output ->
                        GZIPOutputStream(output).use { gzipOutputStream ->
                            (target as TransportBackend).dataEncoder.encode(
                                t.requestBody, BufferedWriter(
                                    OutputStreamWriter(
                                        gzipOutputStream
                                    )
                                )
                            )
                        }
                    }
                } catch (e: ConnectException) {
                    Logging.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return TransportBackend.HttpResponse(500, null, 0L)
                } catch (e: UnknownHostException) {
                    Logging.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return TransportBackend.HttpResponse(500, null, 0L)
                } catch (e: EncodingFailure) {
                    Logging.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return TransportBackend.HttpResponse(400, null, 0L)
                } catch (e: IOException) {
                    Logging.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return TransportBackend.HttpResponse(400, null, 0L)
                }
                // Reading the status code waits for the server's answer to the written body.
                val responseCode = httpConnection.responseCode
                val statusTag = Logging.getTag("CctTransportBackend")
                if (Log.isLoggable(statusTag, Log.INFO)) {
                    Log.i(statusTag, String.format("Status Code: %d", responseCode))
                }
                // Logs the response's Content-Type and Content-Encoding headers through the shared
                // logging helper.
                Logging.logFormatted(
                    httpConnection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s"
                )
                Logging.logFormatted(
                    httpConnection.getHeaderField("Content-Encoding"), "CctTransportBackend", "Content-Encoding: %s"
                )
                if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                    return TransportBackend.HttpResponse(
                        responseCode, URL(httpConnection.getHeaderField("Location")), 0L
                    )
                }
                // Any non-redirect, non-200 status is returned without reading the body.
                if (responseCode != 200) {
                    return TransportBackend.HttpResponse(responseCode, null, 0L)
                }
                // The body is decompressed only when the server declares gzip. For a 200 response,
                // the parsed `nextRequestDelayMillis` becomes the third field, giving for example
                // `HttpResponse(200, null, delay)`.
                httpConnection.inputStream.use { inputStream ->
                    val bodyStream: InputStream =
                        if ("gzip" == httpConnection.getHeaderField("Content-Encoding")) {
                            GZIPInputStream(inputStream)
                        } else {
                            inputStream
                        }
                    bodyStream.use { body ->
                        return TransportBackend.HttpResponse(
                            responseCode, null, UploadResponse.fromJson(
                                BufferedReader(
                                    InputStreamReader(body)
                                )
                            ).nextRequestDelayMillis
                        )
                    }
                }
            }

            else -> {
                val store = target as WorkerDatabaseHelper
                val sQLiteDatabase = t as SQLiteDatabase
                val encoding = WorkerDatabaseHelper.encoding
                // Removes every dropped-event record, then stamps the global state with the store
                // clock's current time.
                sQLiteDatabase.compileStatement("DELETE FROM log_event_dropped").execute()
                sQLiteDatabase.compileStatement(
                    "UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()
                ).execute()
                return null
            }
        }
    }

    /**
     * Reads `handled` from the JSON answer. A null message, or JSON without a valid boolean under
     * that key, reports `false`.
     */
    override fun reply(msg: Any?) {
        var boolValue = false
        if (msg != null) {
            try {
                boolValue = (msg as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        ((target as ChannelDispatcher).target as KeyDispatcher.EventEntry.Callback).onHandled(boolValue)
    }

    override fun subscribeRemoteConfig(eventProvider: NativeComponentEvent) {
        val eventListener = target as RolloutsSubscriber
        // The provider yields the remote-config instance, which then receives the rollouts
        // subscriber held in `target`.
        val instance = eventProvider.get() as RemoteConfigInterop

        instance.registerSubscriber(eventListener)
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", null)
        }
    }

    override fun onFailure(exception: Exception) {
        val activity = target as HiddenActivity
        // A status code listed as retryable maps to CREATE_INTERRUPTED. Any other exception,
        // including an ApiFailure with a different code, maps to CREATE_UNKNOWN.
        val errorName =
            if (exception is ApiFailure &&
                CredentialControllerBase.retryableCodes.contains(exception.statusCode)
            ) "CREATE_INTERRUPTED" else "CREATE_UNKNOWN"
        // The receiver must already be set on the activity; a null receiver throws here before
        // anything is sent.
        val resultReceiver = activity.resultReceiver!!
        activity.sendFailure(
            resultReceiver,
            errorName,
            "During create public key credential, fido registration failure: " + exception.message
        )
    }

    override fun addListener(listener: PigeonEventListener) {
        val service = target as PigeonSink
        // Holding the service's lock keeps the optional record in `listeners` and the delegate
        // registration together for other code that locks the same service.
        synchronized(service) {
            // Only a background stream delegate also gets the listener recorded locally; every
            // delegate receives it through `addListener`.
            if (service.delegate is BackgroundStreamHandler) {
                service.listeners.add(listener)
            }
            service.delegate.addListener(listener)
        }
    }

}
