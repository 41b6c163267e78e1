/*
 * Checks the URL launcher channel by reading the intents Robolectric records as started. A launch
 * replies true while the intent can be started. After checkActivities(true), an intent that no
 * activity resolves fails, and the same call replies false. Registering the API again with a
 * LauncherPlugin built from null gives the NO_ACTIVITY error.
 */
package launcher

import android.content.Intent
import app.dispatch.PluginRegistrant
import app.send
import app.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    private val api = "dev.flutter.pigeon.url_launcher_android.UrlLauncherApi."
    private val app = startApp()
    private val url = "https://example.com/"
    /**
     * The full error reply: code, message, and null details.
     */
    private val noActivity = listOf("NO_ACTIVITY", "Launching a URL requires a foreground activity.", null)

    private fun options(headers: Map<String, String>) = LauncherMessages.Options().also { it.headers = headers }
    private fun settings() = LauncherMessages.Settings().also { it.showTitle = true }
    /**
     * Pops the next intent the activity started; each call consumes one.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun launchUrl() {
        assertEquals(listOf(true), app.send(api + "launchUrl", url, mapOf("k" to "v")))
        val intent = started()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
        // Headers travel as a Bundle under the browser-headers extra.
        assertEquals("v", intent.getBundleExtra("com.android.browser.headers")!!.getString("k"))
        // From here Robolectric refuses intents that no registered activity resolves, so the next
        // launch replies false.
        shadowOf(app.application).checkActivities(true)
        assertEquals(listOf(false), app.send(api + "launchUrl", url, mapOf<String, String>()))
        PluginRegistrant.setUpUrlLauncherApi(app.messenger, LauncherPlugin(null))
        assertEquals(noActivity, app.send(api + "launchUrl", url, mapOf<String, String>()))
    }

    @Test
    fun openUrlInApp() {
        assertEquals(listOf(true), app.send(api + "openUrlInApp", url, true, options(mapOf()), settings()))
        // showTitle set to true appears as title visibility 1 on the custom-tab intent.
        assertEquals(1, started().getIntExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0))
        assertEquals(listOf(true), app.send(api + "openUrlInApp", url, true, options(mapOf("k" to "v")), settings()))
        val intent = started()
        // With headers, the intent carries no custom-tabs session extra but does carry the headers
        // bundle.
        assertFalse(intent.hasExtra("android.support.customtabs.extra.SESSION"))
        assertEquals("v", intent.getBundleExtra("com.android.browser.headers")!!.getString("k"))
        shadowOf(app.application).checkActivities(true)
        assertEquals(listOf(false), app.send(api + "openUrlInApp", url, false, options(mapOf()), settings()))
        PluginRegistrant.setUpUrlLauncherApi(app.messenger, LauncherPlugin(null))
        assertEquals(noActivity, app.send(api + "openUrlInApp", url, false, options(mapOf()), settings()))
    }

    @Test
    fun getTemporaryPath() {
        assertEquals(listOf(app.cacheDir.path), app.send("dev.flutter.pigeon.path_provider_android.PathProviderApi.getTemporaryPath"))
    }
}
