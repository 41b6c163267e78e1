package replies

import messaging.MessageChannel
import messaging.MessageReply

// kind selects which channel's message an instance handles, on target
class ReplySwitch(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            // KIND 8 unenroll
            // KIND 11 acknowledgePurchase
            // KIND 13 setInt
        }
    }
}
