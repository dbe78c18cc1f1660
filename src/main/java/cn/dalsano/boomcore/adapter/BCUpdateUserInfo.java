/*
 * Carries a change request for one user and is passed to the adapter's updateUserInfo. The
 * constructor takes only the user ID, while nickName and permission start null and stay null until
 * their setters run, so a new object carries only the ID.
 */
package cn.dalsano.boomcore.adapter;

import cn.dalsano.boomcore.BCConstant;

/**
 * BoomCore用户信息更新器
 */
public class BCUpdateUserInfo {
    private String userId;
    private String nickName = null;
    private BCConstant.BCUserPermission permission = null;

    public BCUpdateUserInfo(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public BCConstant.BCUserPermission getPermission() {
        return permission;
    }

    public String getUserId() {
        return userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPermission(BCConstant.BCUserPermission permission) {
        this.permission = permission;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
