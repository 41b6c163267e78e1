/*
 * Sends messages on the webview_flutter_android Pigeon channels as the Dart side would, naming new
 * objects by identifier and existing ones by ProxyApiCodec reference. It then checks the replies
 * and the Android objects behind them. A reply that is a list holding only null means success, and
 * the second element of a failure names the exception class. instances() registers the channels
 * again, so calls sent after it create their objects in the manager it returns.
 */
package webview

import android.net.Uri
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.PermissionRequest.RESOURCE_AUDIO_CAPTURE
import android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE
import android.webkit.WebChromeClient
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

/** The Dart side sends only identifiers, references and values; the test reads the Android objects to check them. */
@RunWith(RobolectricTestRunner::class)
class WebViewApiTest {
    private val p = "dev.flutter.pigeon.webview_flutter_android."
    private val app = startApp()

    private fun MainActivity.call(api: String, vararg args: Any?) = send(p + api, *args)
    /**
     * A Reference makes the codec look up the object already held under that identifier, rather
     * than passing a plain number.
     */
    private fun ref(identifier: Long) = ProxyApiCodec.Reference(identifier)

    /** Registers the webview channels again, as registerWith does, on a registrar whose objects the test can read. */
    private fun MainActivity.instances() = ProxyRegistrar(messenger, this).also { PluginRegistrant.setUpWebViewApi(messenger, it) }.instanceManager

    @Test
    fun cookiesFromTheStart() {
        assertEquals(listOf(null), app.call("CookieManager.instance", 1L))
        assertEquals(listOf(null), app.call("CookieManager.setCookie", ref(1), "https://a.example", "k=v"))
        // This reads from the platform's singleton manager, which shows the call reached Android.
        assertEquals("k=v", CookieManager.getInstance().getCookie("https://a.example"))
        assertEquals(listOf(null), app.call("WebView.pigeon_defaultConstructor", 2L))
        // Robolectric's manager ignores third-party acceptance: the reply shows both references found their objects.
        assertEquals(listOf(null), app.call("CookieManager.setAcceptThirdPartyCookies", ref(1), ref(2), true))
        // Identifier 1 is already held, so adding the manager under it again fails.
        assertEquals("IllegalArgumentException", (app.call("CookieManager.instance", 1L) as List<*>)[1])
    }

    @Test
    fun webViewSettingsStorageAndRemoval() {
        val instances = app.instances()
        assertEquals(listOf(null), app.call("WebView.pigeon_defaultConstructor", 1L))
        assertEquals(listOf(null), app.call("WebView.settings", ref(1), 2L))
        val view = instances.getInstance(1L) as WebViewHost.PlatformWebView
        assertSame(view.settings, instances.getInstance(2L))
        assertEquals(listOf(null), app.call("WebSettings.setSupportMultipleWindows", ref(2), true))
        assertEquals(listOf(null), app.call("WebSettings.setJavaScriptEnabled", ref(2), true))
        // Both setters reached the view's own WebSettings.
        assertTrue(view.settings.supportMultipleWindows() && view.settings.javaScriptEnabled)
        assertEquals(listOf(null), app.call("WebStorage.instance", 3L))
        assertTrue(instances.getInstance(3L) is WebStorage)
        assertEquals(listOf(null), app.call("WebStorage.deleteAllData", ref(3)))

        // Removing the settings leaves the view; removing the view destroys it.
        val remove = "PigeonInternalInstanceManager.removeStrongReference"
        assertEquals(listOf(null), app.call(remove, 2L))
        assertFalse(shadowOf(view).wasDestroyCalled())
        assertEquals(listOf(null), app.call(remove, 1L))
        assertTrue(shadowOf(view).wasDestroyCalled())
        // Once 1 and 2 are removed, only the storage under 3 is left.
        assertEquals(setOf(3L), instances.instances.keys)

        // Once the activity is gone the manager is closed and keeps what it holds.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val closed = controller.get().instances()
        controller.get().call("WebView.pigeon_defaultConstructor", 1L)
        controller.destroy()
        assertEquals("IllegalStateException", (controller.get().call(remove, 1L) as List<*>)[1])
        assertTrue(closed.getInstance(1L) is WebViewHost.PlatformWebView)
    }

    @Test
    fun assetsCookieCallbackAndChromeClientAnswers() {
        val instances = app.instances()
        assertEquals(listOf(null), app.call("FlutterAssetManager.pigeon_defaultConstructor", 3L))
        // The asset name is returned under the flutter_assets folder.
        assertEquals(listOf("flutter_assets/web/index.html"), app.call("FlutterAssetManager.getAssetFilePathByName", ref(3), "web/index.html"))
        assertEquals(listOf(null), app.call("CookieSetCallback.pigeon_defaultConstructor", 4L, "https://a.example"))
        // The url passed to the constructor is kept on the callback.
        assertEquals("https://a.example", (instances.getInstance(4L) as CookieSetCallback).url)

        assertEquals(listOf(null), app.call("WebChromeClient.pigeon_defaultConstructor", 5L))
        val client = instances.getInstance(5L) as WebChromeClient
        // Both callbacks answer false until Dart sets a synchronous return value.
        assertFalse(client.onShowFileChooser(null, null, null) || client.onConsoleMessage(null))
        assertEquals(listOf(null), app.call("WebChromeClient.setSynchronousReturnValueForOnShowFileChooser", ref(5), true))
        assertTrue(client.onShowFileChooser(null, null, null))
        assertEquals(listOf(null), app.call("WebChromeClient.setSynchronousReturnValueForOnConsoleMessage", ref(5), true))
        assertTrue(client.onConsoleMessage(null))
    }

    @Test
    fun permissionRequestReachesDartAndIsAnswered() {
        val instances = app.instances()
        app.call("WebChromeClient.pigeon_defaultConstructor", 5L)
        val heard = ArrayList<Any?>()
        // listen records the arguments of each message the Android side sends to Dart on this
        // channel.
        app.messenger.listen(p + "WebChromeClient.onPermissionRequest") { heard.add(it) }
        val request = object : PermissionRequest() {
            var granted: List<String>? = null
            var denied = false
            override fun getOrigin(): Uri = Uri.EMPTY
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
            override fun grant(resources: Array<String>) { granted = resources.toList() }
            override fun deny() { denied = true }
        }
        (instances.getInstance(5L) as WebChromeClient).onPermissionRequest(request)
        // The message carries the client's identifier, a new identifier for the request, and the
        // request's resource list.
        val (client, requestId, resources) = heard.single() as List<*>
        assertEquals(5L to listOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE), client to resources)
        // Dart grants only the audio resource, and the request receives exactly that list.
        assertEquals(listOf(null), app.call("PermissionRequest.grant", ref(requestId as Long), listOf(RESOURCE_AUDIO_CAPTURE)))
        assertEquals(listOf(RESOURCE_AUDIO_CAPTURE), request.granted)
        // The request stays registered after granting, so it can still be denied.
        assertEquals(listOf(null), app.call("PermissionRequest.deny", ref(requestId)))
        assertTrue(request.denied)
    }
}
