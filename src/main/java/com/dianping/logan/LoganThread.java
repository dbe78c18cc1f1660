/*
 * Runs on its own thread: it initialises the protocol once, then loops taking models from the
 * shared queue and waits on sync while the queue is empty. Writes open a new file whenever the
 * local day changes, and flushes go straight through. Sends flush, copy the day's file and pass it
 * to a single-thread executor. SendStatusListener resets mSendLogStatusCode and requeues parked
 * sends, so sends run one after another.
 */
package com.dianping.logan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The log thread: takes each action from mCacheLogQueue and runs it against the protocol. Log files
 * are named by the start of their day in ms. While a file is being sent (status 10001), further
 * sends wait in mCacheSendQueue until the sender reports 10002.
 */
class LoganThread extends Thread {

    final Object sync = new Object();
    /**
     * Volatile because the executor thread writes it through SendStatusListener while this thread
     * reads it.
     */
    volatile int mSendLogStatusCode;
    final ConcurrentLinkedQueue<LoganModel> mCacheLogQueue;
    final ConcurrentLinkedQueue<LoganModel> mCacheSendQueue = new ConcurrentLinkedQueue<>();

    private final LoganConfig mConfig;
    private final LoganProtocolHandler mLoganProtocol = LoganProtocol.newInstance();
    private final ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Starts at 0, so the first write opens today's file.
     */
    private long mCurrentDay;

    LoganThread(ConcurrentLinkedQueue<LoganModel> queue, LoganConfig config) {
        this.mCacheLogQueue = queue;
        this.mConfig = config;
    }

    void notifyRun() {
        synchronized (sync) {
            sync.notifyAll();
        }
    }

    @Override
    public void run() {
        mLoganProtocol.setOnLoganProtocolStatus(new ProtocolStatusForwarder(this));
        // The config must carry a key and IV at this point, since both byte arrays are turned into
        // Strings. The int cast holds the 10 MiB default.
        mLoganProtocol.logan_init(mConfig.mCachePath, mConfig.mPathPath, (int) mConfig.mMaxFile,
                new String(mConfig.mEncryptKey16), new String(mConfig.mEncryptIv16));
        mLoganProtocol.logan_debug(Logan.sDebug);
        while (true) {
            LoganModel model;
            synchronized (sync) {
                model = mCacheLogQueue.poll();
                if (model == null) {
                    try {
                        // wait releases sync so notifyRun can get in; after waking, the loop polls
                        // again, so a spurious wakeup does no harm.
                        sync.wait();
                    } catch (InterruptedException ex) {
                        // An interrupt ends the thread; models still queued are not handled.
                        return;
                    }
                    continue;
                }
            }
            // Handled outside the lock, so callers adding models and the send listener are not
            // blocked during file I/O.
            run(model);
        }
    }

    private void run(LoganModel model) {
        if (model.action == LoganModel.Action.WRITE) {
            long today = dayStart(System.currentTimeMillis());
            // The first write after midnight gets a new day start, the previous one plus
            // 86,400,000 ms on an ordinary day, so the file named by that number is opened before
            // writing.
            if (today != mCurrentDay) {
                mCurrentDay = today;
                mLoganProtocol.logan_open(String.valueOf(today));
            }
            WriteAction write = model.writeAction;
            mLoganProtocol.logan_write(write.flag, write.log, write.localTime, write.threadName, write.threadId,
                    write.isMainThread);
        } else if (model.action == LoganModel.Action.FLUSH) {
            mLoganProtocol.logan_flush();
        } else if (mSendLogStatusCode == 10001) {
            mCacheSendQueue.add(model);
        } else {
            // Flushed first so that buffered lines are in the file before it is copied.
            mLoganProtocol.logan_flush();
            SendAction send = model.sendAction;
            // Null when the day has no file or the copy fails; the runnable then skips sendLog but
            // still reports 10002.
            send.uploadPath = copy(send.date);
            // Set before the executor starts, so a send handled next on this thread is parked even
            // if the sender has not begun.
            mSendLogStatusCode = 10001;
            send.sendLogRunnable.setSendAction(send);
            send.sendLogRunnable.setCallBackListener(new SendStatusListener(this));
            mSingleThreadExecutor.execute(send.sendLogRunnable);
        }
    }

    /**
     * Copies the day's file beside it (name + ".copy"), so writing goes on while it is sent; null
     * when there is no file for that day.
     */
    private String copy(String day) {
        File source = new File(mConfig.mPathPath, day);
        if (!source.isFile()) {
            return null;
        }
        File target = new File(mConfig.mPathPath, day + ".copy");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Local midnight of the instant in the default time zone: an instant at 15:30 local time maps
     * to 00:00:00.000 of the same day.
     */
    private static long dayStart(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
