package app.task;

/**
 * Runs a continueWithTask continuation on its executor; the task it returns completes the returned
 * task with the same result, error or cancellation (a null task gives a null result).
 */
class ContinueWithAsyncRunnable<TResult, TContinuationResult> extends CallableRunnable<TContinuationResult> {
    ContinueWithAsyncRunnable(CancellationToken ct, TaskCompletionSource<TContinuationResult> tcs,
            Continuation<TResult, Task<TContinuationResult>> continuation, Task<TResult> task) {
        super(ct, tcs, () -> continuation.then(task));
    }

    @Override
    @SuppressWarnings("unchecked")
    void complete(Object next) {
        if (next == null) {
            tcs.setResult(null);
            return;
        }
        ((Task<TContinuationResult>) next).continueWith(done -> {
            if (CancellationToken.isCancelled(ct) || done.isCancelled()) {
                tcs.setCancelled();
            } else if (done.isFaulted()) {
                tcs.setError(done.getError());
            } else {
                tcs.setResult(done.getResult());
            }
            return null;
        });
    }
}
