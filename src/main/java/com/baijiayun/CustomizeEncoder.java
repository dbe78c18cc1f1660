/*
 * Hands video encoding to an externally supplied callback. encode only queues frames, and a
 * background thread started by initEncode takes them off the queue. That thread asks the static
 * CustomizeDataCallback for an EncodedImage at the configured width and height, then passes the
 * result to the encoder Callback. release stops the loop by clearing the running flag and waiting
 * briefly for the thread. Rate changes go to the same static callback with the frame rate capped
 * at 30, and the native-facing methods delegate to NativeEncoderBridge.
 */
package com.baijiayun;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 自定义编码器
 */
public class CustomizeEncoder implements VideoEncoder {

    private final String TAG = "CustomizeEncoder";

    private Thread outputThread;
    private Callback callback;
    private static final int MAX_VIDEO_FRAMERATE = 30;
    private volatile boolean isRuning = false;

    /**
     * Static, so one callback is shared by every instance, and setCustomizeDataCallback replaces
     * it for all of them at once.
     */
    private static CustomizeDataCallback customizeDataCallback;
    private int width = 1280;
    private int height = 720;
    /**
     * Holds at most 10 frames. encode uses offer, so frames arriving while the queue is full are
     * dropped, yet OK is still returned.
     */
    private LinkedBlockingQueue<VideoFrame> videoFrames = new LinkedBlockingQueue<VideoFrame>(10);

    private Thread createOutputThread() {
        return new Thread() {
            @Override
            public void run() {
                while (isRuning) {
                    try {
                        // While no data callback is registered the loop does not poll, so queued
                        // frames wait until one is set.
                        if (customizeDataCallback == null) {
                            continue;
                        }

                        // The 50 ms timeout lets the loop recheck isRuning regularly, which is
                        // what allows release to end it.
                        VideoFrame videoFrame = videoFrames.poll(50, TimeUnit.MILLISECONDS);
                        if (videoFrame == null) {
                            Logging.d(TAG, "onEncodedFrame : videoFrame is NULL");
                            continue;
                        }
                        EncodedImage encodeData = customizeDataCallback.getEncodeData(videoFrame, width, height);
                        if (encodeData == null) {
                            Logging.d(TAG, "onEncodedFrame : encodeData is NULL");
                            continue;
                        }
                        // The CodecSpecificInfo passed here is always a fresh, default instance.
                        callback.onEncodedFrame(encodeData, new CodecSpecificInfo());
                    } catch (Exception e) {
                        Logging.log(Logging.Severity.LS_ERROR, TAG, "onEncodedFrame : " + e);
                    }

                }
            }
        };
    }

    public interface CustomizeDataCallback {
        EncodedImage getEncodeData(VideoFrame videoFrame, int width, int height);

        void setRateAllocation(long sumRateKpbs, int framerate);
    }

    public CustomizeEncoder(VideoCodecInfo videoCodecInfo) {
        Logging.d(TAG, "CustomizeEncoder");
    }

    public static void setCustomizeDataCallback(CustomizeDataCallback callback) {
        customizeDataCallback = callback;
    }

    @Override
    public VideoCodecStatus encode(VideoFrame videoFrame, EncodeInfo encodeInfo) {
        videoFrames.offer(videoFrame);
        return VideoCodecStatus.OK;
    }

    @Override
    public ScalingSettings getScalingSettings() {
        Logging.d(TAG, "getScalingSettings");
        return new VideoEncoder.ScalingSettings(24, 37);
    }

    @Override
    public String getImplementationName() {
        return TAG;
    }

    @Override
    public VideoCodecStatus initEncode(Settings settings, Callback callback) {
        Logging.d(TAG, "initEncode");
        this.callback = callback;
        isRuning = true;
        outputThread = createOutputThread();
        outputThread.start();
        width = settings.width;
        height = settings.height;
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus release() {
        Logging.d(TAG, "release");
        isRuning = false;
        if (outputThread != null) {
            try {
                // Waits at most 500 ms and clears the field even if the thread has not finished by
                // then. An interrupt leaves the field set.
                outputThread.join(500);
                outputThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus setRateAllocation(BitrateAllocation bitrateAllocation, int framerate) {
        Logging.d(TAG, "setRateAllocation : " + framerate);
        // For example, a requested 60 fps reaches the data callback as 30, while 25 passes
        // unchanged.
        if (framerate > MAX_VIDEO_FRAMERATE) {
            framerate = MAX_VIDEO_FRAMERATE;
        }
        if (customizeDataCallback != null) {
            // The bitrate passed on is the sum across the whole allocation.
            customizeDataCallback.setRateAllocation(bitrateAllocation.getSum(), framerate);
        }
        return VideoCodecStatus.OK;
    }

    @CalledByNative
    @Override
    public long createNativeVideoEncoder() {
        return NativeEncoderBridge.createNativeEncoder(this);
    }

    @CalledByNative
    @Override
    public ResolutionBitrateLimits[] getResolutionBitrateLimits() {
        return NativeEncoderBridge.getNativeResolutionBitrateLimits(this);
    }

    @CalledByNative
    @Override
    public boolean isHardwareEncoder() {
        return NativeEncoderBridge.isNativeHardwareEncoder(this);
    }
}
