package cn.dalsano.boomcore;

import android.content.Context;
import android.content.Intent;

import cn.dalsano.boomcore.adapter.BCAdapter;
import cn.dalsano.boomcore.adapter.BCBoomConstants;
import cn.dalsano.boomcore.adapter.BCBoomStream;
import cn.dalsano.boomcore.adapter.BCUpdateUserInfo;
import cn.dalsano.boomcore.adapter.BCVideoSink;
import cn.dalsano.boomcore.model.BCUser;
import cn.dalsano.boomcore.model.input.BCConfig;
import cn.dalsano.boomcore.model.input.BCJoinConfig;
import cn.dalsano.boomcore.model.input.BCPublishConfig;
import cn.dalsano.boomcore.model.input.BCSubscribeConfig;

import java.util.ArrayList;

/**
 * Every instance method forwards to bcAdapter unchanged. Instances come only from create.
 */
public class BoomRTC {

    /**
     * Assigned in init and set to null by destroy. Calling any instance method after destroy
     * throws NullPointerException.
     */
    private BCAdapter bcAdapter;

    /**
     * Private, so create is the only way to obtain an instance.
     */
    private BoomRTC() {}

    /**
     * A null observer throws before anything else is checked. A null rtcInitConfig throws
     * NullPointerException at getAppID.
     */
    public static BoomRTC create(BCConfig rtcInitConfig, IBCEventHandler observer) {
        if (observer == null) {
            // The exception message is the code as text, "3000".
            throw new NullPointerException(String.valueOf(BCConstant.ErrorCode.BC_ERROR_INVALID_HANDLER));
        }

        // Check AppId
        if (rtcInitConfig.getAppID() == null) {
            // A missing app ID is reported to the observer with an empty message, and create
            // returns null. Callers must check the result.
            observer.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_APPID, "");
            return null;
        }
        // A missing URI is reported the same way; the adapter could not report it, since it is
        // built before the observer is installed.
        if (rtcInitConfig.getUri() == null) {
            observer.onError(BCConstant.ErrorCode.BC_ERROR_INVALID_URI_TYPE, "");
            return null;
        }

        BoomRTC rtc = new BoomRTC();
        // An instance is returned only after init has built the adapter and installed the
        // observer.
        rtc.init(rtcInitConfig, observer);

