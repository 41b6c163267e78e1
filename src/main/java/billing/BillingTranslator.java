package billing;

import com.android.billingclient.api.i;

public final class BillingTranslator {
    public static BillingMessages.BillingResultMessage fromBillingResult(i result) {
        return new BillingMessages.BillingResultMessage(result.responseCode, result.debugMessage);
    }
}
