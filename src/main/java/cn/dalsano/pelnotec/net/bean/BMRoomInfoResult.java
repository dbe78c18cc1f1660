package cn.dalsano.pelnotec.net.bean;

/**
 * Reply of the media server's /api/room/info: {"result": "success", "secret": the room has a password}.
 */
public class BMRoomInfoResult {
    private String result;
    private boolean secret;

    public String getResult() {
        return result;
    }

    public boolean isSecret() {
        return secret;
    }
}
