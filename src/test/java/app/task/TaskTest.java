/*
 * Checks Task continuations under Robolectric in four areas: results passing through chained tasks
 * and executors, errors reaching later tasks, cancellation skipping work, and reporting an error
 * that no one reads. The first chain does work on the background executor and ends on the UI
 * thread executor, so the test waits by idling the main looper. The other checks use completed
 * tasks or inline executors, so they need no waiting.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CancellationException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    @Test
    public void continuationsHandTheResultOnAcrossExecutors() throws Exception {
        // The background step gives 20 and the inner task adds 1. The last step appends " on ui"
        // only when it runs on the main looper, so "21 on ui" proves both the chained value and
        // the move to the UI thread.
        Task<String> task = Task.callAsync(() -> 20, Task.BACKGROUND_EXECUTOR)
                .continueWithTask(t -> Task.callAsync(() -> t.getResult() + 1, Task.BACKGROUND_EXECUTOR))
                .continueWith(t -> t.getResult() + (Looper.myLooper() == Looper.getMainLooper() ? " on ui" : ""),
                        Task.UI_THREAD_EXECUTOR, null);
        // Up to 500 rounds of 10 ms, about five seconds. Each round runs the posted UI work, since
        // Robolectric's main looper runs queued tasks only when it is idled.
        for (int i = 0; i < 500 && !task.isCompleted(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("21 on ui", task.getResult());

        // a continuation added before the task completes runs when it completes
        TaskCompletionSource<Integer> tcs = new TaskCompletionSource<>();
        // No executor is given, and the result is read right after setResult with no idling. So
        // the test expects 8 (4 doubled) to be ready at once.
        Task<Integer> doubled = tcs.getTask().continueWith(t -> t.getResult() * 2);
        assertFalse(doubled.isCompleted());
        tcs.setResult(4);
        assertEquals(Integer.valueOf(8), doubled.getResult());
    }

    @Test
    public void errorsReachTheNextTasks() {
        IllegalStateException boom = new IllegalStateException("boom");
        Task<Object> failed = Task.forResult("x").continueWith(t -> {
            throw boom;
        });
        assertSame(boom, failed.getError());
        // continueWithTask hands on the very exception object of the task its function returned.
        assertSame(boom, Task.forResult(1).continueWithTask(t -> failed).getError());

        // An executor that throws on execute makes callAsync fail with a FailureResult, not with
        // the RejectedExecutionException itself.
        Task<Integer> refused = Task.callAsync(() -> 1, command -> {
            throw new RejectedExecutionException();
        });
        assertTrue(refused.getError() instanceof FailureResult);
    }

    @Test
    public void cancellationSkipsTheWorkAndPassesOn() {
        CancellationToken ct = new CancellationToken();
        ct.cancel();
        AtomicBoolean ran = new AtomicBoolean();
        Task<Object> skipped = Task.forResult(1).continueWith(t -> {
            ran.set(true);
            // The token is cancelled before the continuation is added, so the task is cancelled
            // and the body never runs. Runnable::run executes inline, so both checks need no
            // waiting.
            return null;
        }, Runnable::run, ct);
        assertTrue(skipped.isCancelled());
        assertFalse(ran.get());

        // A callable that throws CancellationException leaves the task cancelled rather than
        // faulted, and continueWithTask passes that state on.
        Task<Object> inner = Task.callAsync(() -> {
            throw new CancellationException();
        }, Runnable::run);
        assertTrue(inner.isCancelled());
        assertTrue(Task.forResult(1).continueWithTask(t -> inner).isCancelled());
    }

    @Test
    public void anErrorNoOneReadsReachesTheHandler() throws Exception {
        Exception unread = new Exception("unread");
        AtomicReference<Task<?>> reported = new AtomicReference<>();
        // The handler is static, so the finally block resets it. The match is on getCause because
        // the reported error wraps the original exception.
        Task.setUnobservedExceptionHandler((task, error) -> {
            if (error.getCause() == unread) {
                reported.set(task);
            }
        });
        try {
            // The task is dropped at once so it can be collected, and the loop forces gc and
            // finalization until a report arrives. The second error is read, so it must not be
            // reported.
            Task.forError(unread);
            Task.forError(new Exception("read")).getError();
            for (int i = 0; i < 100 && reported.get() == null; i++) {
                System.gc();
                System.runFinalization();
                Thread.sleep(10);
            }
            assertTrue(reported.get().isFaulted());
        } finally {
            Task.setUnobservedExceptionHandler(null);
        }
    }
}
