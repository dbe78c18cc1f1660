package app.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executors of {@link Task}: a pool of background threads, and one that runs work at once on
 * the calling thread.
 */
final class TaskExecutors {
    private TaskExecutors() {
    }

    static ExecutorService background() {
        return Executors.newCachedThreadPool();
    }

    static Executor immediate() {
        return Runnable::run;
    }
}
