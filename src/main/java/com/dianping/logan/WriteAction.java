package com.dianping.logan;

import android.text.TextUtils;

/**
 * One line to write: the text, its flag (type), when and on which thread it was logged.
 */
class WriteAction {
    String a;
    int b;
    long c;
    String d;
    long e;
    boolean f;

    boolean a() {
        return !TextUtils.isEmpty(a);
    }
}
