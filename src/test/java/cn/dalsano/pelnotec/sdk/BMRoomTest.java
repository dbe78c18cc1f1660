/*
 * Runs the room session end to end under Robolectric. join builds a BMRoom from a meeting config
 * and joins it. Each Peer joins the same room through its own BoomRTC and records every callback
 * as a string in heard, while the view listener records what the room tells its screen in shown.
 * Tests drive either side and then poll with await until a peer's heard list, shown, or one of the
 * room's view models reaches the expected state. After each test, close leaves and uninitialises
 * the room and then destroys every peer.
 */
package cn.dalsano.pelnotec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.BCEventHandler;
import cn.dalsano.boomcore.BoomRTC;
import cn.dalsano.boomcore.BoomRTCTest;
import cn.dalsano.boomcore.adapter.BCBoomStream;
import cn.dalsano.boomcore.adapter.BCUpdateUserInfo;
import cn.dalsano.boomcore.model.BCMessageInfo;
import cn.dalsano.boomcore.model.BCUser;
import cn.dalsano.boomcore.model.input.BCConfig;
import cn.dalsano.boomcore.model.input.BCJoinConfig;
import cn.dalsano.boomcore.model.output.BCRoomInfo;
import cn.dalsano.boomcore.utils.LooperExecutor;
import cn.dalsano.pelnotec.BMMeetingUISDK;
import cn.dalsano.pelnotec.sdk.bean.BMMessageInfo;
import cn.dalsano.pelnotec.sdk.bean.BMUser;
import cn.dalsano.pelnotec.ui.base.IViewUpdateListener;
import cn.dalsano.pelnotec.ui.bean.BMStreamDiff;
import cn.dalsano.pelnotec.util.SPUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.dalsano.webrtc.sdk.bean.VloudStreamConfig;
import org.dalsano.webrtc.sdk.screen.VloudScreenClientImp;
import org.dalsano.webrtc.sdk.screen.VloudScreenClientObserver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * The room session (BMRoom) and its view models, as the meeting screen drives them, with other
 * members joining the same room of the in-process RTC stand-in; and the screen-projection channel.
 */
@RunWith(RobolectricTestRunner.class)
public class BMRoomTest {
    /**
     * Used as host, media and RTC URI by alice's session and by every peer, and as the screen
     * channel's address.
     */
    private static final String URL = "http://127.0.0.1:1";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every BoomRTC a Peer creates is added here, so close can destroy it even when a test fails
     * before the peer leaves.
     */
    private final List<BoomRTC> peers = new ArrayList<>();
    /** What the room told its view. */
    private final List<String> shown = new CopyOnWriteArrayList<>();
    /**
     * Set by join and read by close; it stays null in tests that never call join, and close then
     * only destroys the peers.
     */
    private BMRoom room;

    /**
     * Records the room's view callbacks as strings: message codes by enum name, with the message
     * appended after a space when there is one, plus "joined" and "left". The orientation is
     * always reported as Orientation_Top, and page changes are ignored.
     */
    private final IViewUpdateListener view = new IViewUpdateListener() {
        @Override
        public void setVideoPage(int page) {
        }

        @Override
        public void showMessage(BMConstants.MessageCode code) {
            shown.add(code.name());
        }

        @Override
        public void showMessage(BMConstants.MessageCode code, String message) {
            // For example, MC_USER_JOIN with erin-name is stored as "MC_USER_JOIN erin-name",
            // which is exactly the string the pages test looks for.
            shown.add(code.name() + " " + message);
        }

        @Override
        public void onJoinedRoom() {
            shown.add("joined");
        }

        @Override
        public void onLeaveRoom() {
            shown.add("left");
        }

        @Override
        public BMConstants.TypeScreenOrientation getOrientation() {
            return BMConstants.TypeScreenOrientation.Orientation_Top;
        }
    };

