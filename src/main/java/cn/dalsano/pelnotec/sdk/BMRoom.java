/*
 * Runs one meeting room on top of BoomCoreAPI. Calls from the UI and engine callbacks become tasks
 * on a LooperExecutor, and those tasks update the three view models: BMParticipantVM for users,
 * BMStreamModelVM for stream tiles and BMRoomStateVM for room info and chat, then report to
 * IViewUpdateListener. Outgoing actions (join, publish, mute, screen share, chat, remote force
 * commands) build engine configs or room-control JSON messages and pass them to BoomCoreAPI, while
 * incoming events arrive through mBCEventHandler. init must run before joinRoom and most other
 * calls, because it creates the executor, main-thread handler and view models they use; unInit
 * tears them down. A delayed main-thread message leaves the room after a connection failure unless
 * a reconnect cancels it first.
 */
package cn.dalsano.pelnotec.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.BCConstant.BCUserPermission;
import cn.dalsano.boomcore.BCEventHandler;
import cn.dalsano.boomcore.adapter.BCBoomStream;
import cn.dalsano.boomcore.adapter.BCStatsReport;
import cn.dalsano.boomcore.adapter.BCUpdateUserInfo;
import cn.dalsano.boomcore.model.BCMessageInfo;
import cn.dalsano.boomcore.model.BCUser;
import cn.dalsano.boomcore.model.input.BCConfig;
import cn.dalsano.boomcore.model.input.BCJoinConfig;
import cn.dalsano.boomcore.model.input.BCPublishConfig;
import cn.dalsano.boomcore.model.input.BCSendAudioConfig;
import cn.dalsano.boomcore.model.input.BCSendVideoConfig;
import cn.dalsano.boomcore.model.output.BCRoomInfo;
import cn.dalsano.boomcore.utils.LooperExecutor;
import cn.dalsano.pelnotec.EnhanceSDK;
import cn.dalsano.pelnotec.net.RequestParams;
import cn.dalsano.pelnotec.sdk.BMConstants.MessageCode;
import cn.dalsano.pelnotec.sdk.BMConstants.TypeRoomState;
import cn.dalsano.pelnotec.sdk.BMConstants.TypeStreamModel;
import cn.dalsano.pelnotec.sdk.BMConstants.UIAVEnable;
import cn.dalsano.pelnotec.sdk.bean.BMExtendInfo;
import cn.dalsano.pelnotec.sdk.bean.BMMessageInfo;
import cn.dalsano.pelnotec.sdk.bean.BMRoomInterface;
import cn.dalsano.pelnotec.sdk.bean.BMStreamModel;
import cn.dalsano.pelnotec.sdk.bean.BMUser;
import cn.dalsano.pelnotec.ui.base.IViewUpdateListener;
import cn.dalsano.pelnotec.util.GsonUtils;
import cn.dalsano.pelnotec.util.MD5Util;
import cn.dalsano.pelnotec.util.log.LogCat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import static cn.dalsano.pelnotec.sdk.BMConstants.TypeStreamModel.TypeMain;
import static cn.dalsano.pelnotec.sdk.BMConstants.TypeStreamModel.TypeScreen;
import static cn.dalsano.pelnotec.sdk.BMConstants.TypeStreamModel.TypeTouping;

/**
 * 一个Room，管理该Room内所有事务
 */
@NBSInstrumented
public class BMRoom implements BMRoomInterface {
    private final String TAG = "BM-BMRoom";
    /**
     * Kept from joinRoom so the connection handler can leave and rejoin with the very same config
     * when the engine reports errorCode 4002.
     */
    private BCJoinConfig mBCJoinConfig;
    /**
     * Set in init and read almost everywhere: user id used as the key for the local user's audio
     * and video flags, publish frame rate and resolutions, tokens for headers and joining.
     */
    private BMMeetingConfig mBMMeetingConfig;
    /**
     * Owns the BMUser objects, local and remote, looked up by user id; created in init with the
     * shared executor.
     */
    private BMParticipantVM mBMParticipantVM;
    /**
     * Owns the stream models (tiles) per user and stream type, plus main-window selection and
     * subscriptions; created in init with the shared executor.
     */
    private BMStreamModelVM mBMStreamModelVM;
    /**
     * Holds room info, password, master id, audio-off flags, room state and the chat/notice
     * message list.
     */
    private BMRoomStateVM mBMRoomStateVM;
    /**
     * Bound to the main Looper with mCallback, so the delayed disconnect-exit message is handled
     * on the UI thread even though it is posted from executor tasks.
     */
    private Handler mMainhandler;
    // 控制房间静音等操作
    private boolean isLocalControllerAudio = true;
    /**
     * When false, join and leave toasts are skipped, though join messages are still added to the
     * message list; set by setDefaultMeetingSetting and by the TypeNotice meeting setting.
     */
    private boolean isShowNotice = true;
    /**
     * Mirror flag applied to the local user when onJoinedRoom creates it, and directly to that
     * user if the TypeVideoMir setting arrives later.
     */
    private boolean isVideoMir = false;
    /**
     * Pushed into mBMStreamModelVM in init and again whenever the TypeHorizontalSubVideo setting
     * changes.
     */
    private boolean mHorizontalSubVideo = false;
    /**
     * Background thread that runs nearly all room logic; execute hands it a Runnable, and unInit
     * stops it and sets the field to null.
     */
    private LooperExecutor mExecutor;
    /**
     * Receives toasts and navigation events; set to null in unInit, which is why most uses test it
     * for null first.
     */
    private IViewUpdateListener mIViewUpdateListener;
    /**
     * The what code of the single message mMainhandler posts; it is checked by hasMessages and
     * removeMessages to keep at most one pending exit.
     */
    private final int Type_Disconnect_Exit = 0;
    /**
     * Delay in milliseconds (40 seconds) between a failed connection and the forced exit, if no
     * reconnect arrives in between.
     */
    private final int Time_Disconnect_Exit = 40000;
    /**
     * Handles only the disconnect-exit message and returns false for any other what code, so the
     * Handler treats those as unhandled.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == Type_Disconnect_Exit) {
                // 提示用户网络断开，然后离开房间
                if (mIViewUpdateListener != null) {
                    // The user sees the network error first, then the UI is asked to leave; with
                    // no listener, nothing happens and the message is still consumed.
                    mIViewUpdateListener.showMessage(MessageCode.MC_NET_ERROR);
                    mIViewUpdateListener.onLeaveRoom();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Only stores the listener; the room cannot be used until init has run.
     */
    public BMRoom(IViewUpdateListener iViewUpdateListener) {
        mIViewUpdateListener = iViewUpdateListener;
    }

    /**
     * 初始化
     *
     * @param bcConfig
     * @param bmMeetingConfig
     */
    public void init(BCConfig bcConfig, BMMeetingConfig bmMeetingConfig) {
        // Must be stored first: the password is read from it a few steps below, and every later
        // publish and join reads it.
        mBMMeetingConfig = bmMeetingConfig;
        // 创建线程，使逻辑和View的操作进行隔离
        mExecutor = new LooperExecutor(BMRoom.class.getName(), 0);
        // Starts the worker thread before the view models and the engine handler are created,
        // since they may queue tasks on it at once.
        mExecutor.requestStart();
        // 消息发送到主线程
        mMainhandler = new Handler(Looper.getMainLooper(), mCallback);
        // The participant and stream view models share this executor with the room, so their work
        // and the room's callbacks run on the same thread.
        mBMParticipantVM = new BMParticipantVM(this, mExecutor);
        mBMStreamModelVM = new BMStreamModelVM(this, mExecutor);
        mBMRoomStateVM = new BMRoomStateVM(this);
        // The room state keeps the meeting password taken from the config.
        mBMRoomStateVM.setPassword(mBMMeetingConfig.getPassword());
        // Registers mBCEventHandler with the engine; from now on engine events arrive there and
        // are queued onto mExecutor.
        BoomCoreAPI.getInstance().create(bcConfig, mBCEventHandler);

        // Applies the value set earlier by setDefaultMeetingSetting; later changes come through
        // the settings listener below.
        mBMStreamModelVM.setHorizontalSubVideo(mHorizontalSubVideo);
        // 设置会议设置监听监听
        BoomCoreAPI.getInstance().setIBMMeetingSettingListener(new IBMMeetingSettingListener() {
            @Override
            public void onMeetingSetting(BMConstants.TypeMeetingSetting typeMeetingSetting, boolean isOpen) {
                // Setting changes are applied on the room's thread, as engine events are, so they
                // do not race with user and stream-model updates.
                mExecutor.execute(() -> {
                    LogCat.debug(TAG + ".onMeetingSetting : " + typeMeetingSetting + " : " + isOpen);
                    if (typeMeetingSetting == BMConstants.TypeMeetingSetting.TypeNotice) {
                        isShowNotice = isOpen;

                    } else if (typeMeetingSetting == BMConstants.TypeMeetingSetting.TypeVideoMir) {
                        // The flag is stored even if the local user does not exist yet;
                        // onJoinedRoom applies it when that user is created.
                        isVideoMir = isOpen;
                        // 当这个命令来的比较慢时，本地用户可能已经创建 添加判断值后续优化
                        if (null != mBMParticipantVM && null != mBMParticipantVM.getLocalBMUser()) {
                            BMUser localBMUser = mBMParticipantVM.getLocalBMUser();
                            if (localBMUser != null) {
                                localBMUser.setVideoMir(isOpen);
                            }
                        }
                    } else if (typeMeetingSetting == BMConstants.TypeMeetingSetting.TypeHorizontalSubVideo) {
                        // Kept in the field as well as in the view model, so both hold the newest
                        // value.
                        mHorizontalSubVideo = isOpen;
                        if (mBMStreamModelVM != null) {
                            mBMStreamModelVM.setHorizontalSubVideo(isOpen);
                        }
                    }
                });

            }
        });
    }

