/*
 * On completion it replies with the mapped form of the user captured at construction, not anything
 * the task returned. Failures go to the shared task-error helper, which reports them on the same
 * reply.
 */
package app.dispatch;

import auth.AuthUser;

import com.google.android.gms.internal.ads.SharedHelpers;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TaskResultListener implements OnCompleteListener {
    public final Messages.TaskResultReply reply;
    public final AuthUser user;

    public TaskResultListener(Messages.TaskResultReply reply, AuthUser user) {
        this.reply = reply;
        this.user = user;
    }

    @Override
    public final void onComplete(Task task) {
        Messages.TaskResultReply taskResultReply = this.reply;
        AuthUser authUser = this.user;
        if (task.isSuccessful()) {
            taskResultReply.success(UserMapper.mapUser(authUser));
            return;
        }
        SharedHelpers.replyWithTaskError(task, taskResultReply);
    }
}
