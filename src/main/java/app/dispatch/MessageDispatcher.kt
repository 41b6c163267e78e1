package app.dispatch

import messaging.MessageChannel
import messaging.MessageReply
import prefs.LegacyPrefsPlugin
import prefs.PrefsMessages

// kind selects which channel's message an instance handles, on target
class MessageDispatcher(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            9 -> {
                val prefsHandler = target as LegacyPrefsPlugin
                var response: ArrayList<Any?> = ArrayList()
                val args = message as ArrayList<*>
                val key = args[0] as String?
                val value = args[1] as String?
                try {
                    response.add(0, prefsHandler.preferences.edit().putString(key, value).commit())
                } catch (exception: Throwable) {
                    response = PrefsMessages.wrapError(exception)
                }
                reply.reply(response)
            }
        }
    }
}