    /**
     * Runs before each test so that local capture finds a front camera at index 0.
     */
    @Before
    public void addCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    /**
     * Runs after every test, pass or fail, and leaves and uninitialises alice's room before
     * destroying the peers' connections.
     */
    @After
    public void close() {
        if (room != null) {
            room.leaveRoom();
            room.unInit();
        }
        peers.forEach(BoomRTC::destroy);
    }

    /** Alice's session joins the room, as the meeting presenter sets it up. */
    private BMRoom join(String roomId) throws InterruptedException {
        BMMeetingConfig config = new BMMeetingConfig();
        config.setHostUrl(URL);
        config.setMediaUrl(URL);
        config.setMediaToken("token");
        config.setRoomId(roomId);
        config.setUserId("alice");
        config.setNickName("alice-name");
        config.setPassword("");
        config.setFps(25);
        config.addVideoInfo(new BMMeetingConfig.VideoInfo(960, 540, 1000));
        // init must come before joinRoom; the join completes later, so callers wait for "joined"
        // in shown before relying on it.
        room = new BMRoom(view);
        BCConfig bcConfig = new BCConfig("test", app);
        bcConfig.setUri(URL);
        room.init(bcConfig, config);
        room.joinRoom();
        return room;
    }

    /**
     * Polls up to 200 rounds. Each round sleeps 25 ms of real time for background threads and
     * advances the paused main looper by 25 ms, giving a condition about five seconds on both
     * clocks. A condition that already holds returns at once, and the final assert fails the test
     * if the condition still does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Another member of the room, recording what it hears by name. */
    private class Peer extends BCEventHandler {
        final List<String> heard = new CopyOnWriteArrayList<>();
        final BoomRTC rtc;

        Peer(String roomId, String userId) {
            this(roomId, userId, "");
        }

        /** info: the member's own info, as the join sends it. */
        Peer(String roomId, String userId, String info) {
            BCConfig config = new BCConfig("test", app);
            config.setUri(URL);
            // The BoomRTC is registered in peers right after it is created, so close destroys it
            // even if the join below throws.
            rtc = BoomRTC.create(config, this);
            peers.add(rtc);
            // The user name is the id plus "-name", so bob joins as bob-name, which is the name
            // alice's screen reports in MC_USER_JOIN bob-name.
            rtc.joinRoom(new BCJoinConfig("token", roomId, "", new BCUser(userId, userId + "-name"), info, ""));
        }

        /**
         * Matches the whole event string with contains, so the argument must follow the exact
         * formats built in the callbacks below.
         */
        void await(String event) throws InterruptedException {
            BMRoomTest.await(() -> heard.contains(event));
        }

        @Override
        public void onJoinedRoom(String roomId, BCUser user, BCRoomInfo info) {
            heard.add("joined");
        }

        @Override
        public void onRemotePublish(String roomId, ArrayList<BCBoomStream> streams) {
            // Adds one entry per stream; for example, alice publishing camera and mic is recorded
            // as "publish alice true true".
            streams.forEach(s -> heard.add("publish " + s.getUserID() + " " + s.isAudioEnable() + " " + s.isVideoEnable()));
        }

        @Override
        public void onRemoteUnpublish(String roomId, BCBoomStream stream) {
            heard.add("unpublish " + stream.getUserID());
        }

        @Override
        public void onStreamAVStateChange(BCBoomStream stream, boolean audio, boolean video) {
            // Records the audio flag, then the video flag; for example, alice muting her mic gives
            // "av alice false true".
            heard.add("av " + stream.getUserID() + " " + audio + " " + video);
        }

        @Override
        public void onMessage(String roomId, BCMessageInfo message) {
            // Only the message text is kept, so tests wait for the full JSON control string the
            // room sent.
            heard.add(message.getMsg());
        }

        @Override
        public void onUpdateStats(String roomId, BCRoomInfo info) {
            // Reports both flags in one entry, so a test waiting after a lock must also state the
            // current audioOff value.
            heard.add("lock " + info.isLock() + " audioOff " + info.isAudioOff());
        }

        @Override
        public void onUpdateUser(String roomId, BCUser user) {
            // The permission prints as its enum name, for example "user bob Manager Bobby".
            heard.add("user " + user.getUserID() + " " + user.getPermission() + " " + user.getUserName());
        }

