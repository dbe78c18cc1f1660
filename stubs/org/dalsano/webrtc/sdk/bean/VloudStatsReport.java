// Stand-in for the vendor RTC SDK (Vloud, not served): a stream's statistics. With no network in
// between, nothing is lost or delayed: the rates are what the stream is set to send, the totals
// those rates over the time it has run, in 1200-byte packets, and the level is that of silence.
package org.dalsano.webrtc.sdk.bean;

public class VloudStatsReport {
    private static final long PACKET_BYTES = 1200;

    private final VldStatsBandWidth bandwidth;
    private final VldStatsBitrate bitrate;
    private final VldStatsPacketLoss packetLoss = new VldStatsPacketLoss();
    private final VldStatsResolution resolution;
    private final VldStatsQuality quality;
    private final long framerate;
    private final VldStatsStatistics statsStatistics;

    /**
     * @param local true for a sent stream, false for a received one
     */
    public VloudStatsReport(boolean local, String audioCodec, String videoCodec, int width, int height, int fps,
                            long audioBps, long videoBps, long seconds) {
        long up = local ? 1 : 0;
        long down = 1 - up;
        bandwidth = new VldStatsBandWidth((audioBps + videoBps) * up, (audioBps + videoBps) * down);
        bitrate = new VldStatsBitrate(audioBps * up, audioBps * down, videoBps * up, videoBps * down);
        resolution = new VldStatsResolution(width, height);
        quality = new VldStatsQuality(new VldStatsQualityData(audioCodec), new VldStatsQualityData(videoCodec));
        framerate = fps;
        long audioBytes = audioBps / 8 * seconds;
        long videoBytes = videoBps / 8 * seconds;
        statsStatistics = new VldStatsStatistics(audioBytes * down, audioBytes * up, videoBytes * down, videoBytes * up);
    }

    public VldStatsBandWidth getBandwidth() {
        return bandwidth;
    }

    public VldStatsBitrate getBitrate() {
        return bitrate;
    }

    public VldStatsPacketLoss getPacketLoss() {
        return packetLoss;
    }

    public VldStatsResolution getResolution() {
        return resolution;
    }

    public VldStatsQuality getQuality() {
        return quality;
    }

    public long getFramerate() {
        return framerate;
    }

    public double getAvgAudioLevel() {
        return 0;
    }

    public double getAudioLevel() {
        return 0;
    }

    /** Null: there is no transport to describe. */
    public VldStatsNewTransport[] getTransport_new() {
        return null;
    }

    public VldStatsStatistics getStatsStatistics() {
        return statsStatistics;
    }

    public static class VldStatsBandWidth {
        private final long upload;
        private final long download;

        VldStatsBandWidth(long upload, long download) {
            this.upload = upload;
            this.download = download;
        }

        public long getUpload() {
            return upload;
        }

        public long getDownload() {
            return download;
        }
    }

    public static class VldStatsBitrate {
        private final long audioUpload;
        private final long audioDownload;
        private final long videoUpload;
        private final long videoDownload;

        VldStatsBitrate(long audioUpload, long audioDownload, long videoUpload, long videoDownload) {
            this.audioUpload = audioUpload;
            this.audioDownload = audioDownload;
            this.videoUpload = videoUpload;
            this.videoDownload = videoDownload;
        }

        public long getUpload() {
            return audioUpload + videoUpload;
        }

        public long getDownload() {
            return audioDownload + videoDownload;
        }

        public long getAudioUpload() {
            return audioUpload;
        }

        public long getAudioDownload() {
            return audioDownload;
        }

        public long getVideoUpload() {
            return videoUpload;
        }

        public long getVideoDownload() {
            return videoDownload;
        }
    }

    /** Nothing is lost in the process. */
    public static class VldStatsPacketLoss {
        public long getTotal() {
            return 0;
        }

        public long getAudioTotal() {
            return 0;
        }

        public long getAudioUpload() {
            return 0;
        }

        public long getAudioDownload() {
            return 0;
        }

        public long getVideoTotal() {
            return 0;
        }

        public long getVideoUpload() {
            return 0;
        }

        public long getVideoDownload() {
            return 0;
        }
    }

    public static class VldStatsResolution {
        private final int width;
        private final int height;

        VldStatsResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class VldStatsQuality {
        private final VldStatsQualityData audio;
        private final VldStatsQualityData video;

        VldStatsQuality(VldStatsQualityData audio, VldStatsQualityData video) {
            this.audio = audio;
            this.video = video;
        }

        public VldStatsQualityData getAudio() {
            return audio;
        }

        public VldStatsQualityData getVideo() {
            return video;
        }
    }

    /** No retransmits, key frame requests, delay or jitter without a network. */
    public static class VldStatsQualityData {
        private final String codec;

        VldStatsQualityData(String codec) {
            this.codec = codec;
        }

        public String getCodec() {
            return codec;
        }

        public long getSsrc() {
            return 0;
        }

        public int getNacks() {
            return 0;
        }

        public int getPlis() {
            return 0;
        }

        public int getFirs() {
            return 0;
        }

        public int getDelay() {
            return 0;
        }

        public long getJitter() {
            return 0;
        }
    }

    public static class VldStatsNewTransport {
        public String getIp() {
            return null;
        }

        public String getType() {
            return null;
        }

        public String getLocalIP() {
            return null;
        }

        public String getLocalCandidateType() {
            return null;
        }

        public String getRemoteCandidateType() {
            return null;
        }

        public String getNetworkType() {
            return null;
        }

        public long getRTT() {
            return 0;
        }
    }

    public static class VldStatsStatistics {
        private final long audioBytesReceived;
        private final long audioBytesSent;
        private final long videoBytesReceived;
        private final long videoBytesSent;

        VldStatsStatistics(long audioBytesReceived, long audioBytesSent, long videoBytesReceived, long videoBytesSent) {
            this.audioBytesReceived = audioBytesReceived;
            this.audioBytesSent = audioBytesSent;
            this.videoBytesReceived = videoBytesReceived;
            this.videoBytesSent = videoBytesSent;
        }

        public long getAudioBytesReceived() {
            return audioBytesReceived;
        }

        public long getAudioBytesSent() {
            return audioBytesSent;
        }

        public long getAudioPacketsReceived() {
            return audioBytesReceived / PACKET_BYTES;
        }

        public long getAudioPacketsSent() {
            return audioBytesSent / PACKET_BYTES;
        }

        public long getVideoBytesReceived() {
            return videoBytesReceived;
        }

        public long getVideoBytesSent() {
            return videoBytesSent;
        }

        public long getVideoPacketsReceived() {
            return videoBytesReceived / PACKET_BYTES;
        }

        public long getVideoPacketsSent() {
            return videoBytesSent / PACKET_BYTES;
        }
    }
}
