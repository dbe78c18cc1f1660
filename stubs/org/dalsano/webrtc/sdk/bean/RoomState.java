// Stand-in for the vendor RTC SDK (Vloud, not served): a room's state. In an update only the fields
// that are set (not null) change; in an answer every field is set.
package org.dalsano.webrtc.sdk.bean;

public class RoomState {
    public String creatorId;
    public String masterId;
    public Boolean audioOff;
    public Boolean doorOpen;
    public Boolean selfOpenAudio;
    public Boolean lock;

    public String getCreatorId() {
        return creatorId;
    }

    public String getMasterId() {
        return masterId;
    }

    public Boolean getAudioOff() {
        return audioOff;
    }

    public Boolean getDoorOpen() {
        return doorOpen;
    }

    public Boolean getSelfOpenAudio() {
        return selfOpenAudio;
    }

    public Boolean getLock() {
        return lock;
    }
}
