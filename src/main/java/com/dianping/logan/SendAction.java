package com.dianping.logan;

import android.text.TextUtils;

/**
 * One day's log file to send: the day (its start in ms, which names the file), the copy that is
 * sent, and who sends it.
 */
class SendAction {
    String date;
    String uploadPath;
    SendLogRunnable sendLogRunnable;

    boolean isValid() {
        return sendLogRunnable != null && !TextUtils.isEmpty(date);
    }
}
