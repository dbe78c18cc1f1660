/*
 * Mutable settings for joining a room, filled by setters and read back through getters. Defaults
 * are an empty password and avatar, audio and video on, joined, share, VIP and no-screen-share
 * off, and both redundancy switches off. Room and user ids, url, nickname, the no-share reason and
 * the custom token stay null until set.
 */
package cn.dalsano.pelnotec;

public class RoomConfig {

    private String roomId;
    private String userId;
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNotShareScreenReason(String notShareScreenReason) {
        this.notShareScreenReason = notShareScreenReason;
    }

    public void setJoinedEnable(boolean joinedEnable) {
        this.joinedEnable = joinedEnable;
    }

    public void setAudioPushRedundancyEnable(boolean audioPushRedundancyEnable) {
        this.audioPushRedundancyEnable = audioPushRedundancyEnable;
    }

    public void setAudioPullRedundancyEnable(boolean audioPullRedundancyEnable) {
        this.audioPullRedundancyEnable = audioPullRedundancyEnable;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUrl() {
        return url;
    }

    public String getPassword() {
        return password;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public boolean isJoinedEnable() {
        return joinedEnable;
    }

    /**
     * No default, so getUrl returns null until setUrl has been called.
     */
    private String url;
    /**
     * Defaults to an empty string rather than null, so getPassword returns "" when no password was
     * set.
     */
    private String password = "";
    private boolean audioEnable = true;
    private boolean videoEnable = true;
    /**
     * Off by default, and only setJoinedEnable changes it.
     */
    private boolean joinedEnable = false;

    public void setShare(boolean share) {
        isShare = share;
    }

    public boolean isShare() {
        return isShare;
    }

    /**
     * Off by default; setShare and isShare read and write this field only.
     */
    private boolean isShare = false;
    private String nickName;
    private String avatar = "";
    /**
     * Public as well as reachable through setVip and isVip, so direct writes bypass the setter.
     */
    public boolean isVip = false;
    private boolean notShareScreen = false;    //不允许屏幕共享
    /**
     * Stored apart from notShareScreen; setting one doesn't change the other, and it stays null
     * until set.
     */
    private String notShareScreenReason;
    private boolean audioPushRedundancyEnable = false; //上/下行冗余力度开关
    /**
     * Pull counterpart of the push switch above, also off by default.
     */
    private boolean audioPullRedundancyEnable = false;
    /**
     * Null until setCustomToken is called.
     */
    private String customToken;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNotShareScreen(boolean notShareScreen) {
        this.notShareScreen = notShareScreen;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isNotShareScreen() {
        return notShareScreen;
    }

    public boolean isVip() {
        return isVip;
    }

    public String getNotShareScreenReason() {
        return notShareScreenReason;
    }

    public boolean isAudioPushRedundancyEnable() {
        return audioPushRedundancyEnable;
    }

    public boolean isAudioPullRedundancyEnable() {
        return audioPullRedundancyEnable;
    }

    public void setCustomToken(String customToken) {
        this.customToken = customToken;
    }

    public String getCustomToken() {
        return customToken;
    }
}
