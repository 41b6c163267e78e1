// Stand-in for Play Billing's BillingClient: an unpaid store that holds only what a test adds.
package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BillingClient {
    static final int OK = 0, FEATURE_NOT_SUPPORTED = -2, BILLING_UNAVAILABLE = 3, ITEM_NOT_OWNED = 8;

    public interface ResultListener {
        void onResult(BillingResult result);
    }

    public interface ListListener {
        void onResponse(BillingResult result, List<?> items);
    }

    /** Answers getBillingConfig with a country code and the reporting-details call with a token. */
    public interface ValueListener {
        void onResponse(BillingResult result, String value);
    }

    /** Owned purchases and past purchases; product details JSON by product id. */
    public final List<PurchaseHistoryRecord> purchases = new ArrayList<>();
    public final List<PurchaseHistoryRecord> history = new ArrayList<>();
    public final Map<String, String> products = new HashMap<>();
    private boolean connected;

    public boolean isReady() {
        return connected;
    }

    public void startConnection(ResultListener listener) {
        // This stub connects at once and reports OK, unlike Play Billing, which binds to the Play
        // Store service and reports the outcome later.
        connected = true;
        listener.onResult(new BillingResult(OK, ""));
    }

    public void endConnection() {
        connected = false;
    }

    public BillingResult launchBillingFlow(Activity activity, String productId) {
        // Every purchase flow here fails as unavailable, while the real client opens the Play
        // purchase screen.
        return new BillingResult(BILLING_UNAVAILABLE, "This store takes no payment for " + productId);
    }

    public void acknowledge(String purchaseToken, ResultListener listener) {
        // This stub only checks ownership; the purchase is not marked as acknowledged.
        listener.onResult(owned(purchaseToken) == null ? notOwned(purchaseToken) : new BillingResult(OK, ""));
    }

    public void consume(String purchaseToken, ResultListener listener) {
        PurchaseHistoryRecord purchase = owned(purchaseToken);
        purchases.remove(purchase);
        listener.onResult(purchase == null ? notOwned(purchaseToken) : new BillingResult(OK, ""));
    }

    public void queryPurchases(ListListener listener) {
        listener.onResponse(new BillingResult(OK, ""), new ArrayList<>(purchases));
    }

    public void queryPurchaseHistory(ListListener listener) {
        listener.onResponse(new BillingResult(OK, ""), new ArrayList<>(history));
    }

    public void queryProductDetails(List<String> productIds, ListListener listener) {
        List<String> found = new ArrayList<>();
        for (String id : productIds) {
            if (products.containsKey(id)) {
                found.add(products.get(id));
            }
        }
        listener.onResponse(new BillingResult(OK, ""), found);
    }

    public BillingResult isFeatureSupported(String feature) {
        // Every feature here reports unsupported, whatever the real client would report on the
        // device.
        return new BillingResult(FEATURE_NOT_SUPPORTED, feature + " is not supported");
    }

    public void isAlternativeBillingOnlyAvailable(ResultListener listener) {
        listener.onResult(new BillingResult(FEATURE_NOT_SUPPORTED, "No alternative billing"));
    }

    public void showAlternativeBillingOnlyInformationDialog(Activity activity, ResultListener listener) {
        listener.onResult(new BillingResult(FEATURE_NOT_SUPPORTED, "No alternative billing"));
    }

    /** No alternative billing, so no token. */
    public void createAlternativeBillingOnlyReportingDetailsAsync(ValueListener listener) {
        listener.onResponse(new BillingResult(FEATURE_NOT_SUPPORTED, "No alternative billing"), null);
    }

    /** The country is the device's. */
    public void getBillingConfigAsync(ValueListener listener) {
        listener.onResponse(new BillingResult(OK, ""), Locale.getDefault().getCountry());
    }

    private PurchaseHistoryRecord owned(String purchaseToken) {
        for (PurchaseHistoryRecord purchase : purchases) {
            if (purchase.parsedJson.optString("purchaseToken").equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult notOwned(String purchaseToken) {
        return new BillingResult(ITEM_NOT_OWNED, "No purchase with token " + purchaseToken);
    }
}
