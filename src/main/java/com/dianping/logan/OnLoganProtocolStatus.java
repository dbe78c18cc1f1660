package com.dianping.logan;

/**
 * Receives the protocol's status for each command, e.g. ("clogan_write", -1) when a write failed.
 */
public interface OnLoganProtocolStatus {
    void loganProtocolStatus(String cmd, int code);
}