        @Override
        public void onEvicted(String roomId, BCUser user) {
            heard.add("evicted " + user.getUserID());
        }
    }

    /**
     * Returns only after the peer's own join is confirmed, so later steps see it already in the
     * room.
     */
    private Peer joined(String roomId, String userId) throws InterruptedException {
        Peer peer = new Peer(roomId, userId);
        peer.await("joined");
        return peer;
    }

    @Test
    public void firstPublishSendsCameraAndMicAndTheMicThenMutes() throws Exception {
        join("publish");
        await(() -> shown.contains("joined"));
        Peer bob = joined("publish", "bob");
        // Publishes camera and mic together; bob must then hear one stream with both flags on.
        room.initPublish(true, true);
        bob.await("publish alice true true");
        // Waits until alice's main stream model shows video on, so the mute below starts from a
        // published stream.
        await(() -> room.getBMStreamModelVM().getStreamModel("alice", BMConstants.TypeStreamModel.TypeMain).getVideoEnable());

        // The call returns true here; bob then sees audio off with video still on, and alice's own
        // user and screen follow.
        assertTrue(room.setAudioEnable(false, false, true));
        bob.await("av alice false true");
        await(() -> shown.contains("MC_USER_MIC_LOCAL_CLOSE"));
        assertFalse(room.getBMParticipantVM().getLocalBMUser().getAudioEnable("alice"));
    }

    @Test
    public void participantsAndVideoPagesFollowWhoJoinsAndLeaves() throws Exception {
        AtomicReference<List<BMStreamDiff>> pages = new AtomicReference<>();
        join("pages").getBMStreamModelVM().getBMStreamModelObservable().subscribe(pages::set);
        await(() -> shown.contains("joined"));
        List<Peer> others = new ArrayList<>();
        for (String userId : new String[]{"bob", "carol", "dave", "erin"}) {
            others.add(joined("pages", userId));
        }
        // Five users are alice plus the four peers; pages always holds the last list the stream
        // observable emitted.
        await(() -> room.getBMParticipantVM().getUserCount() == 5 && pages.get().size() == 3);
        // The first to join takes the main window with alice beside it; then grids of four, each
        // led by alice.
        assertEquals(BMConstants.TypeVideoView.ViewMain, pages.get().get(0).getViewType());
        assertEquals("bob", pages.get().get(0).getBMStreamDiffs().get(0).getUserId());
        assertEquals("alice", pages.get().get(0).getBMStreamDiffs().get(1).getUserId());
        // The four others fill the grids three and one, each grid after alice, which gives grids
        // of four and two tiles.
        assertEquals(4, pages.get().get(1).getBMStreamDiffs().size());
        assertEquals(2, pages.get().get(2).getBMStreamDiffs().size());
        assertEquals("alice", pages.get().get(2).getBMStreamDiffs().get(0).getUserId());
        assertTrue(shown.contains("MC_USER_JOIN erin-name"));

        // Erin is the last peer and the only one on the last grid, so her leaving shrinks pages
        // from three to two.
        others.get(3).rtc.leaveRoom();
        await(() -> room.getBMParticipantVM().getUser("erin") == null && pages.get().size() == 2);
        await(() -> shown.contains("MC_USER_LEAVE erin-name"));
        List<BMMessageInfo> chat = room.getBMRoomStateVM().getChatMessageList();
        // Her leave is added to the chat list as message type 4.
        assertEquals(4, chat.get(chat.size() - 1).getTypeMessage());

        // Moving carol to the main window must put her first in the first page.
        room.updateMain("carol");
        await(() -> "carol".equals(pages.get().get(0).getBMStreamDiffs().get(0).getUserId()));
    }

    /** The user ids in the main window, main first. */
    private static String mainWindow(AtomicReference<List<BMStreamDiff>> pages) {
        // Returns an empty string before the first emission and for an empty list, so await can
        // poll from the start. For example, box as main with bob beside gives "box bob".
        List<BMStreamDiff> list = pages.get();
        return list == null || list.isEmpty() ? "" : list.get(0).getBMStreamDiffs().stream()
                .map(BMStreamDiff::getUserId).collect(Collectors.joining(" "));
    }

