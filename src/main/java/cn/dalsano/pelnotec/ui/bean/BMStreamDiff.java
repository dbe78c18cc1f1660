/*
 * Holds one video-view entry for a list update: either a leaf describing a single stream (user,
 * stream, audio and video flags, nickname, a diff tag and a list position) or a container of such
 * leaves under a view type. Comparison is split in two. diffEquals compares leaf fields, and
 * equals compares containers by view type and then by their children, pair by pair in order. clone
 * gives a new container holding the same child objects and the same stream model reference, so a
 * change made to a child shows up in both containers.
 */
package cn.dalsano.pelnotec.ui.bean;

import android.text.TextUtils;

import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.bean.BMStreamModel;

import java.util.ArrayList;
import java.util.List;

public class BMStreamDiff {

    private BMConstants.TypeVideoView viewType;

    /**
     * List position. It stays -1 until setPosition is called, and neither diffEquals nor equals
     * looks at it, so moving an entry on its own does not make two containers unequal.
     */
    private int mPosition = -1;
    private String mDiff = "";

    private String userId;
    private String streamId;
    private boolean audioEnable;
    private boolean videoEnable;
    private String nickName;

    private BMStreamModel bmStreamModel;

    /**
     * Children added through addBMStreamDiff, kept in insertion order. equals relies on that
     * order, so the same entries in another order compare unequal.
     */
    private List<BMStreamDiff> bmStreamDiffs;

    public BMStreamDiff(BMConstants.TypeVideoView viewType) {
        this.viewType = viewType;
        bmStreamDiffs = new ArrayList<>();
    }

    public void addBMStreamDiff(BMStreamDiff bmStreamDiff){
        bmStreamDiffs.add(bmStreamDiff);
    }

    /**
     * Compares leaf content only: diff tag, user id, stream id, both enable flags and nickname.
     * Position, view type and the stream model are ignored. TextUtils.equals counts two null
     * strings as equal, so leaves whose ids were never set match each other.
     */
    public boolean diffEquals(BMStreamDiff d1, BMStreamDiff d2){
        return TextUtils.equals(d1.getDiff(), d2.getDiff()) &&
                TextUtils.equals(d1.getUserId(), d2.getUserId()) &&
                TextUtils.equals(d1.getStreamId(), d2.getStreamId()) &&
                d1.isAudioEnable() == d2.isAudioEnable() &&
                d1.isVideoEnable() == d2.isVideoEnable() &&
                TextUtils.equals(d1.getNickName(), d2.getNickName());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null){
            return false;
        }
        BMStreamDiff bmStreamDiff = (BMStreamDiff)obj;
        // Only the view type and the children decide equality; this object's own leaf fields are
        // not compared. For example, two containers of the same type, each holding one child that
        // differs only in videoEnable, return false from the loop below.
        if (this.getViewType() != bmStreamDiff.getViewType()){
            return false;
        }

        // The sizes are checked first so that the index loop below never reads past the end of the
        // other list.
        if (this.getBMStreamDiffs().size() != bmStreamDiff.getBMStreamDiffs().size()){
            return false;
        }

        List<BMStreamDiff> otherDiffs = bmStreamDiff.getBMStreamDiffs();
        for (int i = 0; i < bmStreamDiffs.size(); i ++){
            BMStreamDiff d1 = bmStreamDiffs.get(i);
            BMStreamDiff d2 = otherDiffs.get(i);
            if (!diffEquals(d1,d2)){
                return false;
            }
        }
        return true;
    }

    public List<BMStreamDiff> getBMStreamDiffs(){
        return bmStreamDiffs;
    }

    public BMStreamModel getBmStreamModel() {
        return bmStreamModel;
    }

    public String getDiff() {
        return mDiff;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getUserId() {
        return userId;
    }

    public BMConstants.TypeVideoView getViewType() {
        return viewType;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setBmStreamModel(BMStreamModel bmStreamModel) {
        this.bmStreamModel = bmStreamModel;
    }

    public void setDiff(String diff) {
        this.mDiff = diff;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    @Override
    public BMStreamDiff clone() {
        BMStreamDiff diff = new BMStreamDiff(viewType);
        diff.setAudioEnable(audioEnable);
        diff.setBmStreamModel(bmStreamModel);
        diff.setDiff(mDiff);
        diff.setNickName(nickName);
        diff.setPosition(mPosition);
        diff.setStreamId(streamId);
        diff.setUserId(userId);
        diff.setVideoEnable(videoEnable);
        // Children are added as the same objects, not copies. The new list is separate, though, so
        // adding a child to one container later does not change the other.
        for (BMStreamDiff child:
                 bmStreamDiffs) {
            diff.addBMStreamDiff(child);
        }
        return diff;
    }
}
