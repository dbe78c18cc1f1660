package app.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Represents an asynchronous operation.
 * 
 * @param <TResult> The type of the result of the task.
 */
public class Task<TResult> {
    public interface UnobservedExceptionHandler {
        /**
         * Handles a task whose error has not been observed.
         * 
         * @param task
         *            Task that has an unobserved exception.
         * @param unobservedError
         *            The unobserved error of the task.
         */
         public void onUnobservedException(Task<?> task, UnobservedError unobservedError);
    }

    public static final ExecutorService BACKGROUND_EXECUTOR = TaskExecutors.background();

    private static final Executor IMMEDIATE_EXECUTOR = TaskExecutors.immediate();

    public static final Executor UI_THREAD_EXECUTOR = UiExecutors.uiThread();

    /**
     * Volatile, so a handler written on one thread is seen by trySetError on another. It is read
     * without taking lock.
     */
    private static volatile Task.UnobservedExceptionHandler unobservedExceptionHandler;
    private final Object lock = new Object();
    private boolean completed;
    private boolean cancelled;
    private TResult result;
    private Exception error;
    private boolean errorObserved;
    private UnobservedErrorNotifier unobservedErrorNotifier;

    /**
     * Pending continuations. This is set to null once they have run, so a continuation may only be
     * added under lock while completed is still false.
     */
    private List<Continuation<TResult, Void>> continuations = new ArrayList<>();

    /**
     * A Task with null result.
     */
    private static Task<?> nullResult = new Task<>(null);

    /**
     * A Task with Boolean true.
     */
    private static Task<Boolean> trueResult = new Task<>(Boolean.valueOf(true));

    /**
     * A Task with Boolean false.
     */
    private static Task<Boolean> falseResult = new Task<>(Boolean.valueOf(false));

    /**
     * A cancelled Task.
     */
    private static Task<?> cancelledResult = new Task<>(true);

    /**
     * Starts incomplete. One of the trySet methods completes it later.
     */
    Task() {
    }

    public static Task.UnobservedExceptionHandler getUnobservedExceptionHandler() {
        return unobservedExceptionHandler;
    }

    public static void setUnobservedExceptionHandler(Task.UnobservedExceptionHandler eh) {
        unobservedExceptionHandler = eh;
    }

    private void runContinuations() {
        // Continuations run while lock is held, in the order they were added. No new one can be
        // added during the loop.
        synchronized (lock) {
            for (Continuation<TResult, Void> continuation : continuations) {
                try {
                    continuation.then(this);
                } catch (RuntimeException ex) {
                    throw ex;
                } catch (Exception ex) {
                    // Checked exceptions are wrapped, so callers of the trySet methods only see
                    // unchecked ones.
                    throw new RuntimeException(ex);
                }
            }
            continuations = null;
        }
    }

    // region Accessors

    /**
     * Whether the task has completed.
     */
    public boolean isCompleted() {
        synchronized (lock) {
            return completed;
        }
    }

    /**
     * Whether the task has been cancelled.
     */
    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    /**
     * Whether the task has faulted.
     */
    public boolean isFaulted() {
        synchronized (lock) {
            // Goes through getError, so calling isFaulted also marks an error as observed.
            return getError() != null;
        }
    }

    /**
     * The error for a faulted task.
     */
    public Exception getError() {
        synchronized (lock) {
            if (error != null) {
                // Reading the error counts as observing it. It also cancels any pending
                // unobserved-error notifier.
                errorObserved = true;
                if (unobservedErrorNotifier != null) {
                    unobservedErrorNotifier.setObserved();
                    unobservedErrorNotifier = null;
                }
            }
            return error;
        }
    }

