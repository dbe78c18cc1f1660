package com.dianping.logan;

/**
 * Passes every message to Logan.onListenerLogWriteStatus(String, int), which drops it when no
 * listener is set.
 */
class ProtocolStatusForwarder implements OnLoganProtocolStatus {

    final LoganThread thread;

    ProtocolStatusForwarder(LoganThread core) {
        this.thread = core;
    }

    @Override
    public void loganProtocolStatus(String cmd, int code) {
        Logan.onListenerLogWriteStatus(cmd, code);
    }
}
