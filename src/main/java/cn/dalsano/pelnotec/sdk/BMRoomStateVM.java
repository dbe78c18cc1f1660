/*
 * Holds room state for the UI: joined or left, lock and all-mute flags, the latest room info and
 * the chat history, each exposed as a current value and as a Flowable of changes. updateRoomInfo
 * keeps a private copy of the room info and feeds the lock and all-mute subjects, and the ID,
 * creator and self-unmute getters read that copy; putMessageInfo appends chat messages with time
 * markers and publishes a fresh list.
 */
package cn.dalsano.pelnotec.sdk;

import android.text.TextUtils;

import cn.dalsano.boomcore.model.output.BCRoomInfo;
import cn.dalsano.pelnotec.net.bean.BMMeetingAppInfoResult;
import cn.dalsano.pelnotec.sdk.bean.BMMessageInfo;
import cn.dalsano.pelnotec.sdk.bean.BMRoomInterface;
import cn.dalsano.pelnotec.util.LPKVOSubject;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class BMRoomStateVM {

  private LPKVOSubject<BMConstants.TypeRoomState> mRoomStateSubject;
  private LPKVOSubject<Boolean> mRoomLockSubject;
  private LPKVOSubject<Boolean> mAudioOffSubject;
  private LPKVOSubject<List<BMMessageInfo>> mChatSubject;
  private LPKVOSubject<BMMessageInfo> mChatItemSubject;

  /**
   * Only this class adds to this list; subscribers and getChatMessageList receive copies.
   */
  private List<BMMessageInfo> mChatMessages;
  private BMMeetingAppInfoResult meetingAppInfoResult;
  private BCRoomInfo bcRoomInfo;
  private BMRoomInterface mBMRoomInterface;

  private long lastTime;
  private long duration;
  private long startup;

  /**
   * 5 × 60 × 1000 = 300000 ms, five minutes: a gap longer than this between chat entries gets a
   * time marker.
   */
  private final long TimeMessageInfo = 5 * 60 * 1000;
  private String password;

  /**
   * Initial values: unlocked, not all-muted, Leave, an empty chat list and a chat item subject
   * with no value.
   */
  public BMRoomStateVM(BMRoomInterface mBMRoomInterface) {
    this.mBMRoomInterface = mBMRoomInterface;
    this.mChatMessages = new ArrayList<>();
    mRoomLockSubject = new LPKVOSubject<>(false);
    mAudioOffSubject = new LPKVOSubject<>(false);
    mRoomStateSubject = new LPKVOSubject<>(BMConstants.TypeRoomState.Leave);
    mChatSubject = new LPKVOSubject<>(new ArrayList<>());
    mChatItemSubject = new LPKVOSubject<>();
  }

  /**
   * Only drops the room interface; the subjects, chat history and room info stay as they are.
   */
  public void destory() {
    mBMRoomInterface = null;
  }

  public Flowable<BMConstants.TypeRoomState> getRoomSTateObservable() {
    return mRoomStateSubject.newObservableOfParameterChanged();
  }

  public BMConstants.TypeRoomState getRoomState() {
    return mRoomStateSubject.getParameter();
  }

  public Flowable<Boolean> getRoomLockObservableOf() {
    return mRoomLockSubject.newObservableOfParameterChanged();
  }

  public boolean getRoomLockEnable() {
    return mRoomLockSubject.getParameter();
  }

  public Flowable<Boolean> getAudioOffOBservableOf() {
    return mAudioOffSubject.newObservableOfParameterChanged();
  }

  public boolean getAudioOffEnable() {
    return mAudioOffSubject.getParameter();
  }

  public void setRoomState(BMConstants.TypeRoomState roomState) {
    mRoomStateSubject.setParameter(roomState);
  }

  /**
   * Defaults to true until the first updateRoomInfo.
   */
  public boolean getSelfOpenAudio() {
    boolean selfOpenAudio = true;
    if (bcRoomInfo != null) {
      selfOpenAudio = bcRoomInfo.isSelfOpenAudio();
    }
    return selfOpenAudio;
  }

  public void updateRoomInfo(BCRoomInfo roomInfo) {
    if (roomInfo == null) {
      return;
    }
    // The first call builds a new BCRoomInfo from the values instead of keeping the caller's
    // object; later calls copy fields into it one by one, which leaves the stored startup at its
    // first value while the startup field below follows every call.
    if (this.bcRoomInfo == null) {
      this.bcRoomInfo = new BCRoomInfo(roomInfo.getRoomId(),
          roomInfo.getLocalUserId(), roomInfo.getCreatorId(), roomInfo.getMasterId(),
          roomInfo.isAudioOff(), roomInfo.isDoorOpen(), roomInfo.isSelfOpenAudio(),
          roomInfo.isLock(), roomInfo.getDuration(), roomInfo.getLastTime(),
          roomInfo.getStartup());
    } else {
      this.bcRoomInfo.setRoomId(roomInfo.getRoomId());
      this.bcRoomInfo.setLocalUserId(roomInfo.getLocalUserId());
      this.bcRoomInfo.setCreatorId(roomInfo.getCreatorId());
      this.bcRoomInfo.setMasterId(roomInfo.getMasterId());
      this.bcRoomInfo.setAudioOff(roomInfo.isAudioOff());
      this.bcRoomInfo.setDoorOpen(roomInfo.isDoorOpen());
      this.bcRoomInfo.setSelfOpenAudio(roomInfo.isSelfOpenAudio());
      this.bcRoomInfo.setLock(roomInfo.isLock());
      this.bcRoomInfo.setDuration(roomInfo.getDuration());
      this.bcRoomInfo.setLastTime(roomInfo.getLastTime());
    }

    // The lock subject is set only when the value differs from its current one; the all-mute
    // subject is set on every call.
    if (mRoomLockSubject.getParameter() != roomInfo.isLock()) {
      mRoomLockSubject.setParameter(roomInfo.isLock());
    }
    mAudioOffSubject.setParameter(roomInfo.isAudioOff());
    this.duration = roomInfo.getDuration();
    this.startup = roomInfo.getStartup();
    this.lastTime = roomInfo.getLastTime();
  }

  public String getMasterId() {
    if (bcRoomInfo == null) {
      return "";
    }
    return bcRoomInfo.getMasterId();
  }

  public String getRoomId() {
    if (bcRoomInfo == null) {
      return "";
    }
    return bcRoomInfo.getRoomId();
  }

  public boolean isCreate() {
    if (bcRoomInfo == null) {
      return false;
    }
    // True when the creator ID equals the local user ID; TextUtils.equals also counts two null IDs
    // as equal.
    return TextUtils.equals(bcRoomInfo.getCreatorId(), bcRoomInfo.getLocalUserId());
  }

  /**
   * Compares against the stored copy: true with no copy yet or when the all-mute flag differs;
   * otherwise true only if local user ID, master ID and lock all match. For example, stored master
   * "a" and argument master "b" with the same all-mute flag gives false.
   */
  public boolean isControllerAudioOff(BCRoomInfo bcRoomInfo) {
    if (this.bcRoomInfo == null) {
      return true;
    }
    if (this.bcRoomInfo.isAudioOff() != bcRoomInfo.isAudioOff()) {
      return true;
    }
    return TextUtils.equals(bcRoomInfo.getLocalUserId(), this.bcRoomInfo.getLocalUserId())
        && TextUtils.equals(bcRoomInfo.getMasterId(), this.bcRoomInfo.getMasterId()) &&
        bcRoomInfo.isLock() == this.bcRoomInfo.isLock();
  }

  public long getLastTime() {
    return lastTime;
  }

  public long getDuration() {
    return duration;
  }

  public long getStartup() {
    return startup;
  }

  public void setMeetingAppInfo(BMMeetingAppInfoResult meetingAppInfo) {
    this.meetingAppInfoResult = meetingAppInfo;
  }

  public BMMeetingAppInfoResult getMeetingAppInfo() {
    return meetingAppInfoResult;
  }

  public void putMessageInfo(BMMessageInfo messageInfo) {
    long millisecondsInfo = System.currentTimeMillis();
    messageInfo.setTime(millisecondsInfo);
    // A time marker goes in before the first message and before any message arriving more than
    // TimeMessageInfo after the last entry; a message 301000 ms after the previous one gets a
    // marker, one at exactly 300000 ms does not.
    if (mChatMessages.size() > 0) {
      if (millisecondsInfo - mChatMessages.get(mChatMessages.size() - 1).getTime()
          > TimeMessageInfo) {
        BMMessageInfo timeInfo = new BMMessageInfo();
        timeInfo.setTime(millisecondsInfo);
        timeInfo.setTypeMessage(BMMessageInfo.TypeTime);
        mChatMessages.add(timeInfo);
      }
    } else {
      {
        BMMessageInfo timeInfo = new BMMessageInfo();
        timeInfo.setTime(millisecondsInfo);
        timeInfo.setTypeMessage(BMMessageInfo.TypeTime);
        mChatMessages.add(timeInfo);
      }
    }
    mChatMessages.add(messageInfo);
    // A new list is published so later additions to mChatMessages do not change a list subscribers
    // already hold.
    List<BMMessageInfo> mChatMessagesCopy = new ArrayList<>(mChatMessages);
    mChatSubject.setParameter(mChatMessagesCopy);
    // Only messages with non-empty text reach the single-item subject; every message goes into the
    // list.
    if (!TextUtils.isEmpty(messageInfo.getMessage())) {
      mChatItemSubject.setParameter(messageInfo);
    }
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Returns the last published copy, not the internal list.
   */
  public List<BMMessageInfo> getChatMessageList() {
    return mChatSubject.getParameter();
  }

  public Flowable<List<BMMessageInfo>> getChatMessageObservable() {
    return mChatSubject.newObservableOfParameterChanged();
  }

  public Flowable<BMMessageInfo> getChatItemMessageObservable() {
    return mChatItemSubject.newObservableOfParameterChanged();
  }

}
