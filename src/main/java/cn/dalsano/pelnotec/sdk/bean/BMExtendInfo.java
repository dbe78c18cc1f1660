/*
 * Carries extra user details decoded from JSON by Gson. Each public field is bound to a fixed JSON
 * key through @SerializedName, and the nested UserInfo object fills the "userinfo" key. The
 * getters and setters only read and write those same public fields, so callers can use either
 * route with the same effect.
 */
package cn.dalsano.pelnotec.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class BMExtendInfo {
    @SerializedName("custom_token")
    public String custom_token;
    @SerializedName("device")
    public String device;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("permission")
    public String permission;
    /**
     * Primitive, so a missing "qdtls" key leaves it false, whereas the String fields stay null
     * when their keys are absent.
     */
    @SerializedName("qdtls")
    public boolean qdtls;
    @SerializedName("userinfo")
    public UserInfo userinfo;
    @SerializedName("version")
    public String version;


    public String getCustom_token() {
        return custom_token;
    }

    public String getDevice() {
        return device;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPermission() {
        return permission;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public String getVersion() {
        return version;
    }

    public boolean isQdtls() {
        return qdtls;
    }

    public void setCustom_token(String custom_token) {
        this.custom_token = custom_token;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setQdtls(boolean qdtls) {
        this.qdtls = qdtls;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Decoded from the object under "userinfo". It is static, so Gson can build it without an
     * enclosing BMExtendInfo instance.
     */
    public static class UserInfo {
        @SerializedName("avatar")
        public String avatar = "";
        @SerializedName("cver")
        public String cver;
        @SerializedName("nickname")
        public String nickname;

        @SerializedName("pos")
        public String pos;

        public String getAvatar() {
            return avatar;
        }

        public String getCver() {
            return cver;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPos() {
            return pos;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCver(String cver) {
            this.cver = cver;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }
}
