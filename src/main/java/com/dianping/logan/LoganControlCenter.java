package com.dianping.logan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Turns each call into a queued action (write, flush, send) for the one log thread.
 */
class LoganControlCenter {

    private static LoganControlCenter a;

    private final ConcurrentLinkedQueue<LoganModel> b = new ConcurrentLinkedQueue<>();
    private final LoganThread c;

    private LoganControlCenter(LoganConfig config) {
        c = new LoganThread(b, config);
        c.setName("logan-thread");
        c.start();
    }

    static synchronized LoganControlCenter a(LoganConfig config) {
        if (a == null) {
            a = new LoganControlCenter(config);
        }
        return a;
    }

    void a(String log, int flag) {
        WriteAction write = new WriteAction();
        write.a = log;
        write.b = flag;
        write.c = System.currentTimeMillis();
        write.d = Thread.currentThread().getName();
        write.e = Thread.currentThread().getId();
        write.f = Thread.currentThread() == android.os.Looper.getMainLooper().getThread();
        LoganModel model = new LoganModel();
        model.a = LoganModel.Action.WRITE;
        model.b = write;
        add(model);
    }

    void a() {
        LoganModel model = new LoganModel();
        model.a = LoganModel.Action.FLUSH;
        add(model);
    }

    /**
     * Sends the file of each day, given as yyyy-MM-dd; a day that does not parse is skipped.
     */
    void a(String[] dates, SendLogRunnable runnable) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (String date : dates) {
            try {
                SendAction send = new SendAction();
                send.a = String.valueOf(format.parse(date).getTime());
                send.c = runnable;
                LoganModel model = new LoganModel();
                model.a = LoganModel.Action.SEND;
                model.c = send;
                add(model);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void add(LoganModel model) {
        if (model.a()) {
            b.add(model);
            c.a();
        }
    }
}
