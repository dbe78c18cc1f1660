/*
 * Runs a screen-sharing session for a ScreenContract.View over one of two transports, chosen by
 * the config's binded value: channel mode goes through BoomScreenAPI, and room mode goes through
 * BoomCoreAPI with mBCEventHandler receiving events. init checks and stores the config and then
 * joins. switchScreenShare publishes or withdraws the screen, switchUIState toggles its audio, and
 * destroy leaves the session and drops the view. Presenter calls and SDK callbacks are queued onto
 * mExecutor, so mLocalBMUser, mScreenStream and mBCJoinConfig are set from those queued tasks. A
 * main-looper Handler holds one delayed disconnect message that reports a network error unless a
 * reconnect removes it first.
 */
package cn.dalsano.pelnotec.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.BCEventHandler;
import cn.dalsano.boomcore.adapter.BCBoomStream;
import cn.dalsano.boomcore.model.BCUser;
import cn.dalsano.boomcore.model.input.BCConfig;
import cn.dalsano.boomcore.model.input.BCJoinConfig;
import cn.dalsano.boomcore.model.input.BCPublishConfig;
import cn.dalsano.boomcore.model.input.BCSendAudioConfig;
import cn.dalsano.boomcore.model.input.BCSendVideoConfig;
import cn.dalsano.boomcore.model.output.BCRoomInfo;
import cn.dalsano.boomcore.utils.LooperExecutor;
import cn.dalsano.pelnotec.BMMeetingStateListener;
import cn.dalsano.pelnotec.BMMeetingUISDK;
import cn.dalsano.pelnotec.EnhanceSDK;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.net.CommonOkHttpClient;
import cn.dalsano.pelnotec.net.CommonRequest;
import cn.dalsano.pelnotec.net.DisposeDataHandle;
import cn.dalsano.pelnotec.net.DisposeDataListener;
import cn.dalsano.pelnotec.net.RequestParams;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.sdk.BoomCoreAPI;
import cn.dalsano.pelnotec.sdk.BoomScreenAPI;
import cn.dalsano.pelnotec.sdk.bean.BMExtendInfo;
import cn.dalsano.pelnotec.sdk.bean.BMUser;
import cn.dalsano.pelnotec.sdk.bean.PromptInfo;
import cn.dalsano.pelnotec.ui.contract.ScreenContract;
import cn.dalsano.pelnotec.util.GsonUtils;
import cn.dalsano.pelnotec.util.log.LogCat;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import org.dalsano.webrtc.sdk.bean.VloudStreamConfig;
import org.dalsano.webrtc.sdk.screen.VloudScreenClientImp;
import org.dalsano.webrtc.sdk.screen.VloudScreenClientObserver;

/**
 * UI辅路Presenter层
 */
@NBSInstrumented
public class ScreenPresenter implements ScreenContract.Presenter {

    private final String TAG = "BM-ScreenPresenter";
    /**
     * Value of getBinded() that selects channel mode; any other value, including null
     * (TextUtils.equals returns false), selects room mode.
     */
    private final String TPBinded = "channel";
    /**
     * Set to null by destroy, which is why every callback checks it before reporting.
     */
    private ScreenContract.View mView;
    private Context mContext;
    /**
     * Created and started in the constructor; destroy stops it and sets it to null.
     */
    private LooperExecutor mExecutor;
    /**
     * Bound to the main looper with mCallback, so the delayed disconnect message is handled on the
     * main thread.
     */
    private Handler mMainHandler;

    // Activity传递过来的配置参数
    private BMMeetingConfig mBMMeetingConfig;

    /**
     * 网络异常，断开连接后40秒退出会议
     */
    private final int Type_Disconnect_Exit = 0;
    /**
     * Delay in milliseconds between a failed connection state and the network-error report,
     * cancelled if a reconnected state arrives first.
     */
    private final int Time_Disconnect_Exit = 40000;

