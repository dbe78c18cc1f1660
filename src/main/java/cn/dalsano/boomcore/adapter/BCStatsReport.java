/*
 * Plain container for one statistics sample, which reaches listeners together with a stream
 * through IBCEventHandler.onStreamReport. The outer report holds a transport array and one object
 * per metric group: byte and packet counters, resolution, bitrate, packet loss, bandwidth and
 * per-media quality. It also holds two audio levels and a frame rate. Each nested class is static,
 * so it can be built without a report. Every setter overwrites its field with no check, so values
 * such as negative counts pass through unchanged. Nothing here computes or aggregates; whoever
 * fills the report decides the numbers.
 */
package cn.dalsano.boomcore.adapter;

/**
 * 流统计信息
 */
public class BCStatsReport {


    /**
     * Null until set; the getter and setter pass the array reference itself, so changing an
     * element after a set or get changes what the report holds.
     */
    private BCStatsNewTransport[] transport_new;//新传输通道
    private BCStatsStatistics statsStatistics;//统计
    private BCStatsResolution resolution;//分辨率
    /**
     * Both audio levels are boxed Double values, so they stay null when never set, unlike
     * framerate; unboxing a null into a double throws NullPointerException.
     */
    private Double audiolevel;//单流音量
    private Double avgAudioLevel;
    /**
     * Primitive, so an unset frame rate reads 0 and cannot be told apart from a measured zero.
     */
    private long framerate;//帧率
    private BCStatsBitrate bitrate;//码率
    private BCStatsPacketLoss packetloss;//丢包率
    private BCStatsBandWidth bandwidth;//带宽
    /**
     * Null until setQuality is called; it holds separate audio and video BCStatsQualityData.
     */
    private BCStatsQuality quality;

    public Double getAudiolevel() {
        return audiolevel;
    }

    public Double getAvgAudioLevel() {
        return avgAudioLevel;
    }

    public BCStatsBandWidth getBandwidth() {
        return bandwidth;
    }

    public BCStatsBitrate getBitrate() {
        return bitrate;
    }

    public long getFramerate() {
        return framerate;
    }

    public BCStatsPacketLoss getPacketloss() {
        return packetloss;
    }

    public BCStatsQuality getQuality() {
        return quality;
    }

    public BCStatsResolution getResolution() {
        return resolution;
    }

    public BCStatsStatistics getStatsStatistics() {
        return statsStatistics;
    }

    public BCStatsNewTransport[] getTransport_new() {
        return transport_new;
    }

    public void setAudiolevel(Double audiolevel) {
        this.audiolevel = audiolevel;
    }

    public void setAvgAudioLevel(Double avgAudioLevel) {
        this.avgAudioLevel = avgAudioLevel;
    }

