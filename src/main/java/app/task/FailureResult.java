package app.task;

/**
 * The error of a task whose work an {@link java.util.concurrent.Executor} refused to run.
 */
public class FailureResult extends RuntimeException {
    public FailureResult(Exception cause) {
        super("The executor refused the task's work", cause);
    }
}
