/*
 * Supplies CustomizeEncoder instances and advertises H264 and VP8 in every case. VP9 is added only
 * when the native libvpx VP9 check passes.
 */
package com.baijiayun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomizeEncoderFactory implements VideoEncoderFactory {

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo videoCodecInfo) {
        // The codec info does not select an implementation, so every codec gets the same encoder.
        return new CustomizeEncoder(videoCodecInfo);
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        final List<VideoCodecInfo> codecs = new ArrayList<VideoCodecInfo>();

        // Each entry has an empty parameter map, so no codec parameters are announced.
        codecs.add(new VideoCodecInfo("H264", new HashMap<String, String>()));
        codecs.add(new VideoCodecInfo("VP8", new HashMap<String, String>()));
        if (LibvpxVp9Encoder.nativeIsSupported()) {
            codecs.add(new VideoCodecInfo("VP9", new HashMap<String, String>()));
        }

        return codecs.toArray(new VideoCodecInfo[codecs.size()]);
    }
}
