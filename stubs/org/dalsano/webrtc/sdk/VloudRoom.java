// Stand-in for the vendor RTC SDK's server (Vloud, not served): rooms kept in memory, shared by
// every client in the process and keyed by the client's URL and the room id. All of it runs on
// the SDK's one thread. A room opens with its first member, who is its creator and master, and
// goes when its last member leaves or it is released. A locked room lets in only its master. The
// meeting's allowed seconds come from the setting vloud.room.lastTime (2400 by default; a value
// below 1 does not lift the limit).
package org.dalsano.webrtc.sdk;

import android.text.TextUtils;

import com.baijiayun.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.dalsano.webrtc.sdk.bean.JoinConfig;
import org.dalsano.webrtc.sdk.bean.RoomState;
import org.dalsano.webrtc.sdk.bean.UpdateUserInfo;
import org.dalsano.webrtc.sdk.bean.VloudRoomInfo;

final class VloudRoom {
    static final int PAGE_SIZE = 10;
    /** Seconds a meeting may last unless the setting vloud.room.lastTime gives more or fewer. */
    static final long DEFAULT_LAST_TIME = 2400;
    /** Streams that flow now: sent local streams and received remote ones. */
    static final Set<VloudStream> ACTIVE = new CopyOnWriteArraySet<>();
    private static final ScheduledExecutorService SDK = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "vloud-sdk");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<String, VloudRoom> ROOMS = new HashMap<>();

    static {
        SDK.scheduleAtFixedRate(VloudRoom::tick, 100, 100, TimeUnit.MILLISECONDS);
    }

    private final String key;
    final String roomId;
    private final Map<String, VloudClient> members = new LinkedHashMap<>();
    private final List<VloudClientImp.MessageInfo> messages = new ArrayList<>();
    private final long startup = System.currentTimeMillis() / 1000;
    private String creatorId;
    private String masterId;
    private boolean audioOff;
    private boolean doorOpen;
    private boolean selfOpenAudio;
    private boolean lock;

    private VloudRoom(String key, String roomId) {
        this.key = key;
        this.roomId = roomId;
    }

    static void post(Runnable task) {
        SDK.execute(task);
    }

    private static void tick() {
        long now = System.currentTimeMillis();
        for (VloudStream stream : ACTIVE) {
            try {
                stream.tick(now);
            } catch (RuntimeException e) {
                Logging.log(Logging.Severity.LS_ERROR, "VloudRoom", "stream " + stream.getStreamId() + ": " + e);
            }
        }
    }

    static void join(VloudClient client, JoinConfig config) {
        String uid = config.getUserId();
        VloudRoom found = ROOMS.get(client.url + "\n" + config.getRoomId());
        if (found == null && !config.isCreate()) {
            client.callback(o -> o.onFailed(17, "room not started", 1, config.getRoomId()));
            return;
        }
        VloudRoom room = found != null ? found : new VloudRoom(client.url + "\n" + config.getRoomId(), config.getRoomId());
        if (room.lock && !uid.equals(room.masterId)) {
            client.callback(o -> o.onFailed(28, "room locked", 1, room.roomId));
            return;
        }
        if (client.room != null) {
            client.room.leave(client);
        }
        VloudClient elsewhere = room.members.get(uid);
        if (elsewhere != null) {
            room.leave(elsewhere);
            elsewhere.callback(o -> o.onUserRejoined(room.roomId, new VloudClientImp.UserRejoinedInfo(uid)));
        }
        if (room.members.isEmpty()) {
            room.creatorId = uid;
            room.masterId = uid;
        }
        ROOMS.put(room.key, room);
        room.members.put(uid, client);
        client.room = room;
        client.localUserId = uid;
        client.info = new VloudUser.UserInfo(config.getNickName(), config.getCustomInfo(), new VloudUser.Permission(null));
        for (VloudClient member : room.members.values()) {
            client.users.put(member.localUserId, client.view(member));
        }
        client.callback(o -> o.onRoomJoined(room.roomId, room.info(client)));
        for (VloudClient member : room.others(client)) {
            member.users.put(uid, member.view(client));
            member.callback(o -> o.onParticipantJoin(room.roomId, member.users.get(uid)));
        }
        room.sendUserPage(client, PAGE_SIZE, 0);
    }

    List<VloudClient> others(VloudClient client) {
        List<VloudClient> others = new ArrayList<>(members.values());
        others.remove(client);
        return others;
    }

    VloudRoomInfo info(VloudClient client) {
        return new VloudRoomInfo(roomId, client.localUserId, creatorId, masterId, audioOff, doorOpen, selfOpenAudio,
                lock, 0, lastTime(), startup, messages.size());
    }

    private static long lastTime() {
        long seconds = Long.getLong("vloud.room.lastTime", DEFAULT_LAST_TIME);
        return seconds > 0 ? seconds : DEFAULT_LAST_TIME;
    }

    void sendUserPage(VloudClient client, int pageSize, int index) {
        List<VloudClient> others = others(client);
        int from = Math.min(others.size(), index * pageSize);
        VloudUser[] page = new VloudUser[Math.min(others.size() - from, pageSize)];
        for (int i = 0; i < page.length; i++) {
            page[i] = client.users.get(others.get(from + i).localUserId);
        }
        client.callback(o -> o.onUserList(roomId, new VloudClientImp.UsersPageInfo(page, others.size(), pageSize, index)));
    }

    /** Its streams are withdrawn first, then the others hear that it left. */
    void leave(VloudClient client) {
        for (VloudStream stream : client.localStreams) {
            if (stream.published) {
                unpublish(stream);
            }
        }
        members.remove(client.localUserId);
        client.detach();
        for (VloudClient member : members.values()) {
            VloudUser left = member.users.remove(client.localUserId);
            member.callback(o -> o.onParticipantLeft(roomId, left));
        }
        if (members.isEmpty()) {
            ROOMS.remove(key);
        }
    }

    void release() {
        ROOMS.remove(key);
        for (VloudClient member : new ArrayList<>(members.values())) {
            member.detach();
            member.callback(o -> o.onRoomClosed(roomId));
        }
        members.clear();
    }

    void publish(VloudStream stream) {
        VloudClient owner = stream.client;
        stream.start();
        stream.callback(o -> {
            o.onStreamStateChange(stream, VloudStreamImp.StreamState.Publish);
            o.onStreamConnectionChange(stream, VloudStreamImp.ConnectionState.Connected);
        });
        owner.users.get(owner.localUserId).streams.add(stream);
        for (VloudClient member : others(owner)) {
            VloudStream remote = member.remote(stream);
            member.users.get(owner.localUserId).streams.add(remote);
            member.callback(o -> o.onStreamPublished(remote));
        }
    }

    void unpublish(VloudStream stream) {
        VloudClient owner = stream.client;
        stream.stop();
        stream.callback(o -> {
            o.onStreamStateChange(stream, VloudStreamImp.StreamState.UnPublish);
            o.onStreamConnectionChange(stream, VloudStreamImp.ConnectionState.Closed);
        });
        owner.users.get(owner.localUserId).streams.remove(stream);
        for (VloudClient member : others(owner)) {
            VloudStream remote = member.remoteStreams.remove(stream.getStreamId());
            remote.stop();
            member.users.get(owner.localUserId).streams.remove(remote);
            member.callback(o -> o.onStreamUnpublished(remote));
        }
    }

    void message(VloudClient sender, String target, String msg) {
        boolean privateMsg = !TextUtils.isEmpty(target);
        VloudClientImp.MessageInfo message = new VloudClientImp.MessageInfo(roomId, sender.localUserId,
                privateMsg ? target : "", msg, privateMsg, messages.size() + 1);
        messages.add(message);
        for (VloudClient member : others(sender)) {
            if (!privateMsg || target.equals(member.localUserId)) {
                member.callback(o -> o.onMessage(roomId, message));
            }
        }
    }

    /** The messages numbered from..to that the client sent or could receive. */
    void messageList(VloudClient client, int from, int to) {
        List<VloudClientImp.MessageInfo> list = new ArrayList<>();
        for (VloudClientImp.MessageInfo message : messages) {
            if (message.seq >= from && message.seq <= to && (!message.privateMsg
                    || message.to.equals(client.localUserId) || message.userId.equals(client.localUserId))) {
                list.add(message);
            }
        }
        VloudClientImp.MessageInfo[] array = list.toArray(new VloudClientImp.MessageInfo[0]);
        client.callback(o -> o.onMessageList(roomId, new VloudClientImp.MessageListInfo(array)));
    }

    void update(RoomState change) {
        audioOff = change.audioOff != null ? change.audioOff : audioOff;
        doorOpen = change.doorOpen != null ? change.doorOpen : doorOpen;
        selfOpenAudio = change.selfOpenAudio != null ? change.selfOpenAudio : selfOpenAudio;
        lock = change.lock != null ? change.lock : lock;
        RoomState state = new RoomState();
        state.creatorId = creatorId;
        state.masterId = masterId;
        state.audioOff = audioOff;
        state.doorOpen = doorOpen;
        state.selfOpenAudio = selfOpenAudio;
        state.lock = lock;
        for (VloudClient member : members.values()) {
            member.callback(o -> o.onUpdateStats(roomId, state));
        }
    }

    void changeMaster(String userId) {
        if (members.containsKey(userId)) {
            masterId = userId;
            for (VloudClient member : members.values()) {
                member.callback(o -> o.onChangeMaster(roomId, userId));
            }
        }
    }

    /** Applies the name and permission; every member hears the user's name and the change's note. */
    void updateUser(String userId, UpdateUserInfo update) {
        VloudClient target = members.get(userId);
        if (target == null) {
            return;
        }
        VloudUser.UserInfo info = target.info;
        if (update.getNickName() != null) {
            info.nickName = update.getNickName();
        }
        if (update.getPermission() != null) {
            info.permission = new VloudUser.Permission(update.getPermission());
        }
        UpdateUserInfo echo = new UpdateUserInfo(info.nickName, info.permission.getPermissionStr(),
                update.getAvatar(), update.getInfo(), update.getExtendInfo());
        for (VloudClient member : members.values()) {
            member.callback(o -> o.onUpdateUser(roomId, member.users.get(userId), echo));
        }
    }

    /** Every member, the evicted one included, hears of it; then the evicted one is out. */
    void evict(String userId) {
        VloudClient target = members.get(userId);
        if (target == null) {
            return;
        }
        for (VloudClient member : members.values()) {
            VloudUser evicted = member.users.get(userId);
            member.callback(o -> o.onEvicted(roomId, evicted));
        }
        leave(target);
    }
}
