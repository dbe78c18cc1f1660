package app.task;

import java.util.concurrent.Executor;

/**
 * Waits in a task's continuation list; when the task completes, schedules a continueWith
 * continuation on its executor.
 */
class ContinueWithCompletion<TResult, TContinuationResult> implements Continuation<TResult, Void> {
    private final Runnable schedule;

    ContinueWithCompletion(Task<TResult> task, TaskCompletionSource<TContinuationResult> tcs,
            Continuation<TResult, TContinuationResult> continuation, Executor executor, CancellationToken ct) {
        this(() -> Task.runContinuation(tcs, continuation, task, executor, ct));
    }

    ContinueWithCompletion(Runnable schedule) {
        this.schedule = schedule;
    }

    @Override
    public Void then(Task<TResult> completed) {
        schedule.run();
        return null;
    }
}
