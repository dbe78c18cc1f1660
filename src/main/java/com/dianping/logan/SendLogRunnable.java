package com.dianping.logan;

import java.io.File;

/**
 * Sends one day's log file; a subclass says how in a(File). When it is done the file copy is
 * removed and the listener hears 10002 (finished).
 */
public abstract class SendLogRunnable implements Runnable {

    public interface OnSendLogCallBackListener {
        void a(int status);
    }

    private SendAction b;
    private OnSendLogCallBackListener c;

    /**
     * Sends the file; called on a background thread.
     */
    public abstract void a(File logFile);

    void a(SendAction action) {
        this.b = action;
    }

    void a(OnSendLogCallBackListener listener) {
        this.c = listener;
    }

    @Override
    public void run() {
        File file = b == null || b.b == null ? null : new File(b.b);
        try {
            if (file != null && file.isFile()) {
                a(file);
            }
        } finally {
            if (file != null && file.getName().endsWith(".copy")) {
                file.delete();
            }
            if (c != null) {
                c.a(10002);
            }
        }
    }
}
