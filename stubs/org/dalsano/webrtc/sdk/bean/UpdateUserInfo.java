// Stand-in for the vendor RTC SDK (Vloud, not served): a change to a user. A null field is left as
// it is; info and extendInfo are a note on the change, passed on as given.
package org.dalsano.webrtc.sdk.bean;

public class UpdateUserInfo {
    private final String nickName;
    private final String permission;
    private final String avatar;
    private final String info;
    private final String extendInfo;

    public UpdateUserInfo(String nickName, String permission, String avatar, String info, String extendInfo) {
        this.nickName = nickName;
        this.permission = permission;
        this.avatar = avatar;
        this.info = info;
        this.extendInfo = extendInfo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPermission() {
        return permission;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getInfo() {
        return info;
    }

    public String getExtendInfo() {
        return extendInfo;
    }
}
