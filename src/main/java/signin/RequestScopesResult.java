/*
 * Bridges a TaskResultReply to a channel reply. success casts its value to Boolean, so a
 * non-Boolean throws before anything is sent; the list passed in is inserted into and sent itself,
 * not copied.
 */
package signin;

import app.dispatch.Messages;

import messaging.MessageChannel;
import messaging.MessageReply;

import java.util.ArrayList;

/** Answers requestScopes: [granted] on success, the wrapped error on failure. */
public final class RequestScopesResult implements Messages.TaskResultReply {
    public final ArrayList<Object> results;
    public final MessageChannel.Reply reply;

    public RequestScopesResult(ArrayList<Object> results, MessageReply reply) {
        this.results = results;
        this.reply = reply;
    }

    @Override
    public void success(Object granted) {
        results.add(0, (Boolean) granted);
        reply.reply(results);
    }

    @Override
    public void error(Exception e) {
        reply.reply(SignInMessages.wrapError(e));
    }
}
