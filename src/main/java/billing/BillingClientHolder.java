package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

/** The in_app_purchase host API object: the client exists from startConnection until endConnection. */
public final class BillingClientHolder implements BillingMessages.BillingHostApi {
    public final Activity activity;
    /**
     * Null until startConnection. Handlers answer with notReadyError while it is null.
     */
    public BillingClient client;

    public BillingClientHolder(Activity activity) {
        this.activity = activity;
    }

    public static BillingMessages.ReportedError notReadyError() {
        // An exception, so the dispatcher can throw it.
        return new BillingMessages.ReportedError(null, "UNAVAILABLE", "No billing client; call startConnection first.");
    }
}
