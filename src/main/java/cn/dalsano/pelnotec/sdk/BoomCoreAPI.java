/*
 * Wraps a single BoomRTC engine behind a process-wide singleton and passes each call on to it.
 * When no engine exists, each call does nothing, or returns null if it has a return value.
 * create() must run before the other calls take effect, and calling it again tears down the
 * previous engine first. Engine events reach the inner eventHandlerCore, which relays them to the
 * handler given to create(); destory() clears that handler, so later events are dropped. The class
 * also stores two meeting listeners for other code to read, and routes the native client's log
 * output into LogCat.
 */
package cn.dalsano.pelnotec.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.dalsano.boomcore.BCCanvas;
import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.BoomRTC;
import cn.dalsano.boomcore.IBCEventHandler;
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
import cn.dalsano.boomcore.model.input.BCReceiveAudioConfig;
import cn.dalsano.boomcore.model.input.BCReceiveVideoConfig;
import cn.dalsano.boomcore.model.input.BCSubscribeConfig;
import cn.dalsano.boomcore.model.output.BCRoomInfo;
import cn.dalsano.pelnotec.BMMeetingStateListener;
import cn.dalsano.pelnotec.util.log.LogCat;

import com.baijiayun.Loggable;
import com.baijiayun.Logging;
import com.baijiayun.voiceengine.WebRtcAudioTrack;

import java.util.ArrayList;

import org.dalsano.webrtc.sdk.VloudClient;

/**
 * all api interface of BoomCoreAPI
 */
public class BoomCoreAPI {

    /**
     * Created lazily by getInstance() and kept for the life of the process; nothing here resets
     * it.
     */
    private static BoomCoreAPI mInstance;
    /**
     * Null before create() and after destory(); every forwarding method checks it first.
     */
    private       BoomRTC      mBoomRTC;

    private final String TAG = "BM-BoomcoreAPI";
    /**
     * Only stored and handed back here; destory() and therefore every create() after the first
     * reset it to null, so it must be set again after re-creating the engine.
     */
    private IBMMeetingSettingListener mIBMMeetingSettingListener;
    /**
     * Unlike the setting listener, destory() leaves this in place, so it survives engine
     * re-creation.
     */
    private BMMeetingStateListener    mBMMeetingStateListener;
    /**
     * Application handler that eventHandlerCore relays to; it is read at the moment each event
     * fires, not captured once.
     */
    private IBCEventHandler           mEventHandler;

    /**
     * The constructor runs once per process through getInstance(), so the log hook is installed
     * once even though engines come and go.
     */
    private BoomCoreAPI() {
        // Passes the LS_INFO severity along with the hook; how that level filters messages is up
        // to VloudClient.
        VloudClient.setLoggable(new Loggable() {
            @Override
            public void onLogMessage(String message, Logging.Severity severity, String tag) {
                // Maps INFO to info, ERROR to error and WARNING to warn; any other severity except
                // VERBOSE is dropped.
                if (severity == Logging.Severity.LS_INFO) {
                    LogCat.info(tag + " : " + message);
                } else if (severity == Logging.Severity.LS_ERROR) {
                    LogCat.error(tag + " : " + message);
                } else if (severity == Logging.Severity.LS_WARNING) {
                    LogCat.warn(tag + " : " + message);
                }
                // A separate if rather than another else-if branch, but the effect is the same
                // because VERBOSE matches none of the earlier checks.
                if (severity == Logging.Severity.LS_VERBOSE) {
                    LogCat.debug(tag + " : " + message);
                }
            }
        }, Logging.Severity.LS_INFO);
    }

    /**
     * The first call builds the instance and later calls return that same object; there is no
     * locking around the null check.
     */
    public static BoomCoreAPI getInstance() {
        if (mInstance == null) {
            mInstance = new BoomCoreAPI();
        }
        return mInstance;
    }

    //<editor-fold desc="interface">
    public void addStreamCanvas(String streamId, BCCanvas canvas) {
        // The null checks come before the log line, which calls canvas.getView() and would fail on
        // a null canvas.
        if (mBoomRTC == null) {
            return;
        }
        if (TextUtils.isEmpty(streamId) || canvas == null) {
            return;
        }
        Log.d(TAG, "addStreamCanvas : " + streamId + " : " + canvas.getView().hashCode());
        mBoomRTC.addStreamCanvas(streamId, canvas);
    }

