package cn.dalsano.pelnotec.net.bean;

/**
 * Reply of the media server's /api/room/checkid:
 * {"result": "success", "joined": the user is already in the room, "binded": "room", "channel" or "none"}.
 */
public class BMCheckIdResult {
    private String result;
    private boolean joined;
    private String binded;

    public String getResult() {
        return result;
    }

    public boolean isJoined() {
        return joined;
    }

    public String getBinded() {
        return binded;
    }
}
