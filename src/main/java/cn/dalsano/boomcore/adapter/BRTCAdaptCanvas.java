/*
 * Proxy canvas that shows its own full-size, centred FrameLayout and forwards mirror, render-mode,
 * z-order, clear and video-sink calls to an inner canvas that can be attached or swapped at any
 * time. Mirror, render mode and on-top state are cached in fields, so setCanvas pushes the current
 * values onto a canvas attached later. Clear and sink calls have no cache and do nothing while no
 * inner canvas is attached.
 */
package cn.dalsano.boomcore.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.dalsano.boomcore.BCCanvas;
import cn.dalsano.boomcore.BCConstant;

/**
 * Boom RTC 代理画布
 */

public class BRTCAdaptCanvas extends BCCanvas {

    /**
     * Inner canvas that receives every forwarded call; null means calls only update the cached
     * state.
     */
    private BCCanvas canvas = null;
    private boolean onTop = false;

    BRTCAdaptCanvas(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // Only the container view is built here; the inner canvas is not added to it by this
        // class.
        view = new FrameLayout(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void setMirror(BCConstant.BCVideoMirrorMode mirror) {
        this.mirror = mirror;
        if (null != canvas) {
            canvas.setMirror(mirror);
        }
    }

    @Override
    public void setRenderMode(BCConstant.BCVideoRenderMode mode) {
        this.renderMode = mode;
        if (null != canvas) {
            canvas.setRenderMode(mode);
        }
    }

    /**
     * Passing null detaches the inner canvas and skips re-applying the cached settings.
     */
    public void setCanvas(BCCanvas canvas) {
        this.canvas = canvas;
        if (null == this.canvas) {
            return;
        }
        this.canvas.setMirror(mirror);
        this.canvas.setRenderMode(renderMode);
        this.canvas.setZOrderMediaOverlay(this.onTop);
    }

    public BCCanvas getCanvas() {
        return canvas;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void clearImage() {
        if (null != canvas) {
            canvas.clearImage();
        }
    }

    /**
     * The value is cached, so a canvas attached later gets it, and goes straight to the attached
     * canvas, if any.
     */
    @Override
    public void setZOrderMediaOverlay(boolean onTop) {
        this.onTop = onTop;
        if (null != canvas) {
            canvas.setZOrderMediaOverlay(onTop);
        }
    }

    /**
     * A sink given while no canvas is attached is dropped, not stored, so it must be added again
     * after setCanvas.
     */
    @Override
    public void addVideoSink(BCVideoSink bcVideoSink) {
        if (null != canvas) {
            canvas.addVideoSink(bcVideoSink);
        }
    }

    @Override
    public void removeVideoSink() {
        if (null != canvas) {
            canvas.removeVideoSink();
        }
    }
}
