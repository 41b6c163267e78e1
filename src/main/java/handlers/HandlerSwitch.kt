package handlers

import messaging.MessageChannel
import messaging.MessageReply

// kind selects which channel's message an instance handles, on target
class HandlerSwitch(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            // KIND 2 setAutomaticDataCollectionEnabled
            // KIND 4 startConnection
        }
    }
}
