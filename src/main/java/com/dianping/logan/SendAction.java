package com.dianping.logan;

import android.text.TextUtils;

/**
 * One day's log file to send: the day (its start in ms, which names the file), the copy that is
 * sent, and who sends it.
 */
class SendAction {
    String a;
    String b;
    SendLogRunnable c;

    boolean a() {
        return c != null && !TextUtils.isEmpty(a);
    }
}
