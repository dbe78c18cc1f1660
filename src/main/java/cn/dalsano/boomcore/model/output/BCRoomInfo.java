/*
 * Carries a snapshot of a room's state: IDs for the room, the local user, the creator and the
 * host, four boolean switches and three long time values. Every field comes in through one
 * constructor whose eleven arguments are positional, and setters let each value change later.
 * Getters hand the stored values back unchanged, so the object does no computing of its own.
 */
package cn.dalsano.boomcore.model.output;

/**
 * 房间实时信息。
 */
public class BCRoomInfo {

    /**
     * Argument order matters because neighbouring arguments share a type. The four String IDs go
     * room, local user, creator, master, and the three longs go duration, lastTime, startup.
     * Swapping two of them still compiles but stores the wrong value.
     */
    public BCRoomInfo(String roomId, String localUserId, String creatorId, String masterId, boolean audioOff, boolean doorOpen, boolean selfOpenAudio, boolean lock, long duration, long lastTime, long startup) {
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
    }

    /**
     * Fields are declared after the constructor, which Java allows; their only values are what the
     * constructor and setters pass in.
     */
    private String roomId;
    private String localUserId;
    private String creatorId;
    private String masterId;
    private boolean audioOff;
    private boolean doorOpen;
    private boolean selfOpenAudio;
    private boolean lock;
    /**
     * No conversion is done on the three time values; their units are whatever the caller
     * supplies.
     */
    private long duration;
    private long lastTime;
    private long startup;

    /**
     * @return 创建者Id。
     */
    public String getCreatorId() {
        return creatorId;
    }

    /**
     * @return 房间持续时长。
     */
    public long getDuration() {
        return duration;
    }

    /**
     * @return 上一条信息到来时长。
     */
    public long getLastTime() {
        return lastTime;
    }

    /**
     * @return 本地用户Id。
     */
    public String getLocalUserId() {
        return localUserId;
    }

    /**
     * @return 主持人Id。
     */
    public String getMasterId() {
        return masterId;
    }

    /**
     * @return 房间Id。
     */
    public String getRoomId() {
        return roomId;
    }

    /**
     * @return 启动时间戳。
     */
    public long getStartup() {
        // startup is documented as a timestamp, while duration and lastTime are lengths of time,
        // so the three are not interchangeable even though all are long.
        return startup;
    }

    /**
     * @return 音频是否被关闭：是-true，否-false。
     */
    public boolean isAudioOff() {
        return audioOff;
    }

    /**
     * @return 房门是否被打开：是-true，否-false。
     */
    public boolean isDoorOpen() {
        return doorOpen;
    }

    /**
     * @return 房间是否加锁：是-true，否-false。
     */
    public boolean isLock() {
        return lock;
    }

    /**
     * @return 是否自行打开音频：是-true，否-false。
     */
    public boolean isSelfOpenAudio() {
        return selfOpenAudio;
    }

    /**
     * @param audioOff 是否关闭音频：是-true，否-false。
     */
    public void setAudioOff(boolean audioOff) {
        this.audioOff = audioOff;
    }

    /**
     * @param creatorId 创建者Id。
     */
    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * @param doorOpen 是否打开房门：是-true，否-false。
     */
    public void setDoorOpen(boolean doorOpen) {
        this.doorOpen = doorOpen;
    }

    /**
     * @param duration 持续时间。
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * @param lastTime 上一条信息到来时长。
     */
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * @param localUserId 本地用户Id。
     */
    public void setLocalUserId(String localUserId) {
        this.localUserId = localUserId;
    }

    /**
     * @param lock 是否加锁：是-true，否-false。
     */
    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * @param masterId 主持人Id。
     */
    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    /**
     * @param roomId 房间Id。
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * @param selfOpenAudio 是否自行打开音频：是-true，否-false。
     */
    public void setSelfOpenAudio(boolean selfOpenAudio) {
        this.selfOpenAudio = selfOpenAudio;
    }

    /**
     * @param startup 启动时间戳。
     */
    public void setStartup(long startup) {
        this.startup = startup;
    }
}
