// Stand-in for the vendor RTC SDK's screen client (Vloud, not served): its callbacks, made on the
// SDK's own thread.
package org.dalsano.webrtc.sdk.screen;

public interface VloudScreenClientObserver {
    void onVideoTrackAdded();

    void onVideoTrackRemoved();

    void onFailed(int code, String msg);

    void OnIceConnectionChanged(VloudScreenClientImp.IceConnectionState state);

    void OnChannelConnected();

    void OnChannelConnectFailed(int code, String msg);

    void OnChannelDisconnected(boolean active);

    void OnChannelReconnectComplete(boolean reconnect);

    void OnChannelReconnectFailed();

    void onRemoteLeave();
}
