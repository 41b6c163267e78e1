/*
 * Handles kind 7 for the legacy preferences plugin: it reads a key and a string list from the
 * message, encodes the list with LegacyPrefsPlugin.encodeList, writes it with putStringSet and
 * replies the commit result in a one-element list.
 */
package app.plugin.channels

import messaging.MessageChannel
import messaging.MessageReply
import prefs.LegacyPrefsPlugin
import prefs.PrefsMessages

// kind selects which channel's message an instance handles, on target
class ChannelCallback(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            7 -> {
                val prefsHandler = target as LegacyPrefsPlugin
                var response: ArrayList<Any?> = ArrayList()
                val args = message as ArrayList<*>
                val key = args[0] as String?
                val value = args[1] as List<String>?
                try {
                    // A null list throws at value!! and is answered through
                    // PrefsMessages.wrapError.
                    response.add(0, prefsHandler.preferences.edit().putStringSet(key, LegacyPrefsPlugin.encodeList(value!!)).commit())
                } catch (exception: Throwable) {
                    response = PrefsMessages.wrapError(exception)
                }
                reply.reply(response)
            }
        }
    }
}
