/*
 * Dispatches one message by kind: kind 2 hands a per-app setting change to the shared Firebase
 * thread pool and replies once it completes, and kind 4 starts the held billing client's
 * connection. Other kinds send no reply.
 */
package handlers

import messaging.MessageChannel
import messaging.MessageReply
import app.dispatch.CallbackRouter
import billing.BillingClientHolder
import billing.BillingMessages
import billing.BillingQueryReply
import com.android.billingclient.api.BillingClient
import app.dispatch.ReplyWrapperVoid
import com.google.android.gms.tasks.TaskCompletionSource
import firebasehost.HostApiImpl
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import runners.SettingsRunnable

// kind selects which channel's message an instance handles, on target
class HandlerSwitch(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            2 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val appName = args[0] as String?
                val enabled = args[1] as Boolean?
                val result = ReplyWrapperVoid(wrapped, reply)
                val source = TaskCompletionSource<Void>()
                // Like setAutomaticResourceManagementEnabled: the change runs on the shared pool and
                // the reply waits for `source`.
                FlutterFirebasePlugin.cachedThreadPool.execute(SettingsRunnable(appName, enabled, source, 2))
                // The listener is attached after the runnable is queued; a task that has already
                // completed still notifies it, so the reply is not lost.
                HostApiImpl.forwardResult(source, result)
            }
            4 -> {
                val holder = target as BillingClientHolder
                try {
                    // A second call reuses the client that is already there.
                    val client = holder.client ?: BillingClient().also { holder.client = it }
                    // The connection outcome is replied as the first list element of a
                    // BillingQueryReply; a throw while creating or starting the client is replied
                    // as the wrapped error.
                    client.startConnection(CallbackRouter(BillingQueryReply(ArrayList(), reply), 0)::onBillingResult)
                } catch (e: Throwable) {
                    reply.reply(BillingMessages.wrapError(e))
                }
            }
        }
    }
}
