/*
 * Adapts the ARTC interface onto a VloudClient session: public methods turn BC configs into SDK
 * calls, and SDK callbacks are turned back into BCUser, BCBoomStream and BCRoomInfo objects that
 * are reported through IBCEventHandler. Two parallel sets of maps hold the state, one with SDK
 * streams and users and one with the BC wrappers, keyed by the same ids, and the callbacks keep
 * them in step as users join, leave, publish and unpublish. Most callbacks read what they need
 * from the SDK object on the calling thread and then queue the rest on a single LooperExecutor, so
 * map updates and handler events happen in the order the callbacks arrived. The expected order is
 * createBoomRTC, setEventHandler, joinRoom, then publish or subscribe, and finally leaveRoom and
 * destroy; a reconnect takes a snapshot of known users that later onUserList pages reconcile.
 */
package cn.dalsano.boomcore.adapter.boomcore;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.dalsano.boomcore.BCCanvas;
import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.IBCEventHandler;
import cn.dalsano.boomcore.adapter.ARTC;
import cn.dalsano.boomcore.adapter.BCBoomConstants;
import cn.dalsano.boomcore.adapter.BCBoomStream;
import cn.dalsano.boomcore.adapter.BCStatsReport;
import cn.dalsano.boomcore.adapter.BCUpdateUserInfo;
import cn.dalsano.boomcore.adapter.BCVideoSink;
import cn.dalsano.boomcore.model.BCMessageInfo;
import cn.dalsano.boomcore.model.BCUser;
import cn.dalsano.boomcore.model.input.BCConfig;
import cn.dalsano.boomcore.model.input.BCJoinConfig;
import cn.dalsano.boomcore.model.input.BCPublishConfig;
import cn.dalsano.boomcore.model.input.BCSendAudioConfig;
import cn.dalsano.boomcore.model.input.BCSendVideoConfig;
import cn.dalsano.boomcore.model.input.BCSubscribeConfig;
import cn.dalsano.boomcore.model.output.BCRoomInfo;
import cn.dalsano.boomcore.utils.AudioModeManger;
import cn.dalsano.boomcore.utils.LooperExecutor;
import cn.dalsano.boomcore.utils.ScreenCapturerAndroid;
import cn.dalsano.boomcore.utils.TransErrorCode;

import com.baijiayun.Camera1Enumerator;
import com.baijiayun.CameraEnumerator;
import com.baijiayun.CameraVideoCapturer;
import com.baijiayun.Logging;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dalsano.webrtc.sdk.VloudClient;
import org.dalsano.webrtc.sdk.VloudClientImp;
import org.dalsano.webrtc.sdk.VloudClientObserver;
import org.dalsano.webrtc.sdk.VloudStream;
import org.dalsano.webrtc.sdk.VloudStreamImp;
import org.dalsano.webrtc.sdk.VloudStreamObserver;
import org.dalsano.webrtc.sdk.VloudUser;
import org.dalsano.webrtc.sdk.VloudViewRenderer;
import org.dalsano.webrtc.sdk.bean.JoinConfig;
import org.dalsano.webrtc.sdk.bean.RoomState;
import org.dalsano.webrtc.sdk.bean.UpdateUserInfo;
import org.dalsano.webrtc.sdk.bean.VloudConnectConfig;
import org.dalsano.webrtc.sdk.bean.VloudRoomInfo;
import org.dalsano.webrtc.sdk.bean.VloudStatsReport;
import org.dalsano.webrtc.sdk.bean.VloudStreamConfig;

/**
 * Keeps SDK objects and BC wrappers side by side under the same ids: remoteStreams and
 * localStreams pair with brtcStreams, and remoteVloudUser pairs with brtcUsers. Code that adds or
 * removes a stream or user in one map is expected to do the same in its partner, or later lookups
 * by id will find only one half.
 */
public class BoomVloud extends ARTC{
    private final String TAG = "BC-"+BoomVloud.class.getSimpleName();
    private BCConfig brtcConfig;
    /**
     * Created in init from the configured URI plus PROXIES_REQUEST and set back to null by
     * destroy; the queued tasks that check it for null then do nothing.
     */
    private VloudClient client;
    private VloudClientObserver clientObserver;
    private VloudStreamObserver streamObserver;
    /**
     * Streams this client publishes through publish and publishScreen, keyed by stream id;
     * leaveRoom and unpublish unpublish, remove and release them.
     */
    private ConcurrentHashMap<String, VloudStream> localStreams;
    /**
     * Streams announced by other participants, filled by onStreamPublished and onUserList and
     * emptied by onStreamUnpublished and leaveRoom. Lookups by stream id try this map before
     * localStreams.
     */
    private ConcurrentHashMap<String, VloudStream> remoteStreams;
    /**
     * SDK user objects by user id. It also receives the local user in onRoomJoined, and
     * updateUserInfo reads current permissions from here.
     */
    private ConcurrentHashMap<String,VloudUser> remoteVloudUser;
    /**
     * BC wrapper for every known stream, local or remote, keyed by stream id. Stream callbacks
     * look wrappers up here, so a stream without an entry produces no handler events.
     */
    private ConcurrentHashMap<String,BCBoomStream> brtcStreams;
    /**
     * BC wrapper for every known user, the local one included, keyed by user id; each wrapper
     * carries its own stream map and chosen quality.
     */
    private ConcurrentHashMap<String,BCUser> brtcUsers;
    /**
     * Adapters made by addStreamVideoSink, keyed by the hashCode of the caller's BCVideoSink so
     * that removeStreamVideoSink can find the same adapter again.
     */
    private ConcurrentHashMap<Integer, VideoSink> bcVideoSinks;
    /**
     * Audio-level sinks attached when a stream reaches StreamAdded, one entry per stream id.
     */
    private ConcurrentHashMap<String, VloudAudioSink> bcAudioSinks;
    /**
     * BC copy of the room state handed to the event handler; built in onRoomJoined and then
     * patched in place by onUpdateStats and onChangeMaster.
     */
    private BCRoomInfo bcRoomInfo;
    /**
     * Latest SDK room info; its local user, creator and master ids drive the permission checks,
     * and it is replaced on join and on sync.
     */
    private VloudRoomInfo vloudRoomInfo;
    /**
     * Single-threaded queue for callback work and most public methods; tasks run one at a time in
     * submission order.
     */
    private LooperExecutor executor;
    private IBCEventHandler eventHandler;
    /**
     * Camera capturer of the last camera publish, used by switchCamera; unpublish of any stream id
     * that lacks "_screen" clears it.
     */
    private CameraVideoCapturer cameraCapturer;
    private static final String PROXIES_REQUEST = "/proxies";
    /**
     * User snapshot taken in onReConnect; onUserList removes each user it sees, and whatever
     * remains after the last page is treated as having left.
     */
    private ConcurrentHashMap<String, BCUser> bcDisconnectUsers;
    private AudioModeManger audioModeManger;
    /**
     * Receives levels from the VloudAudioSink objects made in onStreamStateChange and forwards
     * them, by stream id, to the handler.
     */
    private OnAudioLevelListener onAudioLevelListener;


    /**
     * The constructor only wires up observers and init then creates the client, maps and executor.
     * The handler is set afterwards through setEventHandler, and should be set before joinRoom
     * because several callbacks and methods call it directly.
     */
    public static BoomVloud createBoomRTC(BCConfig config){
        BoomVloud boomVloud = new BoomVloud(config);
        boomVloud.init();
        return boomVloud;
    }

