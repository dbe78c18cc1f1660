package cn.dalsano.boomcore.adapter;

import android.content.Context;
import android.content.Intent;

import cn.dalsano.boomcore.BCCanvas;
import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.IBCEventHandler;
import cn.dalsano.boomcore.model.BCUser;
import cn.dalsano.boomcore.model.input.BCJoinConfig;
import cn.dalsano.boomcore.model.input.BCPublishConfig;
import cn.dalsano.boomcore.model.input.BCSubscribeConfig;

import java.util.ArrayList;

/**
 * 实时音视频适配器接口
 */

public interface IBCAdapter {

    /**
     * create canvas
     *
     * @param context context
     * @return BCCanvas
     */
    BCCanvas createCanvas(Context context);

    /**
     * 重新连接
     */
    void reConnect(String roomId, int count);

    /**
     * Set system volume type
     *
     * @param type volume type
     */
    void setSystemVolumeType(final BCConstant.BRTCSystemVolumeType type);

    /**
     * 分享屏幕
     *
     * @param streamId
     * @param config 发布配置
     * @param intent
     */
    BCBoomStream publishScreen(String streamId, BCPublishConfig config, Intent intent);

    /**
     * 发布本地流到房间
     *
     * @param config   发布配置
     * @param streamId 本地流id
     * @param canvas   视频画布
     */
    BCBoomStream publish(String streamId, BCPublishConfig config, BCCanvas canvas);

    /**
     * 取消发布本地流
     */
    void unpublish(String streamId);

    /**
     * Both flags arrive in one call, and implementations read them together.
     */
    void setAudioOff(boolean audioOff, boolean selfOpenAudio);

    /**
     * 订阅远端流
     *
     * @param streamId     远端流id
     * @param bcCanvas     视频画布
     */
    void subscribe(String streamId, BCCanvas bcCanvas);

    /**
     * 订阅远端流
     *
     * @param streamId        远端流id
     * @param subscribeConfig 订阅配置
     * @param bcCanvas        视频画布
     */
    void subscribe(String streamId, BCSubscribeConfig subscribeConfig, BCCanvas bcCanvas);

    /**
     * 取消订阅远端流
     *
     * @param streamId 远端流id
     */
    void unsubscribe(String streamId);

    /**
     * 切换某个流的视频质量
     *
     * @param streamId 流id
     * @param quality  流质量状态
     */
    void toggleVideoStream(String streamId, BCBoomConstants.TypeStreamQuality quality);

    /**
     * 禁用/开启某路流的音频
     *
     * @param streamId 流id
     * @param mute     音频开关
     */
    void muteStreamAudio(String streamId, boolean mute);

    /**
     * 禁用/开启某路流的视频
     *
     * @param streamId 流id
     * @param mute     视频开关
     */
    void muteStreamVideo(String streamId, boolean mute);

    /**
     * add streamVideoSink
     *
     * @param streamId     远端流id
     * @param bcVideoSink  视频画布
     */
    void addStreamVideoSink(String streamId, BCVideoSink bcVideoSink);

    /**
     * remove streamVideoSink
     *
     * @param streamId     远端流id
     * @param bcVideoSink  视频画布
     */
    void removeStreamVideoSink(String streamId, BCVideoSink bcVideoSink);

    /**
     * add streamCanvas
     *
     * @param streamId     远端流id
     * @param bcCanvas     视频画布
     */
    void addStreamCanvas(String streamId, BCCanvas bcCanvas);

    /**
     * remove streamCanvas
     *
     * @param streamId     远端流id
     * @param bcCanvas     视频画布
     */
    void removeStreamCanvas(String streamId, BCCanvas bcCanvas);

    /**
     * 设置扬声器静音
     *
     * @param mute
     */
    void setSpeakerMute(boolean mute);

    /**
     * 切换摄像头
     */
    void switchCamera();

    /**
     * drop user
     */
    void evictUser(String uid);

    /**
     * 启用推拉流加密功能
     *
     * @param enable 加密开关
     */
    void setLockEnable(boolean enable);

    /******************************************user interface*******************************************/

    /**
     * 设置房间监听事件回调
     *
     * @param eventHandler
     */
    void setEventHandler(IBCEventHandler eventHandler);

    /**
     * 发送消息
     *
     * @param userId
     * @param content
     */
    void sendMessage(String userId, String content);


    /**
     * 加入房间
     *
     * @param config   加入配置
     */
    void joinRoom(BCJoinConfig config);

    /**
     * 离房
     */
    void leaveRoom();

    /**
     * 设置token
     *
     * @param token
     */
    void renewToken(String token);

    /**
     * 释放房间相关资源
     */
    void releaseRoom();

    /**
     * 释放音视频引擎
     */
    void destroy();


    /**
     * 设置更新自身用户信息
     *
     * @param userInfo
     */
    void updateUserInfo(BCUpdateUserInfo userInfo);

    /**
     * 获取流信息
     *
     * @param streamID
     * @return
     */
    BCBoomStream getStreamInfo(String streamID);

    /**
     * 获取用户信息
     * @param uid
     * @return
     */
    BCUser getUserInfo(String uid);

    /**
     * 获取用户流信息
     * @param uid
     * @return
     */
    ArrayList<BCBoomStream> getUserStreams(String uid);
}
