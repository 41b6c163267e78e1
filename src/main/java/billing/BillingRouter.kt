package billing

import app.dispatch.CallbackDispatcher
import messaging.MessageChannel
import messaging.MessageReply

// kind 0 answers isFeatureSupported, 1 queryPurchasesAsync; both need a started client
class BillingRouter(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        try {
            val client = (target as BillingClientHolder).client ?: throw BillingClientHolder.notReadyError()
            when (kind) {
                // Replied at once rather than from a callback: true only for response code 0. The
                // feature name is the first message element.
                0 -> reply.reply(listOf(client.isFeatureSupported((message as List<*>)[0] as String).responseCode == 0))
                // Owned purchases are records of the same shape as the history's, converted alike.
                else -> client.queryPurchases(CallbackDispatcher(BillingQueryReply(ArrayList(), reply), 0)::onPurchaseHistoryResponse)
            }
        } catch (e: Throwable) {
            // A missing client or a failed cast replies as the wrapped error.
            reply.reply(BillingMessages.wrapError(e))
        }
    }
}
