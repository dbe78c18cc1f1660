// Stand-in for WebRTC's VideoEncoderFactory (the com.baijiayun fork, not served).
package com.baijiayun;

public interface VideoEncoderFactory {
    VideoEncoder createEncoder(VideoCodecInfo info);

    VideoCodecInfo[] getSupportedCodecs();
}
