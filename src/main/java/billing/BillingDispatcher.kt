package billing

import app.dispatch.CallbackRouter
import messaging.MessageChannel
import messaging.MessageReply

// kind 0 answers isReady, 1 consumeAsync; both need a started client
class BillingDispatcher(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        try {
            // Checked before the kind, so both kinds fail with notReadyError when no client
            // exists.
            val client = (target as BillingClientHolder).client ?: throw BillingClientHolder.notReadyError()
            when (kind) {
                0 -> reply.reply(listOf(client.isReady))
                // The client's result listener replies the billing result.
                else -> client.consume((message as List<*>)[0] as String, CallbackRouter(BillingQueryReply(ArrayList(), reply), 0)::onBillingResult)
            }
        } catch (e: Throwable) {
            // Any throw, including a bad cast of the message, becomes an error reply.
            reply.reply(BillingMessages.wrapError(e))
        }
    }
}
