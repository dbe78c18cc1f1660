/*
 * Declares the operations available on an active room: toggling lock, microphone, speaker, camera
 * and screen sharing, sending chat, paging video, starting publishing and releasing the room. It
 * also hands out the request host, the header parameters, the meeting config and the three view
 * models for room state, participants and streams, so callers reach all shared room data through
 * one object.
 */
package cn.dalsano.pelnotec.sdk.bean;

import android.content.Intent;

import cn.dalsano.pelnotec.net.RequestParams;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.sdk.BMParticipantVM;
import cn.dalsano.pelnotec.sdk.BMRoomStateVM;
import cn.dalsano.pelnotec.sdk.BMStreamModelVM;

public interface BMRoomInterface {
    void setLockEnable(boolean lockEnable);

    boolean setAudioEnable(boolean audioEnable, boolean showTip, boolean force);

    void setSpeakerEnable(boolean speakerEnable);

    void sendChatMessage(String message);

    void callReleaseRoom();

    void initPublish(boolean isAudio, boolean isVideo);

    void setVideoEnable(boolean videoEnable, boolean showTip);

    void setVideoPage(int index);  // 修改视频页码

    void switchScreenShare(boolean enable, Intent intent, int orientation);

    void setAudioOff(boolean force, boolean showTip);

    void switchCamera();  // 切换摄像头

    String getHostUrl();   // 获取host地址

    RequestParams getHeader();

    BMMeetingConfig getBMMeetingConfig();

    BMRoomStateVM getBMRoomStateVM();

    BMParticipantVM getBMParticipantVM();

    BMStreamModelVM getBMStreamModelVM();
}
