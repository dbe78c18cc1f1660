package com.dianping.logan;

import android.text.TextUtils;

/**
 * One line to write: the text, its flag (type), when and on which thread it was logged.
 */
class WriteAction {
    String log;
    int flag;
    long localTime;
    String threadName;
    long threadId;
    boolean isMainThread;

    boolean isValid() {
        return !TextUtils.isEmpty(log);
    }
}
