package app.dispatch

import callbacks.CallbackSwitch
import messaging.MessageChannel
import messaging.MessageReply

// kind selects which channel's message an instance handles, on target
class MessageDispatcher(val target: Any, val kind: Int) : MessageChannel.PigeonMessageHandler {
    /**
     * Only kind 9 is handled here. For any other kind, nothing is replied.
     */
    override fun handleMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            // setEncodedStringList stores its already encoded string under the key, as setString does.
            9 -> CallbackSwitch(target, 8).handleMessage(message, reply)
        }
    }
}
