/*
 * Adapts a completion carrying a ValueResult into a channel reply. Success inserts the value at
 * index 0 of the supplied list and sends the list. Failure sends wrapError's list. A result of any
 * other type throws ClassCastException.
 */
package app.dispatch;

import messaging.MessageChannel;
import messaging.MessageReply;

import java.util.ArrayList;

public final class ReplyWrapperValue implements Messages.TaskResultReply {
    public final ArrayList results;
    public final MessageChannel.Reply reply;

    public ReplyWrapperValue(ArrayList results, MessageReply reply) {
        this.results = results;
        this.reply = reply;
    }

    @Override
    public final void success(Object obj) {
        Messages.ValueResult value = (Messages.ValueResult) obj;
        this.results.add(0, value);
        this.reply.reply(this.results);
    }

    @Override
    public final void error(Exception e) {
        ArrayList<Object> errorReply = Messages.wrapError(e);
        this.reply.reply(errorReply);
    }
}
