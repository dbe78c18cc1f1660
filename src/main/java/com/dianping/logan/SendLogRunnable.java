package com.dianping.logan;

import java.io.File;

/**
 * Sends one day's log file; a subclass says how in sendLog(File). When it is done the file copy is
 * removed and the listener hears 10002 (finished).
 */
public abstract class SendLogRunnable implements Runnable {

    public interface OnSendLogCallBackListener {
        void onCallBack(int statusCode);
    }

    private SendAction mSendAction;
    private OnSendLogCallBackListener mCallBackListener;

    /**
     * Sends the file; called on a background thread.
     */
    public abstract void sendLog(File logFile);

    void setSendAction(SendAction action) {
        this.mSendAction = action;
    }

    void setCallBackListener(OnSendLogCallBackListener listener) {
        this.mCallBackListener = listener;
    }

    @Override
    public void run() {
        File file = mSendAction == null || mSendAction.uploadPath == null
                ? null : new File(mSendAction.uploadPath);
        try {
            if (file != null && file.isFile()) {
                sendLog(file);
            }
        } finally {
            if (file != null && file.getName().endsWith(".copy")) {
                file.delete();
            }
            if (mCallBackListener != null) {
                mCallBackListener.onCallBack(10002);
            }
        }
    }
}