    @Test
    public void aProjectionInTheSmallWindowStaysThereWhenAnotherMemberTakesTheMainOne() throws Exception {
        AtomicReference<List<BMStreamDiff>> pages = new AtomicReference<>();
        join("projection").getBMStreamModelVM().getBMStreamModelObservable().subscribe(pages::set);
        await(() -> shown.contains("joined"));
        joined("projection", "bob");
        // The box joins with pos app_toupingma in its info, and its published stream takes the
        // main window ahead of bob.
        Peer box = new Peer("projection", "box", "{\"userinfo\":{\"pos\":\"app_toupingma\"}}");
        box.await("joined");
        box.rtc.publish("box_screen", BoomRTCTest.publishConfig(), null);
        await(() -> mainWindow(pages).equals("box bob"));
        // Whoever is made main, the box stays as the second tile: "alice box", then "bob box".
        room.updateMain("alice");
        await(() -> mainWindow(pages).equals("alice box"));
        room.updateMain("bob");
        await(() -> mainWindow(pages).equals("bob box"));
    }

    @Test
    public void streamModelsGoFromTheirOwnMapAndTheirWindow() {
        // Unstarted, so the view model's own tasks are dropped and each call acts at once.
        BMStreamModelVM models = new BMStreamModelVM(null, new LooperExecutor("models", 0));
        // Bob's BCUser carries pos app_toupingma, and the same BMUser then gets both a TypeMain
        // and a TypeTouping model.
        BCUser projector = new BCUser("bob", "bob-name");
        projector.setPos("app_toupingma");
        BMUser bob = new BMUser(projector, false);
        models.createStreamModel(new BMUser(new BCUser("alice", "alice-name"), true), BMConstants.TypeStreamModel.TypeMain, null);
        // A camera and a touping model of one user share the plain user id.
        models.createStreamModel(bob, BMConstants.TypeStreamModel.TypeMain, null);
        models.createStreamModel(bob, BMConstants.TypeStreamModel.TypeTouping, null);
        // Removing the TypeTouping model must leave the TypeMain model under the same id
        // untouched.
        models.removeStreamModel("bob", BMConstants.TypeStreamModel.TypeTouping);
        assertNotNull(models.getStreamModel("bob", BMConstants.TypeStreamModel.TypeMain));

        // Bob is the first main window, with nothing beside it; when he goes, alice takes it.
        models.updateMainWindow("bob", BMConstants.TypeStreamModel.TypeMain);
        models.removeStreamModel("bob", BMConstants.TypeStreamModel.TypeMain);
        assertTrue(models.isMainStreamModel(models.getStreamModel("alice", BMConstants.TypeStreamModel.TypeMain)));
        // Ends the view model once the checks are done.
        models.destory();
    }

    @Test
    public void chatGoesToEveryoneAndOthersTalkJoinsTheList() throws Exception {
        join("chat");
        Peer bob = joined("chat", "bob");
        // Before anyone talks, the list holds two entries: the time mark and bob's arrival.
        await(() -> room.getBMRoomStateVM().getChatMessageList().size() == 2);
        room.sendChatMessage("hello");
        // Alice's line reaches bob as a room-control send-talk message carrying her nickname and
        // the text.
        bob.await("{\"domain\":\"room-control\",\"method\":\"send-talk\",\"params\":{\"stream\":{\"nickname\":\"alice-name\"},\"status\":\"hello\"}}");
        bob.rtc.sendMessage("", "{\"domain\":\"room-control\",\"method\":\"send-talk\",\"params\":{\"stream\":{\"nickname\":\"Bobby\"},\"status\":\"hi\"}}");
        await(() -> room.getBMRoomStateVM().getChatMessageList().size() == 4);
        // A time mark, bob's arrival, alice's own line, then bob's under the name he sent.
        List<BMMessageInfo> chat = room.getBMRoomStateVM().getChatMessageList();
        // Type numbers here: 2 is the time mark, 3 an arrival, 1 alice's own line, and 0 a line
        // from someone else.
        assertEquals(2, chat.get(0).getTypeMessage());
        assertEquals(3, chat.get(1).getTypeMessage());
        assertEquals(1, chat.get(2).getTypeMessage());
        assertEquals("hi", chat.get(3).getMessage());
        assertEquals("Bobby", chat.get(3).getNickName());
        assertEquals(0, chat.get(3).getTypeMessage());
    }

