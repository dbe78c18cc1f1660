package app.task;

/**
 * Held only by a faulted task whose error no one has read. When the task is collected unread, the
 * installed {@link Task.UnobservedExceptionHandler} is told about it.
 */
class UnobservedErrorNotifier {
    private Task<?> task;

    UnobservedErrorNotifier(Task<?> task) {
        this.task = task;
    }

    void setObserved() {
        task = null;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            Task<?> faultedTask = task;
            Task.UnobservedExceptionHandler handler = Task.getUnobservedExceptionHandler();
            if (faultedTask != null && handler != null) {
                handler.onUnobservedException(faultedTask, new UnobservedError(faultedTask.getError()));
            }
        } finally {
            super.finalize();
        }
    }
}
