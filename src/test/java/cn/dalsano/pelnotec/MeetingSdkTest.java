/*
 * Drives BMMeetingUISDK's createRoom and joinRoom with an ordinary activity, against a
 * MeetingApiServer started fresh for each test. It checks the code, room number and message the
 * listener gets, then the screen the SDK starts and the BMMeetingConfig that screen receives. One
 * test opens the meeting screen and uses a BoomRTC peer to see what it publishes. The others cover
 * personal rooms, passwords, unknown rooms, sharing, input and network errors, language, and
 * enhanced SRTP state. Teardown destroys the screen and peers, stops the server and restores the
 * system language.
 */
package cn.dalsano.pelnotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.dalsano.boomcore.BCEventHandler;
import cn.dalsano.boomcore.BoomRTC;
import cn.dalsano.boomcore.adapter.BCBoomStream;
import cn.dalsano.boomcore.model.BCUser;
import cn.dalsano.boomcore.model.input.BCConfig;
import cn.dalsano.boomcore.model.input.BCJoinConfig;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.ui.MeetingActivity;
import cn.dalsano.pelnotec.ui.ScreenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import meetingapi.MeetingApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * Creating and joining meetings through BMMeetingUISDK as the React Native module calls it, against
 * the web-API stand-in, up to the screen the SDK starts; the SDK's settings and its enhanced SRTP.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingSdkTest {
    /**
     * Camera and microphone permissions, granted together to the meeting screen.
     */
    private static final String[] AV = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private final Application app = RuntimeEnvironment.getApplication();
    /** The module hands the SDK its current activity. */
    private final Activity current = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<BoomRTC> peers = new ArrayList<>();
    /**
     * Set only when a test builds the meeting screen, so teardown destroys it then.
     */
    private ActivityController<?> screen;
    private String url;

    @Before
    public void start() throws Exception {
        // Each test gets its own server and URL. started expects that URL back as both the media
        // and the host URL.
        url = MeetingApiServer.start();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera, so the meeting screen can publish video.
        ShadowCamera.addCameraInfo(0, front);
        // English makes the listener texts in the asserts fixed. stop restores TypeSystem, since
        // the language is kept between tests.
        BMMeetingUISDK.setLanguage(BMConstants.TypeLanguage.TypeEnglish);
    }

    @After
    public void stop() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        peers.forEach(BoomRTC::destroy);
        MeetingApiServer.stop();
        BMMeetingUISDK.setLanguage(BMConstants.TypeLanguage.TypeSystem);
    }

    /**
     * Token and nickname are derived from the account. A null roomId makes create generate a room.
     */
    private RoomConfig config(String account, String roomId, String password) {
        RoomConfig config = new RoomConfig();
        config.setUrl(url);
        config.setCustomToken(account + "-token");
        config.setUserId(account);
        config.setNickName(account + "-name");
        config.setRoomId(roomId);
        config.setPassword(password);
        return config;
    }

    /** What the listener hears: "code roomNumber msg". */
    private static String heard(Consumer<BMMeetingUISDKListener> call) throws Exception {
        // If the listener is not called within ten seconds, get throws and the test fails. The
        // message comes after the room, so an empty message leaves a trailing space, as in "200
        // 20000000001 ".
        CompletableFuture<String> result = new CompletableFuture<>();
        call.accept((code, room, msg) -> result.complete(code + " " + room + " " + msg));
        return result.get(10, TimeUnit.SECONDS);
    }

    private String create(RoomConfig config) throws Exception {
        return heard(listener -> BMMeetingUISDK.createRoom(current, config, listener));
    }

    private String join(RoomConfig config) throws Exception {
        return heard(listener -> BMMeetingUISDK.joinRoom(current, config, listener));
    }

    /** The config of the screen the SDK started last, checked to be of the given kind. */
    private BMMeetingConfig started(Class<? extends Activity> kind) {
        // getNextStartedActivity takes the intent off the queue, so each started screen is checked
        // only once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(kind.getName(), intent.getComponent().getClassName());
        BMMeetingConfig config = (BMMeetingConfig) intent.getSerializableExtra("meetingConfig");
        assertEquals(url, config.getMediaUrl());
        assertEquals(url, config.getHostUrl());
        return config;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void createdMeetingGetsAGeneratedRoomWhereTheScreenJoinsAndPublishesCameraAndMic() throws Exception {
        List<String> states = new CopyOnWriteArrayList<>();
        BMMeetingUISDK.setMeetingStateListener(new BMMeetingStateListener() {
            @Override
            public void onMeetingState(TypeMeetingState state) {
                states.add(state.name());
            }
        });
        // Created with no roomId, the reply is 200 with a six-digit number, and the started screen
        // carries that same number.
        String[] created = create(config("alice", null, "")).split(" ");
        assertEquals("200", created[0]);
        assertTrue(created[1].matches("\\d{6}"));
        // peek leaves the intent queued, so started can still take it off below.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(created[1], started(MeetingActivity.class).getRoomId());

        screen = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
        MeetingActivity activity = (MeetingActivity) screen.get();
        // The screen joins before any permission is granted. The grant is then made, and its
        // result is fed in by hand with request code 20001.
        await(() -> states.contains("TypeJoined"));
        shadowOf(app).grantPermissions(AV);
        activity.onRequestPermissionsResult(20001, AV,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A second member joins the same room through its own engine. Alice's stream must show
        // both audio and video enabled.
        Map<String, BCBoomStream> seen = peer(created[1], "bob");
        await(() -> seen.containsKey("alice"));
        assertTrue(seen.get("alice").isAudioEnable() && seen.get("alice").isVideoEnable());

        // Once in, the screen fetched the meeting's info, which the info dialog shows with its link.
        activity.findViewById(R.id.iv_controller_info).performClick();
        // The latest dialog is the one the info button just opened. Its link text is polled
        // because it is expected to be filled in later.
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Meeting " + created[1], ((TextView) info.findViewById(R.id.tv_dialog_minfo_title)).getText().toString());
        TextView link = info.findViewById(R.id.tv_dialog_minfo_url_title);
        await(() -> link.getText().toString().startsWith("https://join.example/p?p="));
        info.dismiss();

        // The same account can't join again unless it allows a second entry.
        assertEquals("40009 " + created[1] + " The current account has joined the current meeting",
                join(config("alice", created[1], "")));
        // setJoinedEnable(true) lets the same account in a second time, where the plain join above
        // was refused with 40009.
        RoomConfig again = config("alice", created[1], "");
        again.setJoinedEnable(true);
        assertTrue(join(again).startsWith("200 "));
        // Destroying the screen is expected to end on TypeLeave. screen is cleared so teardown
        // does not destroy it again.
        screen.pause().stop().destroy();
        screen = null;
        assertEquals("TypeLeave", states.get(states.size() - 1));
    }

    /** A second member joins the room in the RTC stand-in; the map fills with the streams it sees. */
    private Map<String, BCBoomStream> peer(String roomId, String userId) {
        // Concurrent map, since remote-publish callbacks fill it while the test polls.
        Map<String, BCBoomStream> streams = new ConcurrentHashMap<>();
        BCConfig config = new BCConfig("test", app);
        // Uses the SDK's server URL, so the peer meets the meeting screen in the same room. The
        // engine is kept in peers for teardown.
        config.setUri(url);
        BoomRTC rtc = BoomRTC.create(config, new BCEventHandler() {
            @Override
            public void onRemotePublish(String roomId, ArrayList<BCBoomStream> published) {
                published.forEach(stream -> streams.put(stream.getStreamID(), stream));
            }
        });
        peers.add(rtc);
        rtc.joinRoom(new BCJoinConfig("token", roomId, "", new BCUser(userId, userId + "-name"), "", ""));
        return streams;
    }

    @Test
    public void personalRoomOpensForItsOwnerOnlyAndWithItsPassword() throws Exception {
        // Two personal rooms for the owner-token account: one with no password, one with 2468.
        MeetingApiServer.addPersonalRoom("20000000001", "owner-token", "");
        MeetingApiServer.addPersonalRoom("20000000002", "owner-token", "2468");

        // An unregistered number gets 40003, and another account's personal room gets 40003 with a
        // different text. The owner's own room gets 200 with an empty message.
        assertEquals("40003 20000000009 Failed to create a new meeting. Please check the network settings",
                create(config("owner", "20000000009", "")));
        assertEquals("40003 20000000001 New meeting failed", create(config("bob", "20000000001", "")));
        assertEquals("200 20000000001 ", create(config("owner", "20000000001", "")));
        assertEquals("20000000001", started(MeetingActivity.class).getRoomId());

        // With a password set, none gives 40004 and a wrong one 40008. The right one opens the
        // screen with that password and two video layers.
        assertEquals("40004 20000000002 Enter pwd", create(config("owner", "20000000002", "")));
        assertEquals("40008 20000000002 Conference password error, please re-enter",
                create(config("owner", "20000000002", "1234")));
        assertEquals("200 20000000002 ", create(config("owner", "20000000002", "2468")));
        BMMeetingConfig config = started(MeetingActivity.class);
        assertEquals("2468", config.getPassword());
        assertEquals(2, config.getVideoInfos().size());
    }

    @Test
    public void joiningAMeetingOpensItsScreen() throws Exception {
        String roomId = create(config("alice", null, "")).split(" ")[1];
        // Takes alice's screen off the queue, so started below sees bob's.
        shadowOf(app).getNextStartedActivity();

        assertEquals("200 " + roomId + " ", join(config("bob", roomId, "")));
        BMMeetingConfig config = started(MeetingActivity.class);
        // A plain join gives a config bound to a room and not shared.
        assertEquals("room", config.getBinded());
        assertEquals("bob", config.getUserId());
        assertFalse(config.isShare());
    }

    @Test
    public void passwordsAreCheckedByTheHostForPersonalRoomsAndByTheRoomSecretOtherwise() throws Exception {
        MeetingApiServer.addPersonalRoom("20000000002", "owner-token", "2468");
        MeetingApiServer.addPersonalRoom("654321", "owner-token", "1357");
        create(config("owner", "20000000002", "2468"));
        create(config("owner", "654321", "1357"));

        // A personal room number and a six-digit room give the same three outcomes: no password
        // 40004, a wrong one 40008, the right one 200.
        for (String[] room : new String[][]{{"20000000002", "2468"}, {"654321", "1357"}}) {
            assertEquals("40004 " + room[0] + " Enter pwd", join(config("bob", room[0], "")));
            assertEquals("40008 " + room[0] + " Conference password error, please re-enter",
                    join(config("bob", room[0], "0000")));
            assertEquals("200 " + room[0] + " ", join(config("bob", room[0], room[1])));
        }
    }

    @Test
    public void unknownAndUnstartedRoomsAreRefused() throws Exception {
        MeetingApiServer.addPersonalRoom("20000000003", "owner-token", "");

        // All four are 40007, with texts that differ by the number's form: six digits, eleven
        // digits, eight digits, and a registered personal room whose owner has not created the
        // meeting yet.
        assertEquals("40007 999999 Invalid Meeting ID, please re-enter", join(config("bob", "999999", "")));
        assertEquals("40007 30000000000 Please input the correct projection code or Meeting ID",
                join(config("bob", "30000000000", "")));
        assertEquals("40007 30000000 Conference number error, please re-enter", join(config("bob", "30000000", "")));
        assertEquals("40007 20000000003 The meeting has not started yet, waiting for the host to enter",
                join(config("bob", "20000000003", "")));
    }

    @Test
    public void shareJoinsAProjectionChannelOrAMeetingRoomOnTheShareScreen() throws Exception {
        // A channel is registered. Joining it with share set opens ScreenActivity bound to the
        // channel, with a first layer 1280 wide, while a plain join is refused with 40005.
        MeetingApiServer.bindChannel("40000000001");
        RoomConfig share = config("bob", "40000000001", "");
        share.setShare(true);
        assertEquals("200 40000000001 ", join(share));
        BMMeetingConfig config = started(ScreenActivity.class);
        assertEquals("channel", config.getBinded());
        assertEquals(1280, config.getVideoInfos().get(0).getWidth());
        assertEquals("40005 40000000001 Please use the Screen sharing to join", join(config("bob", "40000000001", "")));

        // Sharing into an ordinary meeting room opens ScreenActivity too, bound to the room. The
        // screen that create started is taken off the queue first.
        String roomId = create(config("alice", null, "")).split(" ")[1];
        shadowOf(app).getNextStartedActivity();
        share.setRoomId(roomId);
        assertEquals("200 " + roomId + " ", join(share));
        assertEquals("room", started(ScreenActivity.class).getBinded());
    }

    @Test
    public void inputErrorsAndAnUnreachableServerComeBackThroughTheListener() throws Exception {
        RoomConfig config = config("bob", "123456", "");
        config.setUrl("");
        // Input errors leave the room part empty, hence the double space. An empty url or a null
        // token gives 40001, an empty user id or a null nickname gives 40002, and an empty room id
        // gives 40003.
        assertEquals("40001  url\u6216customToken\u4e0d\u80fd\u4e3a\u7a7a", create(config));
        config = config("bob", "123456", "");
        config.setCustomToken(null);
        assertTrue(join(config).startsWith("40001 "));
        config = config("bob", "123456", "");
        config.setUserId("");
        assertEquals("40002  userId\u6216nickName\u4e0d\u80fd\u4e3a\u7a7a", create(config));
        config = config("bob", "123456", "");
        config.setNickName(null);
        assertTrue(join(config).startsWith("40002 "));
        assertEquals("40003  roomId\u4e0d\u80fd\u4e3a\u7a7a", join(config("bob", "", "")));

        // With the server stopped, create reports 50002 with room null and the connection
        // exception text. The join to 123456 gets 50002 and the one to 20000000001 gets 40003,
        // both with the network message.
        MeetingApiServer.stop();
        assertTrue(create(config("bob", null, "")).startsWith("50002 null java.net.ConnectException"));
        assertEquals("50002 123456 Failed to join the conference. Please check the network settings",
                join(config("bob", "123456", "")));
        assertEquals("40003 20000000001 Failed to join the conference. Please check the network settings",
                join(config("bob", "20000000001", "")));
    }

    @Test
    public void languagePicksTheTextsTheListenerGets() throws Exception {
        // Language is static SDK state. TypeChina changes the text the listener gets for the same
        // 40007 error.
        BMMeetingUISDK.setLanguage(BMConstants.TypeLanguage.TypeChina);
        assertEquals(BMConstants.TypeLanguage.TypeChina, BMMeetingUISDK.getLanguage());
        assertEquals("40007 999999 \u4f1a\u8bae\u53f7\u65e0\u6548\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165",
                join(config("bob", "999999", "")));
        // The system language takes the app's own texts.
        BMMeetingUISDK.setLanguage(BMConstants.TypeLanguage.TypeSystem);
        assertEquals("40007 999999 " + app.getString(R.string.string_meeting_error_sdk_numberinvalid),
                join(config("bob", "999999", "")));
    }

    @Test
    public void enhancedSrtpStaysOffSinceItsKeyIsRefused() throws Exception {
        List<Boolean> states = new CopyOnWriteArrayList<>();
        // Records each state the enhance observable emits.
        EnhanceSDK.getInstance().getEnhamceObservable().subscribe(states::add);
        // No key ships with the app, so there is nothing to copy.
        assertFalse(EnhanceSDK.getInstance().initEnhance(app));
        assertFalse(EnhanceSDK.getInstance().isInitEnhance());

        // A key file in place is offered to the module, which refuses it and is torn down.
        File key = new File(Environment.getExternalStorageDirectory(), "meeting/SoftKey202101");
        key.getParentFile().mkdirs();
        key.createNewFile();
        assertTrue(EnhanceSDK.getInstance().initEnhance(app));
        // The only state emitted is false, and the module is left uninitialised and off.
        assertEquals(List.of(false), states);
        assertFalse(EnhanceSDK.getInstance().isInitEnhance());
        assertFalse(EnhanceSDK.getInstance().getEnhanceState());
        // Calling unInitEnhance on a module already torn down leaves it uninitialised.
        EnhanceSDK.getInstance().unInitEnhance();
        assertFalse(EnhanceSDK.getInstance().isInitEnhance());
    }
}