    @Test
    public void hostControlsReachTheOthersAndTheRoomStateFollows() throws Exception {
        join("host");
        await(() -> room.getBMRoomStateVM().getRoomState() == BMConstants.TypeRoomState.Joined);
        // Alice, the first to join, is both master and creator of the room.
        assertEquals("alice", room.getBMRoomStateVM().getMasterId());
        assertTrue(room.getBMRoomStateVM().isCreate());
        Peer bob = joined("host", "bob");
        await(() -> room.getBMParticipantVM().getUser("bob") != null);

        // Each host step waits both for bob's stats entry and for alice's own room state.
        room.setLockEnable(true);
        bob.await("lock true audioOff false");
        await(() -> room.getBMRoomStateVM().getRoomLockEnable());
        room.setAudioOff(true, false);
        bob.await("lock true audioOff true");
        await(() -> room.getBMRoomStateVM().getAudioOffEnable());

        // The forced mute reaches bob as an audio-force-change with status disabled and isSuper
        // true.
        room.setRemoteAudioEnable("bob", false);
        bob.await("{\"domain\":\"room-control\",\"method\":\"audio-force-change\",\"params\":{\"status\":\"disabled\",\"isSuper\":true}}");
        BCUpdateUserInfo rename = new BCUpdateUserInfo("bob");
        rename.setNickName("Bobby");
        room.updateUser(rename);
        // Renaming keeps bob's permission as Other; the next update then changes only the
        // permission, keeping the name Bobby.
        bob.await("user bob Other Bobby");
        BCUpdateUserInfo manager = new BCUpdateUserInfo("bob");
        manager.setPermission(BCConstant.BCUserPermission.Manager);
        room.updateUser(manager);
        bob.await("user bob Manager Bobby");
        await(() -> shown.contains("MC_ROOM_MANAGER_CHANGE_REMOTE Bobby"));

        room.evictedUser("bob");
        bob.await("evicted bob");
        await(() -> shown.contains("MC_REMOTE_EVICT Bobby") && room.getBMParticipantVM().getUser("bob") == null);
        // A second eviction, arriving after bob has gone from the list, is still told.
        ReflectionHelpers.<BCEventHandler>getField(room, "mBCEventHandler").onEvicted("host", new BCUser("bob", "Bobby"));
        await(() -> shown.stream().filter("MC_REMOTE_EVICT Bobby"::equals).count() == 2);
    }

    @Test
    public void controlMessagesFromTheHostActOnTheLocalMedia() throws Exception {
        join("control");
        Peer host = joined("control", "host");
        room.initPublish(true, true);
        host.await("publish alice true true");
        // A video-force-change addressed to alice turns her camera off, which bob sees as audio on
        // and video off.
        host.rtc.sendMessage("alice", "{\"domain\":\"room-control\",\"method\":\"video-force-change\",\"params\":{\"status\":\"disabled\"}}");
        host.await("av alice true false");
        await(() -> shown.contains("MC_ROOM_VIDEO_ENABLE_CLOSE"));
        host.rtc.sendMessage("alice", "{\"domain\":\"room-control\",\"method\":\"audio-force-change\",\"params\":{\"status\":\"enabled\"}}");
        // An enabled audio-force-change shows MC_ROOM_AUDIO_ENABLE_OPEBN on alice's screen.
        await(() -> shown.contains("MC_ROOM_AUDIO_ENABLE_OPEBN"));
    }

