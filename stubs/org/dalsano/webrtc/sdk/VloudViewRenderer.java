// Stand-in for the vendor RTC SDK's renderer view (Vloud, not served). It draws nothing; it takes
// frames between init and release, tells the renderer events of the first frame and of size
// changes, and hands every frame to the video sink set on it.
package org.dalsano.webrtc.sdk;

import android.content.Context;
import android.view.SurfaceView;

import com.baijiayun.RendererCommon;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

public class VloudViewRenderer extends SurfaceView implements VideoSink {
    private RendererCommon.RendererEvents rendererEvents;
    private volatile VideoSink videoSink;
    private int frameWidth;
    private int frameHeight;

    public VloudViewRenderer(Context context) {
        super(context);
    }

    public synchronized void init(RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        frameWidth = 0;
        frameHeight = 0;
    }

    public synchronized void release() {
        rendererEvents = null;
    }

    /** Nothing is drawn, so there is nothing to mirror, scale or clear. */
    public void setMirror(boolean mirror) {
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void clearImage() {
    }

    public void setVideoSink(VideoSink videoSink) {
        this.videoSink = videoSink;
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        if (rendererEvents == null) {
            return;
        }
        if (frame.width != frameWidth || frame.height != frameHeight) {
            if (frameWidth == 0) {
                rendererEvents.onFirstFrameRendered();
            }
            frameWidth = frame.width;
            frameHeight = frame.height;
            rendererEvents.onFrameResolutionChanged(frameWidth, frameHeight, 0);
        }
        VideoSink sink = videoSink;
        if (sink != null) {
            sink.onFrame(frame);
        }
    }
}
