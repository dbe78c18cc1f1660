/*
 * Wraps a second IBCAdapter, built from the BCConfig by BCFactory.createBRTCAdaptee in the
 * constructor, and passes every interface call straight to it with the same arguments, returning
 * its result unchanged. The wrapper adds no checks of its own and keeps only two pieces of state:
 * the delegate and the event handler it was last given. Construction therefore decides which
 * implementation does the work. destroy ends the wrapper's usable life by dropping the delegate,
 * so it has to be the last call.
 */
package cn.dalsano.boomcore.adapter;

import android.content.Context;
import android.content.Intent;

import cn.dalsano.boomcore.BCCanvas;
import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.IBCEventHandler;
import cn.dalsano.boomcore.factory.BCFactory;
import cn.dalsano.boomcore.model.BCUser;
import cn.dalsano.boomcore.model.input.BCConfig;
import cn.dalsano.boomcore.model.input.BCJoinConfig;
import cn.dalsano.boomcore.model.input.BCPublishConfig;
import cn.dalsano.boomcore.model.input.BCSubscribeConfig;

import java.util.ArrayList;

public class BCAdapter implements IBCAdapter {
    /**
     * Holds the handler last passed to setEventHandler; null until that call.
     */
    private IBCEventHandler eventHandler;
    /**
     * The delegate that every call goes to; it is null after destroy, so any later call, including
     * a second destroy, throws NullPointerException.
     */
    private IBCAdapter bcAdapter;

    /**
     * The delegate is created once here and the config is not stored, so switching to a different
     * adaptee needs a new BCAdapter.
     */
    public BCAdapter(BCConfig config) {
        bcAdapter = BCFactory.createBRTCAdaptee(config);
    }

    @Override
    public void addStreamCanvas(String streamID, BCCanvas canvas) {
        bcAdapter.addStreamCanvas(streamID, canvas);
    }

    @Override
    public void addStreamVideoSink(String streamID, BCVideoSink sink) {
        bcAdapter.addStreamVideoSink(streamID, sink);
    }

    @Override
    public BCCanvas createCanvas(Context context) {
        return bcAdapter.createCanvas(context);
    }


    /**
     * Forwards first and clears the reference afterwards, so the adaptee's own destroy runs while
     * the reference is still valid; nothing may be called on this wrapper after this.
     */
    @Override
    public void destroy() {
        bcAdapter.destroy();
        bcAdapter=null;
    }

    @Override
    public void evictUser(String userId) {
        bcAdapter.evictUser(userId);
    }

    @Override
    public BCBoomStream getStreamInfo(String streamId) {
        return bcAdapter.getStreamInfo(streamId);
    }

    @Override
    public BCUser getUserInfo(String userId) {
        return bcAdapter.getUserInfo(userId);
    }

    @Override
    public ArrayList<BCBoomStream> getUserStreams(String userId) {
        return bcAdapter.getUserStreams(userId);
    }

    @Override
    public void joinRoom(BCJoinConfig config) {
        bcAdapter.joinRoom(config);
    }

    @Override
    public void leaveRoom() {
        bcAdapter.leaveRoom();
    }

    @Override
    public void muteStreamAudio(String streamID, boolean mute) {
        bcAdapter.muteStreamAudio(streamID, mute);
    }

    @Override
    public void muteStreamVideo(String streamID, boolean mute) {
        bcAdapter.muteStreamVideo(streamID, mute);
    }

    @Override
    public BCBoomStream publish(String streamId, BCPublishConfig config, BCCanvas canvas) {
        return bcAdapter.publish(streamId, config, canvas);
    }

    @Override
    public BCBoomStream publishScreen(String streamID, BCPublishConfig config, Intent intent) {
        return bcAdapter.publishScreen(streamID, config, intent);
    }

    /**
     * The room id and retryTimes reach the adaptee without any check here.
     */
    @Override
    public void reConnect(String roomId, int retryTimes) {
        bcAdapter.reConnect(roomId, retryTimes);
    }

    @Override
    public void releaseRoom() {
        bcAdapter.releaseRoom();
    }

    @Override
    public void removeStreamCanvas(String streamID, BCCanvas canvas) {
        bcAdapter.removeStreamCanvas(streamID, canvas);
    }

    @Override
    public void removeStreamVideoSink(String streamID, BCVideoSink sink) {
        bcAdapter.removeStreamVideoSink(streamID, sink);
    }

    @Override
    public void renewToken(String token) {
        bcAdapter.renewToken(token);
    }

    @Override
    public void sendMessage(String userId, String message) {
        bcAdapter.sendMessage(userId, message);
    }

    @Override
    public void setAudioOff(boolean audioOff, boolean selfOpenAudio) {
        bcAdapter.setAudioOff(audioOff, selfOpenAudio);
    }

    /**
     * Stores the handler before forwarding it, so the field keeps it even if the delegate's
     * setEventHandler throws.
     */
    @Override
    public void setEventHandler(IBCEventHandler eventHandler) {
        this.eventHandler = eventHandler;
        bcAdapter.setEventHandler(eventHandler);
    }

    @Override
    public void setLockEnable(boolean isEnable) {
        bcAdapter.setLockEnable(isEnable);
    }

    @Override
    public void setSpeakerMute(boolean speakerOff) {
        bcAdapter.setSpeakerMute(speakerOff);
    }

    @Override
    public void setSystemVolumeType(BCConstant.BRTCSystemVolumeType volumeType) {
        bcAdapter.setSystemVolumeType(volumeType);
    }

    /**
     * Two-argument form; the overload below also hands a BCSubscribeConfig on, and each one
     * reaches the matching overload on the delegate.
     */
    @Override
    public void subscribe(String streamId, BCCanvas canvas) {
        bcAdapter.subscribe(streamId, canvas);
    }

    @Override
    public void switchCamera() {
        bcAdapter.switchCamera();
    }

    /**
     * Quality values come from BCBoomConstants.TypeStreamQuality and are forwarded with no
     * mapping.
     */
    @Override
    public void toggleVideoStream(String streamId, BCBoomConstants.TypeStreamQuality streamQuality) {
        bcAdapter.toggleVideoStream(streamId, streamQuality);
    }

    @Override
    public void unpublish(String streamId) {
        bcAdapter.unpublish(streamId);
    }

    @Override
    public void unsubscribe(String streamId) {
        bcAdapter.unsubscribe(streamId);
    }

    @Override
    public void updateUserInfo(BCUpdateUserInfo userInfoUpdater) {
        bcAdapter.updateUserInfo(userInfoUpdater);
    }

    @Override
    public void subscribe(String streamID, BCSubscribeConfig config, BCCanvas canvas) {
        bcAdapter.subscribe(streamID, config, canvas);
    }
}
