package com.dianping.logan;

class SendStatusListener implements SendLogRunnable.OnSendLogCallBackListener {

    final LoganThread a;

    SendStatusListener(LoganThread core) {
        this.a = core;
    }

    @Override
    public void a(int status) {
        // Holding a.b's lock, status 10002 moves all entries from s into j, clears s, then calls
        // a.a().
        synchronized (a.b) {
            a.r = status;
            if (status == 10002) {
                a.j.addAll(a.s);
                a.s.clear();
                a.a();
            }
        }
    }

}
