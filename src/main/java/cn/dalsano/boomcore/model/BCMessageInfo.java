/*
 * Mutable holder for one room message: room ID, sender, target user, text, whether it went to a
 * single user, and a sequence number. The only constructor assigns all six fields, so the field
 * defaults (privateMsg false, seq -1) never remain after construction. Each setter replaces one
 * field with no checks, so null strings are kept as given.
 */
package cn.dalsano.boomcore.model;

/**
 * Message Information Class
 */
public class BCMessageInfo {

    //房间id
    private String roomId;
    //消息来源用户userId
    private String userId;
    //消息目标用户userId
    private String to;
    //消息内容
    private String msg;
    //是否是单发消息
    private boolean privateMsg = false;
    //seq
    private int seq = -1;

    /**
     * No argument is checked; null IDs or text are stored as passed.
     */
    public BCMessageInfo(String roomId, String userId, String to, String msg, boolean privateMsg, int seq) {
        this.roomId = roomId;
        this.userId = userId;
        this.to = to;
        this.msg = msg;
        this.privateMsg = privateMsg;
        this.seq = seq;
    }

    public String getMsg() {
        return msg;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSeq() {
        return seq;
    }

    public String getTo() {
        return to;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isPrivateMsg() {
        return privateMsg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPrivateMsg(boolean privateMsg) {
        this.privateMsg = privateMsg;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
