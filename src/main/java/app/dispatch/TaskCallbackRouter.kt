/*
 * Routes a second set of callbacks to one target object: a task listener, a cursor-consuming retry
 * handler, a success continuation and Pigeon message handlers. onComplete and handleMessage branch
 * on kind, while apply, then and onBillingResult each cast the target to a single type. Most
 * message branches read positional arguments, run one plugin or WebView call inside try, and reply
 * with [result] or the wrapError list. The sign-in branch and the started billing call hand the
 * reply to another callback that answers later.
 */
package app.dispatch

import android.database.Cursor
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebSettings
import app.dispatch.Messages.TaskVoidReply
import authmodel.ProviderSession
import billing.BillingMessages as BillingApi
import billing.BillingClientHolder
import billing.BillingQueryReply
import billing.BillingTranslator as BillingResultMapper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import configsdk.ConfigClient as ConfigFetcher
import persistence.WorkerDatabaseHelper
import messaging.MessageChannel
import messaging.MessageReply
import metrics.DropRecord
import sharedprefs.SharedPreferencesPigeonOptions
import sharedprefs.SharedPrefsApi
import prefs.LegacyPrefsPlugin as SharedPrefsHostApiImpl
import prefs.PrefsMessages as SharedPrefsMessages
import listeners.CallbackAdapter
import signin.SignInApi
import signin.SignInPlugin
import webview.CookieHolder
import webview.CookieHostApi
import webview.CookieSetCallback
import webview.ProxyRegistrar
import webview.WebSettingsCallbackHolder
import webview.WebSettingsHolder
import webview.WebSettingsHostApi
import webview.WebViewCallbackHolder
import webview.WebViewCookieHostApi
import webview.WebViewHolder