        return rtc;
    }

    public static void destroy(BoomRTC rtc) {
        if (rtc == null) {
            // The message is "3001". A second destroy on the same instance also throws, because
            // bcAdapter is already null.
            throw new NullPointerException(String.valueOf(BCConstant.ErrorCode.BC_ERROR_INVALID_RTC));
        }
        // The adapter is destroyed before the reference is dropped.
        rtc.bcAdapter.destroy();
        rtc.bcAdapter = null;
    }

    private void init(BCConfig rtcInitConfig, IBCEventHandler observer) {
        this.bcAdapter = new BCAdapter(rtcInitConfig);
        // Must come after bcAdapter is assigned, because setEventHandler dereferences it.
        setEventHandler(observer);
    }

    /**
     * Join an audio/video room
     *
     * @param joinRoomConfig configuration
     */
    public void joinRoom(BCJoinConfig joinRoomConfig) {
        this.bcAdapter.joinRoom(joinRoomConfig);
    }

    /** Leave the room */
    public void leaveRoom() {
        this.bcAdapter.leaveRoom();
    }

    /** Release the room */
    public void releaseRoom() {
        this.bcAdapter.releaseRoom();
    }

    /**
     * Set the room lock
     *
     * @param lockEnable whether the lock is enabled
     */
    public void setLockEnable(boolean lockEnable) {
        this.bcAdapter.setLockEnable(lockEnable);
    }

    /**
     * Kick out user
     *
     * @param userId The id of the user who needs to be kicked
     */
    public void evictUser(String userId) {
        this.bcAdapter.evictUser(userId);
    }

    /**
     * Renew the token
     *
     * @param token the new token
     */
    public void renewToken(String token) {
        this.bcAdapter.renewToken(token);
    }

    /**
     * Set the event observer
     *
     * @param observer Event observer of callback
     */
    public void setEventHandler(IBCEventHandler observer) {
        // Can be called again later to replace the observer passed to create.
        this.bcAdapter.setEventHandler(observer);
    }

    /**
     * Set the rtc system volume mode.
     *
     * @param audioVolumeType rtc mode.
     */
    public void setSystemVolumeType(BCConstant.BRTCSystemVolumeType audioVolumeType) {
        this.bcAdapter.setSystemVolumeType(audioVolumeType);
    }

    /**
     * Reconnect the Socket.
     *
     * @param roomId The id of the room
     * @param count Number of reconnections
     */
    public void reConnect(String roomId, int count) {
        // count is passed to the adapter unchanged. No range is checked here.
        this.bcAdapter.reConnect(roomId, count);
    }

    /**
     * Switch between the front and rear cameras
     *
     */
    public void switchCamera() {
        this.bcAdapter.switchCamera();
    }

    /**
     * Both flags are forwarded unchanged. Their meaning is decided by the adapter.
     */
    public void setAudioOff(boolean audioOff, boolean selfOpenAudio) {
        this.bcAdapter.setAudioOff(audioOff, selfOpenAudio);
    }

    /**
     * Mute the speaker
     *
     * @param speakerMute true: mute
     *     <pre>false: unmute
     */
    public void setSpeakerMute(boolean speakerMute) {
        this.bcAdapter.setSpeakerMute(speakerMute);
    }

    /**
     * Create a canvas
     *
     * @return The created canvas
     */
    public BCCanvas createCanvas(Context context) {
        return this.bcAdapter.createCanvas(context);
    }

    /**
     * Add a video sink to an existing stream
     *
     * @param streamId Stream id
     * @param videoSink Added video sink
     */
    public void addStreamVideoSink(String streamId, BCVideoSink videoSink) {
        this.bcAdapter.addStreamVideoSink(streamId, videoSink);
    }

    /**
     * Add a canvas to an existing stream
     *
     * @param streamId Stream id
     * @param bcCanvas Added canvas
     */
    public void addStreamCanvas(String streamId, BCCanvas bcCanvas) {
        this.bcAdapter.addStreamCanvas(streamId, bcCanvas);
    }

    /**
     * Remove a video sink from the stream
     *
     * @param streamId Stream id
     * @param videoSink Video sink to remove
     */
    public void removeStreamVideoSink(String streamId, BCVideoSink videoSink) {
        this.bcAdapter.removeStreamVideoSink(streamId, videoSink);
    }

    /**
     * Remove a canvas from the stream
     *
     * @param streamId Stream id
     * @param bcCanvas Canvas to remove
     */
    public void removeStreamCanvas(String streamId, BCCanvas bcCanvas) {
        this.bcAdapter.removeStreamCanvas(streamId, bcCanvas);
    }

    /**
     * Publish local stream
     *
     * @param streamId Local stream id
     * @param bcPublishConfig configuration
     * @param bcCanvas the canvas
     */
    public BCBoomStream publish(String streamId, BCPublishConfig bcPublishConfig, BCCanvas bcCanvas) {
        // Returns whatever the adapter returns, with no checks here.
        return this.bcAdapter.publish(streamId, bcPublishConfig, bcCanvas);
    }

    /**
     * Publish local screen stream
     *
     * @param streamId Local screen streamId
     * @param bcPublishConfig publish config
     * @param screenIntent Intent obtained after system authorization
     */
    public BCBoomStream publishScreen(String streamId, BCPublishConfig bcPublishConfig, Intent screenIntent) {
        return this.bcAdapter.publishScreen(streamId, bcPublishConfig, screenIntent);
    }

    /**
     * Unpublish local stream
     *
     * @param streamId Local stream id
     */
    public void unPublish(String streamId) {
        this.bcAdapter.unpublish(streamId);
    }

    /**
     * Subscribe remote stream
     *
     * @param streamId The id of the remote stream you want to subscribe to
     * @param bcCanvas The canvas for the stream
     */
    public void subscribe(String streamId, BCCanvas bcCanvas) {
        this.bcAdapter.subscribe(streamId, bcCanvas);
    }

    /**
     * Subscribe remote stream
     *
     * @param streamId The id of the remote stream you want to subscribe to
     * @param bcSubscribeConfig The configuration used to subscribe to remote streams
     * @param bcCanvas The canvas for the stream
     */
    public void subscribe(String streamId, BCSubscribeConfig bcSubscribeConfig, BCCanvas bcCanvas) {
        this.bcAdapter.subscribe(streamId, bcSubscribeConfig, bcCanvas);
    }

    /**
     * Unsubscribe to the remote stream
     *
     * @param streamId The id of the remote stream to unSubscribe to
     */
    public void unSubscribe(String streamId) {
        this.bcAdapter.unsubscribe(streamId);
    }

    /**
     * Mute the audio of a stream
     *
     * @param streamId Stream ID
     * @param mute true: mute
     */
    public void muteStreamAudio(String streamId, boolean mute) {
        this.bcAdapter.muteStreamAudio(streamId, mute);
    }

    /**
     * Mute the video of a stream
     *
     * @param streamId Stream ID
     * @param mute true: mute
     */
    public void muteStreamVideo(String streamId, boolean mute) {
        this.bcAdapter.muteStreamVideo(streamId, mute);
    }

    /**
     * Set the user data
     *
     * @param updateUserInfo The data corresponding to the user that need to be updated
     */
    public void updateUserInfo(BCUpdateUserInfo updateUserInfo) {
      this.bcAdapter.updateUserInfo(updateUserInfo);
    }

    /**
     * Query user information
     *
     * @param userId The id of the remote user you want to query
     * @return BCUser
     */
    public BCUser getUserInfo(String userId) {
        return this.bcAdapter.getUserInfo(userId);
    }

    /**
     * Call the getUserStreams method to obtain the list of streams released by the remote user.
     *
     * @param userId The id of the remote user you want to query
     * @return The current stream list
     */
    public ArrayList<BCBoomStream> getUserStreams(String userId) {
        return this.bcAdapter.getUserStreams(userId);
    }

    /**
     * Get stream information
     *
     * @param streamId The id of the remote stream you want to query
     * @return The stream information
     */
    public BCBoomStream getStreamInfo(String streamId) {
        return this.bcAdapter.getStreamInfo(streamId);
    }

    /**
     * Send a message in the room
     *
     * @param userId The user the message is for, or empty for everyone
     * @param message The message that needs to be transmitted
     */
    public void sendMessage(String userId, String message) {
        this.bcAdapter.sendMessage(userId, message);
    }

    /**
     * The stream id and quality are forwarded unchanged.
     */
    public void toggleVideoStream(String streamId, BCBoomConstants.TypeStreamQuality quality) {
        this.bcAdapter.toggleVideoStream(streamId, quality);
    }
}
