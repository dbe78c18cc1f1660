/*
 * Snapshot of one user row for the user list: diff tag, subject tag, nickname, audio and video
 * flags, screen flag, permission and position, plus the user object it was built from. equals
 * delegates to diffEquals, which decides whether a row's content has changed.
 */
package cn.dalsano.pelnotec.ui.bean;

import android.text.TextUtils;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.sdk.bean.BMUser;

public class BMUserDiff {

    /**
     * Row position. It is -1 until setPosition is called and is not part of equality.
     */
    private int mPosition = -1;
    private String diff;

    private String subjetTag;
    private String nickName;
    private boolean audioEnable;
    private boolean videoEnable;
    private boolean hasScreen;

    private BMUser bmUser;

    private BCConstant.BCUserPermission mPermission;

    public BMUserDiff(BMUser bmUser) {
        this.bmUser = bmUser;
    }

    /**
     * Compares diff tag, subject tag, nickname, both enable flags and permission, with the
     * permission compared by ==. hasScreen, position and the user object are left out, so two rows
     * that differ only in hasScreen are equal. TextUtils.equals treats two null strings as equal.
     */
    public boolean diffEquals(BMUserDiff u1, BMUserDiff u2){
        return TextUtils.equals(u1.getDiff(), u2.getDiff()) &&
                TextUtils.equals(u1.getSubjetTag(), u2.getSubjetTag()) &&
                TextUtils.equals(u1.getNickName(), u2.getNickName()) &&
                u1.isAudioEnable() == u2.isAudioEnable() &&
                u1.isVideoEnable() == u2.isVideoEnable() && u1.getPermission() == u2.getPermission();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null){
            return false;
        }
        BMUserDiff userDiff = (BMUserDiff)obj;
        return diffEquals(this,userDiff);
    }

    public BMUser getBmUser() {
        return bmUser;
    }

    public String getDiff() {
        return diff;
    }

    public String getNickName() {
        return nickName;
    }

    public BCConstant.BCUserPermission getPermission() {
        return mPermission;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getSubjetTag() {
        return subjetTag;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public boolean isHasScreen() {
        return hasScreen;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setBmUser(BMUser bmUser) {
        this.bmUser = bmUser;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public void setHasScreen(boolean hasScreen) {
        this.hasScreen = hasScreen;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPermission(BCConstant.BCUserPermission permission) {
        this.mPermission = permission;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setSubjetTag(String subjetTag) {
        this.subjetTag = subjetTag;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }
}
