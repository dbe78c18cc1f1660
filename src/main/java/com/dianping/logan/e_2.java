package com.dianping.logan;

class e_2 {

    enum a_2 {
        WRITE, SEND, FLUSH
    }

    a_2 a;
    q b;
    m c;

    /**
     * Valid only when the payload for the action type is present and itself valid. FLUSH needs no
     * payload.
     */
    boolean a() {
        return a != null && ((this.a == a_2.SEND && c != null && c.a()) || (this.a == a_2.WRITE && b != null && b.a()) || this.a == a_2.FLUSH);
    }
}
