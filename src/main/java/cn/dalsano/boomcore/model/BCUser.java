/*
 * Room user record holding profile fields and a map of the user's streams keyed by stream ID.
 * addStream rejects a null stream or one with an empty ID, logging instead, and a second stream
 * with the same ID replaces the first. getStreams returns a new map copied from the current
 * entries, so callers can change it without touching the user's own map, though the stream objects
 * are shared. The map is a ConcurrentHashMap, so lookups and removals with a null ID throw
 * NullPointerException.
 */
package cn.dalsano.boomcore.model;

import android.text.TextUtils;
import android.util.Log;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.adapter.BCBoomConstants;
import cn.dalsano.boomcore.adapter.BCBoomStream;

import java.util.concurrent.ConcurrentHashMap;

/**
 * User Information Class
 */
public class BCUser {

    private final String TAG = "BoomCore-BCUser";

    /**
     * Created once in the constructor and never replaced, so every stream method works on the same
     * map.
     */
    private ConcurrentHashMap<String, BCBoomStream>  bcBoomStreamMap;

    //用户ID
    private String                                   userID;
    //用户名称
    private String                                   userName;
    //房间中位置
    private String                                   pos                = "";
    //用户头像(url)
    private String                                   avatar             = "";
    //扩展字段
    private String                                   info               = "";
    //扩展字段
    private String                                   extendInfo         = "";
    //用户权限
    private BCConstant.BCUserPermission              permission;
    //是否是创建者
    private boolean  isCreate                                           = false;
    //用户流质量
    private BCBoomConstants.TypeStreamQuality        quality = BCBoomConstants.TypeStreamQuality.Type_Stream_NONE;

    public BCUser(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
        bcBoomStreamMap = new ConcurrentHashMap<>();
    }

    public void addStream(BCBoomStream bcBoomStream) {
        // Empty IDs are rejected because the ID is the map key.
        if (bcBoomStream == null || TextUtils.isEmpty(bcBoomStream.getStreamID())) {
            Log.d(TAG, "addString : bcBoomStream exception");
            return;
        }
        bcBoomStreamMap.put(bcBoomStream.getStreamID(), bcBoomStream);
    }


    public String getAvatar() {
        return avatar;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public String getInfo() {
        return info;
    }

    public BCConstant.BCUserPermission getPermission() {
        return permission;
    }

    public String getPos() {
        return pos;
    }

    public BCBoomConstants.TypeStreamQuality getQuality() {
        return quality;
    }

    /**
     * Returns null when no stream has this ID.
     */
    public BCBoomStream getStream(String streamId) {
        return bcBoomStreamMap.get(streamId);
    }

    public ConcurrentHashMap<String, BCBoomStream> getStreams() {
        // Copies the current entries so the caller gets a snapshot, not the live map.
        ConcurrentHashMap<String, BCBoomStream> temp = new ConcurrentHashMap<>();
        temp.putAll(bcBoomStreamMap);
        return temp;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCreate() {
        return isCreate;
    }

    /**
     * Returns the removed stream, or null if none had this ID.
     */
    public BCBoomStream removeStream(String streamId) {
        return bcBoomStreamMap.remove(streamId);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPermission(BCConstant.BCUserPermission permission) {
        this.permission = permission;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setQuality(BCBoomConstants.TypeStreamQuality quality) {
        this.quality = quality;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
