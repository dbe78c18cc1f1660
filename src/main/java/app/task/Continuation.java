package app.task;

/**
 * Work run with a completed {@link Task}; its return value becomes the result of the task that
 * continueWith or continueWithTask returned.
 */
public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
