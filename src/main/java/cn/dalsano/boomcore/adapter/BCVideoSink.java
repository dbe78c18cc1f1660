/*
 * Frame listener registered through addStreamVideoSink; onFrame receives no frame data.
 */
package cn.dalsano.boomcore.adapter;

public interface BCVideoSink {
    /**
     * 视频帧回调
     */
    void onFrame();
}
