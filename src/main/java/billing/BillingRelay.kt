package billing

import app.dispatch.CallbackDispatcher
import app.dispatch.TaskCallbackRouter
import messaging.MessageChannel
import messaging.MessageReply

// kind 0 answers isAlternativeBillingOnlyAvailableAsync, 1 queryPurchaseHistoryAsync; both need a started client
class BillingRelay(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        // One reply object serves both kinds; the callback it is handed answers through it.
        val result = BillingQueryReply(ArrayList(), reply)
        try {
            // Without a client neither query is made, and the catch replies the not-ready error.
            val client = (target as BillingClientHolder).client ?: throw BillingClientHolder.notReadyError()
            when (kind) {
                0 -> client.isAlternativeBillingOnlyAvailable(TaskCallbackRouter(result, 0)::onBillingResult)
                // A record the converter rejects throws here and is replied as the error.
                else -> client.queryPurchaseHistory(CallbackDispatcher(result, 0)::onPurchaseHistoryResponse)
            }
        } catch (e: Throwable) {
            // Only throws raised before a callback fires are replied here.
            reply.reply(BillingMessages.wrapError(e))
        }
    }
}
