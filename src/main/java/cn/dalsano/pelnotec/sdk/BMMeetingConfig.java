/*
 * Carries the settings needed to join a meeting as one Serializable object: server URLs and
 * tokens, room and user identity, audio and video switches, frame rate, share flags and a list of
 * video sizes with bandwidths. Callers fill it through setters or addVideoInfo and read it back
 * through getters; no method checks or changes any other field. Defaults are audio and video on,
 * 25 fps, sharing off, both redundancy flags off and an empty video list.
 */
package cn.dalsano.pelnotec.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class is Serializable, every field must be too; VideoInfo implements Serializable as
 * well, and a list passed to setVideoInfos that is not serializable makes writing the object fail.
 */
public class BMMeetingConfig implements Serializable {

  private String mediaToken;
  private String mediaUrl;
  private String hostUrl;
  private String roomId;
  private String userId;
  private String nickName;
  private String password;

  private String avatar;
  private String customToken;
  private boolean audioEnable = true;
  private boolean videoEnable = true;
  private int fps = 25;
  private boolean isShare = false;

  /**
   * Starts as an empty string rather than null, unlike the other String fields.
   */
  private String binded = "";
  private boolean audioPushRedundancyEnable = false;
  private boolean audioPullRedundancyEnable = false;

  /**
   * Public, so it can be read or written directly as well as through isVip and setVip; both reach
   * the same value.
   */
  public boolean isVip = false;
  /**
   * The flag and notShareScreenReason are set separately; clearing the flag leaves any stored
   * reason in place.
   */
  private boolean notShareScreen = false;
  private String notShareScreenReason;

  /**
   * Starts empty so addVideoInfo works without a prior setVideoInfos; passing null to
   * setVideoInfos makes the next addVideoInfo throw NullPointerException.
   */
  private List<VideoInfo> videoInfos = new ArrayList<>();

  public String getMediaUrl() {
    return mediaUrl;
  }

  public void setMediaUrl(String mediaUrl) {
    this.mediaUrl = mediaUrl;
  }

  public String getHostUrl() {
    return hostUrl;
  }

  public void setHostUrl(String hostUrl) {
    this.hostUrl = hostUrl;
  }

  public String getMediaToken() {
    return mediaToken;
  }

  public void setMediaToken(String mediaToken) {
    this.mediaToken = mediaToken;
  }

  public String getRoomId() {
    return roomId;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getNickName() {
    return nickName;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getCustomToken() {
    return customToken;
  }

  public void setCustomToken(String customToken) {
    this.customToken = customToken;
  }

  public boolean isAudioEnable() {
    return audioEnable;
  }

  public void setAudioEnable(boolean audioEnable) {
    this.audioEnable = audioEnable;
  }

  public boolean isVideoEnable() {
    return videoEnable;
  }

  public void setVideoEnable(boolean videoEnable) {
    this.videoEnable = videoEnable;
  }

  public int getFps() {
    return fps;
  }

  public void setFps(int fps) {
    this.fps = fps;
  }

  public void addVideoInfo(VideoInfo videoInfo) {
    this.videoInfos.add(videoInfo);
  }

  /**
   * Returns the live list, so changes a caller makes to it change this config.
   */
  public List<VideoInfo> getVideoInfos() {
    return videoInfos;
  }

  public void setVideoInfos(List<VideoInfo> videoInfos) {
    this.videoInfos = videoInfos;
  }

  public boolean isShare() {
    return isShare;
  }

  public void setShare(boolean share) {
    isShare = share;
  }

  public String getBinded() {
    return binded;
  }

  public void setBinded(String binded) {
    this.binded = binded;
  }

  public boolean isAudioPushRedundancyEnable() {
    return audioPushRedundancyEnable;
  }

  public void setAudioPushRedundancyEnable(boolean audioPushRedundancyEnable) {
    this.audioPushRedundancyEnable = audioPushRedundancyEnable;
  }

  public boolean isAudioPullRedundancyEnable() {
    return audioPullRedundancyEnable;
  }

  public void setAudioPullRedundancyEnable(boolean audioPullRedundancyEnable) {
    this.audioPullRedundancyEnable = audioPullRedundancyEnable;
  }

  public boolean isVip() {
    return isVip;
  }

  public void setVip(boolean vip) {
    isVip = vip;
  }

  public String getNotShareScreenReason() {
    return notShareScreenReason;
  }

  public void setNotShareScreenReason(String notShareScreenReason) {
    this.notShareScreenReason = notShareScreenReason;
  }

  public boolean isNotShareScreen() {
    return notShareScreen;
  }

  public void setNotShareScreen(boolean notShareScreen) {
    this.notShareScreen = notShareScreen;
  }

  /**
   * One width, height and bandwidth entry; entries stay in the order they were added.
   */
  public static class VideoInfo implements Serializable {
    private int width;
    private int height;
    private int bandWidth;

    public VideoInfo(int width, int height, int bandWidth) {
      this.width = width;
      this.height = height;
      this.bandWidth = bandWidth;
    }

    public int getBandWidth() {
      return bandWidth;
    }

    public int getHeight() {
      return height;
    }

    public int getWidth() {
      return width;
    }

    public void setBandWidth(int bandWidth) {
      this.bandWidth = bandWidth;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    public void setWidth(int width) {
      this.width = width;
    }
  }

}
