package app.task;

/**
 * Handed to {@link Task.UnobservedExceptionHandler}: wraps the error of a faulted task that was
 * dropped before anything read it.
 */
public class UnobservedError extends RuntimeException {
    public UnobservedError(Throwable cause) {
        super(cause);
    }
}
