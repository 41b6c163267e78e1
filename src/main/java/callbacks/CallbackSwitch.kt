/*
 * Dispatches one message by kind: kind 4 requests a multi-factor session for an auth app, kind 5
 * launches a billing flow for a product id, and kind 8 writes one string into legacy preferences.
 * Any other kind sends no reply. Kinds 5 and 8 turn any throw into an error reply; kind 4 does so
 * only for a FirebaseFailure raised while getting the multi-factor object.
 */
package callbacks

import app.dispatch.CallbackRouter
import app.dispatch.Messages
import app.dispatch.PendingResultStore
import app.dispatch.ReplyWrapperOther
import firebasecore.FirebaseFailure
import messaging.MessageChannel
import messaging.MessageReply
import billing.BillingClientHolder
import billing.BillingMessages
import billing.BillingTranslator
import prefs.LegacyPrefsPlugin
import prefs.PrefsMessages

// kind selects which channel's message an instance handles, on target
class CallbackSwitch(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            4 -> {
                val wrapped = ArrayList<Any?>()
                val app = (message as ArrayList<*>)[0] as Messages.AuthApp?
                val result = ReplyWrapperOther(wrapped, reply)
                // Without a signed-in user the error is the reply and no session is asked for.
                val multiFactor = try {
                    PendingResultStore.getMultiFactor(app)
                } catch (e: FirebaseFailure) {
                    result.error(e)
                    return
                }
                // CallbackRouter kind 3 stores the session and replies its id.
                multiFactor.session.addOnCompleteListener(CallbackRouter(result, 3))
            }
            5 -> {
                val holder = target as BillingClientHolder
                // The try yields either a one-element list holding the translated launch result or
                // the wrapped error, so the single reply call below covers both outcomes.
                val wrapped: List<Any?> = try {
                    val client = holder.client ?: throw BillingClientHolder.notReadyError()
                    val productId = (message as List<*>)[0] as String
                    listOf(BillingTranslator.fromBillingResult(client.launchBillingFlow(holder.activity, productId)))
                } catch (e: Throwable) {
                    BillingMessages.wrapError(e)
                }
                reply.reply(wrapped)
            }
            8 -> {
                val prefsHandler = target as LegacyPrefsPlugin
                // Declared var because a failure swaps the whole list for the wrapped error.
                var response: ArrayList<Any?> = ArrayList()
                val args = message as ArrayList<*>
                // Key and value may both be null; they reach putString unchanged.
                val key = args[0] as String?
                val value = args[1] as String?
                try {
                    // The value commit returns becomes the reply's only element.
                    response.add(0, prefsHandler.preferences.edit().putString(key, value).commit())
                } catch (exception: Throwable) {
                    response = PrefsMessages.wrapError(exception)
                }
                reply.reply(response)
            }
        }
    }
}
