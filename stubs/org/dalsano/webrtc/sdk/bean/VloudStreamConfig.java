// Stand-in for the vendor RTC SDK (Vloud, not served): what a stream carries. Bandwidths are in kb/s.
package org.dalsano.webrtc.sdk.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VloudStreamConfig implements Cloneable {

    public enum VloudDegradationPreference { MAINTAIN_FRAMERATE }

    /** One video layer. */
    public static class VideoInfo {
        private final int width;
        private final int height;
        private final int bandWidth;

        VideoInfo(int width, int height, int bandWidth) {
            this.width = width;
            this.height = height;
            this.bandWidth = bandWidth;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getBandWidth() {
            return bandWidth;
        }
    }

    private String streamId;
    private boolean hasAudio;
    private boolean hasVideo;
    private boolean audioEnable = true;
    private boolean videoEnable = true;
    private int fps;
    private int audioBandWidth;
    private String audioCodec;
    private String videoCodec;
    private boolean audioNack;
    private boolean audioRedundancy;
    private Map<String, Boolean> audioProcessConfig;
    private VloudDegradationPreference degradationPreference;
    private List<VideoInfo> videoInfos = new ArrayList<>();

    public String getStreamId() {
        return streamId;
    }

    public boolean getHasAudio() {
        return hasAudio;
    }

    public boolean getHasVideo() {
        return hasVideo;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean getAudioEnable() {
        return audioEnable;
    }

    public boolean getVideoEnable() {
        return videoEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    public void setAudioRedundancy(boolean audioRedundancy) {
        this.audioRedundancy = audioRedundancy;
    }

    public int getFps() {
        return fps;
    }

    public int getAudioBandWidth() {
        return audioBandWidth;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public int getVideoStreamCount() {
        return videoInfos.size();
    }

    public List<VideoInfo> getVideoInfos() {
        return videoInfos;
    }

    /** A copy for another member's view of the stream. */
    public VloudStreamConfig copy() {
        try {
            VloudStreamConfig copy = (VloudStreamConfig) clone();
            copy.videoInfos = new ArrayList<>(videoInfos);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static class Builder {
        private final VloudStreamConfig config = new VloudStreamConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder setStreamId(String streamId) {
            config.streamId = streamId;
            return this;
        }

        public Builder setHasAudio(boolean hasAudio) {
            config.hasAudio = hasAudio;
            return this;
        }

        public Builder setHasVideo(boolean hasVideo) {
            config.hasVideo = hasVideo;
            return this;
        }

        public Builder setAudioEnable(boolean audioEnable) {
            config.audioEnable = audioEnable;
            return this;
        }

        public Builder setVideoEnable(boolean videoEnable) {
            config.videoEnable = videoEnable;
            return this;
        }

        public Builder setFps(int fps) {
            config.fps = fps;
            return this;
        }

        public Builder setAudioBandWidth(int audioBandWidth) {
            config.audioBandWidth = audioBandWidth;
            return this;
        }

        public Builder setAudioCodec(String audioCodec) {
            config.audioCodec = audioCodec;
            return this;
        }

        public Builder setVideoCodec(String videoCodec) {
            config.videoCodec = videoCodec;
            return this;
        }

        public Builder setAudioNack(boolean audioNack) {
            config.audioNack = audioNack;
            return this;
        }

        public Builder setAudioRedundancy(boolean audioRedundancy) {
            config.audioRedundancy = audioRedundancy;
            return this;
        }

        public Builder setAudioProcessConfig(Map<String, Boolean> audioProcessConfig) {
            config.audioProcessConfig = audioProcessConfig;
            return this;
        }

        public Builder setVloudDegradationPreference(VloudDegradationPreference preference) {
            config.degradationPreference = preference;
            return this;
        }

        public Builder addVideoInfo(int width, int height, int bandWidth) {
            config.videoInfos.add(new VideoInfo(width, height, bandWidth));
            return this;
        }

        public VloudStreamConfig getConfig() {
            return config;
        }
    }
}
