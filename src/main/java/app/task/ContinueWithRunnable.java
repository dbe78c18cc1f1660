package app.task;

/**
 * Runs a continueWith continuation on its executor; the continuation's return value, error or
 * cancellation completes the returned task.
 */
class ContinueWithRunnable<TResult, TContinuationResult> extends CallableRunnable<TContinuationResult> {
    ContinueWithRunnable(CancellationToken ct, TaskCompletionSource<TContinuationResult> tcs,
            Continuation<TResult, TContinuationResult> continuation, Task<TResult> task) {
        super(ct, tcs, () -> continuation.then(task));
    }
}
