// Stand-in for the vendor RTC SDK (Vloud, not served): a room member as one client sees it, with
// that client's view of the member's published streams.
package org.dalsano.webrtc.sdk;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public class VloudUser {

    /** A JSON object; "manage" true lets the user manage the room. */
    public static class Permission {
        private final JsonObject json;

        public Permission(String permissionStr) {
            json = TextUtils.isEmpty(permissionStr) ? new JsonObject() : JsonParser.parseString(permissionStr).getAsJsonObject();
        }

        public String getPermissionStr() {
            return json.toString();
        }

        public boolean hasManage() {
            return json.has("manage") && json.get("manage").getAsBoolean();
        }

        public void setManage(boolean manage) {
            json.addProperty("manage", manage);
        }
    }

    /** Shared by every member's view of the user, so a change reaches all of them. */
    public static class UserInfo {
        public String nickName;
        public String info;
        public String extendInfo;
        public Permission permission;

        UserInfo(String nickName, String info, Permission permission) {
            this.nickName = nickName;
            this.info = info;
            this.permission = permission;
        }
    }

    private final String userId;
    private final UserInfo info;
    final List<VloudStream> streams;

    VloudUser(String userId, UserInfo info, List<VloudStream> streams) {
        this.userId = userId;
        this.info = info;
        this.streams = streams;
    }

    public String getUserId() {
        return userId;
    }

    public UserInfo getInfo() {
        return info;
    }

    public VloudStream[] getStreams() {
        return streams.toArray(new VloudStream[0]);
    }
}
