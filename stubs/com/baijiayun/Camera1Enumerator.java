// Stand-in for WebRTC's Camera1Enumerator (the com.baijiayun fork, not served). It lists the cameras
// that android.hardware.Camera reports; its capturer opens none of them (a camera is a device this
// project does not rebuild), and the RTC stand-in's stream sends blank frames instead.
package com.baijiayun;

import android.content.Context;
import android.hardware.Camera;

import java.util.Arrays;
import java.util.List;

public class Camera1Enumerator implements CameraEnumerator {

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < names.length; i++) {
            Camera.getCameraInfo(i, info);
            names[i] = "Camera " + i + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? ", Facing front" : ", Facing back");
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName.endsWith("front");
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return Arrays.asList(getDeviceNames()).contains(deviceName) ? new Capturer(deviceName) : null;
    }

    private class Capturer implements CameraVideoCapturer {
        private String deviceName;

        Capturer(String deviceName) {
            this.deviceName = deviceName;
        }

        @Override
        public void initialize(Context applicationContext) {
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
        }

        @Override
        public void stopCapture() {
        }

        /** Moves to the next camera in the list, as the real capturer does. */
        @Override
        public void switchCamera(CameraSwitchHandler switchEventsHandler) {
            List<String> names = Arrays.asList(getDeviceNames());
            if (names.size() < 2) {
                switchEventsHandler.onCameraSwitchError("No camera to switch to.");
                return;
            }
            deviceName = names.get((names.indexOf(deviceName) + 1) % names.size());
            switchEventsHandler.onCameraSwitchDone(isFrontFacing(deviceName));
        }
    }
}
