package app.task;

import java.util.concurrent.Executor;

/**
 * Waits in a task's continuation list; when the task completes, schedules a continueWithTask
 * continuation on its executor.
 */
class ContinueWithAsyncCompletion<TResult, TContinuationResult> extends ContinueWithCompletion<TResult, TContinuationResult> {
    ContinueWithAsyncCompletion(Task<TResult> task, TaskCompletionSource<TContinuationResult> tcs,
            Continuation<TResult, Task<TContinuationResult>> continuation, Executor executor, CancellationToken ct) {
        super(() -> Task.runAsyncContinuation(tcs, continuation, task, executor, ct));
    }
}
