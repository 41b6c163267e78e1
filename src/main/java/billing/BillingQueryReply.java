/*
 * Turns billing callbacks into one channel reply: each success path ends in success(Object), which
 * puts the answer at index 0 of the list and sends that list, while error sends the wrapped
 * exception instead.
 */
package billing;

import app.dispatch.Messages;

import messaging.MessageChannel;

import java.util.ArrayList;

/** Puts a billing call's answer first in the results list and replies it. */
public final class BillingQueryReply implements Messages.TaskResultReply, BillingMessages.ResultCallback, BillingMessages.HistoryResultCallback {
    public final ArrayList<Object> results;
    public final MessageChannel.Reply reply;

    public BillingQueryReply(ArrayList<Object> results, MessageChannel.Reply reply) {
        this.results = results;
        this.reply = reply;
    }

    @Override
    public void success(Object result) {
        // With the empty list the handlers pass in, the reply is just [answer].
        results.add(0, result);
        reply.reply(results);
    }

    @Override
    public void error(Exception error) {
        reply.reply(BillingMessages.wrapError(error));
    }

    @Override
    public void onResult(BillingMessages.BillingResultMessage result) {
        success(result);
    }

    @Override
    public void success(BillingMessages.HistoryResponseMessage response) {
        success((Object) response);
    }
}
