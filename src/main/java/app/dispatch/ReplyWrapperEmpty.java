/*
 * Adapts a valueless completion into a channel reply. Success inserts null at index 0 of the
 * supplied list, shifting any existing items right, and sends that list. Failure sends the list
 * from wrapError instead.
 */
package app.dispatch;

import messaging.MessageChannel;
import messaging.MessageReply;

import java.util.ArrayList;

public final class ReplyWrapperEmpty implements Messages.TaskVoidReply {
    public final ArrayList results;
    public final MessageChannel.Reply reply;

    public ReplyWrapperEmpty(ArrayList results, MessageReply reply) {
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