    /**
     * 主要负责网络断开的处理
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only the disconnect-exit message is consumed (true); any other message returns false
            // so the Handler's own handling still runs.
            if (message.what == Type_Disconnect_Exit) {
                if (mView != null) {
                    mView.onMessage(BMConstants.MessageCode.MC_NET_ERROR, "");
                }
                return true;
            }
            return false;
        }
    };

    /******************************Core***************************/
    private BCEventHandler mBCEventHandler = new BCEventHandler() {

        @Override
        public void onConnectionChangedToState(BCConstant.BCConnectionStateType state, int code) {
            Log.d(TAG, "mBCEventhandler.onConnectionChangedToState : " + state + " : " + code);
            // The state handling runs on the executor; if mMainHandler is null no timer is
            // scheduled.
            mExecutor.execute(() -> {
                if (mMainHandler == null) {
                    return;
                }
                if (state == BCConstant.BCConnectionStateType.BCConnectionStateFailed) {
                    // 4002：重新加入房间
                    if (code == 4002) {
                        BoomCoreAPI.getInstance().leaveRoom();
                        BoomCoreAPI.getInstance().joinRoom(mBCJoinConfig);
                    }
                    // The hasMessages guard keeps at most one pending timer, so repeated failures
                    // don't extend it: failures at 0 s and 10 s still report at 40 s.
                    if (!mMainHandler.hasMessages(Type_Disconnect_Exit)) {
                        mMainHandler.sendEmptyMessageDelayed(Type_Disconnect_Exit, Time_Disconnect_Exit);
                    }
                } else if (state == BCConstant.BCConnectionStateType.BCConnectionStateReconnected) {
                    mMainHandler.removeMessages(Type_Disconnect_Exit);
                }
            });
        }

        @Override
        public void onError(int code, String domain) {
            mExecutor.execute(() -> {
                LogCat.debug(TAG + " : onError " + code + " : " + domain);
                if (mView == null) {
                    return;
                }
                // Each listed core error code is translated to its matching view message code; any
                // other code is dropped silently.
                switch (code) {
                    case 4003:
                        mView.onMessage(BMConstants.MessageCode.MC_USER_REJOINED, "");
                        break;
                    case BCConstant.ErrorCode.BC_ERROR_RELEASE_ROOM:
                        mView.onMessage(BMConstants.MessageCode.MC_ERROR_RELEASE_ROOM, "");
                        break;
                    case BCConstant.ErrorCode.BC_ERROR_MEETING_NT_STARTED:
                        mView.onMessage(BMConstants.MessageCode.MC_ERROR_MEETING_NT_STARTED, "");
                        break;
                    case BCConstant.ErrorCode.BC_ERROR_NUMBER_LIMIT:
                        mView.onMessage(BMConstants.MessageCode.MC_ERROR_NUMBER_LIMIT, "");
                        break;
                    case BCConstant.ErrorCode.BC_ERROR_REMOVE_MEETING:
                        mView.onMessage(BMConstants.MessageCode.MC_ERROR_REMOVE_MEETING, "");
                        break;
                    case BCConstant.ErrorCode.BC_ERROR_MEETING_LOCK:
                        mView.onMessage(BMConstants.MessageCode.MC_ERROR_MEETING_LOCK, "");
                        break;
                    case BCConstant.ErrorCode.BC_ERROR_PASSWORD:
                        mView.onMessage(BMConstants.MessageCode.MC_ERROR_ERROR_PASSWORD, "");
                        break;
                    case BCConstant.ErrorCode.BC_ERROR_ENHANCE:
                        mView.onMessage(BMConstants.MessageCode.MC_ERROR_ENHANCE, "");
                        break;
                    case BCConstant.ErrorCode.BC_ERROR_WAITFOR_MASTER:
                        mView.onMessage(BMConstants.MessageCode.MC_ERROR_WAITFOR_MASTER, "");
                        break;
                    default:
                        break;
                }
            });
        }

        @Override
        public void onEvicted(String domain, BCUser user) {
            mExecutor.execute(() -> {
                LogCat.debug(TAG + " : onEvicted : " + domain + " : " + user.getUserName());
                // Only an eviction of the local user is reported, matched by user id; evictions of
                // other users are only logged.
                if (mLocalBMUser != null && TextUtils.equals(mLocalBMUser.getUserId(), user.getUserID()) && mView != null) {
                    mView.onMessage(BMConstants.MessageCode.MC_LOCAL_EVICT, "");
                }
            });
        }

        @Override
        public void onJoinedRoom(String domain, BCUser user, BCRoomInfo roomInfo) {
            mExecutor.execute(() -> {
                LogCat.debug(TAG + " : onJoinedRoom : " + domain);
                // The local user is created only on the first join, so a rejoin after code 4002
                // keeps the existing BMUser and its per-stream states.
                if (mLocalBMUser == null) {
                    mLocalBMUser = new BMUser(user, true);
                }
                if (mView != null) {
                    mView.onMessage(BMConstants.MessageCode.MC_SCREEN_ROOM_JOIN_SUCCESS, "");
                }
            });
        }

        @Override
        public void onLocalPublish(String domain, BCBoomStream stream) {
            mExecutor.execute(() -> {
                LogCat.debug(TAG + " : onLocalPublish : ");
                // Kept so switchUIState can mute this stream by id in room mode; the mic button
                // shows the stream's initial audio state.
                mScreenStream = stream;
                if (mView != null) {
                    mView.updateUIState(BMConstants.TypeControllerUI.TypeControllerUIMic,
                            stream.isAudioEnable() ? BMConstants.UIEnableState.TRUE : BMConstants.UIEnableState.FALSE);
                }
            });
        }

        @Override
        public void onLocalUnPublish(String domain, BCBoomStream stream) {
            mExecutor.execute(() -> {
                LogCat.debug(TAG + " : onLocalUnPublish : ");
                // Once cleared, room-mode mic toggles in switchUIState return without effect until
                // a new stream is published.
                mScreenStream = null;
            });
        }

        @Override
        public void onRoomClosed(String roomId) {
            mExecutor.execute(() -> {
                if (mView != null) {
                    mView.onMessage(BMConstants.MessageCode.MC_ROOM_CLOSE, "");
                }
            });
        }

        @Override
        public void onStreamAVStateChange(BCBoomStream stream, boolean audioEnable, boolean videoEnable) {
            mExecutor.execute(() -> {
                LogCat.debug(TAG + " : onStreamAVStateChange : " + stream.getStreamID() + " : " + audioEnable + " : " + videoEnable);
            });
        }
    };

