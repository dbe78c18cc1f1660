/*
 * Video canvas backed by a VloudViewRenderer. Its renderer is initialised when the view attaches
 * to a window and released when it detaches, with eglContextCreated making sure each runs once per
 * attach cycle. Mirror, scaling, init, release and relayout are posted to the view's message
 * queue, so they run on the UI thread and, before attachment, wait until the view is attached. The
 * z-order flag is cached so it is re-applied each time the renderer is initialised, and a video
 * sink can be hooked in to be told when frames arrive.
 */
package cn.dalsano.boomcore.adapter.boomcore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.dalsano.boomcore.BCCanvas;
import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.adapter.BCVideoSink;

import com.baijiayun.RendererCommon;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

import org.dalsano.webrtc.sdk.VloudViewRenderer;

class BCBoomCanvas extends BCCanvas {

    /**
     * Set as soon as init is posted, not when it runs, so a second attach before the posted init
     * runs does not queue a second init.
     */
    private boolean                 eglContextCreated  = false;
    /**
     * Cached on-top value, re-applied by createEglContext after each re-init.
     */
    private boolean                 zOrderMediaOverlay = false;
    private BCVideoSink             bcVideoSink;
    private FrameLayout parentView;

    BCBoomCanvas(Context context) {
        super(context);
    }

    @Override
    public void init() {
        view = new VloudViewRenderer(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                createEglContext();
            }

            @Override public void onViewDetachedFromWindow(View v) {
                destroyEglContext();
            }
        });
        // Pushes the inherited mirror and render-mode values onto the new renderer; both take
        // effect through posted runnables.
        setMirror(mirror);
        setRenderMode(renderMode);
    }

    /**
     * Non-FrameLayout parents are ignored; the add is posted to the parent's queue, so the canvas
     * view appears only after that runnable runs.
     */
    void setParentView(View view) {
        if (view instanceof FrameLayout) {
            parentView = (FrameLayout) view;
            view.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER);
                    parentView.addView(BCBoomCanvas.this.view, params);
                }
            });
        }
    }

    /**
     * The renderer callbacks are empty, so first-frame and resolution events are not passed on.
     */
    private void createEglContext() {
        if(!eglContextCreated) {
            final VloudViewRenderer videoView = (VloudViewRenderer) view;
            videoView.post(new Runnable() {
                @Override public void run() {
                    videoView.init(new RendererCommon.RendererEvents() {
                        @Override
                        public void onFirstFrameRendered() {

                        }

                        @Override
                        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

                        }
                    });
                }
            });
            eglContextCreated = true;
            // Re-applies the cached z-order, which the rest of the canvas keeps across detach and
            // re-attach.
            setZOrderMediaOverlay(zOrderMediaOverlay);
        }
    }

    /**
     * Release is posted like init, and the flag is cleared at once so the next attach initialises
     * the renderer again.
     */
    private void destroyEglContext() {
        if(eglContextCreated) {
            final VloudViewRenderer videoView = (VloudViewRenderer) view;
            videoView.post(new Runnable() {
                @Override public void run() {
                    videoView.release();
                }
            });
            eglContextCreated = false;
        }
    }

    @Override
    public void setMirror(final BCConstant.BCVideoMirrorMode mirror) {
        final VloudViewRenderer videoView = ((VloudViewRenderer) view);
        videoView.post(new Runnable() {
            @Override
            public void run() {
                // Any mode other than BCVideoMirrorModeEnabled, including a disabled mode, turns
                // mirroring off.
                switch (mirror) {
                    case BCVideoMirrorModeEnabled:
                        videoView.setMirror(true);
                        break;
                    default:
                        videoView.setMirror(false);
                }
                videoView.requestLayout();
            }
        });
    }

    @Override
    public void setRenderMode(final BCConstant.BCVideoRenderMode mode) {
        final VloudViewRenderer videoView = ((VloudViewRenderer) view);
        videoView.post(new Runnable() {
            @Override
            public void run() {
                // Every mode other than BCVideoRenderModeFill falls back to aspect-fit scaling.
                switch (mode) {
                    case BCVideoRenderModeFill:
                        videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                        break;
                    default:
                        videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                }
            }
        });
    }

    @Override
    public void clearImage() {
        if (null == view) {
            return;
        }
        ((VloudViewRenderer) view).clearImage();
    }

    /**
     * Both z-order flags are set directly on the calling thread, and only the relayout is posted.
     */
    @Override
    public void setZOrderMediaOverlay(boolean onTop) {
        zOrderMediaOverlay = onTop;
        final VloudViewRenderer videoView = ((VloudViewRenderer) view);
        videoView.setZOrderOnTop(onTop);
        videoView.setZOrderMediaOverlay(onTop);
        view.post(new Runnable() {
            @Override public void run() {
                videoView.requestLayout();
            }
        });
    }

    @Override
    public void addVideoSink(final BCVideoSink bcVideoSink) {
        if(null == view) {
            return;
        }
        // The inner callback uses the parameter, not this field, so clearing the field alone would
        // not stop notifications; removeVideoSink also clears the renderer's sink.
        this.bcVideoSink = bcVideoSink;
        ((VloudViewRenderer) view).setVideoSink(new VideoSink() {
            @Override
            public void onFrame(VideoFrame videoFrame) {
                if(null != bcVideoSink) {
                    // Frame data is not passed on; the sink is only told that a frame arrived.
                    bcVideoSink.onFrame();
                }
            }
        });
    }

    @Override
    public void removeVideoSink() {
        if(null == view) {
            return;
        }
        ((VloudViewRenderer) view).setVideoSink(null);
        bcVideoSink = null;
    }
}
