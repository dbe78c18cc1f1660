package com.dianping.logan;

class LoganModel {

    enum Action {
        WRITE, SEND, FLUSH
    }

    Action a;
    WriteAction b;
    SendAction c;

    /**
     * Valid only when the payload for the action type is present and itself valid. FLUSH needs no
     * payload.
     */
    boolean a() {
        return a != null && ((this.a == Action.SEND && c != null && c.a()) || (this.a == Action.WRITE && b != null && b.a()) || this.a == Action.FLUSH);
    }
}
