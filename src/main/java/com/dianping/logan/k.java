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
 * The log thread: takes each action from the queue j and runs it against the protocol. Log files
 * are named by the start of their day in ms. While a file is being sent (status 10001), further
 * sends wait in s until the sender reports 10002.
 */
class k extends Thread {

    final Object b = new Object();
    volatile int r;
    final ConcurrentLinkedQueue<e_2> j;
    final ConcurrentLinkedQueue<e_2> s = new ConcurrentLinkedQueue<>();

    private final c_2 c;
    private final g_2 d = f_2.b();
    private final ExecutorService e = Executors.newSingleThreadExecutor();
    private long f;

    k(ConcurrentLinkedQueue<e_2> queue, c_2 config) {
        this.j = queue;
        this.c = config;
    }

    void a() {
        synchronized (b) {
            b.notifyAll();
        }
    }

    @Override
    public void run() {
        d.a(new h_2(this));
        d.a(c.a, c.b, (int) c.c, new String(c.g), new String(c.h));
        d.a(a_2.c);
        while (true) {
            e_2 model;
            synchronized (b) {
                model = j.poll();
                if (model == null) {
                    try {
                        b.wait();
                    } catch (InterruptedException ex) {
                        return;
                    }
                    continue;
                }
            }
            run(model);
        }
    }

    private void run(e_2 model) {
        if (model.a == e_2.a_2.WRITE) {
            long today = dayStart(System.currentTimeMillis());
            if (today != f) {
                f = today;
                d.a(String.valueOf(today));
            }
            q write = model.b;
            d.a(write.b, write.a, write.c, write.d, write.e, write.f);
        } else if (model.a == e_2.a_2.FLUSH) {
            d.a();
        } else if (r == 10001) {
            s.add(model);
        } else {
            d.a();
            m send = model.c;
            send.b = copy(send.a);
            r = 10001;
            send.c.a(send);
            send.c.a(new i_2(this));
            e.execute(send.c);
        }
    }

    /**
     * Copies the day's file beside it (name + ".copy"), so writing goes on while it is sent; null
     * when there is no file for that day.
     */
    private String copy(String day) {
        File source = new File(c.b, day);
        if (!source.isFile()) {
            return null;
        }
        File target = new File(c.b, day + ".copy");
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
