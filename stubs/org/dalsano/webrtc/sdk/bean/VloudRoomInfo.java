// Stand-in for the vendor RTC SDK (Vloud, not served): a room as one member sees it. startup is in
// seconds since 1970; duration and lastTime are the meeting's allowed seconds (lastTime -1: no limit).
package org.dalsano.webrtc.sdk.bean;

public class VloudRoomInfo {
    private final String roomId;
    private final String localUserId;
    private final String creatorId;
    private String masterId;
    private final boolean audioOff;
    private final boolean doorOpen;
    private final boolean selfOpenAudio;
    private final boolean lock;
    private final long duration;
    private final long lastTime;
    private final long startup;
    private final int msgSeq;

    public VloudRoomInfo(String roomId, String localUserId, String creatorId, String masterId, boolean audioOff,
                         boolean doorOpen, boolean selfOpenAudio, boolean lock, long duration, long lastTime,
                         long startup, int msgSeq) {
        this.roomId = roomId;
        this.localUserId = localUserId;
        this.creatorId = creatorId;
        this.masterId = masterId;
        this.audioOff = audioOff;
        this.doorOpen = doorOpen;
        this.selfOpenAudio = selfOpenAudio;
        this.lock = lock;
        this.duration = duration;
        this.lastTime = lastTime;
        this.startup = startup;
        this.msgSeq = msgSeq;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getLocalUserId() {
        return localUserId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public boolean isAudioOff() {
        return audioOff;
    }

    public boolean isDoorOpen() {
        return doorOpen;
    }

    public boolean isSelfOpenAudio() {
        return selfOpenAudio;
    }

    public boolean isLock() {
        return lock;
    }

    public long getDuration() {
        return duration;
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getStartup() {
        return startup;
    }

    public int getMsgSeq() {
        return msgSeq;
    }
}
