// Stand-in for WebRTC's CameraEnumerator (the com.baijiayun fork, not served).
package com.baijiayun;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