    public void setBandwidth(BCStatsBandWidth bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setBitrate(BCStatsBitrate bitrate) {
        this.bitrate = bitrate;
    }

    public void setFramerate(long framerate) {
        this.framerate = framerate;
    }

    public void setPacketloss(BCStatsPacketLoss packetloss) {
        this.packetloss = packetloss;
    }

    public void setQuality(BCStatsQuality quality) {
        this.quality = quality;
    }

    public void setResolution(BCStatsResolution resolution) {
        this.resolution = resolution;
    }

    public void setStatsStatistics(BCStatsStatistics statsStatistics) {
        this.statsStatistics = statsStatistics;
    }

    public void setTransport_new(BCStatsNewTransport[] transport_new) {
        this.transport_new = transport_new;
    }

    /**
     * Byte and packet counts for audio and video, each split into sent and received. The only
     * constructor takes all eight as longs in this order: audio bytes received, audio bytes sent,
     * audio packets received, audio packets sent, then the same four for video. Because every
     * argument has the same type, swapping two of them still compiles and goes unnoticed.
     */
    public static class BCStatsStatistics {
        private long audioBytesReceived;
        private long audioBytesSent;
        private long audioPacketsReceived;
        private long audioPacketsSent;
        private long videoBytesReceived;
        private long videoBytesSent;
        private long videoPacketsReceived;
        private long videoPacketsSent;

        public BCStatsStatistics(long audioBytesReceived, long audioBytesSent, long audioPacketsReceived, long audioPacketsSent, long videoBytesReceived, long videoBytesSent, long videoPacketsReceived, long videoPacketsSent) {
            this.audioBytesReceived = audioBytesReceived;
            this.audioBytesSent = audioBytesSent;
            this.audioPacketsReceived = audioPacketsReceived;
            this.audioPacketsSent = audioPacketsSent;
            this.videoBytesReceived = videoBytesReceived;
            this.videoBytesSent = videoBytesSent;
            this.videoPacketsReceived = videoPacketsReceived;
            this.videoPacketsSent = videoPacketsSent;
        }

        public long getAudioBytesReceived() {
            return audioBytesReceived;
        }

        public long getAudioBytesSent() {
            return audioBytesSent;
        }

        public long getAudioPacketsReceived() {
            return audioPacketsReceived;
        }

        public long getAudioPacketsSent() {
            return audioPacketsSent;
        }

        public long getVideoBytesReceived() {
            return videoBytesReceived;
        }

        public long getVideoBytesSent() {
            return videoBytesSent;
        }

        public long getVideoPacketsReceived() {
            return videoPacketsReceived;
        }

        public long getVideoPacketsSent() {
            return videoPacketsSent;
        }

        public void setAudioBytesReceived(long audioBytesReceived) {
            this.audioBytesReceived = audioBytesReceived;
        }

        public void setAudioBytesSent(long audioBytesSent) {
            this.audioBytesSent = audioBytesSent;
        }

        public void setAudioPacketsReceived(long audioPacketsReceived) {
            this.audioPacketsReceived = audioPacketsReceived;
        }

        public void setAudioPacketsSent(long audioPacketsSent) {
            this.audioPacketsSent = audioPacketsSent;
        }

        public void setVideoBytesReceived(long videoBytesReceived) {
            this.videoBytesReceived = videoBytesReceived;
        }

        public void setVideoBytesSent(long videoBytesSent) {
            this.videoBytesSent = videoBytesSent;
        }

        public void setVideoPacketsReceived(long videoPacketsReceived) {
            this.videoPacketsReceived = videoPacketsReceived;
        }

        public void setVideoPacketsSent(long videoPacketsSent) {
            this.videoPacketsSent = videoPacketsSent;
        }

        /**
         * Lists all eight counters by name in field order, so a value passed in the wrong
         * constructor slot shows up under the wrong label.
         */
        @Override
        public String toString() {
            return "BCStatsStatistics{" +
                    "audioBytesReceived=" + audioBytesReceived +
                    ", audioBytesSent=" + audioBytesSent +
                    ", audioPacketsReceived=" + audioPacketsReceived +
                    ", audioPacketsSent=" + audioPacketsSent +
                    ", videoBytesReceived=" + videoBytesReceived +
                    ", videoBytesSent=" + videoBytesSent +
                    ", videoPacketsReceived=" + videoPacketsReceived +
                    ", videoPacketsSent=" + videoPacketsSent +
                    '}';
        }
    }

    /**
     * Per-media quality figures that fill one of the two slots in BCStatsQuality. The fields are
     * public and also have accessors, so a direct write and a setter call change the same value.
     * The constructor order is codec, ssrc, nacks, plis, firs, delay, jitter. ssrc and jitter are
     * long and the other four numbers are int, so a long source value for nacks, plis, firs or
     * delay needs a narrowing cast.
     */
    public static class BCStatsQualityData {
        public String codec;
        public long ssrc;
        public int nacks;
        public int plis;
        public int firs;
        public int delay;
        public long jitter;

        public BCStatsQualityData(String codec, long ssrc, int nacks, int plis, int firs, int delay, long jitter) {
            this.codec = codec;
            this.ssrc = ssrc;
            this.nacks = nacks;
            this.plis = plis;
            this.firs = firs;
            this.delay = delay;
            this.jitter = jitter;
        }

        public String getCodec() {
            return codec;
        }

        public int getDelay() {
            return delay;
        }

        public int getFirs() {
            return firs;
        }

        public long getJitter() {
            return jitter;
        }

        public int getNacks() {
            return nacks;
        }

        public int getPlis() {
            return plis;
        }

        public long getSsrc() {
            return ssrc;
        }

        public void setCodec(String codec) {
            this.codec = codec;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public void setFirs(int firs) {
            this.firs = firs;
        }

        public void setJitter(long jitter) {
            this.jitter = jitter;
        }

        public void setNacks(int nacks) {
            this.nacks = nacks;
        }

        public void setPlis(int plis) {
            this.plis = plis;
        }

        public void setSsrc(long ssrc) {
            this.ssrc = ssrc;
        }

        /**
         * Puts codec in single quotes, so a null codec prints as codec='null'.
         */
        @Override
        public String toString() {
            return "VldStatsQualityData{" +
                    "codec='" + codec + '\'' +
                    ", ssrc=" + ssrc +
                    ", nacks=" + nacks +
                    ", plis=" + plis +
                    ", firs=" + firs +
                    ", delay=" + delay +
                    ", jitter=" + jitter +
                    '}';
        }
    }

    /**
     * One network path in the report's transport array: remote and local addresses, candidate
     * types, network type and a round-trip value. All text fields are stored as given, with no
     * format check.
     */
    public static class BCStatsNewTransport {
        private String ip;

        private String type;

        private String localIP;
        private String localCandidateType;

        private String remoteCandidateType;

        private String networkType;

        /**
         * The 0 initializer is always overwritten, because the only constructor assigns rtt.
         */
        private long RTT = 0;

        /**
         * The six strings come in this order: ip, type, localIP, localCandidateType,
         * remoteCandidateType, networkType; rtt comes last. The compiler cannot tell the strings
         * apart, so callers must keep to this order.
         */
        public BCStatsNewTransport(String ip, String type, String localIP, String localCandidateType, String remoteCandidateType, String networkType, long rtt) {
            this.ip = ip;
            this.type = type;
            this.localIP = localIP;
            this.localCandidateType = localCandidateType;
            this.remoteCandidateType = remoteCandidateType;
            this.networkType = networkType;
            this.RTT = rtt;
        }

        public String getIp() {
            return ip;
        }

        public String getLocalCandidateType() {
            return localCandidateType;
        }

        public String getLocalIP() {
            return localIP;
        }

        public String getNetworkType() {
            return networkType;
        }

        public long getRTT() {
            return RTT;
        }

        public String getRemoteCandidateType() {
            return remoteCandidateType;
        }

        public String getType() {
            return type;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setLocalCandidateType(String localCandidateType) {
            this.localCandidateType = localCandidateType;
        }

        public void setLocalIP(String localIP) {
            this.localIP = localIP;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        /**
         * The parameter name shadows the field, which is why the assignment needs this.RTT.
         */
        public void setRTT(long RTT) {
            this.RTT = RTT;
        }

        public void setRemoteCandidateType(String remoteCandidateType) {
            this.remoteCandidateType = remoteCandidateType;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Single-quotes each string so that empty and null values stay visible; for example, an
         * empty ip prints as ip='' and a null one as ip='null'.
         */
        @Override
        public String toString() {
            return "BCStatsNewTransport{" +
                    "ip='" + ip + '\'' +
                    ", type='" + type + '\'' +
                    ", localIP='" + localIP + '\'' +
                    ", localCandidateType='" + localCandidateType + '\'' +
                    ", remoteCandidateType='" + remoteCandidateType + '\'' +
                    ", networkType='" + networkType + '\'' +
                    ", RTT=" + RTT +
                    '}';
        }
    }

    /**
     * Pairs one audio and one video BCStatsQualityData; either one may be null, since the
     * constructor and the setters accept any reference.
     */
    public static class BCStatsQuality {
        private BCStatsQualityData audio;
        private BCStatsQualityData video;

        public BCStatsQuality(BCStatsQualityData audio, BCStatsQualityData video) {
            this.audio = audio;
            this.video = video;
        }

        public BCStatsQualityData getAudio() {
            return audio;
        }

        public BCStatsQualityData getVideo() {
            return video;
        }

        public void setAudio(BCStatsQualityData audio) {
            this.audio = audio;
        }

        public void setVideo(BCStatsQualityData video) {
            this.video = video;
        }

        /**
         * Nests each part's own toString; a missing part prints as null, for example audio=null.
         */
        @Override
        public String toString() {
            return "VldStatsQuality{" +
                    "audio=" + audio +
                    ", video=" + video +
                    '}';
        }
    }

    /**
     * Frame size inside the report; the 0 initializers never survive construction because the only
     * constructor sets both values, and nothing checks that they are positive.
     */
    public static class BCStatsResolution {
        private int width = 0;
        private int height = 0;

        public BCStatsResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public String toString() {
            return "BCStatsResolution{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    /**
     * Loss figures as longs: an overall total plus, for audio and for video, a total, an upload
     * and a download value. Nothing here requires a total to equal the sum of its parts; the
     * numbers are stored as given.
     */
    public static class BCStatsPacketLoss {
        private long total = 0;
        private long audioTotal = 0;
        private long audioUpload = 0;
        private long audioDownload = 0;
        private long videoTotal = 0;
        private long videoUpload = 0;
        private long videoDownload = 0;

        /**
         * Argument order is total, audioTotal, audioUpload, audioDownload, videoTotal,
         * videoUpload, videoDownload. All seven are long, so a misplaced argument still compiles.
         */
        public BCStatsPacketLoss(long total, long audioTotal, long audioUpload, long audioDownload, long videoTotal, long videoUpload, long videoDownload) {
            this.total = total;
            this.audioTotal = audioTotal;
            this.audioUpload = audioUpload;
            this.audioDownload = audioDownload;
            this.videoTotal = videoTotal;
            this.videoUpload = videoUpload;
            this.videoDownload = videoDownload;
        }

        public long getAudioDownload() {
            return audioDownload;
        }

        public long getAudioTotal() {
            return audioTotal;
        }

        public long getAudioUpload() {
            return audioUpload;
        }

        public long getTotal() {
            return total;
        }

        public long getVideoDownload() {
            return videoDownload;
        }

        public long getVideoTotal() {
            return videoTotal;
        }

        public long getVideoUpload() {
            return videoUpload;
        }

        public void setAudioDownload(long audioDownload) {
            this.audioDownload = audioDownload;
        }

        public void setAudioTotal(long audioTotal) {
            this.audioTotal = audioTotal;
        }

        public void setAudioUpload(long audioUpload) {
            this.audioUpload = audioUpload;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public void setVideoDownload(long videoDownload) {
            this.videoDownload = videoDownload;
        }

        public void setVideoTotal(long videoTotal) {
            this.videoTotal = videoTotal;
        }

        public void setVideoUpload(long videoUpload) {
            this.videoUpload = videoUpload;
        }
    }

    /**
     * Bit rates as longs: overall upload and download, plus the same split by audio and video; no
     * relation between the totals and the parts is enforced.
     */
    public static class BCStatsBitrate {
        private long upload = 0;
        private long download = 0;
        private long audioUpload = 0;
        private long audioDownload = 0;
        private long videoUpload = 0;
        private long videoDownload = 0;

        /**
         * Order is upload, download, then audio upload and download, then video upload and
         * download. Unlike BCStatsPacketLoss, there is no per-media total, so the two constructors
         * cannot be filled by the same argument list.
         */
        public BCStatsBitrate(long upload, long download, long audioUpload, long audioDownload, long videoUpload, long videoDownload) {
            this.upload = upload;
            this.download = download;
            this.audioUpload = audioUpload;
            this.audioDownload = audioDownload;
            this.videoUpload = videoUpload;
            this.videoDownload = videoDownload;
        }

        public long getAudioDownload() {
            return audioDownload;
        }

        public long getAudioUpload() {
            return audioUpload;
        }

        public long getDownload() {
            return download;
        }

        public long getUpload() {
            return upload;
        }

        public long getVideoDownload() {
            return videoDownload;
        }

        public long getVideoUpload() {
            return videoUpload;
        }

        public void setAudioDownload(long audioDownload) {
            this.audioDownload = audioDownload;
        }

        public void setAudioUpload(long audioUpload) {
            this.audioUpload = audioUpload;
        }

        public void setDownload(long download) {
            this.download = download;
        }

        public void setUpload(long upload) {
            this.upload = upload;
        }

        public void setVideoDownload(long videoDownload) {
            this.videoDownload = videoDownload;
        }

        public void setVideoUpload(long videoUpload) {
            this.videoUpload = videoUpload;
        }
    }

    /**
     * Upload and download bandwidth as two longs; the constructor takes upload first.
     */
    public static class BCStatsBandWidth {
        private long upload = 0;
        private long download = 0;

        public BCStatsBandWidth(long upload, long download) {
            this.upload = upload;
            this.download = download;
        }

        public long getDownload() {
            return download;
        }

        public long getUpload() {
            return upload;
        }

        public void setDownload(long download) {
            this.download = download;
        }

        public void setUpload(long upload) {
            this.upload = upload;
        }

        @Override
        public String toString() {
            return "BCStatsBandWidth{" +
                    "upload=" + upload +
                    ", download=" + download +
                    '}';
        }
    }
}
