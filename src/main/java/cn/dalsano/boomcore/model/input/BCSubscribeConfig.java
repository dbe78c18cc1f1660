/*
 * Groups the settings for receiving remote audio and video. The constructor builds a
 * BCReceiveAudioConfig and a BCReceiveVideoConfig, each created with true, and leaves both mute
 * flags false. The mute flags are kept apart from the sub-configs, and each setter replaces one of
 * them on its own.
 */
package cn.dalsano.boomcore.model.input;

/**
 * 音视频订阅配置。
 */
public class BCSubscribeConfig {

    private BCReceiveAudioConfig audio;
    private BCReceiveVideoConfig video;
    private boolean audioMute;
    private boolean videoMute;

    public BCSubscribeConfig() {
        this.audio = new BCReceiveAudioConfig(true);
        this.video = new BCReceiveVideoConfig(true);
        // Mute has the opposite sense to the publish side's enable flags: false here means the
        // remote stream stays on.
        this.audioMute = false;
        this.videoMute = false;
    }

    /**
     * @return {@link BCReceiveAudioConfig} 音频订阅配置。
     */
    public BCReceiveAudioConfig getAudio() {
        return audio;
    }

    /**
     * @return {@link BCReceiveVideoConfig} 视频订阅配置。
     */
    public BCReceiveVideoConfig getVideo() {
        return video;
    }

    /**
     * @return true-禁用远端音频，false-启用（默认启用）。
     */
    public boolean isAudioMute() {
        return audioMute;
    }

    /**
     * @return true-禁用远端视频，false-启用（默认启用）。
     */
    public boolean isVideoMute() {
        return videoMute;
    }

    /**
     * @param audio 音频订阅配置。{@link BCReceiveAudioConfig}
     */
    public void setAudio(BCReceiveAudioConfig audio) {
        this.audio = audio;
    }

    /**
     * @param audioMute 是否禁用远端音频（默认启用）。
     */
    public void setAudioMute(boolean audioMute) {
        this.audioMute = audioMute;
    }

    /**
     * @param video 视频订阅配置。{@link BCReceiveVideoConfig}
     */
    public void setVideo(BCReceiveVideoConfig video) {
        this.video = video;
    }

    /**
     * @param videoMute 是否禁用远端视频（默认启用）。
     */
    public void setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
    }
}
