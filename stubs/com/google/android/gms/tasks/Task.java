// Stand-in for Play services' Task: a small working implementation. Listeners run at once when the
// task is complete, else when it completes.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<OnCompleteListener> listeners = new ArrayList<>();

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    // Gives null while the task is incomplete and throws IllegalStateException on failure, whereas
    // Play services throws IllegalStateException for an incomplete task and
    // RuntimeExecutionException for a failed one.
    public synchronized T getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    void complete(T value, Exception failure) {
        List<OnCompleteListener> pending;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = failure;
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener listener : pending) {
            listener.onComplete(this);
        }
    }

    // Runs the listener on the thread that completes the task, or at once on the caller's thread,
    // whereas Play services runs it on the main thread.
    public Task<T> addOnCompleteListener(OnCompleteListener<? super T> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        ((OnCompleteListener) listener).onComplete(this);
        return this;
    }

    public <R> Task<R> continueWithTask(Continuation<? super T, Task<R>> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        addOnCompleteListener(task -> {
            try {
                ((Task<R>) ((Continuation) continuation).then(this)).addOnCompleteListener(
                        done -> next.getTask().complete((R) done.result, done.exception));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next.getTask();
    }

    public <R> Task<R> continueWith(Continuation<? super T, R> continuation) {
        return continueWithTask(task -> Tasks.forResult((R) ((Continuation) continuation).then(task)));
    }

    /** Runs the continuation only on success; a failure passes straight to the returned task. */
    public <R> Task<R> onSuccessTask(SuccessContinuation<? super T, R> continuation) {
        return continueWithTask(task -> {
            if (!task.isSuccessful()) {
                TaskCompletionSource<R> failed = new TaskCompletionSource<>();
                failed.setException(task.getException());
                return failed.getTask();
            }
            return ((SuccessContinuation) continuation).then(task.getResult());
        });
    }
}