// kind selects which of the wrapped callbacks an instance stands for
class TaskCallbackRouter constructor(val target: Any, val kind: Int) : OnCompleteListener<Any?>, WorkerDatabaseHelper.WorkerRetryListener, SuccessContinuation<Void?, Any?>, MessageChannel.PigeonMessageHandler {
    /**
     * Kind 0 answers a void reply; every other kind hands the whole task to the sign-in Delegate.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> {
                val h = target as TaskVoidReply
                if (task.isSuccessful) {
                    h.success()
                } else {
                    // Success carries no value. Failure is answered with the task exception after
                    // ErrorMapper maps it.
                    h.error(ErrorMapper.mapException(task.exception))
                }
            }
            else -> (target as SignInPlugin.Delegate).onTaskComplete(task)
        }
    }
    override fun apply(t: Any?): Any? {
        val handler = target as WorkerDatabaseHelper
        val cursor = t as Cursor
        // Each remaining row is recorded as dropped for reaching max retries; column 0 is the
        // count, column 1 the log source. An empty cursor records nothing.
        while (cursor.moveToNext()) {
            val count = cursor.getInt(0)
            val logSource = cursor.getString(1)
            // Rows (3, "a") and (1, "b") record drops of 3 and 1 for sources a and b. The method
            // then returns null, because its effect is these records.
            handler.recordDrop(count, DropRecord.Reason.MAX_RETRIES_REACHED, logSource)
        }
        return null
    }
    fun onBillingResult(result: com.android.billingclient.api.BillingResult) {
        (target as BillingApi.ResultCallback).onResult(BillingResultMapper.fromBillingResult(result))
    }
    /**
     * As a SuccessContinuation this runs only after the preceding task succeeds. Its Void input is
     * ignored, and the target's fetch task becomes the chained result.
     */
    override fun then(t: Void?): Task<Any?> {
        return (target as ConfigFetcher).fetch()
    }
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            3 -> {
                val i = target as ProviderRegistry
                var list = ArrayList<Any?>()
                val l = message as ArrayList<*>
                // The secret key selects a session in ProviderRegistry.sessions and the second
                // argument goes to useCode. A missing session fails the cast inside try and is
                // answered as an error.
                val secretKey = l[0] as String?
                val qrCodeUrl = l[1] as String?
                try {
                    (ProviderRegistry.sessions[secretKey] as ProviderSession).useCode(qrCodeUrl)
                    // useCode returns nothing, so success is answered as [null].
                    list.add(0, null)
                } catch (e: Throwable) {
                    list = Messages.wrapError(e)
                }
                reply.send(list)
            }
            4 -> {
                val i = target as SignInApi.HostApi
                val list = ArrayList<Any?>()
                val disconnectReply = ReplyWrapperVoid(list, reply)
                val client = i as SignInPlugin.Delegate
                // Registered before disconnect starts so CallbackRouter kind 4 can complete
                // and clear this operation.
                client.startOperation("disconnect", null, disconnectReply, null, null, null)
                client.signInClient.revokeAccess().addOnCompleteListener(CallbackRouter(client, 4))
            }
            5 -> {
                val i = target as BillingApi.BillingHostApi
                val list = ArrayList<Any?>()
                val r = BillingQueryReply(list, reply)
                // client is nullable. If the holder has no billing client yet, the not-ready error
                // goes out on the original reply.
                val client = (i as BillingClientHolder).client
                // a failed call is answered through the reply held by the query callback
                var replyTarget: MessageChannel.Reply = reply
                val wrapped = if (client == null) {
                    BillingApi.wrapError(BillingClientHolder.notReadyError())
                } else {
                    try {
                        // The asynchronous result is delivered to a CallbackAdapter built with r
                        // and kind 7.
                        client.createAlternativeBillingOnlyReportingDetailsAsync(CallbackAdapter(r, 7))
                        // Returning here leaves the reply to the CallbackAdapter; sending below would
                        // answer the same message twice.
                        return
                    } catch (e: RuntimeException) {
                        val errorMessage = e.message
                        val stackTraceString = Log.getStackTraceString(e)
                        // The error carries the full stack trace string, the fixed code "error"
                        // and the exception message, in that argument order.
                        val error = BillingApi.wrapError(BillingApi.ReportedError(stackTraceString, "error", errorMessage))
                        replyTarget = r.reply
                        error
                    }
                }
                // Only the not-ready and exception paths reach this send; a call that started has
                // already returned.
                replyTarget.send(wrapped)
            }
            7 -> {
                val i = target as SharedPrefsMessages.SharedPrefsHostApi
                var list = ArrayList<Any?>()
                val l = message as ArrayList<*>
                val name = l[0] as String?
                val params = l[1] as List<*>?
                try {
                    // Mirrors the applyPrefix handler in CallbackRouter but calls readPrefix;
                    // errors use the prefs messages' wrapError.
                    list.add(0, (i as SharedPrefsHostApiImpl).readPrefix(name, params))
                } catch (e: Throwable) {
                    list = SharedPrefsMessages.wrapError(e)
                }
                reply.send(list)
            }
            8 -> {
                val i = target as SharedPrefsApi
                val args = message as List<Any?>
                // Key and value are non-null String casts, so a null in either throws before the
                // try block and no reply is sent.
                val key = args[0] as String
                val value = args[1] as String
                val options = args[2] as SharedPreferencesPigeonOptions
                val wrapped: List<Any?> = try {
                    i.putString(key, value, options)
                    listOf(null)
                } catch (exception: Throwable) {
                    Messages.wrapError(exception)
                }
                reply.send(wrapped)
            }
            9 -> {
                val i = target as CookieHostApi
                val args = message as List<Any?>
                val pigeonInstance = args[0] as CookieManager
                val url = args[1] as String
                val value = args[2] as String
                val wrapped: List<Any?> = try {
                    // Sets the cookie string for url on the CookieManager passed as the first
                    // argument.
                    pigeonInstance.setCookie(url, value)
                    listOf(null)
                } catch (exception: Throwable) {
                    Messages.wrapError(exception)
                }
                reply.send(wrapped)
            }
            10 -> {
                val i = target as WebViewCookieHostApi
                // Registers the registrar's existing sharedInstance, not a new object, under the
                // given identifier.
                val identifier = (message as List<Any?>)[0] as Long
                val wrapped: List<Any?> = try {
                    ((i as WebViewHolder).registrar as ProxyRegistrar).instanceManager.addInstance(identifier, ((i as WebViewHolder).registrar as ProxyRegistrar).sharedInstance)
                    listOf(null)
                } catch (exception: Throwable) {
                    Messages.wrapError(exception)
                }
                reply.send(wrapped)
            }
            11 -> {
                val i = target as WebViewCallbackHolder
                val args = message as List<Any?>
                // A new CookieSetCallback bound to url and this target is registered under
                // identifier. The target must also be a CookieHolder for the registrar to be
                // reached.
                val identifier = args[0] as Long
                val url = args[1] as String
                val wrapped: List<Any?> = try {
                    ((i as CookieHolder).registrar as ProxyRegistrar).instanceManager.addInstance(identifier, CookieSetCallback(url, i))
                    listOf(null)
                } catch (exception: Throwable) {
                    Messages.wrapError(exception)
                }
                reply.send(wrapped)
            }
            12 -> {
                val i = target as WebSettingsCallbackHolder
                // A HolderCallback wrapping the target is created for each message and registered
                // under identifier.
                val identifier = (message as List<Any?>)[0] as Long
                val wrapped: List<Any?> = try {
                    ((i as WebSettingsHolder).registrar as ProxyRegistrar).instanceManager.addInstance(identifier, WebSettingsHolder.HolderCallback(i))
                    listOf(null)
                } catch (exception: Throwable) {
                    Messages.wrapError(exception)
                }
                reply.send(wrapped)
            }
            else -> {
                val i = target as WebSettingsHostApi
                val args = message as List<Any?>
                val pigeonInstance = args[0] as WebSettings
                val setting = args[1] as Boolean
                val wrapped: List<Any?> = try {
                    // Enables or disables JavaScript on the given WebSettings according to the
                    // boolean argument. This default branch serves every kind not listed above,
                    // for example kind 6.
                    pigeonInstance.setJavaScriptEnabled(setting)
                    listOf(null)
                } catch (exception: Throwable) {
                    Messages.wrapError(exception)
                }
                reply.send(wrapped)
            }
        }
    }
}
