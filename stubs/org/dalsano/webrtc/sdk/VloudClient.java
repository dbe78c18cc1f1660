// Stand-in for the vendor RTC SDK's client (Vloud, not served). Its server is in the process (see
// VloudRoom): clients created with the same URL that join the same room id meet there. Every call
// is carried out on the SDK's own thread, which makes every callback; create makes none. The media
// engine's settings (decoders, codecs, speaker, volume type) find no engine to set here.
package org.dalsano.webrtc.sdk;

import android.content.Context;

import com.baijiayun.Loggable;
import com.baijiayun.Logging;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.dalsano.webrtc.sdk.bean.JoinConfig;
import org.dalsano.webrtc.sdk.bean.RoomState;
import org.dalsano.webrtc.sdk.bean.UpdateUserInfo;

public class VloudClient {

    public enum VideoLowQualityType { DISABLED }

    static volatile Context applicationContext;
    private static volatile boolean speakerMute;

    final String url;
    private volatile VloudClientObserver observer;
    private volatile String token;
    /** Set while in a room; changed on the SDK thread only. */
    volatile VloudRoom room;
    volatile String localUserId;
    volatile VloudUser.UserInfo info;
    /** This client's view of the room's members, itself included. */
    final Map<String, VloudUser> users = new ConcurrentHashMap<>();
    /** This client's streams for the other members' local streams, by stream id. */
    final Map<String, VloudStream> remoteStreams = new ConcurrentHashMap<>();
    final List<VloudStream> localStreams = new CopyOnWriteArrayList<>();
    volatile int statisticsInterval;

    private VloudClient(String url, VloudClientObserver observer) {
        this.url = url;
        this.observer = observer;
    }

    public static void addVideoDecoderLimitInfo(String codec, int maxCount) {
    }

    public static void setVideoAdapter(VideoLowQualityType type) {
    }

    public static void setOpusEncodeRedundancy(float redundancy) {
    }

    public static void setVideoHwAcceleration(boolean enable) {
    }

    public static void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    public static void setLoggingLevel(Logging.Severity severity) {
        Logging.enableLogToDebugOutput(severity);
    }

    public static void setLoggable(Loggable loggable, Logging.Severity severity) {
        Logging.injectLoggable(loggable, severity);
    }

    public static void initGlobals(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static void uninitGlobals() {
    }

    public static VloudClient create(String url, VloudClientObserver observer) {
        return new VloudClient(url, observer);
    }

    /** Leaves the room, as a lost connection would, and makes no more callbacks. */
    public static void destroy(VloudClient client) {
        VloudRoom.post(() -> {
            if (client.room != null) {
                client.room.leave(client);
            }
            client.observer = null;
        });
    }

    /** Statistics of reporting streams every intervalMs (0: none). */
    public void statisticsStatus(boolean enable, int intervalMs, int audioLevelIntervalMs) {
        statisticsInterval = enable ? intervalMs : 0;
    }

    public void setSystemVolumeType(int type) {
    }

    public VloudUser getUser(String userId) {
        return users.get(userId);
    }

    /** The room answers with onRoomJoined, then page 0 of the user list, or with onFailed. */
    public void joinRoom(JoinConfig config, String token) {
        this.token = token;
        VloudRoom.post(() -> VloudRoom.join(this, config));
    }

    public void refreshToken(String token) {
        this.token = token;
    }

    public void leaveRoom() {
        inRoom(room -> room.leave(this));
    }

    public void releaseRoom() {
        inRoom(VloudRoom::release);
    }

    /** Syncs again with the room: onReConnect, the user list from page 0, then onRoomSynced. */
    public void reConnect(String roomId, int attempts) {
        VloudRoom.post(() -> {
            VloudRoom current = room;
            if (current == null) {
                callback(VloudClientObserver::onReConnectFailed);
                return;
            }
            callback(VloudClientObserver::onReConnect);
            current.sendUserPage(this, VloudRoom.PAGE_SIZE, 0);
            callback(o -> o.onRoomSynced(current.roomId, current.info(this)));
        });
    }

    public void addStream(VloudStream stream) {
        VloudRoom current = room;
        stream.attach(this, localUserId, current == null ? null : current.roomId);
        localStreams.add(stream);
    }

    public void removeStream(VloudStream stream) {
        localStreams.remove(stream);
        stream.unPublish();
    }

    /** To the member targetUserId, or to every other member when it is empty. */
    public void sendMessage(String targetUserId, String msg) {
        inRoom(room -> room.message(this, targetUserId, msg));
    }

    public void getMessageList(int fromSeq, int toSeq) {
        inRoom(room -> room.messageList(this, fromSeq, toSeq));
    }

    public void getUserList(int pageSize, int index) {
        inRoom(room -> room.sendUserPage(this, pageSize, index));
    }

    public void updateRoom(RoomState state) {
        inRoom(room -> room.update(state));
    }

    public void changeMaster(String userId) {
        inRoom(room -> room.changeMaster(userId));
    }

    public void updateUser(String userId, UpdateUserInfo update) {
        inRoom(room -> room.updateUser(userId, update));
    }

    public void evictUser(String userId) {
        inRoom(room -> room.evict(userId));
    }

    private void inRoom(Consumer<VloudRoom> call) {
        VloudRoom.post(() -> {
            if (room != null) {
                call.accept(room);
            }
        });
    }

    void callback(Consumer<VloudClientObserver> call) {
        VloudClientObserver o = observer;
        if (o != null) {
            call.accept(o);
        }
    }

    /** This client's view of a member, with the member's streams as they reach this client. */
    VloudUser view(VloudClient member) {
        List<VloudStream> streams = new CopyOnWriteArrayList<>();
        for (VloudStream stream : member.localStreams) {
            if (stream.published) {
                streams.add(member == this ? stream : remote(stream));
            }
        }
        return new VloudUser(member.localUserId, member.info, streams);
    }

    VloudStream remote(VloudStream source) {
        return remoteStreams.computeIfAbsent(source.getStreamId(), id -> VloudStream.remote(source, this));
    }

    /** Out of the room: nothing flows any more. */
    void detach() {
        for (VloudStream stream : localStreams) {
            stream.stop();
        }
        for (VloudStream stream : remoteStreams.values()) {
            stream.stop();
        }
        room = null;
        users.clear();
        remoteStreams.clear();
    }
}
