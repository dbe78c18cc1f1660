// Stand-in for WebRTC's VideoCapturer (the com.baijiayun fork, not served). The RTC stand-in's
// stream starts and stops its capturer itself.
package com.baijiayun;

import android.content.Context;

public interface VideoCapturer {
    void initialize(Context applicationContext);

    void startCapture(int width, int height, int framerate);

    void stopCapture();
}
