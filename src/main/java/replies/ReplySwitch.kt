/*
 * Handles one channel message, chosen by the kind fixed at construction: 8 unenrolls a
 * multi-factor factor for an app, 11 acknowledges a purchase token on target's billing client, and
 * 13 stores a long in target's legacy preferences. Each branch answers through reply, with a
 * result list or an error wrapped by the matching messages holder.
 */
package replies

import app.dispatch.Messages
import app.dispatch.PendingResultStore
import app.dispatch.ReplyWrapperVoid
import app.dispatch.TaskCompleteListener
import firebasecore.FirebaseFailure
import messaging.MessageChannel
import messaging.MessageReply
import app.dispatch.TaskCallbackRouter
import billing.BillingClientHolder
import billing.BillingMessages
import billing.BillingQueryReply
import prefs.LegacyPrefsPlugin
import prefs.PrefsMessages

// kind selects which channel's message an instance handles, on target
class ReplySwitch(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            8 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val app = args[0] as Messages.AuthApp?
                val factorUid = args[1] as String?
                val result = ReplyWrapperVoid(wrapped, reply)
                // A FirebaseFailure from the multi-factor lookup is reported at once and the
                // handler returns, so unenroll never runs; otherwise the answer comes later from
                // the task's completion listener.
                val multiFactor = try {
                    PendingResultStore.getMultiFactor(app)
                } catch (e: FirebaseFailure) {
                    result.error(e)
                    return
                }
                multiFactor.unenroll(factorUid).addOnCompleteListener(TaskCompleteListener(result, 0))
            }
            11 -> {
                try {
                    // A null client throws the not-ready error, which the catch below turns into a
                    // wrapped error reply, just as it does for a bad cast or a failing
                    // acknowledge.
                    val client = (target as BillingClientHolder).client ?: throw BillingClientHolder.notReadyError()
                    val purchaseToken = (message as List<*>)[0] as String
                    client.acknowledge(purchaseToken, TaskCallbackRouter(BillingQueryReply(ArrayList(), reply), 0)::onBillingResult)
                } catch (e: Throwable) {
                    reply.reply(BillingMessages.wrapError(e))
                }
            }
            13 -> {
                val prefsHandler = target as LegacyPrefsPlugin
                var response: ArrayList<Any?> = ArrayList()
                val args = message as ArrayList<*>
                val key = args[0] as String?
                val value = args[1] as Long?
                try {
                    // commit's boolean becomes the single reply item; a null value fails the !!
                    // check and, like any other throw, replaces the response with the wrapped
                    // error.
                    response.add(0, prefsHandler.preferences.edit().putLong(key, value!!).commit())
                } catch (exception: Throwable) {
                    response = PrefsMessages.wrapError(exception)
                }
                reply.reply(response)
            }
        }
    }
}
