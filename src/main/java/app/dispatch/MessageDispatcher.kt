package app.dispatch

import messaging.MessageChannel
import messaging.MessageReply

// kind selects which channel's message an instance handles, on target
class MessageDispatcher(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            // KIND 9 setEncodedStringList
        }
    }
}