    /**
     * Unlike addStreamCanvas, streamId is not checked here; an empty or null id goes straight to
     * the engine.
     */
    public void addStreamVideoSink(String streamId, BCVideoSink videoSink) {
        if (mBoomRTC == null) {
            return;
        }
        if (videoSink == null) {
            return;
        }
        Log.d(TAG, "addStreamVideoSink : " + streamId);
        mBoomRTC.addStreamVideoSink(streamId, videoSink);
    }

    public void create(BCConfig config, IBCEventHandler eventHandler) {
        // Replacing an engine also clears the setting listener through destory(), so callers that
        // re-create must set it again.
        if (mBoomRTC != null) {
            destory();
        }
        // The handler is stored before the engine is built, so any event raised during
        // BoomRTC.create already finds it.
        mEventHandler = eventHandler;
        mBoomRTC = BoomRTC.create(config, eventHandlerCore);
    }

    /**
     * Returns null when there is no engine, so callers must check the result before use.
     */
    public BCCanvas createCanvas(Context context) {
        if (mBoomRTC == null) {
            return null;
        }
        return mBoomRTC.createCanvas(context);
    }

    /**
     * The handler is cleared first, so events the engine raises while being destroyed are not
     * relayed. Calling this with no engine is harmless; only the two fields are reset.
     */
    public void destory() {
        mEventHandler = null;
        if (mBoomRTC != null) {
            BoomRTC.destroy(mBoomRTC);
            mBoomRTC = null;
        }
        mIBMMeetingSettingListener = null;
    }

    public void evictUser(String userId) {
        if (mBoomRTC == null) {
            return;
        }
        mBoomRTC.evictUser(userId);
    }

    /**
     * Returns whatever was last set, possibly null; this class itself never calls it.
     */
    public BMMeetingStateListener getBMMeetingStateListener() {
        return mBMMeetingStateListener;
    }

    public IBMMeetingSettingListener getIBMMeetingSettingListener() {
        return mIBMMeetingSettingListener;
    }

    public void joinRoom(BCJoinConfig config) {
        if (mBoomRTC == null) {
            return;
        }
        mBoomRTC.joinRoom(config);
    }

    public void leaveRoom() {
        if (mBoomRTC == null) {
            return;
        }
        mBoomRTC.leaveRoom();
    }

    public void muteStreamAudio(String streamId, boolean mute) {
        if (mBoomRTC == null) {
            return;
        }
        mBoomRTC.muteStreamAudio(streamId, mute);
    }

    public void muteStreamVideo(String streamId, boolean mute) {
        if (mBoomRTC == null) {
            return;
        }
        mBoomRTC.muteStreamVideo(streamId, mute);
    }

    /**
     * Returns null for a missing engine, an empty streamId or a null config; otherwise the third
     * engine argument is passed as null.
     */
    public BCBoomStream publish(String streamId, BCPublishConfig config) {
        if (mBoomRTC == null) {
            return null;
        }
        if (TextUtils.isEmpty(streamId) || config == null) {
            return null;
        }
        return mBoomRTC.publish(streamId, config, null);
    }

    /**
     * Unlike publish(), no argument is checked here; streamId, config and data go to the engine as
     * given.
     */
    public void publishScreen(String streamId, BCPublishConfig config, Intent data) {
        if (mBoomRTC == null) {
            return;
        }
        mBoomRTC.publishScreen(streamId, config, data);
    }

    public void reConnect(String url, int userId) {
        if (mBoomRTC == null) {
            return;
        }
        Log.d(TAG, "reConnect");
        mBoomRTC.reConnect(url, userId);
    }

    public void releaseRoom() {
        if (mBoomRTC == null) {
            return;
        }
        mBoomRTC.releaseRoom();
    }

    /**
     * Only the canvas is checked, because the log line dereferences it; streamId is passed through
     * unchecked.
     */
    public void removeStreamCanvas(String streamId, BCCanvas canvas) {
        if (mBoomRTC == null) {
            return;
        }
        if (canvas == null) {
            return;
        }
        Log.d(TAG, "removeStreamCanvas : " + streamId + " : " + canvas.getView().hashCode());
        mBoomRTC.removeStreamCanvas(streamId, canvas);
    }

    public void removeStreamVideoSink(String streamId, BCVideoSink videoSink) {
        if (mBoomRTC == null) {
            return;
        }
        if (videoSink == null) {
            return;
        }
        Log.d(TAG, "removeStreamVideoSink : " + streamId);
        mBoomRTC.removeStreamVideoSink(streamId, videoSink);
    }

