/*
 * Exercises the in-app purchase channel against the billing client the app sets up. Before
 * startConnection, every client call replies an error whose first entry is UNAVAILABLE. After it,
 * calls reply either a BillingResultMessage or a response message carrying one, and the tests read
 * its responseCode. One test registers its own BillingClientHolder so it can fill the client's
 * purchase history directly.
 */
package billing

import app.dispatch.BridgeUtils
import app.send
import app.startApp
import billing.BillingMessages.BillingResultMessage
import com.android.billingclient.api.PurchaseHistoryRecord
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private val app = startApp()

    /**
     * Every reply is a list; index 0 holds the result or, on error, the code.
     */
    private fun call(method: String, vararg args: Any?) =
        app.send("dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.$method", *args) as List<*>

    /**
     * Reads the numeric response code from a reply whose first element is a BillingResultMessage.
     */
    private fun code(method: String, vararg args: Any?) = (call(method, *args)[0] as BillingResultMessage).responseCode

    /**
     * Pairs each client method with arguments it accepts, so the loop below can call all of them
     * while no connection is open.
     */
    private val clientCalls = listOf(
        "isReady" to listOf(), "getBillingConfigAsync" to listOf(), "launchBillingFlow" to listOf("gold"),
        "acknowledgePurchase" to listOf("t"), "consumeAsync" to listOf("t"), "queryPurchasesAsync" to listOf("inapp"),
        "queryPurchaseHistoryAsync" to listOf("inapp"), "queryProductDetailsAsync" to listOf(listOf("gold")),
        "isFeatureSupported" to listOf("subscriptions"), "isAlternativeBillingOnlyAvailableAsync" to listOf(),
        "showAlternativeBillingOnlyInformationDialog" to listOf(), "createAlternativeBillingOnlyReportingDetailsAsync" to listOf(),
    )

    @Test
    fun callsBeforeStartConnectionReplyNotReady() {
        for ((method, args) in clientCalls) {
            // Passing method as the assertion message names the call that failed.
            assertEquals(method, "UNAVAILABLE", call(method, *args.toTypedArray())[0])
        }
    }

    @Test
    fun startAndEndConnection() {
        assertEquals(0L, code("startConnection"))
        assertEquals(listOf(true), call("isReady"))
        assertEquals(listOf(null), call("endConnection"))
        // Ending an already ended connection still replies null; only isReady turns into an error
        // afterwards.
        assertEquals(listOf(null), call("endConnection"))
        assertEquals("UNAVAILABLE", call("isReady")[0])
    }

    @Test
    fun unpaidStoreRefusesAndHoldsNothing() {
        call("startConnection")
        // With no purchases held, the client replies fixed codes: 3 for a purchase flow, 8 for
        // acknowledging or consuming an unknown token, and -2 for the alternative-billing calls.
        assertEquals(3L, code("launchBillingFlow", "gold"))
        assertEquals(8L, code("acknowledgePurchase", "unknown"))
        assertEquals(8L, code("consumeAsync", "unknown"))
        assertEquals(listOf(false), call("isFeatureSupported", "subscriptions"))
        assertEquals(-2L, code("isAlternativeBillingOnlyAvailableAsync"))
        assertEquals(-2L, code("showAlternativeBillingOnlyInformationDialog"))
        val purchases = call("queryPurchasesAsync", "inapp")[0] as BillingMessages.HistoryResponseMessage
        assertEquals(0L to emptyList<Any>(), purchases.billingResult.responseCode to purchases.purchases)
        val products = call("queryProductDetailsAsync", listOf("gold"))[0] as BillingMessages.ProductDetailsResponseMessage
        assertEquals(emptyList<Any>(), products.productDetails)
    }

    @Test
    fun configAndReportingDetailsReplyThroughListeners() {
        call("startConnection")
        val config = call("getBillingConfigAsync")[0] as BillingMessages.BillingConfigResponseMessage
        // The config's country code equals the default locale's country.
        assertEquals(0L to Locale.getDefault().country, config.billingResult.responseCode to config.countryCode)
        val details = call("createAlternativeBillingOnlyReportingDetailsAsync")[0] as BillingMessages.ReportingDetailsResponseMessage
        assertEquals(-2L to null, details.billingResult.responseCode to details.externalTransactionToken)
    }

    @Test
    fun purchaseHistoryIsConverted() {
        val holder = BillingClientHolder(app)
        // Registering the channel again with this holder replaces the app's handler, so the calls
        // below reach the client the test fills.
        BridgeUtils.setUpInAppPurchaseApi(app.messenger, holder)
        call("startConnection")
        holder.client.history.add(PurchaseHistoryRecord("""{"purchaseToken":"tok","productId":"gold","purchaseTime":5}""", "sig"))
        val record = (call("queryPurchaseHistoryAsync", "inapp")[0] as BillingMessages.HistoryResponseMessage).purchases.single()
        // A record without a quantity field converts with quantity 1, and its one product id
        // becomes a one-element list.
        assertEquals(listOf("tok", listOf("gold"), 5L, 1L, "sig"), listOf(record.purchaseToken, record.products, record.purchaseTime, record.quantity, record.signature))

        holder.client.history.add(PurchaseHistoryRecord("{}", null))
        val error = call("queryPurchaseHistoryAsync", "inapp")
        // A record with a null signature makes message conversion throw, and the channel replies
        // the exception's string form at index 0.
        assertEquals("java.lang.IllegalStateException: Nonnull field \"signature\" is null.", error[0])
    }
}
