// Stand-in for WebRTC's VideoSink (the com.baijiayun fork, not served).
package com.baijiayun;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
