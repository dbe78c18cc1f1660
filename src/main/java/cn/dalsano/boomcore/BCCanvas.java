/*
 * Base class for video canvases. The constructor stores the context, sets mirroring off and fit
 * render mode as defaults, then calls the subclass's init(). Subclasses supply the view and
 * implement sinks, clearing, z-order, mirror and render mode.
 */
package cn.dalsano.boomcore;

import android.content.Context;
import android.view.View;

import cn.dalsano.boomcore.adapter.BCVideoSink;

public abstract class BCCanvas {

    protected View view;
    protected Context context;

    protected BCConstant.BCVideoRenderMode renderMode;
    protected BCConstant.BCVideoMirrorMode mirror;

    protected boolean isInit = false;

    /** Canvas's constructor */
    public BCCanvas(Context context) {
        this.context = context;
        this.mirror = BCConstant.BCVideoMirrorMode.BCVideoMirrorModeDisabled;
        this.renderMode = BCConstant.BCVideoRenderMode.BCVideoRenderModeFit;
        // The defaults are assigned before init() runs, so a subclass's init sees them already
        // set.
        init();
    }

    protected abstract void init();

    public abstract void clearImage();

    public abstract void addVideoSink(BCVideoSink sink);

    public abstract void removeVideoSink();

    public abstract void setZOrderMediaOverlay(boolean isOnTop);

    /**
     * Returns the stored field, so it matches setMirror only when the subclass's implementation
     * writes mirror.
     */
    public BCConstant.BCVideoMirrorMode getMirror() {
        return mirror;
    }

    /**
     * Set video mirror mode
     *
     * @param mirrorMode Video mirror mode
     */
    public abstract void setMirror(BCConstant.BCVideoMirrorMode mirrorMode);

    public BCConstant.BCVideoRenderMode getRenderMode() {
        return renderMode;
    }

    /**
     * Set video render mode
     *
     * @param renderMode Video render mode
     */
    public abstract void setRenderMode(BCConstant.BCVideoRenderMode renderMode);

    /**
     * Get video's view
     *
     * @return Returns video's view
     */
    public View getView() {
        // Null unless a subclass assigns view, since this class never sets it.
        return view;
    }
}
