/*
 * Groups the types that billing handlers reply over the channel: one shared codec, error wrapping
 * delegated to Messages, callback interfaces that BillingQueryReply implements, and plain result
 * holders. Each response message pairs a translated BillingResultMessage with the value the client
 * returned.
 */
package billing;

import app.dispatch.Messages;

import messaging.StandardCodec;

import java.util.ArrayList;
import java.util.List;

/** The in_app_purchase pigeon holder: its codec, error, reply interfaces and result messages. */
public class BillingMessages {
    public static class Codec extends StandardCodec {
        /**
         * The single shared codec; the class adds nothing to StandardCodec.
         */
        public static final Codec INSTANCE = new Codec();
    }

    public static ArrayList<Object> wrapError(Throwable exception) {
        // Delegates to the shared Messages helper, as LauncherMessages does, so both reply errors
        // in the same list shape.
        return Messages.wrapError(exception);
    }

    public static class ReportedError extends Messages.FlutterError {
        /**
         * Arguments pass through in the order details, code, message, the same order
         * LauncherMessages' error uses.
         */
        public ReportedError(Object details, String code, String message) {
            super(details, code, message);
        }
    }

    public interface BillingHostApi {
    }

    public interface ResultCallback {
        /**
         * BillingQueryReply implements this by replying the result as the first list element.
         */
        void onResult(BillingResultMessage result);
    }

    public interface HistoryResultCallback {
        void success(HistoryResponseMessage response);
    }

    public static class BillingResultMessage {
        public final long responseCode;
        public final String debugMessage;

        public BillingResultMessage(long responseCode, String debugMessage) {
            this.responseCode = responseCode;
            this.debugMessage = debugMessage;
        }
    }

    /** A purchase as the history and purchases queries reply it. */
    public static class HistoryRecordMessage {
        public long quantity;
        public long purchaseTime;
        public String developerPayload;
        public String originalJson;
        public String purchaseToken;
        public String signature;
        public List<String> products;
    }

    public static class HistoryResponseMessage {
        public BillingResultMessage billingResult;
        public List<HistoryRecordMessage> purchases;
    }

    public static class ProductDetailsResponseMessage {
        public final BillingResultMessage billingResult;
        /**
         * A wildcard list because the details are passed on exactly as the client's callback
         * handed them, with no conversion.
         */
        public final List<?> productDetails;

        public ProductDetailsResponseMessage(BillingResultMessage billingResult, List<?> productDetails) {
            this.billingResult = billingResult;
            this.productDetails = productDetails;
        }
    }

    public static class BillingConfigResponseMessage {
        public final BillingResultMessage billingResult;
        /**
         * CallbackAdapter fills this for kind 5 with the string the client returned.
         */
        public final String countryCode;

        public BillingConfigResponseMessage(BillingResultMessage billingResult, String countryCode) {
            this.billingResult = billingResult;
            this.countryCode = countryCode;
        }
    }

    public static class ReportingDetailsResponseMessage {
        public final BillingResultMessage billingResult;
        /**
         * CallbackAdapter fills this for every kind other than 5.
         */
        public final String externalTransactionToken;

        public ReportingDetailsResponseMessage(BillingResultMessage billingResult, String externalTransactionToken) {
            this.billingResult = billingResult;
            this.externalTransactionToken = externalTransactionToken;
        }
    }
}