    /**
     * An empty or null message is skipped, while userId is not checked and goes to the engine as
     * given.
     */
    public void sendMessage(String userId, String message) {
        if (mBoomRTC == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.d(TAG, "sendMessage : " + userId + " : " + message);
        mBoomRTC.sendMessage(userId, message);
    }

    /**
     * Both flags go to a single engine call; this method adds no logic of its own.
     */
    public void setAudioOff(boolean audioOff, boolean videoOff) {
        if (mBoomRTC == null) {
            return;
        }
        mBoomRTC.setAudioOff(audioOff, videoOff);
    }


    public void setBMMeetingStateListener(BMMeetingStateListener bmMeetingStateListener) {
        mBMMeetingStateListener = bmMeetingStateListener;
    }

    public void setIBMMeetingSettingListener(IBMMeetingSettingListener meetingSettingListener) {
        mIBMMeetingSettingListener = meetingSettingListener;
    }

    public void setLockEnable(boolean lockEnable) {
        if (mBoomRTC == null) {
            return;
        }
        mBoomRTC.setLockEnable(lockEnable);
    }

    /**
     * Mutes in two places: on the engine and on WebRtcAudioTrack's static setting. The static call
     * is skipped along with the engine call when no engine exists.
     */
    public void setSpeakerMute(boolean mute) {
        if (mBoomRTC == null) {
            return;
        }
        mBoomRTC.setSpeakerMute(mute);
        WebRtcAudioTrack.setSpeakerMute(mute);
    }

    public void setSystemVolumeType(BCConstant.BRTCSystemVolumeType brtcSystemVolumeType) {
        if (mBoomRTC == null) {
            return;
        }
        mBoomRTC.setSystemVolumeType(brtcSystemVolumeType);
    }

    /**
     * Builds a fresh subscribe config each time from the two flags; for example, hasAudio=true and
     * hasVideo=false yields audio and video receive configs built from true and false. The third
     * engine argument is passed as null.
     */
    public void subscribe(String streamId, boolean hasAudio, boolean hasVideo) {
        if (mBoomRTC == null) {
            return;
        }
        Log.d(TAG, "subscribe : " + streamId + " ：hasAudio " + hasAudio + " : hasVideo " + hasVideo);
        BCSubscribeConfig subConfig = new BCSubscribeConfig();
        BCReceiveAudioConfig audio = new BCReceiveAudioConfig(hasAudio);
        subConfig.setAudio(audio);
        BCReceiveVideoConfig video = new BCReceiveVideoConfig(hasVideo);
        subConfig.setVideo(video);
        mBoomRTC.subscribe(streamId, subConfig, null);
    }

    public void switchCamera() {
        if (mBoomRTC == null) {
            return;
        }
        mBoomRTC.switchCamera();
    }

    /**
     * The quality value is logged and passed through unchanged.
     */
    public void toggleVideoStream(String streamId, BCBoomConstants.TypeStreamQuality quality) {
        if (mBoomRTC == null) {
            return;
        }
        Log.d(TAG, "toggleVideoStream : " + streamId + " : " + quality);
        mBoomRTC.toggleVideoStream(streamId, quality);
    }

    public void unPublish(String streamId) {
        if (mBoomRTC == null) {
            return;
        }
        mBoomRTC.unPublish(streamId);
    }

    public void unSubscribe(String streamId) {
        if (mBoomRTC == null) {
            return;
        }
        Log.d(TAG, "unSubscribe : " + streamId);
        mBoomRTC.unSubscribe(streamId);
    }

    /**
     * The null check must come before the log line, which reads three getters from the argument.
     */
    public void updateUserInfo(BCUpdateUserInfo bcUpdateUserInfo) {
        if (mBoomRTC == null) {
            return;
        }
        if (bcUpdateUserInfo == null) {
            return;
        }
        Log.d(TAG, "updateUserInfo : " + bcUpdateUserInfo.getUserId() + " : " + bcUpdateUserInfo.getNickName() + " : " + bcUpdateUserInfo.getPermission());
        mBoomRTC.updateUserInfo(bcUpdateUserInfo);
    }


    //</editor-fold>

    //<editor-fold desc="callback">
    private IBCEventHandler eventHandlerCore = new IBCEventHandler() {

        @Override
        public void onAudioLevel(final BCBoomStream boomStream, final int level) {
            if (mEventHandler != null) {
                mEventHandler.onAudioLevel(boomStream, level);
            }
        }

        @Override
        public void onConnectionChangedToState(final BCConstant.BCConnectionStateType brtcConnectionStateType, final int reConnectedTimes) {
            if (mEventHandler != null) {
                mEventHandler.onConnectionChangedToState(brtcConnectionStateType, reConnectedTimes);
            }
        }

        @Override
        public void onError(final int reason, final String msg) {
            if (mEventHandler != null) {
                mEventHandler.onError(reason, msg);
            }
        }

        @Override
        public void onEvicted(final String streamId, final BCUser kickedBy) {
            if (mEventHandler != null) {
                mEventHandler.onEvicted(streamId, kickedBy);
            }
        }

        @Override
        public void onJoinedRoom(final String streamId, final BCUser localUser, final BCRoomInfo roomInfo) {
            if (mEventHandler != null) {
                mEventHandler.onJoinedRoom(streamId, localUser, roomInfo);
            }
        }

        @Override
        public void onLocalPublish(final String streamId, final BCBoomStream boomStream) {
            if (mEventHandler != null) {
                mEventHandler.onLocalPublish(streamId, boomStream);
            }
        }

        @Override
        public void onLocalUnPublish(final String streamId, final BCBoomStream boomStream) {
            if (mEventHandler != null) {
                mEventHandler.onLocalUnPublish(streamId, boomStream);
            }
        }

        @Override
        public void onMessage(final String streamId, final BCMessageInfo messageInfo) {
            if (mEventHandler != null) {
                mEventHandler.onMessage(streamId, messageInfo);
            }
        }

        @Override
        public void onRemotePublish(final String streamId, final ArrayList<BCBoomStream> boomStreams) {
            if (mEventHandler != null) {
                mEventHandler.onRemotePublish(streamId, boomStreams);
            }
        }

        @Override
        public void onRemoteUnpublish(final String streamId, final BCBoomStream boomStream) {
            if (mEventHandler != null) {
                mEventHandler.onRemoteUnpublish(streamId, boomStream);
            }
        }

        @Override
        public void onRoomClosed(final String reason) {
            if (mEventHandler != null) {
                mEventHandler.onRoomClosed(reason);
            }
        }

        // The only callback that is not relayed; the application handler never receives
        // onRoomSynced.
        @Override
        public void onRoomSynced(final String streamId) {
        }

        @Override
        public void onStreamAVStateChange(final BCBoomStream boomStream, final boolean hasAudio, final boolean hasVideo) {
            if (mEventHandler != null) {
                mEventHandler.onStreamAVStateChange(boomStream, hasAudio, hasVideo);
            }
        }

        @Override
        public void onStreamReport(final BCBoomStream boomStream, final BCStatsReport statsReport) {
            if (mEventHandler != null) {
                mEventHandler.onStreamReport(boomStream, statsReport);
            }
        }

        @Override
        public void onStreamStateChange(final BCBoomStream boomStream, final BCConstant.BCStreamState brtcStreamState) {
            if (mEventHandler != null) {
                mEventHandler.onStreamStateChange(boomStream, brtcStreamState);
            }
        }

        @Override
        public void onTokenExpire(final String streamId) {
            if (mEventHandler != null) {
                mEventHandler.onTokenExpire(streamId);
            }
        }

        @Override
        public void onTokenPrivilegeWillExpire(final String streamId, final int expireSeconds) {
            if (mEventHandler != null) {
                mEventHandler.onTokenPrivilegeWillExpire(streamId, expireSeconds);
            }
        }

        @Override
        public void onUpdateStats(final String streamId, final BCRoomInfo roomInfo) {
            if (mEventHandler != null) {
                mEventHandler.onUpdateStats(streamId, roomInfo);
            }
        }

        @Override
        public void onUpdateUser(final String streamId, final BCUser boomUser) {
            if (mEventHandler != null) {
                mEventHandler.onUpdateUser(streamId, boomUser);
            }
        }

        // The reconnected flag and the user list are passed on unchanged; the list is not copied.
        @Override
        public void onUserJoined(final String streamId, final ArrayList<BCUser> boomUsers, final boolean reconnected) {
            if (mEventHandler != null) {
                mEventHandler.onUserJoined(streamId, boomUsers, reconnected);
            }
        }

        @Override
        public void onUserLeave(final String streamId, final BCUser boomUser) {
            if (mEventHandler != null) {
                mEventHandler.onUserLeave(streamId, boomUser);
            }
        }
    };
//</editor-fold>
}
