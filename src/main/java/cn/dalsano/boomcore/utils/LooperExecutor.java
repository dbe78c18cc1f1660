package cn.dalsano.boomcore.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One thread with its own Looper that runs the tasks in the order they were given. Tasks given
 * before requestStart or after requestStop are dropped. Both requests may be repeated.
 */
public class LooperExecutor {
    private final String name;
    private final int priority;
    private HandlerThread thread;
    private Handler handler;

    /**
     * @param priority thread priority, as android.os.Process gives them (0 is the default)
     */
    public LooperExecutor(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public synchronized void requestStart() {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread(name, priority);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Tasks already queued still run; later ones are dropped.
     */
    public synchronized void requestStop() {
        if (thread == null) {
            return;
        }
        thread.quitSafely();
        thread = null;
        handler = null;
    }

    public synchronized void execute(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Runs the task after delayMs, without blocking the caller.
     */
    public synchronized void executeDely(long delayMs, Runnable runnable) throws InterruptedException {
        if (handler != null) {
            handler.postDelayed(runnable, delayMs);
        }
    }
}