    /**
     * Creates the core SDK against the media URL with mBCEventHandler as its listener, serializes
     * device, nickname and token details into a JSON extend string, and joins; success arrives
     * later through onJoinedRoom.
     */
    private void joinRoom() {
        //SDK初始化
        BCConfig bcConfig = new BCConfig("test", mContext);
        bcConfig.setUri(mBMMeetingConfig.getMediaUrl());
        BoomCoreAPI.getInstance().create(bcConfig, mBCEventHandler);

        // 扩展信息
        BMExtendInfo bmExtendInfo = new BMExtendInfo();
        bmExtendInfo.setDevice(Build.MODEL);
        bmExtendInfo.setNickname(mBMMeetingConfig.getNickName());
        bmExtendInfo.setVersion("2.2.1");
        bmExtendInfo.setCustom_token(mBMMeetingConfig.getCustomToken());
        bmExtendInfo.setQdtls(EnhanceSDK.getInstance().isInitEnhance());
        BMExtendInfo.UserInfo userInfo = new BMExtendInfo.UserInfo();
        userInfo.setCver("2.2.1");
        userInfo.setNickname(mBMMeetingConfig.getNickName());
        userInfo.setPos("app_toupingma");
        bmExtendInfo.setUserinfo(userInfo);
        // Serialized through the NBS Gson instrumentation wrapper; the resulting JSON string
        // travels to the room as the join's extend info.
        String extendInfo = NBSGsonInstrumentation.toJson(new Gson(), bmExtendInfo);

        BCUser bcUser = new BCUser(mBMMeetingConfig.getUserId(), mBMMeetingConfig.getNickName());
        // Stored in a field rather than a local so the 4002 rejoin path in
        // onConnectionChangedToState can resend identical parameters.
        mBCJoinConfig = new BCJoinConfig(
                mBMMeetingConfig.getMediaToken(),
                mBMMeetingConfig.getRoomId(),
                mBMMeetingConfig.getPassword(),
                bcUser,
                extendInfo,
                mBMMeetingConfig.getCustomToken());
        BoomCoreAPI.getInstance().joinRoom(mBCJoinConfig);
    }

