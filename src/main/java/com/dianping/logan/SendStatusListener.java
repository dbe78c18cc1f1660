package com.dianping.logan;

class SendStatusListener implements SendLogRunnable.OnSendLogCallBackListener {

    final LoganThread thread;

    SendStatusListener(LoganThread core) {
        this.thread = core;
    }

    @Override
    public void onCallBack(int status) {
        // Holding the thread's sync lock, status 10002 moves all entries from mCacheSendQueue into
        // mCacheLogQueue, clears mCacheSendQueue, then calls notifyRun().
        synchronized (thread.sync) {
            thread.mSendLogStatusCode = status;
            if (status == 10002) {
                thread.mCacheLogQueue.addAll(thread.mCacheSendQueue);
                thread.mCacheSendQueue.clear();
                thread.notifyRun();
            }
        }
    }

}
