package com.dianping.logan;

import android.text.TextUtils;

/**
 * One day's log file to send: the day (its start in ms, which names the file), the copy that is
 * sent, and who sends it.
 */
class m {
    String a;
    String b;
    o c;

    boolean a() {
        return c != null && !TextUtils.isEmpty(a);
    }
}
