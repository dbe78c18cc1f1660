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
class LoganThread extends Thread {

    final Object b = new Object();
    volatile int r;
    final ConcurrentLinkedQueue<LoganModel> j;
    final ConcurrentLinkedQueue<LoganModel> s = new ConcurrentLinkedQueue<>();

    private final LoganConfig c;
    private final LoganProtocolHandler d = LoganProtocol.b();
    private final ExecutorService e = Executors.newSingleThreadExecutor();
    private long f;

    LoganThread(ConcurrentLinkedQueue<LoganModel> queue, LoganConfig config) {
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
        d.a(new ProtocolStatusForwarder(this));
        d.a(c.a, c.b, (int) c.c, new String(c.g), new String(c.h));
        d.a(Logan.c);
        while (true) {
            LoganModel model;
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

    private void run(LoganModel model) {
        if (model.a == LoganModel.Action.WRITE) {
            long today = dayStart(System.currentTimeMillis());
            if (today != f) {
                f = today;
                d.a(String.valueOf(today));
            }
            WriteAction write = model.b;
            d.a(write.b, write.a, write.c, write.d, write.e, write.f);
        } else if (model.a == LoganModel.Action.FLUSH) {
            d.a();
        } else if (r == 10001) {
            s.add(model);
        } else {
            d.a();
            SendAction send = model.c;
            send.b = copy(send.a);
            r = 10001;
            send.c.a(send);
            send.c.a(new SendStatusListener(this));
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
