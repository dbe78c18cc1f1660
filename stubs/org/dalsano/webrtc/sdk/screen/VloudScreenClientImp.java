// Stand-in for the vendor RTC SDK's screen client (Vloud, not served): its connection states.
package org.dalsano.webrtc.sdk.screen;

public class VloudScreenClientImp {
    public enum IceConnectionState { Connected, Disconnected, Failed, Closed }
}
