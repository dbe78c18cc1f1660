package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs work on the main (UI) thread through its Looper.
 */
final class UiExecutors {
    private UiExecutors() {
    }

    static Executor uiThread() {
        return command -> new Handler(Looper.getMainLooper()).post(command);
    }
}
