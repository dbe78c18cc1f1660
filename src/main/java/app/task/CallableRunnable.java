package app.task;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

/**
 * Runs a callable on an executor and completes the task with its result, its error, or as
 * cancelled when the token was cancelled first or the callable throws CancellationException.
 */
class CallableRunnable<TResult> implements Runnable {
    final CancellationToken ct;
    final TaskCompletionSource<TResult> tcs;
    private final Callable<?> callable;

    CallableRunnable(CancellationToken ct, TaskCompletionSource<TResult> tcs, Callable<?> callable) {
        this.ct = ct;
        this.tcs = tcs;
        this.callable = callable;
    }

    @Override
    public void run() {
        if (CancellationToken.isCancelled(ct)) {
            tcs.setCancelled();
            return;
        }
        try {
            complete(callable.call());
        } catch (CancellationException e) {
            tcs.setCancelled();
        } catch (Exception e) {
            tcs.setError(e);
        }
    }

    /**
     * Completes the task with what the callable returned.
     */
    @SuppressWarnings("unchecked")
    void complete(Object value) {
        tcs.setResult((TResult) value);
    }
}
