/*
 * Packs writes, flushes and sends into LoganModel objects and hands them to a single LoganThread
 * through a shared lock-free queue. Writes are stamped with time and thread on the caller's side,
 * and sends become one model per parsed day. add keeps only valid models and wakes the thread,
 * which handles them in queue order.
 */
package com.dianping.logan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Turns each call into a queued action (write, flush, send) for the one log thread.
 */
class LoganControlCenter {

    private static LoganControlCenter sLoganControlCenter;

    private final ConcurrentLinkedQueue<LoganModel> mCacheLogQueue = new ConcurrentLinkedQueue<>();
    private final LoganThread mLoganThread;

    /**
     * The thread starts at once, so it initialises the protocol and begins draining the queue as
     * soon as the first instance exists.
     */
    private LoganControlCenter(LoganConfig config) {
        mLoganThread = new LoganThread(mCacheLogQueue, config);
        mLoganThread.setName("logan-thread");
        mLoganThread.start();
    }

    /**
     * Synchronized so that concurrent first calls build one center and one thread; the config of
     * any later call is ignored.
     */
    static synchronized LoganControlCenter instance(LoganConfig config) {
        if (sLoganControlCenter == null) {
            sLoganControlCenter = new LoganControlCenter(config);
        }
        return sLoganControlCenter;
    }

    void write(String log, int flag) {
        WriteAction write = new WriteAction();
        write.log = log;
        write.flag = flag;
        // Time and thread are captured here on the caller's thread, because the log thread handles
        // the line later and would report its own.
        write.localTime = System.currentTimeMillis();
        write.threadName = Thread.currentThread().getName();
        write.threadId = Thread.currentThread().getId();
        write.isMainThread = Thread.currentThread() == android.os.Looper.getMainLooper().getThread();
        LoganModel model = new LoganModel();
        model.action = LoganModel.Action.WRITE;
        model.writeAction = write;
        add(model);
    }

    void flush() {
        LoganModel model = new LoganModel();
        model.action = LoganModel.Action.FLUSH;
        add(model);
    }

    /**
     * Sends the file of each day, given as yyyy-MM-dd; a day that does not parse is skipped.
     */
    void send(String[] dates, SendLogRunnable runnable) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (String date : dates) {
            try {
                SendAction send = new SendAction();
                // The day becomes its local midnight in ms, as text: the same value
                // LoganThread.dayStart uses to name that day's file.
                send.date = String.valueOf(format.parse(date).getTime());
                send.sendLogRunnable = runnable;
                LoganModel model = new LoganModel();
                model.action = LoganModel.Action.SEND;
                model.sendAction = send;
                add(model);
            } catch (ParseException e) {
                // A day that fails to parse only prints its stack trace; the remaining days are
                // still queued.
                e.printStackTrace();
            }
        }
    }

    private void add(LoganModel model) {
        if (model.isValid()) {
            // Add comes before notify. The thread polls and waits while holding the sync lock, and
            // notifyRun takes that lock, so the wakeup cannot slip in between a poll that found
            // nothing and the wait.
            mCacheLogQueue.add(model);
            mLoganThread.notifyRun();
        }
    }
}
