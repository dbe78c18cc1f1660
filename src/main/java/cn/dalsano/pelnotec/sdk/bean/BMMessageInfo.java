/*
 * Describes one chat-list entry: sender ID, permission, text, display name, time and icon, plus a
 * typeMessage tag taken from the five Type constants. Equality and hashing both cover all seven
 * fields, so two entries match only when every field matches.
 */
package cn.dalsano.pelnotec.sdk.bean;

import android.text.TextUtils;

import cn.dalsano.boomcore.BCConstant;

import java.util.Objects;

public class BMMessageInfo {
    /**
     * Values for typeMessage; a new instance is TypeRemote until setTypeMessage changes it. The
     * setter does not check that its argument is one of these five.
     */
    public static final int TypeRemote = 0;
    public static final int TypeLocal = 1;
    public static final int TypeTime = 2;
    public static final int TypeIn = 3;
    public static final int TypeOut = 4;

    private int typeMessage = TypeRemote;

    private String userId;
    private BCConstant.BCUserPermission permission;
    private String message;
    private String nickName;
    private long time;
    private String icon;

    public BMMessageInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals a plain BMMessageInfo,
        // even with identical fields.
        if (o == null || BMMessageInfo.class != o.getClass()) return false;

        BMMessageInfo that = (BMMessageInfo) o;

        if (time != that.time) return false;
        if (typeMessage != that.typeMessage) return false;
        // TextUtils.equals treats two nulls as equal and a null against a non-null string as
        // different, so unset text fields never throw here.
        if (!TextUtils.equals(userId, that.userId)) return false;
        if (!TextUtils.equals(message, that.message)) return false;
        if (!TextUtils.equals(nickName, that.nickName)) return false;
        // Compared by reference with ==; two null permissions count as equal.
        if (permission != that.permission) return false;
        return TextUtils.equals(icon, that.getIcon());
    }

    /**
     * Built from the same fields as equals, so equal messages hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(typeMessage, userId, permission, message, nickName, time, icon);
    }

    public String getIcon() {
        return icon;
    }


    public String getMessage() {
        return message;
    }

    public String getNickName() {
        return nickName;
    }

    public BCConstant.BCUserPermission getPermission() {
        return permission;
    }

    public long getTime() {
        return time;
    }

    public int getTypeMessage() {
        return typeMessage;
    }

    public String getUserId() {
        return userId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPermission(BCConstant.BCUserPermission permission) {
        this.permission = permission;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTypeMessage(int typeMessage) {
        this.typeMessage = typeMessage;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
