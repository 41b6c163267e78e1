/*
 * Copies a client's BillingResult code and debug message into the message type the channel
 * replies.
 */
package billing;

import com.android.billingclient.api.BillingResult;

public final class BillingTranslator {
    public static BillingMessages.BillingResultMessage fromBillingResult(BillingResult result) {
        return new BillingMessages.BillingResultMessage(result.responseCode, result.debugMessage);
    }
}
