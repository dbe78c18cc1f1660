/*
 * Has an empty default onVideoChange, so callers override it to receive the event type and the
 * stream involved.
 */
package cn.dalsano.pelnotec.ui.base;

import cn.dalsano.pelnotec.sdk.bean.BMStreamModel;

public class OnVideoChangeListener {

    public enum Type {
        OnClick, // 点击显示菜单播放器
        OnClickVideo, // 点击小视频切换切换
        OnDoubleClick // 双击切换
    }


    public void onVideoChange(Type type, BMStreamModel bmStreamModel) {
    }
}
