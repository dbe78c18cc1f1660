package cn.dalsano.boomcore.model.input;

import cn.dalsano.boomcore.BCConstant;

/**
 * 设置画布渲染相关配置，包括视频画面等比例缩放填充模式、视频画面镜像模式。
 */
public class BCCanvasConfig {

    /**
     * {@link BCConstant.BCVideoMirrorMode}
     */
    BCConstant.BCVideoMirrorMode mirror;
    /**
     * {@link BCConstant.BCVideoRenderMode}
     */
    BCConstant.BCVideoRenderMode render;

    /**
     * @param mirror 视频画面镜像模式。
     */
    public BCCanvasConfig(BCConstant.BCVideoMirrorMode mirror) {
        // The mirror value is stored as given; null is not rejected here.
        this.mirror = mirror;
        // Render mode is not a constructor argument, so every new config starts at Fit until
        // setRender is called.
        this.render = BCConstant.BCVideoRenderMode.BCVideoRenderModeFit;
    }

    /**
     * @return 视频画面镜像模式。 {@link BCConstant.BCVideoMirrorMode}
     */
    public BCConstant.BCVideoMirrorMode getMirror() {
        return mirror;
    }

    /**
     * @return 视频画面等比例缩放填充模式。默认 {@link BCConstant.BCVideoRenderMode#BCVideoRenderModeFit} 缩放
     */
    public BCConstant.BCVideoRenderMode getRender() {
        return render;
    }

    /**
     * @param mirror {@link BCConstant.BCVideoMirrorMode} 视频画面镜像模式。
     */
    public void setMirror(BCConstant.BCVideoMirrorMode mirror) {
        this.mirror = mirror;
    }

    /**
     * @param render {@link BCConstant.BCVideoRenderMode} 视频画面等比例缩放填充模式。
     */
    public void setRender(BCConstant.BCVideoRenderMode render) {
        this.render = render;
    }
}