    /******************************Screen***************************/
    private BCJoinConfig mBCJoinConfig;
    /**
     * Set by onJoinedRoom; room-mode screen sharing needs it and does nothing while it is null.
     */
    private BMUser mLocalBMUser;
    /**
     * The currently published room-mode screen stream, set by onLocalPublish and cleared by
     * onLocalUnPublish.
     */
    private BCBoomStream mScreenStream;

    /**
     * Channel-mode callbacks: failures, ICE state, a successful channel connection and a remote
     * leave reach the view, while the other channel events are only logged.
     */
    private VloudScreenClientObserver clientObserver = new VloudScreenClientObserver() {
        @Override
        public void onVideoTrackAdded() {
            Log.d(TAG, "onVideoTrackAdded");
        }

        @Override
        public void onVideoTrackRemoved() {
            Log.d(TAG, "onVideoTrackRemoved");
        }

        @Override
        public void onFailed(int code, String msg) {
            mExecutor.execute(() -> {
                LogCat.debug(TAG + " : onFailed : " + code + " : " + msg);
                if (mView != null) {
                    mView.onMessage(BMConstants.MessageCode.MC_NET_ERROR, "");
                }
            });
        }

        @Override
        public void OnIceConnectionChanged(VloudScreenClientImp.IceConnectionState state) {
            mExecutor.execute(() -> {
                LogCat.debug(TAG + " : OnIceConnectionChanged : " + state);
                if (mView == null) {
                    return;
                }
                // Failed ICE is reported as a network error and Disconnected as a view disconnect;
                // every other state is only logged.
                if (state == VloudScreenClientImp.IceConnectionState.Failed) {
                    mView.onMessage(BMConstants.MessageCode.MC_NET_ERROR, "");
                } else if (state == VloudScreenClientImp.IceConnectionState.Disconnected) {
                    mView.disconnected();
                }
            });
        }

        @Override
        public void OnChannelConnected() {
            mExecutor.execute(() -> {
                LogCat.debug(TAG + " : OnChannelConnected");
                if (mView != null) {
                    // Channel mode reuses the room-join success code, so the view handles both
                    // modes' join success the same way.
                    mView.onMessage(BMConstants.MessageCode.MC_SCREEN_ROOM_JOIN_SUCCESS, "");
                }
            });
        }

        @Override
        public void OnChannelConnectFailed(int code, String msg) {
            LogCat.debug(TAG + " : OnChannelConnectFailed : " + code + " : " + msg);
        }

        @Override
        public void OnChannelDisconnected(boolean active) {
            LogCat.debug(TAG + " : OnChannelDisconnected : " + active);
        }

        @Override
        public void OnChannelReconnectComplete(boolean reconnect) {
            LogCat.debug(TAG + " : OnChannelReconnectComplete : " + reconnect);
        }

        @Override
        public void OnChannelReconnectFailed() {
            LogCat.debug(TAG + " : OnChannelReconnectFailed");
        }

        @Override
        public void onRemoteLeave() {
            mExecutor.execute(() -> {
                Log.d(TAG, "onRemoteLeave");
                if (mView != null) {
                    mView.disconnected();
                }
            });
        }
    };

    /**
     * The room id serves as the channel id, with the media URL and media token as connection
     * details; results arrive through clientObserver.
     */
    private void joinChannel() {
        BoomScreenAPI.getInstance().joinChannel(mContext, clientObserver, mBMMeetingConfig.getRoomId(),
                mBMMeetingConfig.getMediaUrl(), mBMMeetingConfig.getMediaToken());
    }

    /**
     * The executor is started here so init and the callbacks have a queue to run on from the
     * start.
     */
    public ScreenPresenter(Context context, ScreenContract.View view) {
        this.mContext = context;
        this.mView = view;
        mMainHandler = new Handler(Looper.getMainLooper(), mCallback);
        mExecutor = new LooperExecutor(ScreenPresenter.class.getName(), 0);
        mExecutor.requestStart();
    }

