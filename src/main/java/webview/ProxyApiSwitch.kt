/*
 * Registers a newly created host object with the registrar's instance manager under the identifier
 * the message supplies. It then replies with a one-null list, or with a wrapped error if any cast
 * or registration throws.
 */
package webview

import android.webkit.WebStorage
import android.webkit.WebView
import app.dispatch.Messages
import messaging.MessageChannel
import messaging.MessageReply

// kind selects which creating channel's message an instance handles, on target (the ProxyRegistrar):
// 0 WebView.pigeon_defaultConstructor, 1 WebView.settings, 2 WebStorage.instance
class ProxyApiSwitch(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        val registrar = target as ProxyRegistrar
        val args = message as List<Any?>
        val wrapped: List<Any?> = try {
            when (kind) {
                0 -> registrar.instanceManager.addInstance(args[0] as Long, WebViewHost.PlatformWebView(registrar.activity))
                // For settings, the new identifier comes second, after the WebView whose settings
                // are registered; any kind besides 0 and 1 registers the WebStorage singleton.
                1 -> registrar.instanceManager.addInstance(args[1] as Long, (args[0] as WebView).settings)
                else -> registrar.instanceManager.addInstance(args[0] as Long, WebStorage.getInstance())
            }
            listOf(null)
        } catch (e: Throwable) {
            Messages.wrapError(e)
        }
        reply.reply(wrapped)
    }
}
