package app.task;

/**
 * Handed to callAsync, continueWith and continueWithTask: once {@link #cancel()} is called, work
 * that has not started yet is skipped and its task ends cancelled.
 */
public class CancellationToken {
    private volatile boolean cancellationRequested;

    public void cancel() {
        cancellationRequested = true;
    }

    public boolean isCancellationRequested() {
        return cancellationRequested;
    }

    static boolean isCancelled(CancellationToken ct) {
        return ct != null && ct.isCancellationRequested();
    }
}
