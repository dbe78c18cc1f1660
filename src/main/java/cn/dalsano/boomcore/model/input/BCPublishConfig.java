/*
 * Groups the outgoing audio and video settings with two enable flags. The no-argument constructor
 * turns both flags on and builds a default BCSendAudioConfig and BCSendVideoConfig, each created
 * with true. These enable flags are stored apart from each sub-config's own has flag, so setting
 * one does not change the other.
 */
package cn.dalsano.boomcore.model.input;

/**
 * 音视频发布配置。
 */
public class BCPublishConfig {

    private BCSendAudioConfig audio;
    private BCSendVideoConfig video;
    private boolean audioEnable;
    private boolean videoEnable;

    /**
     * 默认启用音视频发布。
     */
    public BCPublishConfig() {
        this.audio = new BCSendAudioConfig(true);
        this.video = new BCSendVideoConfig(true);
        this.audioEnable = true;
        this.videoEnable = true;
    }

    /**
     * @return 音频配置 {@link BCSendAudioConfig}
     */
    public BCSendAudioConfig getAudio() {
        return audio;
    }

    /**
     * @return 视频配置。{@link BCSendVideoConfig}
     */
    public BCSendVideoConfig getVideo() {
        return video;
    }

    /**
     * @return true-启用音频，false-关闭音频（默认启用）。
     */
    public boolean isAudioEnable() {
        return audioEnable;
    }

    /**
     * @return true-启用视频，false-关闭视频（默认启用）。
     */
    public boolean isVideoEnable() {
        return videoEnable;
    }

    /**
     * @param audio 音频配置
     */
    public void setAudio(BCSendAudioConfig audio) {
        // Replaces the whole audio config; passing null makes getAudio return null.
        this.audio = audio;
    }

    /**
     * @param audioEnable 是否启用音频（默认启用）。
     */
    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    /**
     * @param video 视频配置
     */
    public void setVideo(BCSendVideoConfig video) {
        // As with setAudio, the video config is swapped as a whole, null included.
        this.video = video;
    }

    /**
     * @param videoEnable 是否启用视频（默认启用）。
     */
    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }
}
