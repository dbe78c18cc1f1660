/*
 * Mutable description of one media stream: its owner and ID, whether audio and video are on, the
 * frame width and height, a related stream ID, main and sub flags, and a publish state. The
 * constructor fills only the owner, the ID, the two media flags and the size; every other field
 * keeps its Java default until a setter runs. These objects reach IBCEventHandler callbacks and
 * come back from the adapter's publish and lookup methods.
 */
package cn.dalsano.boomcore.adapter;

import cn.dalsano.boomcore.BCConstant;

/**
 * BoomCore流对象
 */
public class BCBoomStream {
    private boolean audioEnable;//音频是否开启
    /**
     * Null until setStreamState is called, because the constructor leaves it out.
     */
    private BCConstant.BCStreamState streamState;//流发布状态
    private boolean videoEnable;//视频是否开启
    private String userID;//userID
    private String streamID;//流ID
    /**
     * Null until setRelationalStreamId is called; nothing in this class links it to another stream
     * object.
     */
    private String relationalStreamId;//关联流ID
    private int width;
    private int height;
    /**
     * Both flags start false and are set independently, so a stream can be marked neither, either
     * or both.
     */
    private boolean isMain;
    private boolean isSub;

    public BCBoomStream(String userID, String streamID, boolean audioEnable, boolean videoEnable, int width, int height) {
        this.userID = userID;
        this.streamID = streamID;
        this.audioEnable = audioEnable;
        this.videoEnable = videoEnable;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public String getRelationalStreamId() {
        return relationalStreamId;
    }

    public String getStreamID() {
        return streamID;
    }

    public BCConstant.BCStreamState getStreamState() {
        return streamState;
    }

    public String getUserID() {
        return userID;
    }

    public int getWidth() {
        return width;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public boolean isMain() {
        return isMain;
    }

    public boolean isSub() {
        return isSub;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMain(boolean main) {
        isMain = main;
    }

    public void setRelationalStreamId(String relationalStreamId) {
        this.relationalStreamId = relationalStreamId;
    }

    public void setStreamID(String streamID) {
        this.streamID = streamID;
    }

    public void setStreamState(BCConstant.BCStreamState streamState) {
        this.streamState = streamState;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
