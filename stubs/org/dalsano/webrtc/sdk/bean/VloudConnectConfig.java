// Stand-in for the vendor RTC SDK (Vloud, not served): reconnect settings.
package org.dalsano.webrtc.sdk.bean;

public class VloudConnectConfig {
    private final int reconnectCount;
    private final int reconnectIntervalMs;

    public VloudConnectConfig(int reconnectCount, int reconnectIntervalMs) {
        this.reconnectCount = reconnectCount;
        this.reconnectIntervalMs = reconnectIntervalMs;
    }
}
