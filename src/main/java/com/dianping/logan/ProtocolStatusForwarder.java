package com.dianping.logan;

/**
 * Passes every message to Logan.a(String, int), which drops it when no listener is set.
 */
class ProtocolStatusForwarder implements OnLoganProtocolStatus {

    final LoganThread a;

    ProtocolStatusForwarder(LoganThread core) {
        this.a = core;
    }

    @Override
    public void a(String log, int flag) {
        Logan.a(log, flag);
    }
}
