// Stand-in for WebRTC's VideoEncoder (the com.baijiayun fork, not served): the interface and the
// nested types that CustomizeEncoder uses.
package com.baijiayun;

public interface VideoEncoder {

    /**
     * Keeps only width and height; WebRTC's Settings also carries start bitrate, max framerate and
     * other fields.
     */
    class Settings {
        public final int width;
        public final int height;

        public Settings(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    class EncodeInfo {
    }

    class CodecSpecificInfo {
    }

    /** Bitrates in bps, per spatial layer and temporal layer. */
    class BitrateAllocation {
        public final int[][] bitratesBbs;

        public BitrateAllocation(int[][] bitratesBbs) {
            this.bitratesBbs = bitratesBbs;
        }

        public int getSum() {
            int sum = 0;
            for (int[] spatialLayer : bitratesBbs) {
                for (int bitrate : spatialLayer) {
                    sum += bitrate;
                }
            }
            return sum;
        }
    }

    /**
     * Lacks WebRTC's on flag and OFF constant.
     */
    class ScalingSettings {
        public final int low;
        public final int high;

        public ScalingSettings(int low, int high) {
            this.low = low;
            this.high = high;
        }
    }

    class ResolutionBitrateLimits {
    }

    interface Callback {
        void onEncodedFrame(EncodedImage frame, CodecSpecificInfo info);
    }

    long createNativeVideoEncoder();

    boolean isHardwareEncoder();

    VideoCodecStatus initEncode(Settings settings, Callback encodeCallback);

    VideoCodecStatus release();

    VideoCodecStatus encode(VideoFrame frame, EncodeInfo info);

    VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate);

    ScalingSettings getScalingSettings();

    ResolutionBitrateLimits[] getResolutionBitrateLimits();

    String getImplementationName();
}