    /**
     * Builds the three observers only. They read fields that init creates later, such as executor
     * and the maps, so SDK callbacks can only be handled once init has run.
     */
    private BoomVloud(BCConfig config){
        this.brtcConfig = config;
        clientObserver = new VloudClientObserver() {

            // Only logged, directly on the callback thread, without going through the executor.
            @Override
            public void OnRoomError(String jsonMsg) {
                Log.d(TAG,"onRoomError");
            }

            /**
             * 改变房主
             * @param roomId 房间id
             * @param masterId 新房主id
             */
            @Override
            public void onChangeMaster(String roomId, String masterId) {
                // The new master's permission is recomputed first, then the old master's, then the
                // room info is re-sent; all of it runs on the executor, ordered against other
                // callbacks.
                executor.execute(()->{
                    Log.d(TAG,"onChangeMaster : "+roomId+" : "+masterId);
                    // The old id is read before vloudRoomInfo is overwritten, since afterwards
                    // only the new master id is available.
                    String oldmaster = "";
                    if (vloudRoomInfo != null) {
                        oldmaster = vloudRoomInfo.getMasterId();
                        // The master id must be set before updateUserPermission runs, because that
                        // method grants Master by comparing against vloudRoomInfo. For example,
                        // when master moves from A to B, B becomes Master and A drops to Manager
                        // or Other depending on its manage flag.
                        vloudRoomInfo.setMasterId(masterId);
                    }
                    BCUser masterUser = brtcUsers.get(masterId);
                    updateUserPermission(masterUser,client.getUser(masterId));

                    eventHandler.onUpdateUser(roomId, masterUser);
                    // Skipped when the previous master has no wrapper in brtcUsers, as when room
                    // info was missing and the old id stayed empty.
                    BCUser oldMasterUser =  brtcUsers.get(oldmaster);
                    if (oldMasterUser != null) {
                        updateUserPermission(oldMasterUser,client.getUser(oldmaster));
                        eventHandler.onUpdateUser(roomId,oldMasterUser);
                    }
                    // bcRoomInfo is patched in place and re-sent whole under its own room id.
                    if (bcRoomInfo != null) {
                        bcRoomInfo.setMasterId(masterId);
                        eventHandler.onUpdateStats(bcRoomInfo.getRoomId(),bcRoomInfo);
                    }

                });
            }

            /**
             * 客户端状态变化的回调
             * @param code  状态码
             * @param msg   状态的描述
             */
            @Override
            public void onClientStateChanged(int code, String msg) {
                // Only logs the state; nothing is forwarded to the handler.
                executor.execute(()->{
                    Log.d(TAG,"onClientStateChanged : "+code+" : "+msg);
                });
            }

            /**
             * 客户端建立websocket连接后的回调
             */

            @Override
            public void onConnect() {
                // Only logged; no handler event or state change is raised here.
                Log.d(TAG,"onConnect");

            }

            /**
             * 建立websocket连接失败的回调
             * @param code websocket连接错误的code
             * @param error 错误描述
             */
            @Override
            public void onConnectFailed(int code, String error) {
                // SDK codes 1537 and 1538 become error 4002 and any other code becomes 4001, both
                // sent with the Failed connection state. For example, code 1538 yields Failed with
                // 4002, while code 500 yields Failed with 4001.
                executor.execute(()->{
                    Log.d(TAG,"onConnectFailed : "+code+" : "+error);
                    if (eventHandler != null) {
                        int errCode = 4001;
                        switch (code) {
                            case 1537:
                            case 1538:
                                errCode = 4002;
                                break;
                        }
                        eventHandler.onConnectionChangedToState(BCConstant.BCConnectionStateType.BCConnectionStateFailed, errCode);
                    }
                });
            }

            /**
             * 客户端的websocket连接断开的回调
             */
            @Override
            public void onDisConnect() {
                // Only logged; no handler event or state change is raised here.
                Log.d(TAG,"onDisConnect");

            }

            /**
             * 用户被踢出房间的回调
             * @param roomId 房间号
             * @param vloudUser 踢出房间的用户
             */

            @Override
            public void onEvicted(String roomId, VloudUser vloudUser) {
                // The id is read on the callback thread before the task is queued; the task still
                // uses vloudUser for its stream list.
                String leftId = vloudUser.getUserId();
                executor.execute(()->{
                    Log.d(TAG,"onEvicted : "+roomId+" : "+leftId);
                    BCUser user = null;
                    // Needs vloudRoomInfo from onRoomJoined. For a remote user, each of its
                    // streams goes through onStreamUnpublished and the user is dropped from both
                    // user maps before the handler hears of it; when the local user is evicted its
                    // wrapper stays in brtcUsers and is only looked up.
                    if (!TextUtils.equals(leftId,vloudRoomInfo.getLocalUserId())) {
                        VloudStream[] streams = vloudUser.getStreams();
                        for (VloudStream stream : streams) {
                            onStreamUnpublished(stream);
                        }
                        remoteVloudUser.remove(leftId);
                        user = brtcUsers.remove(leftId);
                    } else {
                        user = brtcUsers.get(leftId);
                    }
                    if (eventHandler != null) {
                        eventHandler.onEvicted(roomId,user);
                    }

                });

            }

            @Override
            public void onFailed(int code, String msg, int operationId, String extParam) {
                executor.execute(()->{
                    Log.d(TAG,"onFailed : "+code+" : "+msg+" : "+operationId+" : "+extParam);
                    int errorCode;
                    String  message = msg;
                    // operationId selects the error: 0 gives the invalid-publish code with the SDK
                    // message, 2 gives the invalid-subscribe code with extParam as the message,
                    // and anything else is converted from code by TransErrorCode. For example,
                    // operationId 2 with extParam "s1" reports the subscribe error with message
                    // "s1".
                    if (operationId == 0) {
                        errorCode = BCConstant.ErrorCode.BC_ERROR_INVALID_PUBLISH;
                    }else if (operationId == 2) {
                        errorCode = BCConstant.ErrorCode.BC_ERROR_INVALID_SUBSCRIBE;
                        message = extParam;

                    }else {
                        errorCode = TransErrorCode.TranErrorCodeFromFailedCode(code);
                    }
                    eventHandler.onError(errorCode,message);
                });

            }

            /**
             * 消息的回调
             * @param roomId 房间号
             * @param message 消息内容
             */
            @Override
            public void onMessage(String roomId, VloudClientImp.MessageInfo message) {
                executor.execute(()->{
                    Log.d(TAG,"onMessage : "+roomId+" : "+message.msg);
                    if (eventHandler!= null) {
                        // Copies the SDK message field by field into a BCMessageInfo, so the
                        // handler never sees the SDK type.
                        BCMessageInfo messageInfo = new BCMessageInfo(message.roomId,
                                                message.userId,message.to,
                                                message.msg, message.privateMsg,message.seq);
                        eventHandler.onMessage(roomId,messageInfo);
                    }
                });

            }

            /**
             * 消息记录列表的回调
             * @param roomId 房间号
             * @param messages 消息列表
             */
            @Override
            public void onMessageList(String roomId, VloudClientImp.MessageListInfo messages) {
                executor.execute(()->{
                    Log.d(TAG,"onMessageList : "+roomId+" : "+messages.list.length);
                    // History is replayed as ordinary onMessage events, one per entry, but only
                    // entries whose text contains "send-talk"; every other entry is dropped. The
                    // list is the one requested at the end of onRoomJoined.
                    for (VloudClientImp.MessageInfo msg : messages.list) {
                        if (msg.msg.contains("send-talk")) {
                            BCMessageInfo messageInfo = new BCMessageInfo(msg.roomId,
                                    msg.userId,msg.to,
                                    msg.msg, msg.privateMsg,msg.seq);

                            eventHandler.onMessage(roomId,messageInfo);
                        }
                    }

                });
            }

            /**
             * 加入房间的用户的信息
             * @param roomId 房间号
             * @param vloudUser 加入房间的用户
             */
            @Override
            public void onParticipantJoin(String roomId, VloudUser vloudUser) {
                // Id and info are read on the callback thread; the remaining work is queued.
                String joinId = vloudUser.getUserId();
                VloudUser.UserInfo info = vloudUser.getInfo();
                executor.execute(()->{
                    Log.d(TAG,"onParticipantJoin : "+roomId+" : "+joinId+" : "+info.nickName);
                    remoteVloudUser.put(joinId,vloudUser);
                    ArrayList<BCUser> bcUsers = new ArrayList<>();
                    // An existing wrapper is reused so that streams and quality already attached
                    // to it survive; otherwise a new one starts from the SDK nickname.
                    BCUser user = brtcUsers.get(joinId);
                    if (user == null) {
                        user = new BCUser(joinId,info.nickName);
                    }
                    // pos and avatar are pulled from the JSON in info.info by getPos and
                    // getavatar, and fall back to empty strings.
                    user.setPos(getPos(info));
                    user.setInfo(info.info);
                    user.setExtendInfo(info.extendInfo);
                    user.setAvatar(getavatar(info));
                    updateUserPermission(user, vloudUser);

                    brtcUsers.put(joinId, user);
                    bcUsers.add(user);

                    // Reported as a one-element list with the flag false, whereas onUserList
                    // reports whole pages with the flag true.
                    eventHandler.onUserJoined(roomId, bcUsers, false);

                });
            }

            /**
             * 离开房间的用户的信息
             * @param roomId 房间号
             * @param vloudUser 离开房间的用户
             */
            @Override
            public void onParticipantLeft(String roomId, VloudUser vloudUser) {
                String leftId = vloudUser.getUserId();
                executor.execute(()->{
                    Log.d(TAG,"onParticipantLeft : "+roomId+" : "+leftId);
                    // The SDK user is dropped even when no wrapper exists; only a known wrapper
                    // leads to onUserLeave.
                    remoteVloudUser.remove(leftId);
                    BCUser user = brtcUsers.remove(leftId);
                    if (user == null) {
                        return;
                    }
                    eventHandler.onUserLeave(roomId, user);
                });


            }

            /**
             * 正在重连的回调
             */
            @Override
            public void onReConnect() {
                executor.execute(()->{
                    Log.d(TAG,"onReConnect");
                    // Any earlier snapshot is discarded and a fresh copy of brtcUsers taken, so
                    // onUserList can later tell which users did not come back. The handler is told
                    // Reconnected with code 0 at this point.
                    if (bcDisconnectUsers != null) {
                        bcDisconnectUsers.clear();
                    }
                    bcDisconnectUsers = new ConcurrentHashMap<String, BCUser>();

                    bcDisconnectUsers.putAll(brtcUsers);
                    if (eventHandler != null) {
                        eventHandler.onConnectionChangedToState(BCConstant.BCConnectionStateType.BCConnectionStateReconnected,0);
                    }
                });


            }

            @Override
            public void onReConnectFailed() {
                // Reports Failed with 4001, the same code onConnectFailed uses for unlisted SDK
                // codes.
                executor.execute(()->{
                    Log.d(TAG,"onReConnectFailed");
                    if (eventHandler != null) {
                        eventHandler.onConnectionChangedToState(BCConstant.BCConnectionStateType.BCConnectionStateFailed, 4001);
                    }
                });
            }

            /**
             * 房间销毁的回调
             * @param roomId 房间号
             */
            @Override
            public void onRoomClosed(String roomId) {
                // Forwarded unchanged; no maps are cleared here.
                executor.execute(()->{
                    Log.d(TAG,"onRoomClosed : "+roomId);
                    if (eventHandler != null) {
                        eventHandler.onRoomClosed(roomId);
                    }
                });

            }

            /**
             * 加入房间结果的回调
             *
             * @param roomId 房间号
             * @param roomInfo 房间信息
             */
            @Override
            public void onRoomJoined(String roomId, VloudRoomInfo roomInfo) {
                executor.execute(()->{
                    Log.d(TAG,"onRopomJoined : "+roomId);
                    vloudRoomInfo = roomInfo;
                    // bcRoomInfo is built from the join result, and later callbacks patch it in
                    // place rather than rebuild it.
                    bcRoomInfo = new BCRoomInfo(roomInfo.getRoomId(),roomInfo.getLocalUserId(),roomInfo.getCreatorId(),
                            roomInfo.getMasterId(),roomInfo.isAudioOff(),roomInfo.isDoorOpen(),
                            roomInfo.isSelfOpenAudio(),roomInfo.isLock(),roomInfo.getDuration(),roomInfo.getLastTime(),
                            roomInfo.getStartup());
                    // The local user is added to both user maps like any other participant, which
                    // lets unpublish and updateUserInfo find it later.
                    VloudUser vloudUser = client.getUser(roomInfo.getLocalUserId());
                    BCUser bcUser = new BCUser(vloudUser.getUserId(), vloudUser.getInfo().nickName);
                    updateUserPermission(bcUser,vloudUser);
                    bcUser.setPos(getPos(vloudUser.getInfo()));
                    bcUser.setAvatar(getavatar(vloudUser.getInfo()));
                    bcUser.setInfo(vloudUser.getInfo().info);
                    bcUser.setExtendInfo(vloudUser.getInfo().extendInfo);
                    brtcUsers.put(vloudUser.getUserId(),bcUser);
                    remoteVloudUser.put(vloudUser.getUserId(),vloudUser);
                    eventHandler.onJoinedRoom(roomId,bcUser,bcRoomInfo);
                    // History is fetched for at most the last 100 sequence numbers. For example,
                    // msgSeq 250 requests 150 to 250, while msgSeq 40 gives -60, which is clamped
                    // so 0 to 40 is requested.
                    int from = roomInfo.getMsgSeq() - 100;
                    if (from < 0) {
                        from = 0;
                    }
                    client.getMessageList(from,roomInfo.getMsgSeq());

                });

            }

            @Override
            public void onRoomSynced(String roomId, VloudRoomInfo roomInfo) {
                executor.execute(()->{
                    Log.d(TAG,"onRoomSynced : "+roomId);
                    // Only vloudRoomInfo is replaced; bcRoomInfo keeps its values until
                    // onUpdateStats or onChangeMaster patches it.
                    vloudRoomInfo = roomInfo;
                    if (eventHandler != null) {
                        eventHandler.onRoomSynced(roomId);
                    }
                });

            }

            /**
             * 有流发布时回调
             * @param vloudStream 发布的流
             */
            @Override
            public void onStreamPublished(VloudStream vloudStream) {
                // Ids and the size are read on the callback thread; getWH takes the widest
                // configured layer.
                String userId = vloudStream.getUserId();
                String streamId = vloudStream.getStreamId();
                String roomId = vloudStream.getRoomId();
                PointF pointF = getWH(vloudStream);
                executor.execute(()->{
                    Log.d(TAG,"onStreamPublished :  : "+streamId);
                    ArrayList<BCBoomStream> streams = new ArrayList<>();
                    // The SDK stream is stored and observed before its wrapper is built, so later
                    // stream callbacks reach streamObserver.
                    remoteStreams.put(streamId,vloudStream);
                    vloudStream.registerObserver(streamObserver);
                    BCBoomStream boomStream = new BCBoomStream(userId,streamId,getStreamAudioEnable(vloudStream),getStreamVideoEnable(vloudStream), ((int) pointF.x),(int)pointF.y);
                    initStreamRelational(boomStream,vloudStream);
                    brtcStreams.put(streamId,boomStream);

                    BCUser bcUser = brtcUsers.get(userId);

                    // If the owner is not yet known, the stream stays in remoteStreams and
                    // brtcStreams but is not attached to a user and no publish event is raised.
                    if (bcUser == null) {


                        return;
                    }
                    bcUser.addStream(boomStream);
                    streams.add(boomStream);

                    eventHandler.onRemotePublish(roomId,streams);

                });

            }

            /**
             * 有流取消发布时回调
             * @param vloudStream 取消发布的流
             */
            @Override
            public void onStreamUnpublished(VloudStream vloudStream) {
                // Null guard, since reconnect reconciliation passes remoteStreams.get results,
                // which are null for streams already gone.
                if (vloudStream == null ) {
                return;
                }
                String userId = vloudStream.getUserId();
                String streamId = vloudStream.getStreamId();
                String roomId = vloudStream.getRoomId();

                executor.execute(()->{
                    Log.d(TAG,"onStreamunpublished :  : "+streamId);
                    try {
                        // Both maps lose the stream first, even when the owner or its wrapper
                        // entry turns out to be missing.
                        brtcStreams.remove(streamId);
                        remoteStreams.remove(streamId);

                        BCUser user = brtcUsers.get(userId);
                        if (user == null) {
                            return;
                        }
                        // The event fires only when the owner's wrapper actually held the stream,
                        // so a second unpublish for the same id stays silent.
                        BCBoomStream boomStream = user.removeStream(streamId);
                        if (boomStream == null) {
                            return;
                        }
                        eventHandler.onRemoteUnpublish(roomId,boomStream);
                        // The observer is detached last, after the handler has been told.
                        vloudStream.registerObserver(null);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });


            }

            /**
             * 鉴权过期时回调
             * @param token 鉴权token
             */
            @Override
            public void onTokenExpire(String token) {
                executor.execute(()->{
                    Log.d(TAG,"onTokenExpire : "+token);
                    if (eventHandler != null) {
                        eventHandler.onTokenExpire(token);
                    }
                });

            }

            /**
             * 鉴权即将过期时回调
             * @param token 鉴权token
             * @param errorOperationId 操作id
             */
            @Override
            public void onTokenWillExpire(String token, int errorOperationId) {
                executor.execute(()->{
                    Log.d(TAG,"onTokenWillExpire : "+token+" : "+errorOperationId);
                    if (eventHandler != null) {
                        eventHandler.onTokenPrivilegeWillExpire(token,errorOperationId);
                    }
                });

            }

            /**
             * 房间状态更改时回调
             * @param roomId 房间号
             * @param roomState 房间状态
             */
            @Override
            public void onUpdateStats(String roomId, RoomState roomState) {
                executor.execute(()->{
                    Log.d(TAG,"onUpdateStats : "+roomId+" : "+roomState);
                    // Only the six RoomState fields are copied; duration, last time and startup
                    // keep their join-time values.
                    bcRoomInfo.setCreatorId(roomState.getCreatorId());
                    bcRoomInfo.setAudioOff(roomState.getAudioOff());
                    bcRoomInfo.setDoorOpen(roomState.getDoorOpen());
                    bcRoomInfo.setMasterId(roomState.getMasterId());
                    bcRoomInfo.setSelfOpenAudio(roomState.getSelfOpenAudio());
                    bcRoomInfo.setLock(roomState.getLock());
                    if (eventHandler != null) {
                        eventHandler.onUpdateStats(roomId,bcRoomInfo);
                    }
                });

            }

            /**
             * 用户信息更改时回调
             * @param roomId 房间号
             * @param vloudUser 更改用户信息
             * @param updateUserInfo 更改信息
             */
            @Override
            public void onUpdateUser(String roomId, VloudUser vloudUser, UpdateUserInfo updateUserInfo) {
                // User id and permission are captured now, on the callback thread, because the
                // task runs later.
                String usreId = vloudUser.getUserId();
                VloudUser.Permission permission = vloudUser.getInfo().permission;
                try {
                    // Runs after a 30 ms delay on the executor; executeDely declares
                    // InterruptedException, which is only printed.
                    executor.executeDely(30L,()->{
                        Log.d(TAG,"onUpdateUser : "+roomId+" : "+usreId);

                        BCUser user = brtcUsers.get(usreId);
                        if (user == null) {
                            return;
                        }
                        // In effect a non-master with the manage flag becomes Manager, a user
                        // without it becomes Other, and the master with the flag keeps whatever
                        // permission it already has. The "setMaster" tag checked here is the one
                        // updateUserInfo sends when granting Manager.
                        if (!TextUtils.equals(vloudRoomInfo.getMasterId(),usreId) && TextUtils.equals(updateUserInfo.getInfo(),"setMaster") && permission.hasManage()) {
                            user.setPermission(BCConstant.BCUserPermission.Manager);
                        }else if (permission.hasManage() && !TextUtils.equals(usreId,vloudRoomInfo.getMasterId()) ) {
                            user.setPermission(BCConstant.BCUserPermission.Manager);
                        }else if (!permission.hasManage()){
                            user.setPermission(BCConstant.BCUserPermission.Other);
                        }
                        // Name, info and extended info come from the update record rather than
                        // from vloudUser.
                        user.setUserName(updateUserInfo.getNickName());

                        user.setInfo(updateUserInfo.getInfo());
                        user.setExtendInfo(updateUserInfo.getExtendInfo());
                        eventHandler.onUpdateUser(roomId,user);
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }


            /**
             * 调用getUserList的回调
             * @param roomId 房间号
             * @param usersPage 用户列表
             */
            @Override
            public void onUserList(String roomId, VloudClientImp.UsersPageInfo usersPage) {
                executor.execute(()->{
                    Log.d(TAG,"onUserList : "+roomId);
                    // Each entry of the page gets a fresh wrapper that replaces any existing one
                    // in brtcUsers.
                    ArrayList<BCUser> bcUsers = new ArrayList<>();
                    ArrayList<BCBoomStream> bcStreams = new ArrayList<>();
                    for (VloudUser user : usersPage.users) {
                        BCUser bcUser = new BCUser(user.getUserId(),user.getInfo().nickName);
                        bcUser.setPos(getPos(user.getInfo()));
                        bcUser.setAvatar(getavatar(user.getInfo()));
                        bcUser.setInfo(user.getInfo().info);
                        bcUser.setExtendInfo(user.getInfo().extendInfo);
                        updateUserPermission(bcUser,user);
                        bcUsers.add(bcUser);
                        brtcUsers.put(user.getUserId(),bcUser);
                        // Seeing the user on a page marks it as still present for the reconnect
                        // snapshot.
                        if (bcDisconnectUsers != null) {
                            bcDisconnectUsers.remove(user.getUserId());
                        }
                        remoteVloudUser.put(user.getUserId(),user);
                        // Every stream of the user is registered and wrapped as in
                        // onStreamPublished, then collected for one combined publish event.
                        VloudStream[] streams = user.getStreams();
                        if (streams != null ) {
                            for (VloudStream stream : streams) {
                                String streamID = stream.getStreamId();
                                remoteStreams.put(streamID,stream);
                                stream.registerObserver(streamObserver);
                                PointF pointF = getWH(stream);
                                BCBoomStream boomStream = new BCBoomStream(user.getUserId(),streamID,stream.getConfig().getAudioEnable(),stream.getConfig().getVideoEnable(),
                                        (int) pointF.x,(int)pointF.y);
                                initStreamRelational(boomStream,stream);
                                brtcStreams.put(streamID,boomStream);
                                bcUser.addStream(boomStream);
                                Log.d("Debug", "onUserList:size+id" + streamID);
                                bcStreams.add(boomStream);
                            }
                        }

                    }
                    // Users and streams go out as two batches per page, users first; an empty
                    // batch raises no event.
                    if (bcUsers.size()>0) {
                        eventHandler.onUserJoined(roomId,bcUsers,true);
                    }
                    Log.d("Debug", "onUserList:size" + bcStreams.size());
                    if (bcStreams.size() > 0) {
                        eventHandler.onRemotePublish(roomId, bcStreams);
                    }
                    //判断是否有下一页

                    int pageCount = (int)Math.ceil(usersPage.total/(float)usersPage.pageSize);
                    // Page count is total / pageSize rounded up, and index is zero-based. For
                    // example, 25 users at 10 per page gives 3 pages, and 20 users gives 2, so
                    // pages 1 and 2, or page 1, are fetched after page 0. The reconnect
                    // snapshot is resolved only on the last page, so pages must come back in
                    // order.
                    if ((usersPage.index + 1) < pageCount) {
                        client.getUserList(usersPage.pageSize,usersPage.index +1);
                    }else {
                        // On the last page, every user left in the snapshot is treated as gone:
                        // its streams are passed to onStreamUnpublished and onParticipantLeft runs
                        // for it.
                        if (bcDisconnectUsers != null && bcDisconnectUsers.size() > 0) {
                            for (Map.Entry<String,BCUser> disUser : bcDisconnectUsers.entrySet()) {
                                BCUser disBCUser = bcDisconnectUsers.get(disUser.getKey());

                                // The local user is skipped, so its own wrapper and streams are
                                // kept.
                                if (TextUtils.equals(disBCUser.getUserID(), vloudRoomInfo.getLocalUserId())) {
                                    continue;
                                }

                                //流的离开
                                ConcurrentHashMap<String,BCBoomStream> disStreams =  disBCUser.getStreams();
                                if (disStreams != null && disStreams.size() > 0) {
                                    for (Map.Entry<String,BCBoomStream> disStream : disStreams.entrySet() ) {
                                        BCBoomStream boomStream = disStreams.get(disStream.getKey());
                                        // Stream ids come from the wrapper; remoteStreams.get may
                                        // return null here, which onStreamUnpublished ignores.
                                        onStreamUnpublished(remoteStreams.get(boomStream.getStreamID()));
                                    }
                                }
                                // onParticipantLeft needs the SDK user object, so a user missing
                                // from remoteVloudUser stays in brtcUsers.
                                VloudUser removeUser = remoteVloudUser.get(disBCUser.getUserID());
                                if (removeUser != null) {
                                    onParticipantLeft(roomId,removeUser);
                                }
                            }
                        }

                        // Clearing and nulling the snapshot means later pages or lists outside a
                        // reconnect skip this step.
                        if (bcDisconnectUsers != null) {
                            bcDisconnectUsers.clear();
                            bcDisconnectUsers = null;
                        }
                    }

                });

            }

            /**
             * userRejoin的回调
             * @param roomId 房间号
             * @param rejoinInfo 信息
             */
            @Override
            public void onUserRejoined(String roomId, VloudClientImp.UserRejoinedInfo rejoinInfo) {
                // Every rejoin notice becomes error 4003 with an empty message; rejoinInfo is only
                // logged.
                executor.execute(()->{
                    Log.d(TAG,"onUserRejoined : "+roomId+" : "+rejoinInfo.info);
                    if (eventHandler != null) {
                        eventHandler.onError(4003,"");
                    }
                });

            }
        };


        // Stream-level callbacks for every stream this class creates or receives; like the client
        // observer, most read ids on the callback thread and queue the work.
        streamObserver = new VloudStreamObserver() {
            @Override
            public void onAudioTrackAdded(VloudStream vloudStream) {
                String streamId = vloudStream.getStreamId();

                executor.execute(() -> {
                    Log.d(TAG, "onAudioTrackAdded : " + streamId);
                    // Only logs whether the stream is local and has a wrapper; nothing reaches the
                    // handler.
                    if (vloudStream.isLocal()) {
                        BCBoomStream boomStream = brtcStreams.get(streamId);
                        if (boomStream == null) {
                            Log.d(TAG, "onAudioTrackAdded : " + "BCBoomStream is NULL " + streamId);
                            return;
                        }

                    } else {
                        Log.d(TAG, "onAudioTrackAdded : " + streamId+" : "+"not localStream");
                    }
                });

            }

            /**
             * 音视频流的状态改变
             * @param vloudStream 音视频流
             * @param audioEnabled 音频是否可用
             * @param videoEnabled 视频是否可用
             */
            @Override
            public void onStreamAVStateChange(VloudStream vloudStream, boolean audioEnabled, boolean videoEnabled) {
                String streamId = vloudStream.getStreamId();
                executor.execute(() -> {
                    // Wrapper flags are updated before the event, so a handler reading the wrapper
                    // sees the new state.
                    BCBoomStream boomStream = brtcStreams.get(streamId);
                    if (boomStream != null ) {
                        boomStream.setAudioEnable(audioEnabled);
                        boomStream.setVideoEnable(videoEnabled);

                        eventHandler.onStreamAVStateChange(boomStream,audioEnabled,videoEnabled);
                    }


                });

            }

            @Override
            public void onStreamConnectionChange(VloudStream vloudStream, VloudStreamImp.ConnectionState connectionState) {
                String userID = vloudStream.getUserId();
                String streamID = vloudStream.getStreamId();
                String roomId = vloudStream.getRoomId();

                executor.execute(() -> {

                    // A local stream reaching Connected is where onLocalPublish comes from;
                    // publish returns the wrapper without an event. The wrapper is attached to the
                    // local user here, which needs both the user and the stream entries to exist.
                    if (connectionState == VloudStreamImp.ConnectionState.Connected && vloudStream.isLocal()) {

                        BCUser bcUser = brtcUsers.get(userID);
                        BCBoomStream boomStream = brtcStreams.get(streamID);
                        if (bcUser == null || boomStream == null) {
                            return;
                        }

                        bcUser.addStream(boomStream);

                        eventHandler.onLocalPublish(roomId, boomStream);

                    } else if (connectionState == VloudStreamImp.ConnectionState.Closed) {
                        vloudStream.isLocal();
                    }
                });

            }

            @Override
            public void onStreamFailed(VloudStream vloudStream, int errorId, String error) {
                // Only logged; no error reaches the handler.
                Log.d("*************&&&",vloudStream.getStreamId()+" : "+errorId+" : "+error);
            }

            /**
             * 音视频流的统计回调
             * @param vloudStream 音视频流
             * @param report 音视频统计数据
             */
            @Override
            public void onStreamReport(VloudStream vloudStream, VloudStatsReport report) {

                String streamId = vloudStream.getStreamId();
                executor.execute(() -> {
                    // Reports for streams without a wrapper are dropped.
                    BCBoomStream boomStream = brtcStreams.get(streamId);

                    if (boomStream == null) {
                        return;
                    }
                    // Every section of the SDK report is copied into the matching BCStatsReport
                    // type, so the handler never holds SDK objects.
                    BCStatsReport bcStatsReport = new BCStatsReport();

                    VloudStatsReport.VldStatsBandWidth bandWidth = report.getBandwidth();
                    bcStatsReport.setBandwidth(new BCStatsReport.BCStatsBandWidth(bandWidth.getUpload(), bandWidth.getDownload()));

                    VloudStatsReport.VldStatsBitrate bitrate = report.getBitrate();
                    bcStatsReport.setBitrate(new BCStatsReport.BCStatsBitrate(bitrate.getUpload(), bitrate.getDownload(), bitrate.getAudioUpload(), bitrate.getAudioDownload(), bitrate.getVideoUpload(), bitrate.getVideoDownload()));

                    VloudStatsReport.VldStatsPacketLoss packetLoss = report.getPacketLoss();
                    bcStatsReport.setPacketloss(new BCStatsReport.BCStatsPacketLoss(packetLoss.getTotal(), packetLoss.getAudioTotal(), packetLoss.getAudioUpload(), packetLoss.getAudioDownload(), packetLoss.getVideoTotal(), packetLoss.getVideoUpload(), packetLoss.getVideoDownload()));

                    VloudStatsReport.VldStatsResolution resolution = report.getResolution();
                    bcStatsReport.setResolution(new BCStatsReport.BCStatsResolution(resolution.getWidth(), resolution.getHeight()));

                    VloudStatsReport.VldStatsQualityData audioData = report.getQuality().getAudio();
                    VloudStatsReport.VldStatsQualityData videoData = report.getQuality().getVideo();
                    BCStatsReport.BCStatsQualityData audio = new BCStatsReport.BCStatsQualityData(audioData.getCodec(), audioData.getSsrc(), audioData.getNacks()

                            , audioData.getPlis(), audioData.getFirs(), audioData.getDelay(), audioData.getJitter());
                    BCStatsReport.BCStatsQualityData video = new BCStatsReport.BCStatsQualityData(videoData.getCodec(), videoData.getSsrc(), videoData.getNacks()

                            , videoData.getPlis(), videoData.getFirs(), videoData.getDelay(), videoData.getJitter());
                    bcStatsReport.setQuality(new BCStatsReport.BCStatsQuality(audio, video));

                    bcStatsReport.setFramerate(report.getFramerate());
                    bcStatsReport.setAvgAudioLevel(report.getAvgAudioLevel());
                    bcStatsReport.setAudiolevel(report.getAudioLevel());
                    VloudStatsReport.VldStatsNewTransport[] transport_new = report.getTransport_new();

                    // transport_new may be null, in which case the BC report leaves it unset;
                    // otherwise it is copied element by element in the same order.
                    if (transport_new != null) {
                        BCStatsReport.BCStatsNewTransport[] bcStatsNewTransports = new BCStatsReport.BCStatsNewTransport[transport_new.length];
                        for (int i = 0; i < bcStatsNewTransports.length; i++) {
                            VloudStatsReport.VldStatsNewTransport vldStatsNewTransport = transport_new[i];
                            bcStatsNewTransports[i] = new BCStatsReport.BCStatsNewTransport(vldStatsNewTransport.getIp(), vldStatsNewTransport.getType(), vldStatsNewTransport.getLocalIP()
                                    , vldStatsNewTransport.getLocalCandidateType(), vldStatsNewTransport.getRemoteCandidateType(), vldStatsNewTransport.getNetworkType(), vldStatsNewTransport.getRTT());
                        }
                        bcStatsReport.setTransport_new(bcStatsNewTransports);
                    }
                    VloudStatsReport.VldStatsStatistics statsStatistics = report.getStatsStatistics();

                    bcStatsReport.setStatsStatistics(new BCStatsReport.BCStatsStatistics(statsStatistics.getAudioBytesReceived(), statsStatistics.getAudioBytesSent(), statsStatistics.getAudioPacketsReceived(),
                            statsStatistics.getAudioPacketsSent(), statsStatistics.getVideoBytesReceived(),
                            statsStatistics.getVideoBytesSent(),
                            statsStatistics.getVideoPacketsReceived(),
                            statsStatistics.getVideoPacketsSent()
                    ));
                    eventHandler.onStreamReport(boomStream, bcStatsReport);
                });
            }

            @Override
            public void onStreamStateChange(VloudStream vloudStream, VloudStreamImp.StreamState streamState) {
                String streamID = vloudStream.getStreamId();
                executor.execute(()->{
                    try {
                        BCBoomStream boomStream = brtcStreams.get(streamID);

                        if (boomStream != null) {
                            // Close is the default, so any SDK state not listed below is reported
                            // as Close.
                            BCConstant.BCStreamState bcState = BCConstant.BCStreamState.Close;

                            if (streamState == VloudStreamImp.StreamState.Preview) {
                                bcState = BCConstant.BCStreamState.Preview;
                            }else if (streamState == VloudStreamImp.StreamState.Publish) {
                                bcState = BCConstant.BCStreamState.Publish;
                            }else if (streamState == VloudStreamImp.StreamState.Subscribe) {
                                bcState = BCConstant.BCStreamState.Subscribe;
                            }else if (streamState == VloudStreamImp.StreamState.StreamAdded) {
                                bcState = BCConstant.BCStreamState.StreamAdded;
                            }else if (streamState == VloudStreamImp.StreamState.StreamRemoved) {
                                bcState = BCConstant.BCStreamState.StreamRemoved;
                            } else if (streamState == VloudStreamImp.StreamState.UnSubscribe) {
                                bcState = BCConstant.BCStreamState.UnSubscribe;
                            }else if (streamState == VloudStreamImp.StreamState.UnPublish) {
                                bcState = BCConstant.BCStreamState.UnPublish;
                            }else if (streamState == VloudStreamImp.StreamState.UnPreview){
                                bcState = BCConstant.BCStreamState.UnPreview;
                            }
                            // The wrapper is updated before the event, and the audio-sink
                            // bookkeeping runs after it.
                            boomStream.setStreamState(bcState);

                            eventHandler.onStreamStateChange(boomStream,bcState);
                            //判断音量是否被移除
                            if (streamState == VloudStreamImp.StreamState.StreamAdded) {
                                // On StreamAdded, a new level sink is attached and stored by
                                // stream id, replacing any earlier entry in the map, whose sink
                                // is detached first.
                                VloudAudioSink audioSink = new VloudAudioSink(streamID,onAudioLevelListener);
                                VloudAudioSink oldSink = bcAudioSinks.get(streamID);
                                if (oldSink != null) {
                                    vloudStream.removeSink(oldSink.getAudioSink());
                                }
                                vloudStream.addSink(audioSink.getAudioSink());
                                bcAudioSinks.put(streamID,audioSink);
                            }else if (streamState == VloudStreamImp.StreamState.StreamRemoved) {
                                // On StreamRemoved the sink is detached from the stream but its
                                // map entry stays, so a later StreamAdded for the same id treats
                                // it as the old sink.
                                VloudAudioSink vloudAudioSink = bcAudioSinks.get(streamID);
                                if (vloudAudioSink != null) {

                                    //判断不为空
                                    vloudStream.removeSink(vloudAudioSink.getAudioSink());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });

            }

            @Override
            public void onVideoTrackAdded(VloudStream vloudStream) {
                String streamID = vloudStream.getStreamId();
                String userID = vloudStream.getUserId();
                executor.execute(() -> {
                    // For a remote track the owner's saved quality is applied again, so a track
                    // that arrives after toggleVideoStream still gets the chosen layer.
                    if (vloudStream.isLocal()) {
                        BCBoomStream boomStream = brtcStreams.get(streamID);
                        if (boomStream == null) {
                            return;
                        }
                    } else {

                        BCUser bcUser = brtcUsers.get(userID);
                        if (bcUser == null) {
                            return;
                        }
                        updateStreamToggle(vloudStream, bcUser.getQuality());

                    }
                });

            }
        };
        onAudioLevelListener = new OnAudioLevelListener() {
            @Override
            public void onAudioLevel(String streamId, int audioLevel) {
                // Levels are moved onto the executor; streams without a wrapper, or a missing
                // handler, are skipped.
                executor.execute(()->{
                    try {
                        BCBoomStream boomStream = brtcStreams.get(streamId);
                        if (boomStream == null || eventHandler == null) {
                            return;
                        }
                        eventHandler.onAudioLevel(boomStream,audioLevel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });

            }
        };
    }


    /**
     * Two passes: the first front-facing camera that yields a capturer wins, otherwise the first
     * back-facing one, otherwise null. For example, with a back camera "0" and a front camera "1",
     * camera "1" is chosen.
     */
    private CameraVideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * Reads userinfo.pos from the JSON in info.info. For example {"userinfo":{"pos":"left"}} gives
     * "left"; a missing key, non-object JSON or a parse error gives the empty string.
     */
    private String getPos(VloudUser.UserInfo info) {
        if ((info != null) && !TextUtils.isEmpty(info.info)) {
            try {
                JsonObject msgBody = new JsonParser().parse(info.info).getAsJsonObject();
                if (msgBody.has("userinfo")) {
                    JsonObject result = msgBody.getAsJsonObject("userinfo");
                    if (result.has("pos")) {
                        return result.get("pos").getAsString();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Same lookup as getPos, for userinfo.avatar, with the same empty-string fallback.
     */
    private String getavatar(VloudUser.UserInfo info) {
        if ((info != null) && !TextUtils.isEmpty(info.info)) {
            try {
                JsonObject msgBody = new JsonParser().parse(info.info).getAsJsonObject();
                if (msgBody.has("userinfo")) {
                    JsonObject resultObj = msgBody.getAsJsonObject("userinfo");
                    if (resultObj.has("avatar")) {
                        return resultObj.get("avatar").getAsString();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return "";
    }


    /**
     * Sets process-wide SDK options, initialises SDK globals with the application context, then
     * builds the client and the state maps and starts the executor.
     */
    private void init(){
        Log.d(TAG,"init");
        // Decoder limit, video adapter, logging level and OPUS redundancy are static SDK settings,
        // applied before initGlobals.
        VloudClient.addVideoDecoderLimitInfo("H264",4);
        VloudClient.setVideoAdapter(VloudClient.VideoLowQualityType.DISABLED);
        VloudClient.setLoggingLevel(Logging.Severity.LS_INFO);
        VloudClient.setOpusEncodeRedundancy(10.0F);
        // Hardware video acceleration is turned off for one specific device model only.
        if ("M2102K1C".equals(Build.MODEL)) {
            VloudClient.setVideoHwAcceleration(false);
        }
        VloudClient.initGlobals(brtcConfig.getContext().getApplicationContext());
        // The speaker starts unmuted; destroy and leaveRoom also reset it to false.
        setSpeakerMute(false);

        if (brtcConfig.getUri() == null) {
            // init runs before an event handler can be set, so BoomRTC.create reports a missing
            // URI itself before building the adapter
            if (eventHandler != null) {
                eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_URI_TYPE,"");
            }
            return;
        }
        // The client URL is the configured URI with PROXIES_REQUEST appended, so a base X becomes
        // X/proxies.
        client = VloudClient.create(brtcConfig.getUri()+PROXIES_REQUEST,clientObserver);
        client.statisticsStatus(true,1000,1000);
        audioModeManger = new AudioModeManger(brtcConfig.getContext());
        int reconnectCount = 4;
        int reconnectInterval = 2500;
        VloudConnectConfig connectConfig = new VloudConnectConfig(reconnectCount,reconnectInterval);

        // The maps and the executor are created after the client; the observers built in the
        // constructor depend on all of them.
        localStreams = new ConcurrentHashMap<>();
        remoteStreams = new ConcurrentHashMap<>();
        remoteVloudUser = new ConcurrentHashMap<>();
        brtcStreams = new ConcurrentHashMap<>();
        brtcUsers = new ConcurrentHashMap<>();
        bcVideoSinks = new ConcurrentHashMap<>();
        bcAudioSinks = new ConcurrentHashMap<>();
        // The executor is started last, once every map its tasks touch exists.
        executor = new LooperExecutor(BoomVloud.class.getName(),0);
        executor.requestStart();

    }

    /**
     * Sets the main and sub flags and the related stream id from the SDK relational map. A
     * TAB_MAINOF entry wins over TAB_SUBOF; for example a map with only TAB_MAINOF set to s2 gives
     * main true and related id s2, and an empty map gives neither flag and an empty id.
     */
    private void initStreamRelational(BCBoomStream boomStream,VloudStream vloudStream){
        if (vloudStream == null) {
            boomStream.setMain(false);
            boomStream.setSub(false);
            boomStream.setRelationalStreamId("");
            return;
        }

        Map<String,String> maps = vloudStream.getRelationalMap();
        String mainOf = maps.get(BCBoomConstants.TAB_MAINOF);
        String subOf = maps.get(BCBoomConstants.TAB_SUBOF);

        if (!TextUtils.isEmpty(mainOf)) {
            //主流
            boomStream.setMain(true);
            boomStream.setSub(false);
            boomStream.setRelationalStreamId(mainOf);
        }else if (!TextUtils.isEmpty(subOf)) {
            //辅流
            boomStream.setMain(false);
            boomStream.setSub(true);
            boomStream.setRelationalStreamId(subOf);

        }else {
            boomStream.setMain(false);
            boomStream.setSub(false);
            boomStream.setRelationalStreamId("");
        }

    }

    /**
     * Picks the received video layer by index: HD takes the last of getVideoStreamCount layers,
     * any other quality except NONE takes layer 0. For example, with 3 layers HD selects index 2.
     * NONE or a null stream leaves the layer unchanged.
     */
    private void updateStreamToggle(VloudStream vloudStream,BCBoomConstants.TypeStreamQuality vloudStreamQuality){
        if (vloudStream == null || vloudStreamQuality == BCBoomConstants.TypeStreamQuality.Type_Stream_NONE) {
            return;
        }
        try {
            if (vloudStreamQuality == BCBoomConstants.TypeStreamQuality.Type_Stream_HD) {
                vloudStream.toggleVideoStream(vloudStream.getConfig().getVideoStreamCount() - 1);

            } else {
                vloudStream.toggleVideoStream(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires vloudRoomInfo to be set. The creator flag is only ever set to true here. Master
     * comes from the room's master id and takes precedence over the manage flag; otherwise that
     * flag decides between Manager and Other.
     */
    private  void updateUserPermission(BCUser user, VloudUser vloudUser){
        if (user == null) {
            return;
        }

        if (TextUtils.equals(user.getUserID(), vloudRoomInfo.getCreatorId())) {
            user.setCreate(true);
        }
        if (TextUtils.equals(user.getUserID(),vloudRoomInfo.getMasterId())) {
            user.setPermission(BCConstant.BCUserPermission.Master);

        }else if (vloudUser.getInfo().permission.hasManage()) {
            user.setPermission(BCConstant.BCUserPermission.Manager);
        }else {
            user.setPermission(BCConstant.BCUserPermission.Other);
        }

    }

    /**
     * Like updateUserPermission, except that the current master's permission is left as it is.
     */
    private void updateUserPermissionMO(BCUser user, VloudUser vloudUser){
        if (user == null) {
            return;
        }

        if (TextUtils.equals(user.getUserID(), vloudRoomInfo.getCreatorId())) {
            user.setCreate(true);
        }
        if (!TextUtils.equals(user.getUserID(),vloudRoomInfo.getMasterId())) {
            if (vloudUser.getInfo().permission.hasManage()) {
                user.setPermission(BCConstant.BCUserPermission.Manager);
            }else {
                user.setPermission(BCConstant.BCUserPermission.Other);
            }
        }

    }


    private void onAudioLevel(VloudStream vloudStream, int volume){



    }





    /**
     * Looks the stream up in remoteStreams and then localStreams; an unknown id reports the
     * stream-id error, and a canvas whose view is not a VloudViewRenderer reports the canvas
     * error.
     */
    @Override
    public void addStreamCanvas(String streamId, BCCanvas bcCanvas) {

        executor.execute(() -> {
            if (remoteStreams == null) {
                return;
            }
            VloudStream vloudStream = remoteStreams.get(streamId);
            if (vloudStream == null) {
                vloudStream = localStreams.get(streamId);
                if (vloudStream == null) {

                    eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_ADD_STREAM_CANVAS_STREAMID, "");
                    return;
                }
            }

            if (bcCanvas != null && bcCanvas.getView() instanceof VloudViewRenderer) {

                try {

                    vloudStream.addRender((VloudViewRenderer) bcCanvas.getView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_ADD_STREAM_CANVAS_CANVAS, "");
            }

        });

    }

    /**
     * Only remote streams are accepted; an unknown id is ignored without an error.
     */
    @Override
    public void addStreamVideoSink(String streamId, BCVideoSink videoSink) {
        executor.execute(() -> {

            VloudStream stream = remoteStreams.get(streamId);
            if (stream == null) {
                return;
            }

            // The adapter passes no frame data on; each SDK frame only triggers the caller's
            // onFrame().
            VideoSink vloudVideoSink = new VideoSink() {
                @Override
                public void onFrame(VideoFrame videoFrame) {

                    videoSink.onFrame();
                }
            };
            // Keyed by the caller sink's hashCode, so adding the same sink twice replaces the map
            // entry.
            bcVideoSinks.put(videoSink.hashCode(), vloudVideoSink);
            stream.addRender(vloudVideoSink);

        });

    }

    @Override
    public BCCanvas createCanvas(Context context) {

        return new BCBoomCanvas(context);
    }

    /**
     * Stops the executor, destroys the client, unloads SDK globals and resets the speaker mute;
     * maps and stream objects are left as they are.
     */
    @Override
    public void destroy() {
        Log.d(TAG,"destoruy");
        if (executor != null) {
            executor.requestStop();
        }
        if (client != null) {
            VloudClient.destroy(client);
            client = null;
        }
        VloudClient.uninitGlobals();
        setSpeakerMute(false);
    }

    /**
     * Queued; an empty id or a missing client is ignored without an error.
     */
    @Override
    public void evictUser(String userId) {
        executor.execute(()->{
            if (client == null || TextUtils.isEmpty(userId)) {
                return;
            }
            client.evictUser(userId);
        });


    }

    /**
     * False for a null stream or when reading its config throws.
     */
    public boolean getStreamAudioEnable(VloudStream vloudStream){
        if (vloudStream == null) {
            return false;
        }
        try {
            return vloudStream.getConfig().getAudioEnable();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs on the caller's thread; an unknown id returns null and also reports the stream-info
     * error.
     */
    @Override
    public BCBoomStream getStreamInfo(String streamId) {
        BCBoomStream boomStream = brtcStreams.get(streamId);
        if (boomStream == null) {
            eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_GET_STREAMINFO_STREAMID,"");
        }
        return boomStream;
    }

    public boolean getStreamVideoEnable(VloudStream vloudStream){

        if (vloudStream == null) {
            return false;
        }
        try {
        return vloudStream.getConfig().getVideoEnable();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns a new BCUser with id and nickname only, not the tracked wrapper from brtcUsers, so
     * position, permission and streams are absent.
     */
    @Override
    public BCUser getUserInfo(String userId) {

        VloudUser vloudUser = client.getUser(userId);
        if (vloudUser != null) {
            return new BCUser(userId,vloudUser.getInfo().nickName);
        }else {
            eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_GET_USERINFO_USERID,"");
        }
        return null;

    }

    /**
     * Builds new wrappers each time. They are not stored in brtcStreams or on the user. An unknown
     * user, or one without streams, raises 3022 and gets an empty list.
     */
    @Override
    public ArrayList<BCBoomStream> getUserStreams(String userId) {
        VloudUser vloudUser = client.getUser(userId);
        VloudStream[] vloudStreams = vloudUser != null ? vloudUser.getStreams() : new VloudStream[0];
        ArrayList<BCBoomStream> boomStreams = new ArrayList<>();
        if (vloudStreams.length >0) {
            for (VloudStream vloudStream : vloudStreams) {
                // Sizes come from getWH, while the flags come from the stream itself rather than
                // its config.
                PointF p = getWH(vloudStream);
                BCBoomStream boomStream = new BCBoomStream(userId,vloudStream.getStreamId(),vloudStream.isAudioEnable(),
                        vloudStream.isVideoEnable(),(int)p.x,(int)p.y);
                initStreamRelational(boomStream,vloudStream);
                boomStreams.add(boomStream);
            }
        }else {
            eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_GET_USERSTREAMS_USERID,"");
        }
        return boomStreams;
    }

    /**
     * Returns the width and height of the widest configured video layer. For layers 640x360,
     * 1280x720 and 320x180 it returns 1280x720; a missing config or no layers give 0x0, since the
     * exception is swallowed.
     */
    public PointF getWH(VloudStream vloudStream){

        int w = 0,h = 0;

        try {
            Iterator<VloudStreamConfig.VideoInfo> iter = vloudStream.getConfig().getVideoInfos().iterator();
            while (iter.hasNext()) {
                VloudStreamConfig.VideoInfo videoInfo = iter.next();
                // Strict comparison: of two layers equally wide, the first one's height is kept.
                if (videoInfo.getWidth() > w) {
                    w = videoInfo.getWidth();
                    h = videoInfo.getHeight();
                }
            }
        } catch (Exception e) {
        }
        return new PointF(w,h);
    }


    /**
     * Runs on the caller's thread and does nothing when no client exists. The checks run in order,
     * user, user id, user name, token, and the first failure reports its error and stops.
     */
    @Override
    public void joinRoom(BCJoinConfig joinConfig) {
        if (client != null) {
            if (joinConfig.getUser() == null) {
                eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_USER,"");
                return;
            }
            if (joinConfig.getUser().getUserID() == null) {
                eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_USERID,"");
                return;
            }

            if (joinConfig.getUser().getUserName() == null) {
                eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_USERNAME,"");
                return;
            }

            if (joinConfig.getToken() == null) {
                eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_USER_TOKEN,"");
                return;
            }

            // Room password, custom info and custom token are passed through as given.
            JoinConfig vloudJoinConfig = new JoinConfig.Builder()
                    .setRoomId(joinConfig.getRoomId())
                    .setUserId(joinConfig.getUser().getUserID())
                    .setRoomPassword(joinConfig.getPassword())
                    .setNickName(joinConfig.getUser().getUserName())
                    .setCustomInfo(joinConfig.getCustomInfo())
                    .setCustomToken(joinConfig.getCustomToken())
                    .setCreate(joinConfig.isCreate())
                    .create();

            // The outcome arrives asynchronously through the client observer, for example
            // onRoomJoined.
            client.joinRoom(vloudJoinConfig,joinConfig.getToken());

        }
    }

    /**
     * Runs on the caller's thread. Local streams are unpublished, removed from the client and
     * released; remote streams are unsubscribed and removed; then all stream wrappers are dropped
     * before the client leaves.
     */
    @Override
    public void leaveRoom() {
        if (localStreams != null) {
            for (Map.Entry<String,VloudStream> stream : localStreams.entrySet()) {
                // Each local stream has its own try block, so one failure does not stop the rest.
                try {
                stream.getValue().unPublish();
                client.removeStream(stream.getValue());
                stream.getValue().release();
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
            localStreams.clear();
        }
        if (remoteStreams != null) {
            for (Map.Entry<String, VloudStream> stream : remoteStreams.entrySet()) {
            // Only unSubscribe is guarded here; removeStream runs for every remote stream.
            try {
                stream.getValue().unSubscribe();
            }catch (Exception e){
                e.printStackTrace();
            }
                client.removeStream(stream.getValue());
            }
            remoteStreams.clear();
        }
        brtcStreams.clear();
        if (client != null) {
            client.leaveRoom();
        }
        setSpeakerMute(false);
    }

    /**
     * Remote streams are tried first, then local ones; bStop true disables audio and false enables
     * it.
     */
    @Override
    public void muteStreamAudio(String streamId, boolean bStop) {
        executor.execute(() -> {
            VloudStream subStream = remoteStreams.get(streamId);
            if (subStream == null) {
                subStream = localStreams.get(streamId);
                if (subStream == null) {
                    eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_MUTE_AUDIO_STREAMID, "");
                    return;
                }
            }
            boolean audioEnable = !bStop;

            try {
                subStream.enableAudio(audioEnable);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

    /**
     * Same lookup and inversion as muteStreamAudio, applied to video.
     */
    @Override
    public void muteStreamVideo(String streamId, boolean bStop) {
        executor.execute(() -> {
            VloudStream subStream = remoteStreams.get(streamId);
            if (subStream == null) {
                subStream = localStreams.get(streamId);
                if (subStream == null) {
                    eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_MUTE_VIDEO_STREAMID, "");
                    return;
                }
            }
            boolean videoEnable = !bStop;
            try {
                subStream.enableVideo(videoEnable);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

    /**
     * Runs on the caller's thread and needs onRoomJoined to have set vloudRoomInfo, since the
     * wrapper takes the local user id from it. Audio is OPUS with NACK and the four processing
     * switches on, video is H264 at 30 fps with each configured layer added. A duplicate id
     * reports an error and returns null; onLocalPublish comes later, when the stream connects.
     */
    @Override
    public BCBoomStream publish(String streamId, BCPublishConfig publishConfig, BCCanvas bcCanvas) {
        Map<String,Boolean> processConfig = new HashMap<>();
        processConfig.put("auto_gain_control",true);
        processConfig.put("highpass_filter",true);
        processConfig.put("noise_suppression",true);
        processConfig.put("residual_echo_detector",true);
        VloudStreamConfig.Builder builder = VloudStreamConfig.Builder.create();
        builder.setHasAudio(publishConfig.getAudio().isHas())
                .setHasVideo(publishConfig.getVideo().isHas())
                .setVideoEnable(publishConfig.isVideoEnable())
                .setAudioEnable(publishConfig.isAudioEnable())
                .setFps(30)
                .setAudioBandWidth(publishConfig.getAudio().getBandWidth())
                .setAudioCodec("OPUS")
                .setVideoCodec("H264")
                .setAudioNack(true)
                .setAudioRedundancy(brtcConfig.isAudioPushRedundancyEnable())
                .setAudioProcessConfig(processConfig)

                .setVloudDegradationPreference(VloudStreamConfig.VloudDegradationPreference.MAINTAIN_FRAMERATE)
                .setStreamId(streamId);
        for (BCSendVideoConfig.VideoInfo info : publishConfig.getVideo().getVideoInfos()) {
            builder.addVideoInfo(info.getWidth(),info.getHeight(), info.getBandWidth());
        }
        // The duplicate check looks at localStreams only and runs before any stream object is
        // created.
        if ( localStreams.get(streamId) != null ) {
            eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_PUBLISH_STREAMID,"");
            return null;
        }
        // The observer is registered before publish, so connection and state callbacks for this
        // stream reach streamObserver.
        VloudStream vloudStream = VloudStream.create(builder.getConfig());
        vloudStream.registerObserver(streamObserver);
        // The camera capturer is kept in a field so that switchCamera can use it. When no camera
        // is available, the stream is released and error 1 is raised.
        cameraCapturer = createCameraCapturer(new Camera1Enumerator());
        if(cameraCapturer == null){
            vloudStream.release();
            eventHandler.onError(1,"");
            return null;
        }
        vloudStream.setVideoCapture(cameraCapturer);
        // Reporting starts, then the stream is added to the client and stored; the wrapper goes
        // into brtcStreams before publish so callbacks find it.
        vloudStream.startReportStatus();
        client.addStream(vloudStream);
        localStreams.put(streamId,vloudStream);

        PointF pointF = getWH(vloudStream);

        BCBoomStream stream = new BCBoomStream(vloudRoomInfo.getLocalUserId(),streamId,publishConfig.isAudioEnable(),
                publishConfig.isVideoEnable(),(int)pointF.x,(int)pointF.y);
        brtcStreams.put(streamId,stream);
        vloudStream.publish();

        // A local preview is attached only when the canvas view is a VloudViewRenderer; otherwise
        // there is no render and no error.
        if (bcCanvas != null && bcCanvas.getView() instanceof VloudViewRenderer) {
            vloudStream.addRender((VloudViewRenderer) bcCanvas.getView());
        }
        return stream;
    }

    /**
     * Like publish, but video comes from a screen capturer built from the given Intent, codecs and
     * fps come from the config, and video is always present.
     */
    @Override
    public BCBoomStream publishScreen(String streamId,BCPublishConfig publishConfig, Intent intent) {
        VloudStreamConfig.Builder builder = VloudStreamConfig.Builder.create();
        BCSendAudioConfig bcAudioConfig = publishConfig.getAudio();
        BCSendVideoConfig bcVideoConfig = publishConfig.getVideo();
        builder
                .setHasAudio(bcAudioConfig.isHas())
                .setAudioBandWidth(bcAudioConfig.getBandWidth())
                .setAudioCodec(bcAudioConfig.getCodec())

                .setHasVideo(true)
                .setAudioEnable(publishConfig.isAudioEnable())
                .setVideoEnable(publishConfig.isVideoEnable())
                .setFps(bcVideoConfig.getFps())
                .setVideoCodec(bcVideoConfig.getCodec())
                .setAudioRedundancy(brtcConfig.isAudioPushRedundancyEnable())
                .setVloudDegradationPreference(VloudStreamConfig.VloudDegradationPreference.MAINTAIN_FRAMERATE)
                .setStreamId(streamId);

        for (BCSendVideoConfig.VideoInfo info : publishConfig.getVideo().getVideoInfos()) {
            builder.addVideoInfo(info.getWidth(),info.getHeight(), info.getBandWidth());
        }

        VloudStream vloudStream = VloudStream.create(builder.getConfig());
        // The MediaProjection stop callback only calls the superclass, so a stopped projection
        // raises no event here.
        vloudStream.setVideoCapture(new ScreenCapturerAndroid(intent, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
            }
        }));
        vloudStream.registerObserver(streamObserver);

        client.addStream(vloudStream);

        PointF pointF = getWH(vloudStream);

        BCBoomStream stream = new BCBoomStream(vloudRoomInfo.getLocalUserId(),streamId,publishConfig.isAudioEnable(),
                publishConfig.isVideoEnable(),(int)pointF.x,(int)pointF.y);
        brtcStreams.put(streamId,stream);
        localStreams.put(streamId,vloudStream);
        vloudStream.publish();
        return stream;
    }

    /**
     * Queued; the attempt count is passed straight to the client.
     */
    @Override
    public void reConnect(String roomID, int reconnectAttemps) {
        executor.execute(()->{
            if (client == null) {
                return;
            }
            client.reConnect(roomID,reconnectAttemps);
        });


    }

    /**
     * Queued; a missing client is ignored.
     */
    @Override
    public void releaseRoom() {
        executor.execute(()->{
            if (client == null) {
                return;
            }
            client.releaseRoom();
        });
    }

    /**
     * Mirror of addStreamCanvas with the same lookup order and error cases, but removing the
     * renderer.
     */
    @Override
    public void removeStreamCanvas(String streamId, BCCanvas bcCanvas) {
        Log.d("canvas","removeStreamCanvas"+streamId);

        executor.execute(() -> {

            if (remoteStreams == null) {
                return;
            }
            VloudStream vloudStream = remoteStreams.get(streamId);
            if (vloudStream == null) {
                vloudStream = localStreams.get(streamId);
                if (vloudStream == null) {
                    eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_REMOVE_STREAM_CANVAS_STREAMID, "");
                    return;
                }
            }

            if (bcCanvas != null && bcCanvas.getView() instanceof VloudViewRenderer) {
                try{
                vloudStream.removeRender((VloudViewRenderer) bcCanvas.getView());
                }catch (Exception e) {
                        e.printStackTrace();
                        }
                } else {
                        eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_REMOVE_STREAM_CANVAS_CANVAS, "");
                }

        });

    }

    @Override
    public void removeStreamVideoSink(String streamId, BCVideoSink videoSink) {
        executor.execute(() -> {

            VloudStream stream = remoteStreams.get(streamId);
            if (stream == null) {
                return;
            }
            // The adapter is found by the same hashCode key and removed from the map as it is
            // detached.
            stream.removeRender(bcVideoSinks.remove(videoSink.hashCode()));

        });

    }

    /**
     * Queued and passed straight to the client.
     */
    @Override
    public void renewToken(String token) {
        executor.execute(()->{

            client.refreshToken(token);
        });

    }

    /**
     * Queued; target and message go to the client as given.
     */
    @Override
    public void sendMessage(String target, String msg) {

        executor.execute(()->{
            if (client == null) {
                return;
            }
            client.sendMessage(target,msg);
        });



    }

    @Override
    public void setAudioOff(boolean audioOff, boolean selfOpenAudio) {
        executor.execute(()->{
            if (client == null) {
                return;
            }
            // Only the two audio fields are set on the new RoomState; onUpdateStats later reports
            // the room's resulting state.
            RoomState roomState = new RoomState();
            roomState.audioOff = audioOff;
            roomState.selfOpenAudio = selfOpenAudio;
            client.updateRoom(roomState);
        });


    }

    /**
     * Plain assignment on the caller's thread; queued tasks use whichever handler is set when they
     * run.
     */
    @Override
    public void setEventHandler(IBCEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Override
    public void setLockEnable(boolean lock) {
        executor.execute(()->{
            if (client == null) {
                return;
            }
            RoomState roomState = new RoomState();
            // Only the lock field is set on the new RoomState.
            roomState.lock = lock;
            client.updateRoom(roomState);
        });

    }

    @Override
    public void setSpeakerMute(boolean mute) {
        // Process-wide setting applied directly, not through the executor.
        VloudClient.setSpeakerMute(mute);

    }

    @Override
    public void setSystemVolumeType(BCConstant.BRTCSystemVolumeType systemVolumeType) {
        executor.execute(()->{
            // Auto and VOIP share one branch; the numbers passed to the mode manager and the
            // client differ from the Media branch.
            switch (systemVolumeType) {
                case BRTCSystemVolumeTypeAuto:
                case BRTCSystemVolumeTypeVOIP:
                    audioModeManger.setSystemVoiceMode(0);
                    client.setSystemVolumeType(1);
                    break;
                case BRTCSystemVolumeTypeMedia:
                    audioModeManger.setSystemVoiceMode(2);
                    client.setSystemVolumeType(2);
                    break;
            }
        });

    }

    /**
     * Runs on the caller's thread. The stream's own config gets the pull-redundancy flag, status
     * reports start, then it is subscribed and the view attached if it is a VloudViewRenderer.
     */
    @Override
    public void subscribe(String streamId, BCCanvas bcCanvas) {
        try {
        VloudStream vloudStream = remoteStreams.get(streamId);
            if (vloudStream != null) {
            VloudStreamConfig vloudStreamConfig = vloudStream.getConfig();
            vloudStreamConfig.setAudioRedundancy(brtcConfig.isAudioPullRedundancyEnable());
            vloudStream.setConfig(vloudStreamConfig);
            vloudStream.startReportStatus();
            vloudStream.subscribe();
            if (bcCanvas != null && bcCanvas.getView() instanceof VloudViewRenderer) {
            vloudStream.addRender(((VloudViewRenderer) bcCanvas.getView()));
            }
            } else {
            eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_SUBSCRIBE_STREAMID,"");
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the capturer from the last camera publish can be switched; the result callbacks are
     * empty, so success and failure go unreported.
     */
    @Override
    public void switchCamera() {
        if (client == null) {
            return;
        }
        if (cameraCapturer == null) {
            return;
        }
        cameraCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {

            }

            @Override
            public void onCameraSwitchError(String errorDescription) {

            }
        });
    }

    /**
     * Queued. Ids containing "_screen" are left alone, and the quality is stored on the owner's
     * wrapper before being applied, so onVideoTrackAdded can apply it again later.
     */
    @Override
    public void toggleVideoStream(String streamId, BCBoomConstants.TypeStreamQuality vloudStreamQuality) {

        executor.execute(() -> {

            if (TextUtils.isEmpty(streamId)) {
                return;
            }
            //排除辅流的影响
            if (streamId.contains("_screen")) {
                //辅流不进行设置
                return;
            }
            VloudStream vloudStream = remoteStreams.get(streamId);
            if (vloudStream == null) {
            return;
        }
            try {
                BCUser bcUser = brtcUsers.get(vloudStream.getUserId());
                if (bcUser == null) {

                    return;
                }
                // For example, choosing HD for a stream with 2 layers stores HD on the user and
                // selects layer 1.
                bcUser.setQuality(vloudStreamQuality);

                updateStreamToggle(vloudStream,bcUser.getQuality());

            } catch (Exception e) {
                e.printStackTrace();
            }


        });

    }


    /**
     * Runs on the caller's thread. Any id without "_screen" clears the camera capturer, even when
     * no such stream exists. A known stream stops reports, is unpublished, removed from the client
     * and released, and its wrapper is removed before onLocalUnPublish fires.
     */
    @Override
    public void unpublish(String streamId) {
        VloudStream stream = localStreams.get(streamId);
        if (!streamId.contains("_screen")) {
            cameraCapturer = null;
        }
        if (stream != null) {
            stream.stopReportStatus();
            stream.unPublish();
            client.removeStream(stream);
            try {
                stream.release();
            }catch (Exception e) {
                e.printStackTrace();
            }
            localStreams.remove(streamId);

            BCBoomStream boomStream = brtcStreams.remove(streamId);
            // The wrapper's user id finds the local user, which onRoomJoined placed in brtcUsers.
            BCUser bcUser = brtcUsers.get(boomStream.getUserID());
            if (bcUser != null) {
                bcUser.removeStream(streamId);
            }
            if (boomStream != null) {
                eventHandler.onLocalUnPublish(bcRoomInfo.getRoomId(),boomStream);
            }
        } else {
            eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_UNPUBLISH_STREAMID,"");
        }
    }

    /**
     * Queued; stops reports and unsubscribes but keeps the stream in remoteStreams, so it can be
     * subscribed again.
     */
    @Override
    public void unsubscribe(String streamId) {
        executor.execute(() -> {
            try {
                VloudStream subStream = remoteStreams.get(streamId);
                if(subStream != null){
                    subStream.stopReportStatus();
                    subStream.unSubscribe();
                }else {
                    eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_UNSUBSCRIBE_STREAMID,"");
                }
            } catch (Exception e) {

            }
        });
    }

    /**
     * At most one change is sent per call, chosen in this order: Master, Manager, Other, then a
     * non-empty nickname. Master goes through changeMaster; the others are sent with updateUser.
     */
    @Override
    public void updateUserInfo(BCUpdateUserInfo updateUserInfo) {
        executor.execute(()->{
            if (client ==  null || updateUserInfo == null || TextUtils.isEmpty(updateUserInfo.getUserId())) {
                return;
            }
            UpdateUserInfo vloudUpdateUserInfo = null;
            // The target must be in remoteVloudUser, which includes the local user; otherwise
            // nothing is sent.
            VloudUser user = remoteVloudUser.get(updateUserInfo.getUserId());
            if (user == null) {
                return;
            }
            if (updateUserInfo.getPermission() == BCConstant.BCUserPermission.Master) {
                client.changeMaster(updateUserInfo.getUserId());

            }else if (updateUserInfo.getPermission() == BCConstant.BCUserPermission.Manager) {
                // The new permission string is the user's current one with only the manage flag
                // changed, so other permissions are kept.
                VloudUser.Permission permission = new VloudUser.Permission(user.getInfo().permission.getPermissionStr());
                permission.setManage(true);
                String pJson = permission.getPermissionStr();

                // Tagged "setMaster"; onUpdateUser reads this tag when the change comes back.
                vloudUpdateUserInfo = new UpdateUserInfo(null,pJson,null,"setMaster",null);
            }else if (updateUserInfo.getPermission() == BCConstant.BCUserPermission.Other) {
                VloudUser.Permission permission = new VloudUser.Permission(user.getInfo().permission.getPermissionStr());
                permission.setManage(false);
                String pJson = permission.getPermissionStr();
                // Tagged "delMaster" when the manage flag is removed.
                vloudUpdateUserInfo = new UpdateUserInfo(null,pJson,null,"delMaster",null);

            }else if (!TextUtils.isEmpty(updateUserInfo.getNickName())) {
                // A name change is sent only when no permission was requested.
                vloudUpdateUserInfo = new UpdateUserInfo(updateUserInfo.getNickName(),null,null,"changeName",null);
            }

            if (vloudUpdateUserInfo != null) {
                client.updateUser(updateUserInfo.getUserId(),vloudUpdateUserInfo);
            }
        });

    }

    /**
     * Queued variant that also applies the caller's audio and video has-flags to the stream config
     * before subscribing.
     */
    @Override
    public void subscribe(String streamId, BCSubscribeConfig subscribeConfig, BCCanvas bcCanvas) {
        executor.execute(()->{
            try {
                VloudStream vloudStream = remoteStreams.get(streamId);
                if (vloudStream != null) {
                    VloudStreamConfig s_config = vloudStream.getConfig();
                    s_config.setHasVideo(subscribeConfig.getVideo().isHas());
                    s_config.setHasAudio(subscribeConfig.getAudio().isHas());
                    s_config.setAudioRedundancy(brtcConfig.isAudioPullRedundancyEnable());
                    vloudStream.setConfig(s_config);
                    vloudStream.startReportStatus();
                    vloudStream.subscribe();
                    if (bcCanvas != null && bcCanvas.getView() instanceof VloudViewRenderer) {
                        vloudStream.addRender(((VloudViewRenderer) bcCanvas.getView()));
                    }

                } else {
                    eventHandler.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_SUBSCRIBE_STREAMID, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }
}
