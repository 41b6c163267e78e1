/*
 * Runs one billing call per message on the client held by a BillingClientHolder, chosen by kind,
 * and sends its answer through a BillingQueryReply. A null client, a failed cast of target or
 * message, or any other throw during the handler is replied as a wrapped error instead of
 * escaping.
 */
package billing

import app.dispatch.CallbackRouter
import messaging.MessageChannel
import messaging.MessageReply

// kind 0 answers showAlternativeBillingOnlyInformationDialog, 1 queryProductDetailsAsync; both need a started client
class BillingForwarder(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        // Starts empty, so a successful answer goes out as a one-element list.
        val result = BillingQueryReply(ArrayList(), reply)
        try {
            val holder = target as BillingClientHolder
            val client = holder.client ?: throw BillingClientHolder.notReadyError()
            when (kind) {
                0 -> client.showAlternativeBillingOnlyInformationDialog(holder.activity, CallbackRouter(result, 0)::onBillingResult)
                else -> client.queryProductDetails((message as List<*>)[0] as List<String>) { billingResult, details ->
                    result.success(BillingMessages.ProductDetailsResponseMessage(BillingTranslator.fromBillingResult(billingResult), details))
                }
            }
        } catch (e: Throwable) {
            reply.reply(BillingMessages.wrapError(e))
        }
    }
}
