/*
 * Small static helpers: joining strings into a builder, and failing a task reply with the task's
 * mapped exception.
 */
package com.google.android.gms.internal.ads;

import app.dispatch.ErrorMapper;
import app.dispatch.Messages;

import com.google.android.gms.tasks.Task;

/** The app's own helpers that several callbacks share. */
public final class SharedHelpers {
    private SharedHelpers() {
    }

    /**
     * Appends the parts in order and returns the builder so callers can keep appending; with no
     * parts it is empty.
     */
    public static StringBuilder concatToBuilder(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static void replyWithTaskError(Task task, Messages.TaskResultReply reply) {
        reply.error(ErrorMapper.mapException(task.getException()));
    }
}
