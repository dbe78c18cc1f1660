// Stand-in for WebRTC's VideoFrame (the com.baijiayun fork, not served): a blank frame of a size.
package com.baijiayun;

public class VideoFrame {
    public final int width;
    public final int height;
    public final long timestampNs;

    public VideoFrame(int width, int height, long timestampNs) {
        this.width = width;
        this.height = height;
        this.timestampNs = timestampNs;
    }
}