    @Override
    public void init(BMMeetingConfig config) {
        // Validation runs on the executor: a null config or an empty media URL sends
        // MC_SCREEN_ERROR_ENTER_CONFIG with localized text and leaves mBMMeetingConfig null, so
        // destroy later skips leaving.
        mExecutor.execute(() -> {
            if (mView == null) {
                return;
            }
            if (config == null) {
                String errorText = mContext.getString(R.string.string_loading_config_null);
                mView.onMessage(BMConstants.MessageCode.MC_SCREEN_ERROR_ENTER_CONFIG, errorText);
                return;
            } else if (TextUtils.isEmpty(config.getMediaUrl())) {
                String errorText = mContext.getString(R.string.string_loading_config_media_null);
                mView.onMessage(BMConstants.MessageCode.MC_SCREEN_ERROR_ENTER_CONFIG, errorText);
                return;
            }

            this.mBMMeetingConfig = config;
            if (TextUtils.equals(TPBinded, mBMMeetingConfig.getBinded())) {
                // 加入频道
                joinChannel();
            } else {
                // 加入房间
                joinRoom();
            }
            // The TypeJoined state is announced as soon as the join request is issued, not after
            // the join callback confirms it.
            if (BoomCoreAPI.getInstance().getBMMeetingStateListener() != null) {
                BoomCoreAPI.getInstance().getBMMeetingStateListener().onMeetingState(BMMeetingStateListener.TypeMeetingState.TypeJoined);
            }
        });
    }

