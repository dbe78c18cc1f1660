package com.baijiayun;

/**
 * Answers what WebRTC asks an encoder about its native side. CustomizeEncoder encodes in Java
 * (through its CustomizeDataCallback), so it has no native encoder to hand over (0 tells WebRTC to
 * wrap the Java encoder), no per-resolution bitrate limits, and counts as hardware, as WebRTC
 * assumes of an encoder written in Java.
 */
class NativeEncoderBridge {

    static long createNativeEncoder(VideoEncoder encoder) {
        return 0;
    }

    static VideoEncoder.ResolutionBitrateLimits[] getNativeResolutionBitrateLimits(VideoEncoder encoder) {
        return new VideoEncoder.ResolutionBitrateLimits[0];
    }

    static boolean isNativeHardwareEncoder(VideoEncoder encoder) {
        return true;
    }
}
