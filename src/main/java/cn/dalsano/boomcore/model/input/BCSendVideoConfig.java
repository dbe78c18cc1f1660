/*
 * Describes outgoing video: one stream's codec, frame rate, bitrate and resolution, plus an
 * optional list of VideoInfo entries. Each entry carries its own width, height and bitrate for
 * multiple streams. The constructor sets H264, 30 fps, 1000 kb/s and a frame 720 wide by 1280
 * high, so the default frame is taller than it is wide. videoInfos starts null and is set only
 * through setVideoInfos.
 */
package cn.dalsano.boomcore.model.input;

import java.util.ArrayList;

/**
 * 上行视频配置。
 */
public class BCSendVideoConfig {
    /**
     * One resolution and bitrate entry in the multi-stream list; its values come only from the
     * constructor or the setters, with no range checks.
     */
    public static class VideoInfo {
        /**
         * 视频分辨率的宽。
         */
        private int width;
        /**
         * 视频分辨率的高。
         */
        private int height;
        /**
         * 视频码率，单位 kb/s。
         */
        private int bandWidth;

        public VideoInfo(int width, int height, int bandWidth) {
            this.width = width;
            this.height = height;
            this.bandWidth = bandWidth;
        }

        /**
         * @return 视频码率。
         */
        public int getBandWidth() {
            return bandWidth;
        }

        /**
         * @return 分辨率的高。
         */
        public int getHeight() {
            return height;
        }

        /**
         * @return 分辨率的宽。
         */
        public int getWidth() {
            return width;
        }

        /**
         * 设置视频码率，单位 kb/s。
         */
        public void setBandWidth(int bandWidth) {
            this.bandWidth = bandWidth;
        }

        /**
         * 设置分辨率的高。
         */
        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * 设置分辨率的宽。
         */
        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * 是否启用视频发布：是-true，否-false。
     */
    private boolean has;
    /**
     * 编码格式，默认 H264。
     */
    private String codec;
    /**
     * 视频帧率。
     */
    private int fps;
    /**
     * 视频码率，单位 kb/s。
     */
    private int bandWidth;
    /**
     * 分辨率的宽。
     */
    private int width;
    /**
     * 分辨率的高。
     */
    private int height;
    /**
     * 多路视频的分辨率与码率信息。
     */
    private ArrayList<VideoInfo> videoInfos;

    public BCSendVideoConfig(boolean has) {
        this.has = has;
        this.codec = "H264";
        this.fps = 30;
        this.bandWidth = 1000;
        // Width 720 and height 1280 give a portrait frame; swapping the two values would give a
        // 1280 by 720 landscape frame.
        this.width = 720;
        this.height = 1280;
    }

    /**
     * @return 视频码率，单位 kb/s。
     */
    public int getBandWidth() {
        return bandWidth;
    }

    /**
     * @return 编码格式，默认 H264。
     */
    public String getCodec() {
        return codec;
    }

    /**
     * @return 视频帧率。
     */
    public int getFps() {
        return fps;
    }

    /**
     * @return 分辨率的高。
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns null when setVideoInfos was never called, so callers must check before iterating.
     */
    public ArrayList<VideoInfo> getVideoInfos() {
        return videoInfos;
    }

    /**
     * @return 分辨率的宽。
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return 是否启用视频发布：是-true，否-false。
     */
    public boolean isHas() {
        return has;
    }

    /**
     * 设置视频码率，单位 kb/s。
     *
     * @param bandWidth 视频码率。
     */
    public void setBandWidth(int bandWidth) {
        // Bitrate is in kb/s with no bounds check, so zero or negative values are stored as given.
        this.bandWidth = bandWidth;
    }

    /**
     * @param codec 编码格式，默认 H264。
     */
    public void setCodec(String codec) {
        this.codec = codec;
    }

    /**
     * 设置视频帧率。
     *
     * @param fps int 帧率。
     */
    public void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * @param has 是否启用视频发布。
     */
    public void setHas(boolean has) {
        this.has = has;
    }

    /**
     * 设置分辨率的高。
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getVideoInfos.
     */
    public void setVideoInfos(ArrayList<VideoInfo> videoInfos) {
        this.videoInfos = videoInfos;
    }

    /**
     * 设置分辨率的宽。
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