    /**
     * Creates the BMUser and its first stream model in one step. The model type comes from the
     * user's pos alone (no stream yet), so it is TypeTouping or TypeMain, never TypeScreen.
     */
    private BMUser createBMUser(BCUser bcUser, boolean isLocal) {
        BMUser bmUser = mBMParticipantVM.createUser(bcUser, isLocal);
        TypeStreamModel typeStreamModel = getStreamModelType(bcUser, null);
        mBMStreamModelVM.createStreamModel(bmUser, typeStreamModel, null);
        return bmUser;
    }

    /**
     * Builds the publish config for the local camera/mic stream. Frame rate and one VideoInfo per
     * configured resolution come from mBMMeetingConfig; audio and video enable flags come from the
     * arguments.
     */
    private BCPublishConfig getPublishConfig(boolean publishAudio, boolean publishVideo) {
        BCPublishConfig config = new BCPublishConfig();
        config.setAudioEnable(publishAudio);
        config.setVideoEnable(publishVideo);

        // The audio send config is always created with true, even for a video-only publish; what
        // is actually sent is governed by setAudioEnable above.
        config.setAudio(new BCSendAudioConfig(true));

        BCSendVideoConfig videoConfig = new BCSendVideoConfig(true);
        videoConfig.setFps(mBMMeetingConfig.getFps());

        ArrayList<BCSendVideoConfig.VideoInfo> videoInfos = new ArrayList<>();
        mIViewUpdateListener.getOrientation();
        // Each configured resolution becomes one VideoInfo of width, height and bandwidth, in
        // config order; for example two entries of 640x360 and 1280x720 give two VideoInfos.
        for (BMMeetingConfig.VideoInfo info : mBMMeetingConfig.getVideoInfos()) {
            int width = info.getWidth();
            int height = info.getHeight();
            videoInfos.add(new BCSendVideoConfig.VideoInfo(width,
                    height, info.getBandWidth()));
        }
        // With an empty resolution list, setVideoInfos is not called and the video config keeps
        // whatever its constructor set.
        if (videoInfos.size() > 0) {
            videoConfig.setVideoInfos(videoInfos);
        }

        config.setVideo(videoConfig);
        return config;
    }

    /**
     * 获取StreamModel的类型
     *
     * @param bcUser
     * @param bcBoomStream
     * @return
     */
    private TypeStreamModel getStreamModelType(BCUser bcUser, BCBoomStream bcBoomStream) {
        // Picks the model type for a user or stream. A pos that contains "_toupingma" wins over
        // everything, so such a user's stream is TypeTouping even if its id contains "_screen".
        // Otherwise a stream id containing "_screen" (e.g. "u1_screen", as built in
        // switchScreenShare) gives TypeScreen. Anything else, including every call with a null
        // stream, gives TypeMain.
        TypeStreamModel type = TypeMain;
        if (bcUser.getPos().contains("_toupingma")) {
            type = TypeTouping;
        } else if (bcBoomStream != null && bcBoomStream.getStreamID().contains("_screen")) {
            type = TypeScreen;
        }
        return type;
    }

