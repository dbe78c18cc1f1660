package cn.dalsano.boomcore;

import cn.dalsano.boomcore.adapter.BCBoomStream;
import cn.dalsano.boomcore.adapter.BCStatsReport;
import cn.dalsano.boomcore.model.BCMessageInfo;
import cn.dalsano.boomcore.model.BCUser;
import cn.dalsano.boomcore.model.output.BCRoomInfo;

import java.util.ArrayList;

/**
 * BoomCore事件回调
 */
public interface IBCEventHandler {
    /**
     * 远端发布流
     *
     * @param roomId  流发布的房间ID
     * @param streams 远端流对象
     */
    void onRemotePublish(String roomId, ArrayList<BCBoomStream> streams);

    /**
     * 远端取消发布流
     *
     * @param roomId  流取消发布的房间ID
     * @param stream  远端流对象
     */
    void onRemoteUnpublish(String roomId, BCBoomStream stream);

    /**
     * 房间更新
     *
     * @param roomId   房间ID
     * @param roomInfo 房间信息
     */
    void onUpdateStats(String roomId, BCRoomInfo roomInfo);

    /**
     * 加入房间
     *
     * @param roomId   房间ID
     * @param user     用户信息
     * @param roomInfo 房间信息
     */
    void onJoinedRoom(String roomId, BCUser user, BCRoomInfo roomInfo);

    /**
     * 用户加入
     *
     * @param roomId 房间ID
     * @param users  用户列表
     * @param isNew  是否是新加入用户
     */
    void onUserJoined(String roomId, ArrayList<BCUser> users, boolean isNew);

    /**
     * 用户离开
     *
     * @param roomId 房间ID
     * @param user   离开的用户
     */
    void onUserLeave(String roomId, BCUser user);

    /**
     * 用户信息更新
     *
     * @param roomId 房间ID
     * @param user   用户信息
     */
    void onUpdateUser(String roomId, BCUser user);

    /**
     * 被踢出房间
     *
     * @param roomId 房间ID
     * @param user   用户信息
     */
    void onEvicted(String roomId, BCUser user);

    /**
     * token失效回调
     * 注意：token失效后无法与服务器建立新的连接，如需保持音视频通话，需开发者重新请求服务器拿到token，使用renewToken接口更新token
     *
     * @param token 失效的token
     */
    void onTokenExpire(String token);

    /**
     * token过期提醒
     * <p>
     * 收到这条回调后，需要开发者生成新的token，然后使用renewToken接口更新token，否则token过期后会收到onTokenExpire回调。
     *
     * @param token 即将过期的token
     * @param eventTime 距离token过期的秒数
     */
    void onTokenPrivilegeWillExpire(String token, int eventTime);

    /**
     * 本地流发布
     *
     * @param roomId     房间ID
     * @param localSteam 本地流对象
     */
    void onLocalPublish(String roomId, BCBoomStream localSteam);

    /**
     * 本地流取消发布
     *
     * @param roomId     房间ID
     * @param localSteam 本地流对象
     */
    void onLocalUnPublish(String roomId, BCBoomStream localSteam);

    /**
     * 房间被销毁
     *
     * @param roomId 房间ID
     */
    void onRoomClosed(String roomId);

    /**
     * 连接状态变更回调
     *
     * @param newState  新状态
     * @param errorCode 变更原因
     */
    void onConnectionChangedToState(BCConstant.BCConnectionStateType newState, int errorCode);

    /**
     * 房间信息同步
     *
     * @param roomID 房间ID
     */
    void onRoomSynced(String roomID);

    /**
     * 房间消息
     *
     * @param roomID 房间ID
     * @param message 消息
     */
    void onMessage(String roomID, BCMessageInfo message);

    /**
     * 流统计信息事件
     * @param stream 流信息
     * @param report 统计信息
     */
    void onStreamReport(BCBoomStream stream, BCStatsReport report);

    /**
     * 流状态更新事件
     * @param stream 流信息
     * @param streamState 流状态
     */
    void onStreamStateChange(BCBoomStream stream, BCConstant.BCStreamState streamState);

    /**
     * 音频等级回调
     * @param stream 流信息
     * @param audioLevel 音频等级
     */
    void onAudioLevel(BCBoomStream stream, int audioLevel);

    /**
     * 错误回调
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onError(int errorCode, String errorMessage);

    /**
     * 音视频状态回调
     * @param stream 流信息
     * @param audioEnabled 音频状态 true为开启
     * @param videoEnabled 视频状态 true为开启
     */
    void onStreamAVStateChange(BCBoomStream stream, boolean audioEnabled, boolean videoEnabled);


}
