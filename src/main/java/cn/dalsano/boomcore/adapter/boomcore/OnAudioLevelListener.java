/*
 * Callback that receives an audio level for a stream ID.
 */
package cn.dalsano.boomcore.adapter.boomcore;

public interface OnAudioLevelListener {
    void onAudioLevel(String streamId, int level);
}
