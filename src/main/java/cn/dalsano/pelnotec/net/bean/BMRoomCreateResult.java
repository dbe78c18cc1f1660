package cn.dalsano.pelnotec.net.bean;

/**
 * Reply of the media server's /api/room/generateid: {"result": "success", "id": new room id}.
 */
public class BMRoomCreateResult {
    private String result;
    private String id;

    public String getResult() {
        return result;
    }

    public String getId() {
        return id;
    }
}
