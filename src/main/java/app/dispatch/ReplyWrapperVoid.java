/*
 * Adapts a valueless completion into a channel reply. Success places null at index 0 of the
 * supplied list, ahead of anything already there, and sends the list. Failure replies with the
 * list built by wrapError.
 */
package app.dispatch;

import messaging.MessageChannel;
import messaging.MessageReply;

import java.util.ArrayList;

public final class ReplyWrapperVoid implements Messages.TaskVoidReply {
    public final ArrayList results;
    public final MessageChannel.Reply reply;

    public ReplyWrapperVoid(ArrayList results, MessageReply reply) {
        this.results = results;
        this.reply = reply;
    }

    @Override
    public final void success() {
        this.results.add(0, null);
        this.reply.reply(this.results);
    }

    @Override
    public final void error(Exception e) {
        ArrayList<Object> errorReply = Messages.wrapError(e);
        this.reply.reply(errorReply);
    }
}
