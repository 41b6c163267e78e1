package webview

import android.net.Uri
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.RoboCookieManager
import android.webkit.WebView
import android.webkit.WebStorage
import app.MainActivity
import app.dispatch.PluginRegistrant
import app.send
import app.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewApiTest {
    private val app = startApp()
    private val instances get() = PluginRegistrant.webViewRegistrar.instanceManager

    private fun MainActivity.call(api: String, vararg args: Any?) = send("dev.flutter.pigeon.webview_flutter_android.$api", *args)

    @Test
    fun cookies() {
        assertEquals(listOf(null), app.call("CookieManager.instance", 1L))
        val manager = instances.getInstance(1L) as CookieManager
        assertSame(CookieManager.getInstance(), manager)
        assertEquals(listOf(null), app.call("CookieManager.setCookie", manager, "https://a.example", "k=v"))
        assertEquals("k=v", manager.getCookie("https://a.example"))

        // Robolectric's manager ignores third-party acceptance, so this one keeps it.
        val thirdParty = object : RoboCookieManager() {
            val accepted = HashSet<WebView>()
            override fun setAcceptThirdPartyCookies(view: WebView, accept: Boolean) { if (accept) accepted.add(view) }
            override fun acceptThirdPartyCookies(view: WebView) = view in accepted
        }
        val view = WebView(app)
        assertEquals(listOf(null), app.call("CookieManager.setAcceptThirdPartyCookies", thirdParty, view, true))
        assertTrue(thirdParty.acceptThirdPartyCookies(view))

        val taken = app.call("CookieManager.instance", 1L) as List<*>
        assertEquals("IllegalArgumentException", taken[1])
    }

    @Test
    fun settingsAndStorage() {
        val settings = WebView(app).settings
        assertEquals(listOf(null), app.call("WebSettings.setSupportMultipleWindows", settings, true))
        assertTrue(settings.supportMultipleWindows())
        assertEquals(listOf(null), app.call("WebSettings.setJavaScriptEnabled", settings, true))
        assertTrue(settings.javaScriptEnabled)

        var deleted = false
        val storage = object : WebStorage() { override fun deleteAllData() { deleted = true } }
        assertEquals(listOf(null), app.call("WebStorage.deleteAllData", storage))
        assertTrue(deleted)
    }

    @Test
    fun defaultConstructorsAndAssets() {
        assertEquals(listOf(null), app.call("FlutterAssetManager.pigeon_defaultConstructor", 3L))
        assertEquals(listOf("flutter_assets/web/index.html"),
            app.call("FlutterAssetManager.getAssetFilePathByName", instances.getInstance(3L), "web/index.html"))
        assertEquals(listOf(null), app.call("CookieSetCallback.pigeon_defaultConstructor", 4L, "https://a.example"))
        assertEquals("https://a.example", (instances.getInstance(4L) as CookieSetCallback).url)

        assertEquals(listOf(null), app.call("WebChromeClient.pigeon_defaultConstructor", 5L))
        val client = instances.getInstance(5L) as ChromeClientProxyApiImpl.ChromeClientImpl
        assertEquals(listOf(null), app.call("WebChromeClient.setSynchronousReturnValueForOnShowFileChooser", client, true))
        assertTrue(client.onShowFileChooser(null, null, null))
        assertEquals(listOf(null), app.call("WebChromeClient.setSynchronousReturnValueForOnConsoleMessage", client, true))
        assertTrue(client.onConsoleMessage(null))
    }

    @Test
    fun permissions() {
        val request = object : PermissionRequest() {
            var granted: List<String>? = null
            var denied = false
            override fun getOrigin(): Uri = Uri.EMPTY
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
            override fun grant(resources: Array<String>) { granted = resources.toList() }
            override fun deny() { denied = true }
        }
        assertEquals(listOf(null), app.call("PermissionRequest.grant", request, listOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE)))
        assertEquals(listOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE), request.granted)
        assertEquals(listOf(null), app.call("PermissionRequest.deny", request))
        assertTrue(request.denied)
    }

    @Test
    fun removeStrongReference() {
        val view = WebViewHost.PlatformWebView(app)
        instances.addInstance(1L, view)
        val plain = WebView(app)
        instances.addInstance(2L, plain)
        val remove = "PigeonInternalInstanceManager.removeStrongReference"
        assertEquals(listOf(null), app.call(remove, 1L))
        assertEquals(listOf(null), app.call(remove, 2L))
        assertTrue(shadowOf(view).wasDestroyCalled())
        assertFalse(shadowOf(plain).wasDestroyCalled())
        assertTrue(instances.instances.isEmpty())

        // Once the activity is gone the manager is closed and keeps what it holds.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        instances.addInstance(1L, view)
        controller.destroy()
        val closed = controller.get().call(remove, 1L) as List<*>
        assertEquals("IllegalStateException", closed[1])
        assertSame(view, instances.getInstance(1L))
    }
}
