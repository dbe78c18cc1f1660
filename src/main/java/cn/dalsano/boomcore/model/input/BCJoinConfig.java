package cn.dalsano.boomcore.model.input;

import cn.dalsano.boomcore.model.BCUser;

/**
 * 进房参数。
 */
public class BCJoinConfig {

    /**
     * token————权限认证。
     */
    private String token;
    /**
     * 房间ID。
     */
    private String roomId;
    /**
     * 房间密码。
     */
    private String password;
    /**
     * 房间名称。
     */
    private String roomName;
    /**
     * 用户。
     */
    private BCUser user;
    /**
     * 是否创建房间: true-是，false-否。
     */
    private boolean create;
    /**
     * 自定义信息
     */
    private String customInfo;
    /**
     * 自定义 token 信息
     */
    private String customToken;

    /**
     * @param token       token————权限认证。
     * @param roomId      房间编号。
     * @param password    房间密码。
     * @param user        用户信息。
     * @param customInfo  自定义信息。
     * @param customToken 自定义token信息。
     */
    public BCJoinConfig(String token, String roomId, String password, BCUser user, String customInfo, String customToken) {
        // The constructor takes no roomName, so roomName stays null until setRoomName is called.
        this.token = token;
        this.roomId = roomId;
        this.password = password;
        // The BCUser reference is kept, not copied. Later changes to that same object show through
        // getUser.
        this.user = user;
        // create is always true after construction, so a config built this way asks to create the
        // room. Call setCreate(false) to only join an existing one.
        this.create = true;
        this.customInfo = customInfo;
        this.customToken = customToken;
    }

    /**
     * @return 自定义信息
     */
    public String getCustomInfo() {
        return customInfo;
    }

    /**
     * @return 自定义token信息
     */
    public String getCustomToken() {
        return customToken;
    }

    /**
     * @return 房间密码。
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return 房间编号。
     */
    public String getRoomId() {
        return roomId;
    }

    /**
     * @return 房间名称。
     */
    public String getRoomName() {
        return roomName;
    }

    /**
     * @return token————权限认证。
     */
    public String getToken() {
        return token;
    }

    /**
     * @return {@link BCUser} 用户。
     */
    public BCUser getUser() {
        return user;
    }

    /**
     * @return true-创建房间，false-加入房间。
     */
    public boolean isCreate() {
        return create;
    }

    /**
     * 创建或加入房间设置：true-是，false-否。
     */
    public void setCreate(boolean create) {
        // True means create the room and false means join it, matching isCreate.
        this.create = create;
    }

    /**
     * @param customInfo 自定义信息
     */
    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    /**
     * @param customToken 自定义token信息
     */
    public void setCustomToken(String customToken) {
        this.customToken = customToken;
    }

    /**
     * @param password 房间密码。
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param roomId 房间号。
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * @param roomName 房间名称。
     */
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * @param token token————权限认证。
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @param user {@link BCUser} 用户。
     */
    public void setUser(BCUser user) {
        this.user = user;
    }
}
