package app.dispatch

import messaging.MessageChannel
import messaging.MessageReply

// kind selects which channel's message an instance handles, on target
class ReplyDispatcher(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            // KIND 4 getEnrolledFactors
            // KIND 5 generateSecret
            // KIND 6 getAssertionForEnrollment
            // KIND 9 setDouble
        }
    }
}
