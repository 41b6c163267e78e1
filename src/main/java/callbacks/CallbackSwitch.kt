package callbacks

import messaging.MessageChannel
import messaging.MessageReply

// kind selects which channel's message an instance handles, on target
class CallbackSwitch(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            // KIND 4 getSession
            // KIND 5 launchBillingFlow
            // KIND 8 setString
        }
    }
}
