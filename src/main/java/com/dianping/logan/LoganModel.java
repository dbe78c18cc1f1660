/*
 * One logging command, where the action picks which payload applies and only that payload is
 * checked.
 */
package com.dianping.logan;

class LoganModel {

    enum Action {
        WRITE, SEND, FLUSH
    }

    Action action;
    WriteAction writeAction;
    SendAction sendAction;

    boolean isValid() {
        // The other payload is ignored, and a flush needs neither.
        return action != null && ((this.action == Action.SEND && sendAction != null && sendAction.isValid())
                || (this.action == Action.WRITE && writeAction != null && writeAction.isValid())
                || this.action == Action.FLUSH);
    }
}
