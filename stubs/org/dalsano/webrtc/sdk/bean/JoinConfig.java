// Stand-in for the vendor RTC SDK (Vloud, not served): what a client joins a room with.
package org.dalsano.webrtc.sdk.bean;

public class JoinConfig {
    private String roomId;
    private String userId;
    private String roomPassword;
    private String nickName;
    private String customInfo;
    private String customToken;
    private boolean create;

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public boolean isCreate() {
        return create;
    }

    public static class Builder {
        private final JoinConfig config = new JoinConfig();

        public Builder setRoomId(String roomId) {
            config.roomId = roomId;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setRoomPassword(String roomPassword) {
            config.roomPassword = roomPassword;
            return this;
        }

        public Builder setNickName(String nickName) {
            config.nickName = nickName;
            return this;
        }

        public Builder setCustomInfo(String customInfo) {
            config.customInfo = customInfo;
            return this;
        }

        public Builder setCustomToken(String customToken) {
            config.customToken = customToken;
            return this;
        }

        public Builder setCreate(boolean create) {
            config.create = create;
            return this;
        }

        public JoinConfig create() {
            return config;
        }
    }
}
