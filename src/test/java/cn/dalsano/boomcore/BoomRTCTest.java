/*
 * Runs several BoomRTC engines in one process and checks, through recorded handler callbacks, how
 * they behave. The tests cover joining, publishing and subscribing, muting, messages, room lock
 * and mute-all, eviction, role and name changes, leaving and closing, audio mode, and the error
 * codes for bad input. Every engine comes from create, which records it so destroyEngines can
 * destroy it after the test. Events turns each callback into a text name plus a value. Its await
 * polls for a name while moving Robolectric's main looper clock.
 */
package cn.dalsano.boomcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;

import cn.dalsano.boomcore.adapter.BCBoomConstants;
import cn.dalsano.boomcore.adapter.BCBoomStream;
import cn.dalsano.boomcore.adapter.BCStatsReport;
import cn.dalsano.boomcore.adapter.BCUpdateUserInfo;
import cn.dalsano.boomcore.model.BCMessageInfo;
import cn.dalsano.boomcore.model.BCUser;
import cn.dalsano.boomcore.model.input.BCConfig;
import cn.dalsano.boomcore.model.input.BCJoinConfig;
import cn.dalsano.boomcore.model.input.BCPublishConfig;
import cn.dalsano.boomcore.model.input.BCSendVideoConfig;
import cn.dalsano.boomcore.model.input.BCSubscribeConfig;
import cn.dalsano.boomcore.model.output.BCRoomInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** What the RTC engine does, with two or three engines meeting in the in-process RTC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BoomRTCTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every engine made by create, so teardown destroys each one even when a test fails midway.
     */
    private final List<BoomRTC> engines = new ArrayList<>();
    /**
     * One recorder per member. meet reuses alice and bob and sets aliceRtc and bobRtc.
     */
    private final Events alice = new Events();
    private final Events bob = new Events();
    private BoomRTC aliceRtc;
    private BoomRTC bobRtc;

    @After
    public void destroyEngines() {
        for (BoomRTC engine : engines) {
            BoomRTC.destroy(engine);
        }
    }

    @Test
    public void joinedMembersSeeEachOther() {
        // join does not wait, so the joined event is awaited here to read the room info. The first
        // member to join is expected to be the master.
        join("join", "alice", alice);
        BCRoomInfo room = alice.await("joined alice");
        assertEquals("join", room.getRoomId());
        assertEquals("alice", room.getMasterId());
        join("join", "bob", bob);
        // Bob hears that alice is already in the room as Master, while alice sees bob, who joined
        // later, as Other.
        BCUser seen = bob.await("userJoined alice");
        assertEquals("alice-name", seen.getUserName());
        assertEquals(BCConstant.BCUserPermission.Master, seen.getPermission());
        assertEquals(BCConstant.BCUserPermission.Other, alice.<BCUser>await("userJoined bob").getPermission());
    }

    @Test
    public void publishedStreamIsSeenSubscribedAndRendered() throws Exception {
        // Publishing needs a camera. Without addCamera, publish fails with error 1, as
        // badInputGetsItsErrorCode shows.
        addCamera();
        meet("pub");
        aliceRtc.publish("alice", publishConfig(), null);
        alice.await("localPublish alice");
        BCBoomStream remote = bob.await("remotePublish alice");
        // The remote stream carries 640, the width of the larger of publishConfig's two layers.
        assertEquals(640, remote.getWidth());

        BCCanvas preview = aliceRtc.createCanvas(context);
        // The preview view is placed in a live activity before frames are counted. Its sink is
        // checked only at the end of the test.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(preview.getView());
        CountDownLatch previewFrames = new CountDownLatch(3);
        preview.addVideoSink(previewFrames::countDown);
        aliceRtc.addStreamCanvas("alice", preview);

        bobRtc.subscribe("alice", new BCSubscribeConfig(), null);
        bob.await("state alice Subscribe");
        bob.await("state alice StreamAdded");
        CountDownLatch frames = new CountDownLatch(3);
        // Each remote video frame counts down once, so three frames within five seconds shows that
        // subscribed video flows.
        bobRtc.addStreamVideoSink("alice", frames::countDown);
        assertTrue(frames.await(5, TimeUnit.SECONDS));
        bob.await("level alice");
        // Reports first come at width 320, the low layer. Switching to HD is expected to bring
        // reports at width 640.
        bob.await("report alice 320");
        bobRtc.toggleVideoStream("alice", BCBoomConstants.TypeStreamQuality.Type_Stream_HD);
        bob.await("report alice 640");
        // Checked last, by polling with the main looper moved on, unlike the remote frames awaited
        // on the latch.
        idleUntil(() -> previewFrames.getCount() == 0);
    }

    @Test
    public void muteReachesTheOtherMember() {
        addCamera();
        meet("mute");
        aliceRtc.publish("alice", publishConfig(), null);
        bob.await("remotePublish alice");
        aliceRtc.muteStreamAudio("alice", true);
        // The av name gives audio, then video. Muting audio gives "false true", and muting video
        // as well gives "false false", so the two mutes add up.
        bob.await("av alice false true");
        aliceRtc.muteStreamVideo("alice", true);
        bob.await("av alice false false");
    }

    @Test
    public void messagesReachTheirTargetsAndLateJoinersGetTheTalk() {
        meet("msg");
        Events carol = new Events();
        // An empty target sends to the whole room. The send-talk message is expected to be
        // replayed to a later joiner, while the direct message to alice is not.
        aliceRtc.sendMessage("", "{\"method\":\"send-talk\"}");
        assertEquals("alice", bob.<BCMessageInfo>await("message {\"method\":\"send-talk\"}").getUserId());
        bobRtc.sendMessage("alice", "to alice");
        alice.await("message to alice");
        joined("msg", "carol", carol);
        carol.await("message {\"method\":\"send-talk\"}");
        // Read directly, without waiting, once the replayed talk has arrived.
        assertTrue(!carol.names.contains("message to alice"));
    }

    @Test
    public void lockAndAllMuteReachEveryMember() {
        meet("lock");
        // Both members get the stats update, whose name carries the lock and audio-off flags.
        aliceRtc.setLockEnable(true);
        bob.await("lock true audioOff false");
        alice.await("lock true audioOff false");
        Events carol = new Events();
        join("lock", "carol", carol);
        // A newcomer to a locked room gets error 2019 instead of a joined event.
        carol.await("error 2019");
        // Turns audio-off on while the lock stays true, as bob's next update shows.
        aliceRtc.setAudioOff(true, false);
        bob.await("lock true audioOff true");
    }

    @Test
    public void evictedMemberIsToldAndGone() {
        meet("evict");
        aliceRtc.evictUser("bob");
        // The evicted member and the member who evicted both hear the eviction. A later joiner
        // then sees alice but not bob.
        bob.await("evicted bob");
        alice.await("evicted bob");
        Events carol = new Events();
        join("evict", "carol", carol);
        carol.await("userJoined alice");
        assertTrue(!carol.names.contains("userJoined bob"));
    }

    @Test
    public void forwardingHandlerPassesOnEvictionClosureAndStreamEvents() {
        // The handler is fed directly, with no engine. The exact list shows each call passed on to
        // bob's recorder once, in the order it was made.
        DefaultBCCEventHandler forward = new DefaultBCCEventHandler(bob);
        BCBoomStream stream = new BCBoomStream("bob", "bob", true, true, 640, 360);
        forward.onEvicted("evict", new BCUser("bob", "bob-name"));
        forward.onRoomClosed("evict");
        forward.onStreamStateChange(stream, BCConstant.BCStreamState.StreamAdded);
        forward.onStreamAVStateChange(stream, true, false);
        forward.onAudioLevel(stream, 3);
        assertEquals(Arrays.asList("evicted bob", "closed evict", "state bob StreamAdded", "av bob true false",
                "level bob"), bob.names);
    }

    @Test
    public void roleAndNameChangesReachEveryMember() {
        meet("role");
        // A null field in an update leaves that field as it was. The role change keeps bob-name,
        // and the name change keeps Manager.
        aliceRtc.updateUserInfo(update("bob", BCConstant.BCUserPermission.Manager, null));
        bob.await("user bob Manager bob-name");
        alice.await("user bob Manager bob-name");
        aliceRtc.updateUserInfo(update("bob", null, "Bobby"));
        alice.await("user bob Manager Bobby");
        // Giving Master to bob turns alice, the previous master, into Other, and she hears her own
        // update.
        aliceRtc.updateUserInfo(update("bob", BCConstant.BCUserPermission.Master, null));
        bob.await("user bob Master Bobby");
        alice.await("user alice Other alice-name");
    }

    @Test
    public void leaveAndReleaseCloseTheRoom() {
        addCamera();
        meet("close");
        bobRtc.publish("bob", publishConfig(), null);
        alice.await("remotePublish bob");
        // On leaving, alice hears both the unpublish of bob's stream and bob's leave.
        bobRtc.leaveRoom();
        alice.await("remoteUnpublish bob");
        alice.await("userLeave bob");
        Events carol = new Events();
        joined("close", "carol", carol);
        // releaseRoom closes the room for every member still in it, including the caller.
        aliceRtc.releaseRoom();
        carol.await("closed close");
        alice.await("closed close");
    }

    @Test
    public void volumeTypeSwitchesTheAudioMode() {
        BoomRTC rtc = joined("volume", "alice", alice);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // VOIP is expected to put AudioManager in communication mode and Media to bring it back to
        // normal. The mode is polled rather than read at once.
        rtc.setSystemVolumeType(BCConstant.BRTCSystemVolumeType.BRTCSystemVolumeTypeVOIP);
        idleUntil(() -> audio.getMode() == AudioManager.MODE_IN_COMMUNICATION);
        rtc.setSystemVolumeType(BCConstant.BRTCSystemVolumeType.BRTCSystemVolumeTypeMedia);
        idleUntil(() -> audio.getMode() == AudioManager.MODE_NORMAL);
    }

    @Test
    public void badInputGetsItsErrorCode() {
        Events events = new Events();
        BoomRTC rtc = create(events);
        // Each missing join field has its own code: null user 3006, null user id 3007, null user
        // name 3008, null token 3004. The valid join that follows still succeeds, so the errors
        // leave the engine usable.
        rtc.joinRoom(new BCJoinConfig("token", "errors", "", null, "", ""));
        events.await("error 3006");
        rtc.joinRoom(new BCJoinConfig("token", "errors", "", new BCUser(null, "name"), "", ""));
        events.await("error 3007");
        rtc.joinRoom(new BCJoinConfig("token", "errors", "", new BCUser("id", null), "", ""));
        events.await("error 3008");
        rtc.joinRoom(new BCJoinConfig(null, "errors", "", new BCUser("id", "name"), "", ""));
        events.await("error 3004");
        rtc.joinRoom(new BCJoinConfig("token", "errors", "", new BCUser("alice", "alice-name"), "", ""));
        events.await("joined alice");

        // With no camera, publish returns null and reports error 1. A second publish of the same
        // id, once a camera exists, returns null with 3009.
        assertNull(rtc.publish("alice", publishConfig(), null));
        events.await("error 1");
        addCamera();
        rtc.publish("alice", publishConfig(), null);
        assertNull(rtc.publish("alice", publishConfig(), null));
        events.await("error 3009");
        // Each call on an unknown stream id reports its own code. getUserStreams still returns an
        // empty list while reporting 3022.
        rtc.unPublish("nobody");
        events.await("error 3010");
        rtc.subscribe("nobody", new BCSubscribeConfig(), null);
        events.await("error 3011");
        rtc.unSubscribe("nobody");
        events.await("error 3012");
        rtc.addStreamCanvas("nobody", rtc.createCanvas(context));
        events.await("error 3013");
        rtc.muteStreamAudio("nobody", true);
        events.await("error 3017");
        rtc.muteStreamVideo("nobody", true);
        events.await("error 3019");
        assertTrue(rtc.getUserStreams("nobody").isEmpty());
        events.await("error 3022");
    }

    /** Alice, then Bob, join the room. */
    private void meet(String room) {
        // Bob joins only after alice's joined event has arrived, so alice is the first member and
        // master in every room made by meet.
        aliceRtc = joined(room, "alice", alice);
        bobRtc = joined(room, "bob", bob);
    }

    private BoomRTC create(Events events) {
        BCConfig config = new BCConfig("test", context);
        // Every engine is pointed at the same in-process URI, so engines in one test meet in the
        // same rooms.
        config.setUri("vloud://in-process");
        BoomRTC rtc = BoomRTC.create(config, events);
        engines.add(rtc);
        return rtc;
    }

    private BoomRTC join(String room, String userId, Events events) {
        BoomRTC rtc = create(events);
        // Each user name is the id plus "-name", which the asserted names such as alice-name rely
        // on.
        rtc.joinRoom(new BCJoinConfig("token", room, "", new BCUser(userId, userId + "-name"), "", ""));
        return rtc;
    }

    private BoomRTC joined(String room, String userId, Events events) {
        BoomRTC rtc = join(room, userId, events);
        events.await("joined " + userId);
        return rtc;
    }

    private static BCUpdateUserInfo update(String userId, BCConstant.BCUserPermission permission, String nickName) {
        // A null permission or nickname is passed on as it is. The tests use that for a field that
        // should stay unchanged.
        BCUpdateUserInfo update = new BCUpdateUserInfo(userId);
        update.setPermission(permission);
        update.setNickName(nickName);
        return update;
    }

    /** Camera only, in two layers: 320x180 and 640x360. */
    public static BCPublishConfig publishConfig() {
        BCPublishConfig config = new BCPublishConfig();
        BCSendVideoConfig video = new BCSendVideoConfig(true);
        ArrayList<BCSendVideoConfig.VideoInfo> layers = new ArrayList<>();
        // Low layer first, then high. The 320 and 640 report widths and the HD switch in the tests
        // refer to these two layers.
        layers.add(new BCSendVideoConfig.VideoInfo(320, 180, 200));
        layers.add(new BCSendVideoConfig.VideoInfo(640, 360, 500));
        video.setVideoInfos(layers);
        config.setVideo(video);
        return config;
    }

    private static void addCamera() {
        // Registers a front-facing camera at index 0 in Robolectric's camera shadow, which the
        // publish tests need.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    /**
     * Callbacks come on the engine's own thread; the fake clock is moved on as well, since a
     * few of them are delayed on it.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) {
        // Up to 500 rounds, each moving the main looper clock 10 ms and sleeping 10 ms. That gives
        // about five seconds of both real and fake time before the final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Records each event under a name that tells what it was about. */
    private static class Events extends BCEventHandler {
        /**
         * Concurrent collections, since callbacks write to them while the test thread polls.
         */
        final List<String> names = new CopyOnWriteArrayList<>();
        private final Map<String, Object> values = new ConcurrentHashMap<>();

        private void add(String name, Object value) {
            // ConcurrentHashMap takes no null values, so an event without a value is only named. A
            // repeated name keeps the latest value.
            if (value != null) {
                values.put(name, value);
            }
            names.add(name);
        }

        @SuppressWarnings("unchecked")
        <T> T await(String name) {
            // Returns null for an event without a value. The cast is unchecked, so a wrong T fails
            // only where the caller uses the result.
            idleUntil(() -> names.contains(name));
            return (T) values.get(name);
        }

        @Override
        public void onError(int code, String msg) {
            add("error " + code, msg);
        }

        @Override
        public void onJoinedRoom(String roomId, BCUser user, BCRoomInfo roomInfo) {
            // Named after the joining user's id, which matches the "joined " + userId that the
            // joined helper awaits.
            add("joined " + user.getUserID(), roomInfo);
        }

        @Override
        public void onUserJoined(String roomId, ArrayList<BCUser> users, boolean fromList) {
            // A list callback records one name per user, so a single call can add several names.
            for (BCUser user : users) {
                add("userJoined " + user.getUserID(), user);
            }
        }

        @Override
        public void onUserLeave(String roomId, BCUser user) {
            add("userLeave " + user.getUserID(), user);
        }

        @Override
        public void onLocalPublish(String roomId, BCBoomStream stream) {
            add("localPublish " + stream.getStreamID(), stream);
        }

        @Override
        public void onRemotePublish(String roomId, ArrayList<BCBoomStream> streams) {
            for (BCBoomStream stream : streams) {
                add("remotePublish " + stream.getStreamID(), stream);
            }
        }

        @Override
        public void onRemoteUnpublish(String roomId, BCBoomStream stream) {
            add("remoteUnpublish " + stream.getStreamID(), stream);
        }

        @Override
        public void onStreamStateChange(BCBoomStream stream, BCConstant.BCStreamState state) {
            add("state " + stream.getStreamID() + " " + state, stream);
        }

        @Override
        public void onStreamAVStateChange(BCBoomStream stream, boolean audio, boolean video) {
            add("av " + stream.getStreamID() + " " + audio + " " + video, stream);
        }

        @Override
        public void onStreamReport(BCBoomStream stream, BCStatsReport report) {
            // Named after the reported resolution width, which is how the tests tell the 320 and
            // 640 layers apart.
            add("report " + stream.getStreamID() + " " + report.getResolution().getWidth(), report);
        }

        @Override
        public void onAudioLevel(BCBoomStream stream, int level) {
            add("level " + stream.getStreamID(), level);
        }

        @Override
        public void onMessage(String roomId, BCMessageInfo message) {
            add("message " + message.getMsg(), message);
        }

        @Override
        public void onUpdateStats(String roomId, BCRoomInfo roomInfo) {
            // One name joins both flags, so tests await the exact pair they expect.
            add("lock " + roomInfo.isLock() + " audioOff " + roomInfo.isAudioOff(), roomInfo);
        }

        @Override
        public void onEvicted(String roomId, BCUser user) {
            add("evicted " + user.getUserID(), user);
        }

        @Override
        public void onUpdateUser(String roomId, BCUser user) {
            add("user " + user.getUserID() + " " + user.getPermission() + " " + user.getUserName(), user);
        }

        @Override
        public void onRoomClosed(String roomId) {
            // No value is stored, so await returns null for this event.
            add("closed " + roomId, null);
        }
    }
}