    @Test
    public void lockedRoomTurnsTheJoinAway() throws Exception {
        Peer host = joined("locked", "host");
        // The host locks the room before alice joins, so her join is refused: the lock error
        // shows, "joined" never does, and no local user is set.
        host.rtc.setLockEnable(true);
        host.await("lock true audioOff false");
        join("locked");
        await(() -> shown.contains("MC_ERROR_MEETING_LOCK"));
        assertFalse(shown.contains("joined"));
        assertNull(room.getBMParticipantVM().getLocalBMUser());
    }

    @Test
    public void meetingSettingsAreStoredAndReachTheRunningMeeting() throws Exception {
        join("settings");
        await(() -> shown.contains("joined"));
        // Each setting is written to shared preferences under its own key, checked just below, and
        // the first one also reaches the running room.
        BMMeetingUISDK.setMeetingSetting(app, BMConstants.TypeMeetingSetting.TypeHorizontalSubVideo, true);
        BMMeetingUISDK.setMeetingSetting(app, BMConstants.TypeMeetingSetting.TypeNotice, false);
        BMMeetingUISDK.setMeetingSetting(app, BMConstants.TypeMeetingSetting.TypeAudioOutputMode, false);
        assertTrue(SPUtil.getBoolean(app, "type_horizontalSubVideo", false));
        assertFalse(SPUtil.getBoolean(app, "type_notive", true));
        assertFalse(SPUtil.getBoolean(app, "type_audioOutputMode", true));
        await(() -> room.getBMStreamModelVM().getHorizontalSubVideo());
        // With notices off, a newcomer joins without a word.
        joined("settings", "bob");
        await(() -> room.getBMParticipantVM().getUser("bob") != null);
        assertFalse(shown.contains("MC_USER_JOIN bob-name"));
    }

    @Test
    public void screenChannelSendsTheScreenToTheProjectionBox() throws Exception {
        // The box joins the same id that the screen channel joins below.
        Peer box = joined("40000000001", "box");
        List<String> channel = new CopyOnWriteArrayList<>();
        BoomScreenAPI.getInstance().joinChannel(app, new VloudScreenClientObserver() {
            public void onVideoTrackAdded() {
            }

            public void onVideoTrackRemoved() {
            }

            public void onFailed(int code, String msg) {
                channel.add("failed " + code);
            }

            public void OnIceConnectionChanged(VloudScreenClientImp.IceConnectionState state) {
                channel.add(state.name());
            }

            public void OnChannelConnected() {
                channel.add("connected");
            }

            public void OnChannelConnectFailed(int code, String msg) {
            }

            public void OnChannelDisconnected(boolean active) {
            }

            public void OnChannelReconnectComplete(boolean reconnect) {
            }

            public void OnChannelReconnectFailed() {
            }

            public void onRemoteLeave() {
                channel.add("remote left");
            }
        }, "40000000001", URL, "sender");
        // Publishing waits for OnChannelConnected, which is recorded as lowercase "connected".
        await(() -> channel.contains("connected"));
        // Audio is present but disabled, so the box first hears "publish sender false true";
        // enabling audio then gives "av sender true true".
        VloudStreamConfig config = VloudStreamConfig.Builder.create().setHasAudio(true).setAudioEnable(false)
                .setHasVideo(true).addVideoInfo(1280, 720, 2000).setStreamId("sender_screen").getConfig();
        BoomScreenAPI.getInstance().publish(config, new Intent());
        box.await("publish sender false true");
        // "Connected", capitalised, is the ICE state name recorded by OnIceConnectionChanged, not
        // the channel event.
        await(() -> channel.contains("Connected"));
        BoomScreenAPI.getInstance().setAudioEnable(true);
        box.await("av sender true true");
        BoomScreenAPI.getInstance().unPublish();
        box.await("unpublish sender");

        // When the box leaves, the channel observer reports onRemoteLeave; only then is the
        // channel left.
        box.rtc.leaveRoom();
        await(() -> channel.contains("remote left"));
        BoomScreenAPI.getInstance().leaveChannel();
    }
}
