package com.dianping.logan;

/**
 * Passes every message to a_2.a(String, int), which drops it when no listener is set.
 */
class h_2 implements l {

    final k a;

    h_2(k core) {
        this.a = core;
    }

    @Override
    public void a(String log, int flag) {
        a_2.a(log, flag);
    }
}