    /**
     * The result of a successful task.
     */
    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    /**
     * Sets the cancelled flag on the task if the Task has not been completed.
     *
     * @return {@code true} if the operation succeeds, {@code false} otherwise.
     */
    boolean trySetCancelled() {
        synchronized (lock) {
            if (completed) {
                return false;
            }
            completed = true;
            cancelled = true;
            // Wakes any thread waiting on lock before the continuations run.
            lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    // endregion

    private Task(TResult result) {
        trySetResult(result);
    }

    // region Continuations

    private Task(boolean cancelled) {
        // new Task<>(true) picks this constructor because boolean needs no boxing.
        // Boolean.valueOf(true) reaches the TResult constructor instead, which is how trueResult
        // is built.
        if (cancelled) {
            trySetCancelled();
        } else {
            trySetResult(null);
        }
    }

    /**
     * Runs a continuation that returns a {@link Task} when this task completes.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(
            final Continuation<TResult, Task<TContinuationResult>> continuation, final Executor executor,
            final CancellationToken ct) {
        boolean completed;
        final TaskCompletionSource<TContinuationResult> tcs = new TaskCompletionSource<TContinuationResult>();

        synchronized (lock) {
            // The check and the add happen in one lock hold. This stops the task from completing
            // between them and leaving the continuation unrun.
            completed = isCompleted();
            if (!completed) {
                continuations.add(new ContinueWithAsyncCompletion<TResult, TContinuationResult>(this, tcs, continuation,
                        executor, ct));
            }
        }
        // An already completed task runs the continuation here, outside lock.
        if (completed) {
            runAsyncContinuation(tcs, continuation, this, executor, ct);
        }

        return tcs.getTask();
    }

    /**
     * Schedules a continuation that returns a {@link Task} on the given executor.
     */
    static <TContinuationResult, TResult> void runAsyncContinuation(final TaskCompletionSource<TContinuationResult> tcs,
            final Continuation<TResult, Task<TContinuationResult>> continuation, final Task<TResult> task,
            Executor executor, final CancellationToken ct) {
        try {
            executor.execute(new ContinueWithAsyncRunnable<TResult, TContinuationResult>(ct, tcs, continuation, task));
        } catch (Exception ex) {
            // A rejecting executor still completes the returned task, as a fault wrapped in
            // FailureResult.
            tcs.setError(new FailureResult(ex));
        }
    }

    /**
     * Runs a continuation that returns a {@link Task} when this task completes.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(
            final Continuation<TResult, Task<TContinuationResult>> continuation) {
        // Uses the immediate executor and no cancellation token.
        return continueWithTask(continuation, IMMEDIATE_EXECUTOR, null);
    }

    // endregion

    /**
     * Sets the result of a task if it hasn't already been set.
     * @return {@code true} if the operation succeeded, {@code false} otherwise.
     */
    boolean trySetResult(TResult result) {
        synchronized (lock) {
            if (completed) {
                return false;
            }
            completed = true;
            this.result = result;
            lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    // region Factories

    /**
     * Creates a completed task with the given value.
     */
    @SuppressWarnings("unchecked")
    public static <TResult> Task<TResult> forResult(TResult value) {
        if (value == null) {
            // null and Boolean values return shared instances, so callers must not rely on getting
            // a distinct task.
            return (Task<TResult>) nullResult;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? (Task<TResult>) trueResult : (Task<TResult>) falseResult;
        }
        TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
        tcs.setResult(value);
        return tcs.getTask();
    }

    /**
     * Creates a faulted task with the given error.
     */
    public static <TResult> Task<TResult> forError(Exception error) {
        TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
        tcs.setError(error);
        return tcs.getTask();
    }

    /**
     * @param executor The executor determines which thread the work is ran on
     */
    public static <TResult> Task<TResult> callAsync(final Callable<TResult> callable, Executor executor) {
        return callAsync(callable, executor, null);
    }

    public static <TResult> Task<TResult> callAsync(final Callable<TResult> callable, Executor executor,
            final CancellationToken ct) {
        final TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
        try {
            executor.execute(new CallableRunnable<>(ct, tcs, callable));
        } catch (Exception ex) {
            // A rejecting executor turns into a faulted task, not an exception thrown from
            // callAsync.
            tcs.setError(new FailureResult(ex));
        }
        return tcs.getTask();
    }

    // endregion

    /**
     * Sets an error on the task if it hasn't already been completed.
     * @return {@code true} if the operation succeeded, {@code false} otherwise.
     */
    boolean trySetError(Exception error) {
        synchronized (lock) {
            if (completed) {
                return false;
            }
            completed = true;
            this.error = error;
            // Reset before the continuations run. Any continuation that calls getError sets it
            // back to true.
            errorObserved = false;
            lock.notifyAll();
            runContinuations();
            // A notifier is created only if no continuation read the error and a handler is
            // installed.
            if (!errorObserved && getUnobservedExceptionHandler() != null) {
                unobservedErrorNotifier = new UnobservedErrorNotifier(this);
            }
            return true;
        }
    }

    /**
     * Runs a continuation when this task completes.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWith(
            final Continuation<TResult, TContinuationResult> continuation, Executor executor, final CancellationToken ct) {
        boolean completed;
        final TaskCompletionSource<TContinuationResult> tcs = new TaskCompletionSource<TContinuationResult>();

        synchronized (lock) {
            // Same check-and-register step as in continueWithTask.
            completed = isCompleted();
            if (!completed) {
                continuations.add(new ContinueWithCompletion<>(this, tcs, continuation, executor, ct));
            }
        }
        if (completed) {
            runContinuation(tcs, continuation, this, executor, ct);
        }

        return tcs.getTask();
    }

    /**
     * Runs a continuation when this task completes.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWith(
            final Continuation<TResult, TContinuationResult> continuation) {
        // Runs on the immediate executor with no cancellation token.
        return continueWith(continuation, IMMEDIATE_EXECUTOR, null);
    }

    /**
     * Schedules a continuation on the given executor.
     */
    static <TContinuationResult, TResult> void runContinuation(final TaskCompletionSource<TContinuationResult> tcs,
            final Continuation<TResult, TContinuationResult> continuation, final Task<TResult> task, Executor executor,
            final CancellationToken ct) {
        try {
            executor.execute(new ContinueWithRunnable<>(ct, tcs, continuation, task));
        } catch (Exception ex) {
            tcs.setError(new FailureResult(ex));
        }
    }
}