    /**
     * 处理服务器发来的控制信息
     *
     * @param userId
     * @param method
     * @param params
     */
    private void onMsgRoomControl(String userId, String method, JsonObject params) {
        // Handles the room-control methods. A missing "status", "stream" or "nickname" field
        // throws here, and the try block in onMessage catches and logs it.
        switch (method) {
            case "audio-force-change": {
                // Only the exact value "enabled" counts as open; any other status string is
                // treated as a close.
                final boolean isOpen = "enabled".equals(params.get("status").getAsString());
                if (null != mIViewUpdateListener) {
                    // A force-open only tells the user audio is allowed again and leaves the mic
                    // as it is. A force-close turns the mic off as master (isMaster true), so
                    // isLocalControllerAudio keeps the user's own last choice, and with isControl
                    // false setAudioEnable shows no toast of its own.
                    if (isOpen) {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_AUDIO_ENABLE_OPEBN);
                    } else {
                        setAudioEnable(isOpen, true, false);
                        mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_AUDIO_ENABLE_CLOSE);
                    }
                }
            }
            break;
            case "video-force-change": {
                final boolean isOpen = "enabled".equals(params.get("status").getAsString());
                if (null != mIViewUpdateListener) {
                    if (isOpen) {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_VIDEO_ENABLE_OPEBN);
                    } else {
                        // Turns the camera off without the local toast; the force-close message
                        // below is shown instead.
                        setVideoEnable(isOpen, false);
                        mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_VIDEO_ENABLE_CLOSE);
                    }
                }
            }
            break;
            // Chat message format, as built by sendChatMessage: the text is in params.status and
            // the sender's nickname in params.stream.nickname.
            case "send-talk": {
                final String message = params.get("status").getAsString();
                JsonObject streamJson = params.get("stream").getAsJsonObject();
                String nickName = "";
                if (streamJson != null) {
                    nickName = streamJson.get("nickname").getAsString();
                }
                if (mBMRoomStateVM != null) {
                    // 获取头像
                    BMUser bmUser = mBMParticipantVM.getUser(userId);
                    BMMessageInfo info = new BMMessageInfo();
                    info.setMessage(message);
                    info.setNickName(nickName);
                    info.setUserId(userId);
                    // For a sender not in the participant list, the message keeps no icon and
                    // whatever message type BMMessageInfo starts with.
                    if (bmUser != null) {
                        info.setIcon(bmUser.getAvatar());
                        info.setTypeMessage(bmUser.isLocal() ? BMMessageInfo.TypeLocal : BMMessageInfo.TypeRemote);
                    }
                    // Added to the room state's message list, which the UI reads.
                    mBMRoomStateVM.putMessageInfo(info);
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Shared by onUserLeave and remote eviction. If the user is already gone it only logs, so a
     * repeated leave or evict for the same id adds no second "out" message.
     */
    private void userLeave(final String roomId, final BCUser bcUser) {
        // Removed first and the returned user is used for the message below, since the BCUser from
        // the event may carry less data.
        BMUser bmUser = mBMParticipantVM.removeUser(bcUser.getUserID());
        if (bmUser == null) {
            LogCat.debug(TAG + " : userLeave : BMUser is NULL : " + roomId + " : " + bcUser.getUserName());
            return;
        }
        BMMessageInfo info = new BMMessageInfo();
        info.setNickName(bmUser.getNickName());
        info.setUserId(bmUser.getUserId());
        info.setTypeMessage(BMMessageInfo.TypeOut);
        // Time is stamped here on the room thread, when the event is handled.
        info.setTime(System.currentTimeMillis());
        mBMRoomStateVM.putMessageInfo(info);
        // The stream is null here, so only the TypeMain or TypeTouping model is removed; a
        // screen-share model is handled by onRemoteUnpublish.
        TypeStreamModel typeStreamModel = getStreamModelType(bcUser, null);
        mBMStreamModelVM.removeStreamModel(bcUser.getUserID(), typeStreamModel);
        // Passing null lets the stream view model refresh every tile without a specific model to
        // favour.
        mBMStreamModelVM.updateAllModels(null);
    }

    /**
     * Interface entry point; the release itself runs later on the room's thread.
     */
    @Override
    public void callReleaseRoom() {
        releaseRoom();
    }

    /**
     * First publish after joining: sends the local main stream with the given audio and video, as
     * setAudioEnable and setVideoEnable do for one of them. With neither, nothing is published.
     */
    @Override
    public void initPublish(final boolean isAudio, final boolean isVideo) {
        // The null check and the early exit run on the caller's thread; the publish itself runs on
        // the room's thread.
        BMUser bmUser = mBMParticipantVM.getLocalBMUser();
        if (bmUser == null || (!isAudio && !isVideo)) {
            return;
        }
        mExecutor.execute(() -> {
            // One publish with both flags, and then the local user's flags are keyed by the user
            // id, the same key setAudioEnable and setVideoEnable read.
            BoomCoreAPI.getInstance().publish(mBMMeetingConfig.getUserId(), getPublishConfig(isAudio, isVideo));
            bmUser.setAudioEnable(mBMMeetingConfig.getUserId(), isAudio);
            bmUser.setVideoEnable(mBMMeetingConfig.getUserId(), isVideo);
        });
    }

    /**
     * Sends the eviction request on the room's thread; the room changes when the engine later
     * calls onEvicted.
     */
    public void evictedUser(String userId) {
        mExecutor.execute(() -> {
            BoomCoreAPI.getInstance().evictUser(userId);
        });
    }

    @Override
    public BMMeetingConfig getBMMeetingConfig() {
        return mBMMeetingConfig;
    }

    @Override
    public BMParticipantVM getBMParticipantVM() {
        return mBMParticipantVM;
    }

    @Override
    public BMRoomStateVM getBMRoomStateVM() {
        return mBMRoomStateVM;
    }

    @Override
    public BMStreamModelVM getBMStreamModelVM() {
        return mBMStreamModelVM;
    }

    /**
     * Builds the HTTP headers for the meeting server. "delay" is the current time in milliseconds
     * and "checkdelay" is an MD5 over a string built from slices of that same value plus fixed
     * strings.
     */
    @Override
    public RequestParams getHeader() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // For a 13-digit timestamp such as "1234567890123", substring(8,13) is "90123" and
        // substring(0,5) is "12345". A string shorter than 13 characters would throw
        // StringIndexOutOfBoundsException.
        String checkdelay = MD5Util.md5(timestamp.substring(8, 13) + "101.0.0"
                + "Boom" + timestamp.substring(0, 5)
                + "Android-BM" + timestamp);
        RequestParams header = new RequestParams();
        header.put("delay", timestamp);
        header.put("ch", "Boom");
        header.put("p", "10");
        header.put("version", "1.0.0");
        header.put("os", "Android-BM");
        header.put("checkdelay", checkdelay);
        // Sent as a bearer token using the custom token from the meeting config.
        header.put("Authorization", "Bearer " + mBMMeetingConfig.getCustomToken());
        return header;
    }

    @Override
    public String getHostUrl() {
        return mBMMeetingConfig.getHostUrl();
    }

    /**
     * 加入会议
     */
    public void joinRoom() {
      /*
     nickname: 用户昵称
     version: 服务版本
     device: 客户端设备
     custom_token: 随机token
      */
        BMExtendInfo bmExtendInfo = new BMExtendInfo();
        // The device model, nickname, version, custom token and an enhance flag, plus a nested
        // user info with pos "android", are serialized to JSON and sent as the join's extend info.
        bmExtendInfo.setDevice(android.os.Build.MODEL);
        bmExtendInfo.setNickname(mBMMeetingConfig.getNickName());
        bmExtendInfo.setVersion(BMConstants.BM_VERSION);
        bmExtendInfo.setCustom_token(mBMMeetingConfig.getCustomToken());
        // True only when EnhanceSDK reports that it is initialized.
        bmExtendInfo.setQdtls(EnhanceSDK.getInstance().isInitEnhance() == true);
        BMExtendInfo.UserInfo userInfo = new BMExtendInfo.UserInfo();
        userInfo.setCver(BMConstants.BM_VERSION);
        userInfo.setNickname(mBMMeetingConfig.getNickName());
        userInfo.setPos("android");
        userInfo.setAvatar(mBMMeetingConfig.getAvatar());
        bmExtendInfo.setUserinfo(userInfo);
        // Serialized through an instrumented Gson call; the result is a JSON string taken by
        // BCJoinConfig.
        final String extendInfo = NBSGsonInstrumentation.toJson(new Gson(), bmExtendInfo);
        // 设置控制默认值
        isLocalControllerAudio = mBMMeetingConfig.isAudioEnable();

        // The local BCUser carries the configured user id and nickname; the engine returns it in
        // onJoinedRoom, where the local BMUser is built.
        BCUser bcUser = new BCUser(mBMMeetingConfig.getUserId(), mBMMeetingConfig.getNickName());
        // Stored in a field, not a local variable, so a failed connection with code 4002 can
        // rejoin with it.
        mBCJoinConfig = new BCJoinConfig(mBMMeetingConfig.getMediaToken(),
                mBMMeetingConfig.getRoomId(),
                mBMMeetingConfig.getPassword(),
                bcUser,
                extendInfo,
                mBMMeetingConfig.getCustomToken());
        // Joining is asynchronous: success arrives in onJoinedRoom and failures in onError, both
        // on the handler registered in init.
        BoomCoreAPI.getInstance().joinRoom(mBCJoinConfig);
    }

    /**
     * Called directly on the caller's thread, unlike releaseRoom, which is queued on the executor.
     */
    public void leaveRoom() {
        BoomCoreAPI.getInstance().leaveRoom();
    }

    public void releaseRoom() {
        mExecutor.execute(() -> {
            BoomCoreAPI.getInstance().releaseRoom();
        });
    }

    /**
     * The empty-check runs inside the task, so an empty message returns from the task without
     * sending or recording anything.
     */
    @Override
    public void sendChatMessage(final String message) {
        mExecutor.execute(() -> {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            BMUser bmUser = mBMParticipantVM.getLocalBMUser();
            JsonObject streamJson = new JsonObject();
            // The local user is assumed to exist here, so chat should only be sent after
            // onJoinedRoom has created it.
            streamJson.addProperty("nickname", bmUser.getNickName());
            JsonObject paramJson = new JsonObject();
            paramJson.add("stream", streamJson);
            paramJson.addProperty("status", message);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("domain", "room-control");
            jsonObject.addProperty("method", "send-talk");
            jsonObject.add("params", paramJson);
            // Sent with an empty target id; setRemoteAudioEnable and setRemoteVideoEnable instead
            // pass one user id.
            BoomCoreAPI.getInstance().sendMessage("",
                    GsonUtils.getInstance().toJson(jsonObject));
            // The local copy is recorded directly, typed TypeLocal, with the local avatar and the
            // current time.
            BMMessageInfo info = new BMMessageInfo();
            info.setMessage(message);
            info.setNickName(bmUser.getNickName());
            info.setUserId(bmUser.getUserId());
            info.setTypeMessage(BMMessageInfo.TypeLocal);
            info.setTime(System.currentTimeMillis());
            info.setIcon(bmUser.getAvatar());
            mBMRoomStateVM.putMessageInfo(info);
        });
    }

    /**
     * Toggles the local mic. isMaster marks a change imposed by the room or host, and isControl
     * asks for a toast when the state really changes. The return value means only that the change
     * was accepted and queued, not that publishing succeeded.
     */
    @Override
    public boolean setAudioEnable(final boolean enable, final boolean isMaster, boolean isControl) {
        // 这里的返回值可能要根据最后的流程进行编写，如掉3次流程，这样才能明确判断中间失败的枚举
        BMUser bmUser = mBMParticipantVM.getLocalBMUser();
        // Without a local user (before onJoinedRoom) nothing is marked and false is returned.
        if (bmUser == null) {
            return false;
        }
        // Marks a mic change as pending. Every path below clears it back to NONE except the
        // publish path, which is cleared when onLocalPublish arrives.
        bmUser.setAVEnable(UIAVEnable.MIC);
        // An ordinary participant may not switch on their own mic while the room's audio-off is
        // active and self-opening is not allowed. A master-driven enable (isMaster true) bypasses
        // this, as in onUpdateStats.
        if (bmUser.getPermission() == BCUserPermission.Other && !mBMRoomStateVM.getSelfOpenAudio() && mBMRoomStateVM.getAudioOffEnable() && enable && !isMaster) {
            if (null != mIViewUpdateListener) {
                mIViewUpdateListener.showMessage(MessageCode.MC_USER_AUDIOOFF_SELFOPENAUDIO);
            }
            bmUser.setAVEnable(UIAVEnable.NONE);
            return false;
        }
        // The stream work runs on the room's thread; the permission check above ran synchronously
        // so its false result can be returned to the caller.
        mExecutor.execute(() -> {
            BMStreamModel streamModel = mBMStreamModelVM.getStreamModel(bmUser.getUserId(), TypeMain);
            // No main stream model yet for the local user means nothing to publish or mute; the
            // pending mark is cleared and the flag stays unchanged.
            if (streamModel == null) {
                bmUser.setAVEnable(UIAVEnable.NONE);
                return;
            }
            // Toasts appear only when isControl is set and the requested state differs from the
            // current one, with master and local variants; for example, a master close of an open
            // mic shows MC_USER_MIC_MSSTER_CLOSE.
            if (isControl && isMaster && enable != bmUser.getAudioEnable(bmUser.getUserId())) {
                if (null != mIViewUpdateListener) {
                    if (enable) {
                        mIViewUpdateListener.showMessage(MessageCode.MC_USER_MIC_MASTER_OPEN);
                    } else {
                        mIViewUpdateListener.showMessage(MessageCode.MC_USER_MIC_MSSTER_CLOSE);
                    }
                }
            } else if (isControl && !isMaster && enable != bmUser.getAudioEnable(bmUser.getUserId())) {
                if (null != mIViewUpdateListener) {
                    if (enable) {
                        mIViewUpdateListener.showMessage(MessageCode.MC_USER_MIC_LOCAL_OPEN);
                    } else {
                        mIViewUpdateListener.showMessage(MessageCode.MC_USER_MIC_LOCAL_CLOSE);
                    }
                }
            }

            // With the camera on, a stream already exists, so audio is toggled by muting that
            // stream instead of publishing again.
            if (streamModel.getVideoEnable()) {
                BoomCoreAPI.getInstance().muteStreamAudio(streamModel.getStreamId(), !enable);
                bmUser.setAVEnable(UIAVEnable.NONE);
            } else {
                if (enable) {
                    //初始first publish时返回streamid为空
                    if (!bmUser.getAudioEnable(mBMMeetingConfig.getUserId())) {
                        // With the camera off and audio not yet on, an audio-only stream is
                        // published; if audio is already on, nothing is sent.
                        BCPublishConfig config = getPublishConfig(true, false);
                        BoomCoreAPI.getInstance().publish(mBMMeetingConfig.getUserId(), config);
                    } else {
                        bmUser.setAVEnable(UIAVEnable.NONE);
                    }
                } else {
                    // With the camera off, turning the mic off has nothing left to send, so the
                    // whole main stream is unpublished.
                    bmUser.setAVEnable(UIAVEnable.NONE);
                    // 房间流程中可能在最后置空streamid
                    String streamId = TextUtils.isEmpty(streamModel.getStreamId()) ?
                            bmUser.getUserId() : streamModel.getStreamId();
                    BoomCoreAPI.getInstance().unPublish(streamId);
                }
            }
            // The flag is set to the requested value even before the engine confirms;
            // onLocalPublish and onLocalUnPublish later overwrite it from the stream.
            bmUser.setAudioEnable(mBMMeetingConfig.getUserId(), enable);
            // Only the user's own choices are remembered in isLocalControllerAudio; onUpdateStats
            // uses it to decide whether to reopen the mic when audio-off is lifted.
            if (!isMaster) {
                isLocalControllerAudio = enable;
            }
        });
        return true;
    }

    /**
     * Room-wide audio-off request passed to the engine on the room's thread; the result comes back
     * through onUpdateStats.
     */
    @Override
    public void setAudioOff(boolean off, final boolean force) {
        mExecutor.execute(() -> {
            BoomCoreAPI.getInstance().setAudioOff(off, force);
        });
    }

    /**
     * Defaults for the three meeting settings. Call before init so the horizontal flag reaches the
     * stream view model in init; later values come from the settings listener.
     */
    public void setDefaultMeetingSetting(boolean isShowNotice, boolean isVideoMir, boolean mHorizontalSubVideo) {
        this.isShowNotice = isShowNotice;
        this.isVideoMir = isVideoMir;
        this.mHorizontalSubVideo = mHorizontalSubVideo;
    }

    /**
     * Room lock request passed to the engine on the room's thread.
     */
    @Override
    public void setLockEnable(final boolean enable) {
        mExecutor.execute(() -> {
            BoomCoreAPI.getInstance().setLockEnable(enable);
        });
    }

    /**
     * Sets one user's mic: for the local user it is a local toggle with a toast; for someone else
     * it is a force command that only a Manager or Master may send.
     */
    public void setRemoteAudioEnable(final String userId, final boolean enable) {
        mExecutor.execute(() -> {
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            BMUser bmUser = mBMParticipantVM.getLocalBMUser();
            if (TextUtils.equals(userId, bmUser.getUserId())) {
                // A request aimed at oneself is treated as the user's own choice: not master, with
                // a toast.
                setAudioEnable(enable, false, true);
            } else if (bmUser.getPermission() != BCUserPermission.Manager && bmUser.getPermission() != BCUserPermission.Master) {
                // SDK这边加一下判断，非主持人结束流程，因为理论上UI会控制非主持人不会发信令
                return;
            } else {
                // The command goes to that user alone, and the receiver handles it in
                // onMsgRoomControl under "audio-force-change".
                JsonObject json = new JsonObject();
                json.addProperty("status", enable ? "enabled" : "disabled");
                json.addProperty("isSuper", true);
                JsonObject messageJson = new JsonObject();
                messageJson.addProperty("domain", "room-control");
                messageJson.addProperty("method", "audio-force-change");
                messageJson.add("params", json);
                BoomCoreAPI.getInstance().sendMessage(userId, GsonUtils.getInstance().toJson(messageJson));
            }
        });
    }

    /**
     * Same flow as setRemoteAudioEnable, for video: self-targeted requests toggle the local camera
     * with a toast, and others need Manager or Master rights.
     */
    public void setRemoteVideoEnable(final String userId, final boolean enable) {
        mExecutor.execute(() -> {
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            BMUser bmUser = mBMParticipantVM.getLocalBMUser();
            if (TextUtils.equals(userId, bmUser.getUserId())) {
                setVideoEnable(enable, true);
            } else if (bmUser.getPermission() != BCUserPermission.Manager && bmUser.getPermission() != BCUserPermission.Master) {
                return;
            } else {
                // The receiver handles this in onMsgRoomControl under "video-force-change", where
                // only a close acts on the camera.
                JsonObject json = new JsonObject();
                json.addProperty("status", enable ? "enabled" : "disabled");
                json.addProperty("isSuper", true);
                JsonObject messageJson = new JsonObject();
                messageJson.addProperty("domain", "room-control");
                messageJson.addProperty("method", "video-force-change");
                messageJson.add("params", json);
                BoomCoreAPI.getInstance().sendMessage(userId, GsonUtils.getInstance().toJson(messageJson));
            }
        });
    }

    @Override
    public void setSpeakerEnable(boolean enable) {
        mExecutor.execute(() -> {
            // Speaker enabled means not muted, so the flag is passed negated.
            BoomCoreAPI.getInstance().setSpeakerMute(!enable);
        });
    }

    /**
     * Toggles the local camera, with the same pending-mark pattern as setAudioEnable: every exit
     * clears it except the publish path, which onLocalPublish clears.
     */
    @Override
    public void setVideoEnable(final boolean enable, final boolean showToast) {
        BMUser bmUser = mBMParticipantVM.getLocalBMUser();
        if (bmUser == null) {
            return;
        }
        bmUser.setAVEnable(UIAVEnable.VIDEO);
        mExecutor.execute(() -> {
            BMStreamModel streamModel = mBMStreamModelVM.getStreamModel(bmUser.getUserId(), TypeMain);
            if (streamModel != null) {
                // A request matching the stream's current video state stops here with no toast and
                // no engine call.
                if (streamModel.getVideoEnable() != enable) {
                    if (null != mIViewUpdateListener) {
                        if (showToast) {
                            if (enable) {
                                mIViewUpdateListener.showMessage(MessageCode.MC_USER_VIDEO_LOCAL_OPEN);
                            } else {
                                mIViewUpdateListener.showMessage(MessageCode.MC_USER_VIDEO_LOCAL_CLOSE);
                            }
                        }
                    }
                } else {
                    bmUser.setAVEnable(UIAVEnable.NONE);
                    return;
                }

                // With audio already live on the stream, video is toggled by muting that stream
                // rather than publishing or unpublishing.
                if (streamModel.getAudioEnable()) {
                    BoomCoreAPI.getInstance().muteStreamVideo(streamModel.getStreamId(), !enable);
                    bmUser.setAVEnable(UIAVEnable.NONE);
                } else {
                    if (enable) {
                        // With no audio, turning the camera on publishes a video-only stream.
                        BCPublishConfig config = getPublishConfig(false, true);
                        BoomCoreAPI.getInstance().publish(mBMMeetingConfig.getUserId(), config);
                    } else {
                        // 房间流程中可能在最后置空streamid
                        String streamId = TextUtils.isEmpty(streamModel.getStreamId()) ?
                                bmUser.getUserId() : streamModel.getStreamId();
                        // With no audio, turning the camera off leaves nothing to send, so the
                        // stream is unpublished, under the user id if the model's stream id is
                        // empty.
                        BoomCoreAPI.getInstance().unPublish(streamId);
                        bmUser.setAVEnable(UIAVEnable.NONE);
                    }
                }
                // Reached only when the state really changes; the flag uses the same user-id key
                // as setAudioEnable.
                bmUser.setVideoEnable(mBMMeetingConfig.getUserId(), enable);
            } else {
                // No main stream model yet: only the pending mark is cleared.
                bmUser.setAVEnable(UIAVEnable.NONE);
            }

        });
    }

    /**
     * Runs on the caller's thread and goes straight to the UI; no room state is touched.
     */
    @Override
    public void setVideoPage(final int page) {
        if (null != mIViewUpdateListener) {
            mIViewUpdateListener.setVideoPage(page);
        }
    }

    /**
     * The camera switch runs on the room's thread like the other engine calls.
     */
    @Override
    public void switchCamera() {
        mExecutor.execute(() -> {
            BoomCoreAPI.getInstance().switchCamera();
        });
    }

    /**
     * Starts or stops a separate screen stream whose id is the user id plus "_screen", the suffix
     * that getStreamModelType, onAudioLevel and onLocalPublish look for.
     */
    @Override
    public void switchScreenShare(final boolean screenShare, final Intent data, int orientation) {
        mExecutor.execute(() -> {
            BMUser bmUser = mBMParticipantVM.getLocalBMUser();
            if (bmUser == null) {
                return;
            }
            String streamId = mBMParticipantVM.getLocalBMUser().getUserId() + "_screen";
            if (screenShare) {
                BMStreamModel streamModel = mBMStreamModelVM.getStreamModel(bmUser.getUserId(), TypeMain);
                boolean isVidoeEnable = false;
                if (streamModel != null) {
                    isVidoeEnable = streamModel.getVideoEnable();
                }
                // The screen stream is always video-only, at 15 fps with VP8, independent of the
                // meeting config used for the camera.
                BCPublishConfig config = new BCPublishConfig();
                config.setAudioEnable(false);
                config.setVideoEnable(true);
                config.setAudio(new BCSendAudioConfig(false));
                BCSendVideoConfig videoConfig = new BCSendVideoConfig(true);
                videoConfig.setFps(15);
                videoConfig.setCodec("VP8");
                ArrayList<BCSendVideoConfig.VideoInfo> videoInfos = new ArrayList<>();
                // Portrait gives a 720x1280 frame and any other orientation gives 1280x720, each
                // with 2000 as the bandwidth argument.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    videoInfos.add(new BCSendVideoConfig.VideoInfo(720, 1280, 2000));
                } else {
                    videoInfos.add(new BCSendVideoConfig.VideoInfo(1280, 720, 2000));
                }
                videoConfig.setVideoInfos(videoInfos);
                config.setVideo(videoConfig);
                // The Intent from the screen-capture permission result goes with the config to the
                // engine.
                BoomCoreAPI.getInstance().publishScreen(streamId,
                        config, data);
            } else {
                // Stopping unpublishes by the same "_screen" id used when publishing.
                BoomCoreAPI.getInstance().unPublish(streamId);
            }
            // The flag is keyed by the screen stream id, apart from the main-stream flags keyed by
            // the user id; setScreenEnable follows in onLocalPublish and onLocalUnPublish.
            bmUser.setVideoEnable(streamId, screenShare);
        });
    }

    /**
     * Tears the room down: view models, executor, engine, pending main-thread messages and the
     * listener.
     */
    public void unInit() {
        Runnable destroyViewModels = () -> {
            mBMParticipantVM.destory();
            mBMStreamModelVM.destory();
            mBMRoomStateVM.destory();
        };
        // If init never ran there is no executor, so the view models are destroyed at once on this
        // thread.
        if (mExecutor != null) {
            // The view models go after the tasks already queued on the room's thread, which use them.
            mExecutor.execute(destroyViewModels);
            // Asked to stop right after the destroy task is queued; the field is then cleared so
            // no new work is queued.
            mExecutor.requestStop();
            mExecutor = null;
        } else {
            destroyViewModels.run();
        }
        // The engine is destroyed from the calling thread, without waiting for the queued destroy
        // task.
        BoomCoreAPI.getInstance().destory();
        if (mMainhandler != null) {
            // Removing every message drops a pending disconnect-exit, so it cannot fire against a
            // room that is already torn down.
            mMainhandler.removeCallbacksAndMessages(null);
            mMainhandler = null;
        }
        // Cleared last, after the exit message can no longer arrive.
        mIViewUpdateListener = null;
    }

    /**
     * Puts a user's camera tile in the main window. Unknown or empty ids do nothing, and so do
     * users whose pos marks them as TypeTouping.
     */
    public void updateMain(String userId) {
        mExecutor.execute(() -> {
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            BMUser bmUser = mBMParticipantVM.getUser(userId);
            if (bmUser == null) {
                return;
            }
            BCUser bcUser = bmUser.getBCUser();
            // With no stream passed, the type is TypeMain or TypeTouping, so a screen-share model
            // is never chosen here.
            TypeStreamModel streamModelType = getStreamModelType(bcUser, null);
            if (streamModelType == TypeStreamModel.TypeTouping) {
                return;
            }
            BMStreamModel streamModel = mBMStreamModelVM.getStreamModel(userId, streamModelType);
            mBMStreamModelVM.streamSwitchMain(streamModel, true);
        });
    }

    /**
     * Sends a user-info change for a known user only; a null info, null id or unknown user is
     * dropped.
     */
    public void updateUser(BCUpdateUserInfo bcUpdateUserInfo) {
        mExecutor.execute(() -> {
            if (bcUpdateUserInfo == null || bcUpdateUserInfo.getUserId() == null) {
                return;
            }
            BMUser bmUser = mBMParticipantVM.getUser(bcUpdateUserInfo.getUserId());
            if (bmUser == null) {
                return;
            }
            BoomCoreAPI.getInstance().updateUserInfo(bcUpdateUserInfo);
            // A rename toast is shown only for the local user and only when a non-empty nickname
            // is part of the update.
            if (bmUser.isLocal()) {
                if (!TextUtils.isEmpty(bcUpdateUserInfo.getNickName())) {
                    mIViewUpdateListener.showMessage(MessageCode.MC_USER_NAME_LOCAL_CHANGE,
                            bcUpdateUserInfo.getNickName());
                }
            }

        });
    }

    /**
     * Every callback queues its work on mExecutor, so participant and stream state is changed only
     * on the room's thread; some log on the engine's thread first.
     */
    private BCEventHandler mBCEventHandler = new BCEventHandler() {
        @Override
        public void onAudioLevel(BCBoomStream bcBoomStream, int level) {
            mExecutor.execute(() -> {
                // Screen-share streams are skipped so the level shown for a user comes from their
                // camera/mic stream.
                if (bcBoomStream.getStreamID().contains("_screen")) {
                    return;
                }
                BMUser bmUser = mBMParticipantVM.getUser(bcBoomStream.getUserID());
                if (bmUser == null) {
                    return;
                }
                bmUser.setAudioLevel(level);
            });
        }

        @Override
        public void onConnectionChangedToState(BCConstant.BCConnectionStateType state, int errorCode) {
            Log.d(TAG, "mBCEventhandler.onConnectionChangedToState : " + state + " : " + errorCode);
            mExecutor.execute(() -> {
                // A failure arms a single delayed exit; a reconnect within 40000 ms cancels it,
                // otherwise mCallback shows the network error and leaves.
                if (state == BCConstant.BCConnectionStateType.BCConnectionStateFailed) {
                    //token失效
                    if (errorCode == 4002) {
                        // The rejoin reuses the config saved by joinRoom, and the exit timer below
                        // is still armed until a reconnect arrives.
                        BoomCoreAPI.getInstance().leaveRoom();
                        BoomCoreAPI.getInstance().joinRoom(mBCJoinConfig);
                    }
                    // hasMessages keeps repeated failures from stacking up several exit messages.
                    if (!mMainhandler.hasMessages(Type_Disconnect_Exit)) {
                        mMainhandler.sendEmptyMessageDelayed(Type_Disconnect_Exit, Time_Disconnect_Exit);
                    }
                } else if (state == BCConstant.BCConnectionStateType.BCConnectionStateReconnected) {
                    // Cancels the pending exit, if any; with none pending this does nothing.
                    mMainhandler.removeMessages(Type_Disconnect_Exit);
                }
            });
        }

        // Maps engine error codes to UI messages; with no listener (e.g. after unInit) the error
        // is dropped.
        @Override
        public void onError(int type, String error) {
            mExecutor.execute(() -> {
                if (null == mIViewUpdateListener) {
                    return;
                }
                LogCat.debug(TAG + " : onError : " + type + " : " + error);
                switch (type) {
                    case BCConstant.ErrorCode.BC_ERROR_UNKNOWN: {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ERROR_UNKNOWN, error);
                    }
                    break;
                    case BCConstant.ErrorCode.BC_ERROR_RELEASE_ROOM: {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ERROR_RELEASE_ROOM);
                    }
                    break;
                    case 4003: {
                        mIViewUpdateListener.showMessage(MessageCode.MC_USER_REJOINED);
                    }
                    break;
                    case BCConstant.ErrorCode.BC_ERROR_NUMBER_LIMIT: {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ERROR_NUMBER_LIMIT);
                    }
                    break;
                    case BCConstant.ErrorCode.BC_ERROR_INVALID_PUBLISH: {
                        // A failed publish turns both the mic and the camera off as master,
                        // without their own toasts, before one failure message is shown.
                        setAudioEnable(false, true, false);
                        setVideoEnable(false, false);
                        mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_FAILD_PUBLISH);
                    }
                    break;
                    case BCConstant.ErrorCode.BC_ERROR_MEETING_NT_STARTED: {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ERROR_MEETING_NT_STARTED);
                    }
                    break;
                    case BCConstant.ErrorCode.BC_ERROR_REMOVE_MEETING: {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ERROR_REMOVE_MEETING);
                    }
                    break;
                    // The error text carries a stream id. The part before the first "_" is used as
                    // the user id; for example "u1_screen" gives "u1". An empty text stops at
                    // once, and a text of only underscores splits to an empty array.
                    case BCConstant.ErrorCode.BC_ERROR_INVALID_SUBSCRIBE: {
                        if (TextUtils.isEmpty(error)) {
                            return;
                        }
                        String[] userId = error.split("_");
                        if (userId.length == 0) {
                            return;
                        }
                        BMUser bmUser = mBMParticipantVM.getUser(userId[0]);
                        if (bmUser == null) {
                            return;
                        }
                        // The stream itself, looked up by the full id, decides whether to retry
                        // the screen, touping or main model.
                        TypeStreamModel streamModelType = getStreamModelType(bmUser.getBCUser(), bmUser.getStreams(error));
                        BMStreamModel streamModel = mBMStreamModelVM.getStreamModel(userId[0], streamModelType);
                        if (streamModel == null) {
                            return;
                        }
                        // Only a model that exists gets a delayed resubscribe; each return above
                        // only ends this queued task.
                        mBMStreamModelVM.delaySubscribe(userId[0], streamModelType);
                    }
                    break;
                    case BCConstant.ErrorCode.BC_ERROR_MEETING_LOCK: {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ERROR_MEETING_LOCK);
                    }
                    break;
                    case BCConstant.ErrorCode.BC_ERROR_PASSWORD: {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ERROR_ERROR_PASSWORD);
                    }
                    break;
                    case BCConstant.ErrorCode.BC_ERROR_WAITFOR_MASTER: {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ERROR_WAITFOR_MASTER);
                    }
                    break;
                    case BCConstant.ErrorCode.BC_ERROR_ENHANCE: {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ERROR_ENHANCE);
                    }
                    break;
                    default:
                        break;
                }
            });
        }

        // For the local user only a message is shown and leaving is left to the UI. For a remote
        // user, userLeave removes them and a notice with their name follows.
        @Override
        public void onEvicted(String roomId, BCUser user) {
            mExecutor.execute(() -> {
                BMUser bmUser = mBMParticipantVM.getUser(user.getUserID());
                if (bmUser != null && bmUser.isLocal()) {
                    if (mIViewUpdateListener != null) {
                        mIViewUpdateListener.showMessage(MessageCode.MC_LOCAL_EVICT);
                    }
                } else {
                    userLeave(roomId, user);
                    if (mIViewUpdateListener != null) {
                        mIViewUpdateListener.showMessage(MessageCode.MC_REMOTE_EVICT, user.getUserName());
                    }
                }
            });
        }

        // Builds the local user and its main model once joining succeeds. The flags start false
        // until a publish is confirmed, and the mirror flag comes from the current setting.
        @Override
        public void onJoinedRoom(String roomId, BCUser localUser, BCRoomInfo roomInfo) {
            mExecutor.execute(() -> {
                LogCat.debug(TAG + " : mBCEventHandler.onJoinedRoom : " + roomId + localUser.getUserName());
                BMUser bmUser = createBMUser(localUser, true);
                bmUser.setAudioEnable(mBMMeetingConfig.getUserId(), false);
                bmUser.setVideoEnable(mBMMeetingConfig.getUserId(), false);
                bmUser.setVideoMir(isVideoMir);
                // An ordinary participant joining a room with audio-off while configured to join
                // with audio has that config flag cleared, so later reads of isAudioEnable see
                // false.
                if (bmUser.getPermission() == BCUserPermission.Other
                        && roomInfo.isAudioOff() && mBMMeetingConfig.isAudioEnable()) {
                    mBMMeetingConfig.setAudioEnable(false);
                    if (null != mIViewUpdateListener) {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_AUDIOOFF_OPEN);
                    }
                }
                // The local user starts in the main window.
                mBMStreamModelVM.updateMainWindow(bmUser.getUserId(), getStreamModelType(localUser, null));
                mBMRoomStateVM.updateRoomInfo(roomInfo);
                if (mIViewUpdateListener != null) {
                    mIViewUpdateListener.onJoinedRoom();
                }
                // Marked Joined only after the user, room info and UI callback are in place.
                mBMRoomStateVM.setRoomState(TypeRoomState.Joined);
            });

        }

        @Override
        public void onLocalPublish(String roomId, BCBoomStream bcBoomStream) {
            LogCat.debug(TAG + " : mBCEventHandler.onLocalPublish : " + roomId + " : " + bcBoomStream.getStreamID());
            mExecutor.execute(() -> {
                BMUser bmUser = mBMParticipantVM.getLocalBMUser();
                if (bmUser == null) {
                    LogCat.debug(TAG + " : mBCEventHandler.onLocalPublish : user is NULL : " + bcBoomStream.getUserID());
                    return;
                }

                // A "_screen" stream only switches the screen flag; the main model and the pending
                // mark are left alone.
                if (bcBoomStream.getStreamID().contains("_screen")) {
                    bmUser.setScreenEnable(true);
                } else {
                    // Clears the pending mic/camera mark set by setAudioEnable or setVideoEnable
                    // on their publish path.
                    bmUser.setAVEnable(UIAVEnable.NONE);
                    // Flags are re-set from the engine's stream, keyed by its stream id, replacing
                    // the values set when the request was made.
                    bmUser.setAudioEnable(bcBoomStream.getStreamID(), bcBoomStream.isAudioEnable());
                    bmUser.setVideoEnable(bcBoomStream.getStreamID(), bcBoomStream.isVideoEnable());

                    TypeStreamModel typeStreamModel = getStreamModelType(bmUser.getBCUser(), bcBoomStream);
                    // Binds the published stream to the local user's model; a null result only
                    // logs and skips the refresh.
                    BMStreamModel streamModel = mBMStreamModelVM.updateStreamModel(bmUser, typeStreamModel, bcBoomStream);
                    if (streamModel == null) {
                        LogCat.debug(TAG + " : mBCEventHandler.onLocalPublish : BMStreamModel is NULL");
                        return;
                    }
                    LogCat.debug(TAG + " : mBCEventHandler.onLocalPublish : " + bmUser.getNickName());
                    mBMStreamModelVM.updateAllModels(streamModel);
                }
            });

        }

        // Mirror of onLocalPublish: a screen stream only clears the screen flag; otherwise the
        // flags go false and the model keeps no stream.
        @Override
        public void onLocalUnPublish(String roomId, BCBoomStream bcBoomStream) {
            LogCat.debug(TAG + " : mBCEventHandler.onLocalUnPublish : " + roomId + " : " + bcBoomStream.getStreamID());
            mExecutor.execute(() -> {
                BMUser bmUser = mBMParticipantVM.getLocalBMUser();
                if (bmUser == null) {
                    return;
                }
                if (bcBoomStream.getStreamID().contains("_screen")) {
                    bmUser.setScreenEnable(false);
                } else {
                    bmUser.setAVEnable(UIAVEnable.NONE);
                    bmUser.setAudioEnable(bcBoomStream.getStreamID(), false);
                    bmUser.setVideoEnable(bcBoomStream.getStreamID(), false);
                    TypeStreamModel typeStreamModel = getStreamModelType(bmUser.getBCUser(), bcBoomStream);
                    // Passing null as the stream clears it from the model instead of removing the
                    // tile.
                    BMStreamModel streamModel = mBMStreamModelVM.updateStreamModel(bmUser, typeStreamModel, null);
                    mBMStreamModelVM.updateAllModels(streamModel);
                }

            });

        }

        // Only messages whose domain is "room-control" are acted on; any other domain is ignored.
        @Override
        public void onMessage(String roomId, BCMessageInfo bcMessageInfo) {
            LogCat.debug(TAG + " : mBCEventhandler.onMessage : " + roomId + " : " + bcMessageInfo.getMsg());
            mExecutor.execute(() -> {
                try {
                    // Malformed JSON, a non-object body or a missing "domain" or "method" throws,
                    // and the catch below only logs it.
                    JsonObject jsonObject = new JsonParser().parse(bcMessageInfo.getMsg()).getAsJsonObject();
                    if ("room-control".equals(jsonObject.get("domain").getAsString())) {
                        //房间控制信息
                        onMsgRoomControl(bcMessageInfo.getUserId(), jsonObject.get("method").getAsString(),
                                jsonObject.getAsJsonObject("params"));
                    }
                } catch (Exception e) {
                    LogCat.debug(TAG + " : mBCEventhandler.onMessage: " + e.getMessage());
                }
            });

        }

        // Binds newly published remote streams to stream models, subscribes to the ones with audio
        // and may move a screen share into the main window. Streams of unknown users are skipped.
        @Override
        public void onRemotePublish(String roomId, ArrayList<BCBoomStream> streams) {
            mExecutor.execute(() -> {
                LogCat.debug(TAG + " : mBCEventHandler.onRemotePublish : " + roomId + " : " + streams.size());

                // Holds a main stream whose model isMainStreamModel rejected; if several do, the
                // last one wins, and it is handed to updateAllModels after the loop.
                BMStreamModel onlyMainStreamModel = null;
                // 找出主流
                for (BCBoomStream stream : streams) {
                    BMUser bmUser = mBMParticipantVM.getUser(stream.getUserID());
                    if (bmUser == null) {
                        continue;
                    }
                    // Flags are keyed by each stream's id, so a user with a camera stream and a
                    // screen stream keeps separate states.
                    bmUser.setAudioEnable(stream.getStreamID(), stream.isAudioEnable());
                    bmUser.setVideoEnable(stream.getStreamID(), stream.isVideoEnable());
                    LogCat.debug(TAG + " : mBCEventhandler.onRemotePublish : " + stream.getStreamID());
                    TypeStreamModel typeStreamModel = getStreamModelType(bmUser.getBCUser(), stream);
                    BMStreamModel streamModel = null;
                    // Both "_screen" and "_toupingma" streams count as screen sharing for the
                    // user.
                    if (stream.getStreamID().contains("_screen") || stream.getStreamID().contains("_toupingma")) {
                        bmUser.setScreenEnable(true);
                    }
                    if (stream.isMain()) {
                        streamModel = mBMStreamModelVM.getStreamModel(bmUser.getUserId(), typeStreamModel);
                        // Such a main stream is not bound or subscribed in this pass; it is only
                        // remembered for the final refresh.
                        if (!mBMStreamModelVM.isMainStreamModel(streamModel)) {
                            onlyMainStreamModel = streamModel;
                            continue;
                        }
                        LogCat.debug(TAG + " : mBCEventhandler.onRemotePublish : mainOf : " + stream.getStreamID());
                    } else if (stream.isSub()) {
                        streamModel = mBMStreamModelVM.getStreamModel(bmUser.getUserId(), typeStreamModel);
                        // 如果subStreamModel不存在，mainStreamModel存在就不进行创建
                        if (!mBMStreamModelVM.isSubStreamModel(streamModel) && mBMStreamModelVM.isMainStreamModel(streamModel)) {
                            // A sub stream is skipped when the user's model is already a main
                            // model rather than a sub one.
                            continue;
                        }
                        LogCat.debug(TAG + " : mBCEventhandler.onRemotePublish : subOf : " + stream.getStreamID());
                    } else {
                        // 处理其他的，包括投屏生成的流
                        LogCat.debug(TAG + " : mBCEventhandler.onRemotePublish : simple : " + stream.getStreamID());
                        // Streams that are neither main nor sub, such as touping streams, get a
                        // newly created model.
                        streamModel = mBMStreamModelVM.createStreamModel(bmUser, typeStreamModel, stream);
                    }
                    if (streamModel == null) {
                        LogCat.debug(TAG + " : mBCEventhandler.onRemotePublish : streamModel is NULL");
                        continue;
                    }
                    LogCat.debug(TAG + " : mBCEventhandler.onRemotePublish : "
                            + bmUser.getUserId() + " : " + bmUser.getNickName() + " : "
                            + stream.getStreamID() + " : " + stream.isMain());
                    // Attaches the engine stream to the model for the chosen user.
                    streamModel.setBcBoomStream(bmUser, stream);

                    //有声音时拉流,主要是为了连接用,没有直接在onUserJoined订阅流
                    if (stream.isAudioEnable()) {
                        // Streams with audio are subscribed at once so sound plays; video-only
                        // ones are left for the stream view model to subscribe later.
                        mBMStreamModelVM.subscribe(streamModel, true, false);
                    }
                    // A screen or touping stream moves into the main window only when the stream
                    // view model allows main-window updates.
                    if (mBMStreamModelVM.isUpdateMainStreamModel() && (typeStreamModel == TypeStreamModel.TypeScreen || typeStreamModel == TypeStreamModel.TypeTouping)) {
                        mBMStreamModelVM.streamSwitchMain(streamModel, true);
                    }
                }
                // Users and tiles are refreshed once after the whole batch, not for each stream.
                mBMParticipantVM.updateAllUser(null);
                mBMStreamModelVM.updateAllModels(onlyMainStreamModel);
            });

        }

        // Clears a remote stream. Screen models are removed entirely; main and touping models stay
        // with no stream, so the user's tile remains.
        @Override
        public void onRemoteUnpublish(String roomId, BCBoomStream stream) {
            mExecutor.execute(() -> {
                LogCat.debug(TAG + " : mBCEventhandler.onRemoteUnpublish : " + roomId + " : " + stream.getStreamID());
                BMUser bmUser = mBMParticipantVM.getUser(stream.getUserID());
                if (bmUser == null) {
                    return;
                }
                // Both flags for that stream id go false before the model changes, so the UI never
                // shows a live state for a stream that is gone.
                bmUser.setAudioEnable(stream.getStreamID(), false);
                bmUser.setVideoEnable(stream.getStreamID(), false);
                TypeStreamModel typeStreamModel = getStreamModelType(bmUser.getBCUser(), stream);
                if (stream.getStreamID().contains("_screen") || stream.getStreamID().contains("_toupingma")) {
                    bmUser.setScreenEnable(false);
                }
                BMStreamModel streamModel;
                if (typeStreamModel == TypeStreamModel.TypeScreen) {
                    streamModel = mBMStreamModelVM.removeStreamModel(stream.getUserID(), typeStreamModel);
                } else {
                    streamModel = mBMStreamModelVM.updateStreamModel(bmUser, typeStreamModel, null);
                }

                // Nothing found to remove or update means no refresh.
                if (streamModel == null) {
                    return;
                }
                mBMParticipantVM.updateAllUser(null);
                mBMStreamModelVM.updateAllModels(streamModel);
            });

        }

        // When the room closes, the master (or a client with no local user) leaves at once;
        // everyone else gets a message and leaving is left to the UI.
        @Override
        public void onRoomClosed(String roomId) {
            mExecutor.execute(() -> {
                if (null == mIViewUpdateListener) {
                    return;
                }
                BMUser localUser = mBMParticipantVM.getLocalBMUser();
                if (localUser == null) {
                    mIViewUpdateListener.onLeaveRoom();
                    return;
                }
                if (localUser.getPermission() == BCConstant.BCUserPermission.Master) {
                    mIViewUpdateListener.onLeaveRoom();
                } else {
                    mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_CLOSE);
                }
            });
        }

        @Override
        public void onRoomSynced(String roomId) {
            // Queued but empty; no state changes on sync.
            mExecutor.execute(() -> {
                // TODO 最好可以统一在这个里面进行初始化，如加入房间后，返回初始化的拉流信息，可以拉流，而非像现在的流程这么乱
            });
        }

        // Updates a stream's audio/video flags and, for remote sub streams with no video, drops
        // the subscription and keeps only audio.
        @Override
        public void onStreamAVStateChange(BCBoomStream stream, boolean audioEnable, boolean videoEnable) {
            LogCat.debug(TAG + " : mBCEventhandler.onStreamAVStateChange : " + stream.getStreamID() + " : "
                    + audioEnable + " : " + videoEnable);
            mExecutor.execute(() -> {
                BMUser bmUser = mBMParticipantVM.getUser(stream.getUserID());
                if (bmUser == null) {
                    return;
                }
                bmUser.setAudioEnable(stream.getStreamID(), audioEnable);
                bmUser.setVideoEnable(stream.getStreamID(), videoEnable);
                //音视频状态变化同步给关联的流
                if (!TextUtils.isEmpty(stream.getRelationalStreamId())) {
                    // A linked stream id, when present, gets the same flags so both views of one
                    // source agree.
                    bmUser.setAudioEnable(stream.getRelationalStreamId(), audioEnable);
                    bmUser.setVideoEnable(stream.getRelationalStreamId(), videoEnable);
                }
                TypeStreamModel typeStreamModel = getStreamModelType(bmUser.getBCUser(), stream);
                BMStreamModel streamModel = mBMStreamModelVM.getStreamModel(bmUser.getUserId(), typeStreamModel);
                if (streamModel == null) {
                    return;
                }

                // Applies only to remote non-main streams whose model has no video; the local user
                // and main streams keep their subscriptions.
                if (!streamModel.isHasVideo() && !bmUser.isLocal() && !stream.isMain()) {
                    // 小流主动断流，避免占用大流的连接数或带宽，资源不足
                    mBMStreamModelVM.unSubscribe(streamModel);
                    // 有声音时需要进行单独拉流
                    if (audioEnable) {
                        // Subscribed again with the same arguments onRemotePublish uses for audio,
                        // so the sound keeps playing without video.
                        mBMStreamModelVM.subscribe(streamModel, true, false);
                    }
                }

            });
        }

        // Formats the engine's stats into a multi-line text on the stream's model; streams of
        // unknown users or without a model are skipped.
        @Override
        public void onStreamReport(final BCBoomStream stream, final BCStatsReport report) {
            mExecutor.execute(() -> {
                Log.d(TAG, "mBCEventhandler.onStreamReport : " + stream.getStreamID()
                        + " : " + report.getResolution().getWidth()
                        + "*" + report.getResolution().getHeight());
                BMUser bmUser = mBMParticipantVM.getUser(stream.getUserID());
                if (bmUser == null) {
                    return;
                }
                TypeStreamModel typeStreamModel = getStreamModelType(bmUser.getBCUser(), stream);
                BMStreamModel streamModel = mBMStreamModelVM.getStreamModel(bmUser.getUserId(), typeStreamModel);
                if (streamModel == null) {
                    return;
                }
                BCStatsReport.BCStatsQualityData videoQuality = report.getQuality().getVideo();
                BCStatsReport.BCStatsQualityData audioQuality = report.getQuality().getAudio();
                // Packet loss is shown as download plus upload; for example 3 lost down and 2 lost
                // up shows 5.
                String info = "编码：" + videoQuality.getCodec() + " 分辨率："
                        + report.getResolution().getWidth() + "x"
                        + report.getResolution().getHeight() + "\n"
                        + "fps：" + report.getFramerate() +
                        "delay：" + videoQuality.getDelay() + "\n"
                        + "jitterBuf：" + videoQuality.getJitter() + "\n"
                        + "ByteRecRate：" + report.getBitrate().getVideoDownload() + "\n"
                        + "BytesSentRate：" + report.getBitrate().getVideoUpload() + "\n"
                        + "PacketsReceived：" + report.getStatsStatistics()
                        .getVideoPacketsReceived() + "\n"
                        + "PacketsLost：" + (report.getPacketloss().getVideoDownload()
                        + report.getPacketloss().getVideoUpload()) + "\n"
                        + "audio编码：" + audioQuality.getCodec() + " audioDelay："
                        + audioQuality.getDelay() + "\n"
                        + "audioByteRecRate：" + report.getBitrate().getAudioDownload() + "\n"
                        + "audioBytesSentRate：" + report.getBitrate().getAudioUpload() + "\n"
                        + "audioPacketsReceived：" + report.getStatsStatistics()
                        .getAudioPacketsReceived() + "\n"
                        + "audioPacketsLost：" + (report.getPacketloss().getAudioDownload()
                        + report.getPacketloss().getAudioUpload());

                // The model only stores the text; showing it is up to the view.
                streamModel.setStreamReport(info);
            });

        }

        @Override
        public void onStreamStateChange(BCBoomStream stream, BCConstant.BCStreamState state) {
            LogCat.debug(TAG + " : mBCEventhandler.onStreamStateChange : " + stream.getStreamID() + " : " + state);
            mExecutor.execute(() -> {
                BMUser bmUser = mBMParticipantVM.getUser(stream.getUserID());
                if (bmUser == null) {
                    return;
                }
                TypeStreamModel typeStreamModel = getStreamModelType(bmUser.getBCUser(), stream);
                BMStreamModel streamModel = mBMStreamModelVM.getStreamModel(bmUser.getUserId(), typeStreamModel);
                if (streamModel == null) {
                    return;
                }
                // Every state is stored, but only StreamAdded triggers a full tile refresh.
                streamModel.setStreamState(state);
                if (state == BCConstant.BCStreamState.StreamAdded) {
                    mBMStreamModelVM.updateAllModels(streamModel);
                }

            });
        }

        /**
         * 房间属性发生变化时回调
         *
         * @param roomId
         * @param roomInfo
         */
        @Override
        public void onUpdateStats(String roomId, BCRoomInfo roomInfo) {
            // Room property changes: for an ordinary participant, a change in audio-off mutes or
            // reopens the mic before the new room info is stored.
            mExecutor.execute(() -> {
                if (mBMParticipantVM.getLocalBMUser().getPermission() == BCUserPermission.Other) {
                    if (mBMRoomStateVM.isControllerAudioOff(roomInfo)) {
                        // Audio-off forces the mic closed as master, with a toast from isControl
                        // and the room's audio-off notice.
                        if (roomInfo.isAudioOff()) {
                            setAudioEnable(false, true, true);
                            mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_AUDIOOFF_OPEN);
                        } else {
                            // When audio-off is lifted, the mic reopens only if the user had it on
                            // by their own choice; either way the notice is shown only when
                            // getAudioOffEnable is true.
                            if (isLocalControllerAudio) {
                                setAudioEnable(true, true, true);
                            }
                            if (mBMRoomStateVM.getAudioOffEnable()) {
                                mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_AUDIOOFF_CLOSE);
                            }
                        }
                    }
                }
                // Stored after the checks above have read mBMRoomStateVM.
                mBMRoomStateVM.updateRoomInfo(roomInfo);
            });

        }

        // Detects role changes by comparing the stored permission (old) with the event's (new)
        // before overwriting, and shows at most one message per event, taken from the first
        // matching case.
        @Override
        public void onUpdateUser(String roomId, BCUser bcUser) {
            LogCat.debug(TAG + " : mBCEventHandler.onUpdateUser : " + roomId + " : " + bcUser.getUserName());
            mExecutor.execute(() -> {
                BMUser bmUser = mBMParticipantVM.getUser(bcUser.getUserID());
                if (bmUser == null) {
                    return;
                }
                if (mIViewUpdateListener != null) {
                    if (bmUser.isLocal()
                            && bmUser.getPermission() != BCUserPermission.Master
                            && bcUser.getPermission() == BCUserPermission.Master) {
                        // Uses the master id held in the room state; if that user is no longer in
                        // the participant list, the other local-promotion message is shown.
                        String masterUserId = mBMRoomStateVM.getMasterId();
                        BMUser masterBMUser = mBMParticipantVM.getUser(masterUserId);
                        if (masterBMUser != null) {
                            mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_MASTER_CHANGE_LOCAL,
                                    masterBMUser.getNickName());
                        } else {
                            mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_MASTER_LEFT_MASTER_CHANGE_LOCAL);
                        }
                    }
                    // 远端用户角色转换-变为主持人
                    else
                    if (!bmUser.isLocal()
                            && bmUser.getPermission() != BCUserPermission.Master
                            && bcUser.getPermission() == BCUserPermission.Master) {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_MASTER_CHANGE_REMOTE,
                                bmUser.getNickName());
                    }
                    // 本地用户角色转换-变为助理
                    else
                    if (bmUser.isLocal()
                            && bmUser.getPermission() != BCUserPermission.Manager
                            && bcUser.getPermission() == BCUserPermission.Manager) {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_MANAGER_CHANGE_LOCAL);
                    }
                    // 远端用户角色转换-变为助理
                    else
                    if (!bmUser.isLocal()
                            && bmUser.getPermission() != BCUserPermission.Manager
                            && bcUser.getPermission() == BCUserPermission.Manager) {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_MANAGER_CHANGE_REMOTE,
                                bmUser.getNickName());
                    }
                    // 远端用户角色转换-变为普通用户(助理变为普通用户)
                    else
                    if (!bmUser.isLocal()
                            && bmUser.getPermission() == BCUserPermission.Manager
                            && bcUser.getPermission() == BCUserPermission.Other) {
                        mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_OTHER_CHANGE_REMOTE,
                                bmUser.getNickName());
                    }
                    // 本地用户角色转换-变为普通用户(助理变为普通用户)
                    else
                    if (bmUser.isLocal()
                            && bmUser.getPermission() == BCUserPermission.Manager
                            && bcUser.getPermission() == BCUserPermission.Other) {
                        BMUser mBMUser = mBMParticipantVM.getLocalBMUser();
                        mIViewUpdateListener.showMessage(MessageCode.MC_ROOM_OTHER_CHANGE_REMOTE,
                                mBMUser.getNickName());
                    }
                }
                // Name and permission are overwritten after the comparison, so the checks above
                // see the old role.
                bmUser.setNickName(bcUser.getUserName());
                bmUser.setPermission(bcUser.getPermission());
                mBMParticipantVM.updateAllUser(bmUser);
            });

        }

        // Adds joined users with their main or touping models. On reconnect, users are still
        // recreated but no join messages or toasts are produced.
        @Override
        public void onUserJoined(String roomId, ArrayList<BCUser> users, boolean reconnect) {
            LogCat.debug(TAG + " : mBCEventHandler.onUserJoined : " + roomId + " : " + users.size());
            mExecutor.execute(() -> {
                // Counted before adding: a count of 1 means only the local user was present, so
                // the first newcomer takes the main window.
                boolean needUpdateMainWindow = mBMParticipantVM.getUserCount() == 1;
                for (BCUser bcUser : users) {
                    LogCat.debug(TAG + " : mBCEventHandler.onUserJoined : " + bcUser.getUserName() + " : " + bcUser.getUserID() + " : " + bcUser.getPos());
                    // The user and its first stream model are created without a stream; streams
                    // are bound later in onRemotePublish.
                    createBMUser(bcUser, false);
                    if (!reconnect) {
                        BMMessageInfo info = new BMMessageInfo();
                        info.setNickName(bcUser.getUserName());
                        info.setUserId(bcUser.getUserID());
                        info.setTypeMessage(BMMessageInfo.TypeIn);
                        info.setTime(System.currentTimeMillis());
                        mBMRoomStateVM.putMessageInfo(info);
                        if (isShowNotice) {
                            mIViewUpdateListener.showMessage(MessageCode.MC_USER_JOIN, bcUser.getUserName());
                        }
                    }
                }
                if (needUpdateMainWindow) {
                    // The first user in the event's list gets the main window, even if several
                    // joined together.
                    BMUser bmUser = mBMParticipantVM.getUser(users.get(0).getUserID());
                    mBMStreamModelVM.updateMainWindow(bmUser.getUserId(), TypeStreamModel.TypeMain);
                }
            });
        }

        @Override
        public void onUserLeave(String roomId, BCUser bcUser) {
            LogCat.debug(TAG + " : mBCEventHandler.onUserLeave : " + roomId + " : " + bcUser.getUserName());
            mExecutor.execute(() -> {
                // userLeave ignores unknown ids, but the leave toast below is still shown when
                // notices are on.
                userLeave(roomId, bcUser);
                if (isShowNotice) {
                    mIViewUpdateListener.showMessage(MessageCode.MC_USER_LEAVE, bcUser.getUserName());
                }
            });
        }
    };
}
