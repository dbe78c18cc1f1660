package com.dianping.logan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Turns each call into a queued action (write, flush, send) for the one log thread.
 */
class d_2 {

    private static d_2 a;

    private final ConcurrentLinkedQueue<e_2> b = new ConcurrentLinkedQueue<>();
    private final k c;

    private d_2(c_2 config) {
        c = new k(b, config);
        c.setName("logan-thread");
        c.start();
    }

    static synchronized d_2 a(c_2 config) {
        if (a == null) {
            a = new d_2(config);
        }
        return a;
    }

    void a(String log, int flag) {
        q write = new q();
        write.a = log;
        write.b = flag;
        write.c = System.currentTimeMillis();
        write.d = Thread.currentThread().getName();
        write.e = Thread.currentThread().getId();
        write.f = Thread.currentThread() == android.os.Looper.getMainLooper().getThread();
        e_2 model = new e_2();
        model.a = e_2.a_2.WRITE;
        model.b = write;
        add(model);
    }

    void a() {
        e_2 model = new e_2();
        model.a = e_2.a_2.FLUSH;
        add(model);
    }

    /**
     * Sends the file of each day, given as yyyy-MM-dd; a day that does not parse is skipped.
     */
    void a(String[] dates, o runnable) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (String date : dates) {
            try {
                m send = new m();
                send.a = String.valueOf(format.parse(date).getTime());
                send.c = runnable;
                e_2 model = new e_2();
                model.a = e_2.a_2.SEND;
                model.c = send;
                add(model);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void add(e_2 model) {
        if (model.a()) {
            b.add(model);
            c.a();
        }
    }
}
