/*
 * Receives a billing client's callback of a result plus a string and replies it through a
 * TaskResultReply as a typed response message.
 */
package listeners;

import app.dispatch.Messages;

import billing.BillingMessages;
import billing.BillingTranslator;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/** Replies a billing client's answer: kind 5 the billing config, 7 the alternative-billing reporting token. */
public final class CallbackAdapter implements BillingClient.ValueListener {
    private final Messages.TaskResultReply result;
    private final int kind;

    public CallbackAdapter(Messages.TaskResultReply result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onResponse(BillingResult billingResult, String value) {
        BillingMessages.BillingResultMessage message = BillingTranslator.fromBillingResult(billingResult);
        // Only 5 selects the config message; every other kind, not just 7, gets the
        // reporting-details message. Both wrap the same translated result and string.
        result.success(kind == 5
                ? new BillingMessages.BillingConfigResponseMessage(message, value)
                : new BillingMessages.ReportingDetailsResponseMessage(message, value));
    }
}