    /**
     * Runs on the caller's thread rather than the executor; the request is posted to the host URL
     * plus /api/v1/system/prompt, and a parsed PromptInfo reaches the view only when its code is
     * 200.
     */
    @Override
    public void prompt(BMMeetingConfig config) {
        // 请求头
        RequestParams headers = new RequestParams();
        // The lan header is sent only for English or Chinese; any other language omits it.
        if (BMMeetingUISDK.getLanguage() == BMConstants.TypeLanguage.TypeEnglish) {
            headers.put("lan", "en");
        } else if (BMMeetingUISDK.getLanguage() == BMConstants.TypeLanguage.TypeChina) {
            headers.put("lan", "zh");
        }
        headers.put("Authorization", "Bearer " + config.getCustomToken());

        // 设置请求参数
        RequestParams params = new RequestParams();
        String url = config.getHostUrl() + "/api/v1/system/prompt";
        // The log line names the headers but leaves out the token value.
        LogCat.debug("请求头：lan:Android,Authorization Bearer");
        LogCat.debug("请求地址：" + url);

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, null, headers),
                new DisposeDataHandle(true, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        PromptInfo promptInfo = GsonUtils.getInstance().fromJson(responseObj.toString(), PromptInfo.class);
                        if (200 == promptInfo.getCode() && mView != null) {
                            mView.prompt(promptInfo);
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        LogCat.debug("请求失败");
                    }
                }));
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    /**
     * Stops the executor first, then announces TypeLeave, leaves according to the stored mode, and
     * clears the view last.
     */
    @Override
    public void destroy() {
        // 用户停止后就不再接收任何消息
        if (mExecutor != null) {
            mExecutor.requestStop();
            mExecutor = null;
        }

        if (BoomCoreAPI.getInstance().getBMMeetingStateListener() != null) {
            BoomCoreAPI.getInstance().getBMMeetingStateListener().onMeetingState(BMMeetingStateListener.TypeMeetingState.TypeLeave);
        }

        // 销毁相关必要参数
        // 默认房间模式
        if (mBMMeetingConfig == null) {
            // init has not taken a config, so nothing was joined and there is nothing to leave.
        } else if (TextUtils.equals(TPBinded, mBMMeetingConfig.getBinded())) {
            // 停止分享
            BoomScreenAPI.getInstance().unPublish();
            // 注销频道加入
            BoomScreenAPI.getInstance().leaveChannel();
        } else {
            // 退出房间
            BoomCoreAPI.getInstance().leaveRoom();
            // 销毁SDK
            BoomCoreAPI.getInstance().destory();
        }

        mView = null;
    }

    @Override
    public void switchScreenShare(boolean share, Intent intent) {
        mExecutor.execute(() -> {
            // Channel mode builds a stream config and publishes through BoomScreenAPI; room mode
            // publishes through BoomCoreAPI and needs the local user from onJoinedRoom.
            if (TextUtils.equals(TPBinded, mBMMeetingConfig.getBinded())) {
                if (!share) {
                    // 停止分享
                    BoomScreenAPI.getInstance().unPublish();
                    return;
                }
                // 频道模式下采集
                VloudStreamConfig.Builder builder = VloudStreamConfig.Builder.create();
                // Audio is OPUS at bandwidth 32 and video is VP8 at 15 fps; width, height and
                // bandwidth come from the first entry of getVideoInfos, and the stream id is the
                // configured user id plus _screen (user u1 gives u1_screen).
                builder.setHasAudio(true)
                        .setAudioEnable(mBMMeetingConfig.isAudioEnable())
                        .setAudioBandWidth(32)
                        .setAudioCodec("OPUS")
                        .setHasVideo(true)
                        .setFps(15)
                        .setVideoCodec("VP8")
                        .addVideoInfo(mBMMeetingConfig.getVideoInfos().get(0).getWidth(), mBMMeetingConfig.getVideoInfos().get(0).getHeight(),
                                mBMMeetingConfig.getVideoInfos().get(0).getBandWidth())
                        .setStreamId(mBMMeetingConfig.getUserId() + "_screen");
                VloudStreamConfig config = builder.getConfig();
                // 发布自己的流
                BoomScreenAPI.getInstance().publish(config, intent);
            } else {
                // 房间模式下采集
                if (mLocalBMUser == null) {
                    return;
                }
                // Room mode takes the id from the joined local user instead of the config, so
                // publish and unpublish address the same id.
                String streamId = mLocalBMUser.getUserId() + "_screen";
                if (share) {
                    BCPublishConfig localStream = new BCPublishConfig();
                    localStream.setAudioEnable(mBMMeetingConfig.isAudioEnable());
                    localStream.setVideoEnable(mBMMeetingConfig.isVideoEnable());
                    BCSendAudioConfig audio = new BCSendAudioConfig(true);
                    localStream.setAudio(audio);
                    BCSendVideoConfig video = new BCSendVideoConfig(true);
                    video.setFps(15);
                    ArrayList<BCSendVideoConfig.VideoInfo> videoInfos = new ArrayList<>();
                    // Room-mode video uses fixed values 720, 1280 and 2000 rather than the
                    // config's video infos.
                    videoInfos.add(new BCSendVideoConfig.VideoInfo(720, 1280, 2000));
                    video.setVideoInfos(videoInfos);
                    localStream.setVideo(video);
                    BoomCoreAPI.getInstance().publishScreen(streamId, localStream, intent);
                } else {
                    BoomCoreAPI.getInstance().unPublish(streamId);
                }
                // Both audio and video flags on the local user follow share itself, not the
                // config's audio or video enable settings.
                mLocalBMUser.setVideoEnable(streamId, share);
                mLocalBMUser.setAudioEnable(streamId, share);
            }
        });
    }

    @Override
    public void switchUIState(BMConstants.TypeControllerUI type, BMConstants.UIEnableState state) {
        mExecutor.execute(() -> {
            LogCat.debug(TAG + " : switchUIState : " + type + " : " + state);
            // Only the mic control is handled; other control types are logged and ignored.
            if (type == BMConstants.TypeControllerUI.TypeControllerUIMic) {
                boolean isEnable = state == BMConstants.UIEnableState.TRUE;
                if (TextUtils.equals(TPBinded, mBMMeetingConfig.getBinded())) {
                    BoomScreenAPI.getInstance().setAudioEnable(isEnable);
                } else {
                    if (mScreenStream == null) {
                        return;
                    }
                    // The core API takes a mute flag, so the requested enable state is inverted:
                    // enabling audio sends false.
                    BoomCoreAPI.getInstance().muteStreamAudio(mScreenStream.getStreamID(), !isEnable);
                }
                // The view shows the requested state once the SDK call is made, without waiting
                // for a stream-state callback.
                if (mView != null) {
                    mView.updateUIState(BMConstants.TypeControllerUI.TypeControllerUIMic,
                            isEnable ? BMConstants.UIEnableState.TRUE : BMConstants.UIEnableState.FALSE);
                }
            }
        });
    }
}
