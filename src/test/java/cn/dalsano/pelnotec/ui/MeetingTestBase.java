/*
 * The shared setup for the meeting UI tests. open() starts an activity from a config passed as the
 * "meetingConfig" extra and keeps its lifecycle controller, so tests can pause, stop and restart
 * it. close() then tears it down after each test. Remote is a second participant built on the raw
 * BoomRTC client. It turns each callback into a short string in its heard list, which tests wait
 * on with await. await alternates real sleeps with advancing the main looper, so work on other
 * threads and delayed main-thread posts both get to run.
 */
package cn.dalsano.pelnotec.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.BCEventHandler;
import cn.dalsano.boomcore.BoomRTC;
import cn.dalsano.boomcore.adapter.BCBoomStream;
import cn.dalsano.boomcore.model.BCMessageInfo;
import cn.dalsano.boomcore.model.BCUser;
import cn.dalsano.boomcore.model.input.BCConfig;
import cn.dalsano.boomcore.model.input.BCJoinConfig;
import cn.dalsano.boomcore.model.input.BCPublishConfig;
import cn.dalsano.boomcore.model.input.BCSendAudioConfig;
import cn.dalsano.boomcore.model.output.BCRoomInfo;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.ui.fragment.ControllerFragment;
import cn.dalsano.pelnotec.ui.fragment.LoadingFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens the meeting screens from the intent the SDK sends, in rooms of the in-process RTC
 * stand-in, with second participants that are raw BoomRTC clients in the same room.
 */
public abstract class MeetingTestBase {
    /**
     * Used as host URL, media URL and remote URI alike, so the meeting screen and every Remote
     * connect to the same place.
     */
    static final String MEDIA_URL = "http://127.0.0.1:9";
    static final String[] AV = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * open() overwrites this each time, so only the activity opened last is torn down by close().
     */
    ActivityController<?> controller;
    /**
     * Every Remote is listed here as soon as it is built, so close() destroys it even if its join
     * never finished.
     */
    private final List<Remote> remotes = new ArrayList<>();

    @Before
    public void addCamera() {
        // A front-facing camera at index 0 gives the camera lookups one device to find.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    @After
    public void close() {
        // An activity that is already destroyed is skipped, since driving its controller again
        // would repeat lifecycle steps it has already passed.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        for (Remote remote : remotes) {
            BoomRTC.destroy(remote.rtc);
        }
    }

    /**
     * Every field a meeting needs is filled in. The nickname follows the same "nick-" + userId
     * pattern Remote uses, and there is one video layer of 960x540.
     */
    static BMMeetingConfig config(String roomId, String userId) {
        BMMeetingConfig config = new BMMeetingConfig();
        config.setHostUrl(MEDIA_URL);
        config.setMediaUrl(MEDIA_URL);
        config.setMediaToken("token");
        config.setRoomId(roomId);
        config.setUserId(userId);
        config.setNickName("nick-" + userId);
        config.setAudioEnable(true);
        config.setVideoEnable(true);
        config.setFps(25);
        config.addVideoInfo(new BMMeetingConfig.VideoInfo(960, 540, 1000));
        return config;
    }

    <T extends Activity> T open(Class<T> type, BMMeetingConfig config) {
        Intent intent = new Intent(app, type).putExtra("meetingConfig", config);
        // setup() runs create, start, resume and makes the window visible before returning.
        ActivityController<T> built = Robolectric.buildActivity(type, intent).setup();
        controller = built;
        return built.get();
    }

    /** The meeting of user u1 in the room, joined, with camera and mic allowed beforehand. */
    MeetingActivity meeting(String roomId) throws InterruptedException {
        // Permissions are granted before opening, so the meeting can publish camera and mic as it
        // joins, without a permission prompt.
        shadowOf(app).grantPermissions(AV);
        return joined(open(MeetingActivity.class, config(roomId, "u1")));
    }

    static MeetingActivity joined(MeetingActivity activity) throws InterruptedException {
        // Joined means the controller fragment has a view and the loading fragment has none.
        await(() -> has(activity, ControllerFragment.class) && !has(activity, LoadingFragment.class));
        return activity;
    }

    /** Runs the main looper until the condition holds, while the RTC and presenter threads work. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, "");
    }

    static void await(BooleanSupplier condition, Object what) throws InterruptedException {
        // Idling first lets already-posted main-thread work run before the first check, so a
        // condition that is met at once costs no sleep.
        shadowOf(Looper.getMainLooper()).idle();
        // The wait is at most 300 rounds of 20 ms, about 6 seconds of both wall-clock and looper
        // time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            pass(20);
        }
        // The condition is checked once more after the loop, and `what` becomes the failure
        // message. For Remote that message is the heard list, so a failure shows every event
        // received.
        assertTrue(String.valueOf(what), condition.getAsBoolean());
    }

    /** Lets the time go by, on the main looper's clock too. */
    static void pass(long millis) throws InterruptedException {
        // The sleep gives RTC and presenter threads real time; idleFor moves Robolectric's main
        // clock by the same amount, so delayed posts come due.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static boolean has(MeetingActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment counts only while it has a view, so one that is added but not yet
            // created, or whose view is gone, reads as absent.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return true;
            }
        }
        return false;
    }

    /** The dialog shown last, checked to be showing and to hold the view that marks its kind. */
    static Dialog dialogWith(int viewId) throws InterruptedException {
        // Only the latest dialog is checked, so an earlier dialog still showing underneath never
        // satisfies the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
    }

    PopupWindow popup() throws InterruptedException {
        await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Opens the control bar's More menu and taps the item at index. */
    void moreItem(Activity activity, int index) throws InterruptedException {
        activity.findViewById(R.id.cl_controller_more).performClick();
        ViewGroup items = popup().getContentView().findViewById(R.id.ll_popup_more);
        items.getChildAt(index).findViewById(R.id.cl_item_meeting_mote).performClick();
    }

    static String text(View root, int textId) {
        return ((TextView) root.findViewById(textId)).getText().toString();
    }

    static String text(Dialog dialog, int textId) {
        // Searching the window's decor view finds any view in the dialog's window.
        return text(dialog.getWindow().getDecorView(), textId);
    }

    static String text(Activity activity, int textId) {
        return text(activity.getWindow().getDecorView(), textId);
    }

    static String toast() {
        // When no toast has been shown this returns an empty string, so equality assertions fail
        // on the text instead of throwing. The text is read from the toast's custom view.
        return ShadowToast.getLatestToast() == null ? "" : text(ShadowToast.getLatestToast().getView(), R.id.tv_toast_messate);
    }

    /** The value at the end of a path of fields, each looked up on the class that declares it. */
    static Object field(Object from, String... path) {
        try {
            for (String name : path) {
                // A Class in the path reads a static field of that class; any other object reads
                // an instance field of its runtime class. getDeclaredField does not search
                // superclasses, so a field inherited from a parent fails.
                Class<?> type = from instanceof Class ? (Class<?>) from : from.getClass();
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                // For example, field(manager, "mSmallWindow") makes one step and returns the
                // manager's private window; a longer path feeds each value into the next lookup.
                from = field.get(from instanceof Class ? null : from);
            }
            return from;
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test as an assertion rather than as a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** A second participant that has joined the room. */
    Remote remote(String roomId, String userId) throws InterruptedException {
        // The Remote is registered before the wait, so it is cleaned up even if the join never
        // arrives.
        Remote remote = joining(roomId, userId);
        remote.await("joined " + userId);
        return remote;
    }

    Remote joining(String roomId, String userId) {
        Remote remote = new Remote(roomId, userId);
        remotes.add(remote);
        return remote;
    }

    /** A second participant in the room, recording what it hears under names that tell what. */
    class Remote extends BCEventHandler {
        /**
         * Callbacks may come on RTC threads while the test thread runs contains and stream over
         * the list. A copy-on-write list lets those reads iterate without a
         * ConcurrentModificationException.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();
        final BoomRTC rtc;
        final String userId;

        Remote(String roomId, String userId) {
            this.userId = userId;
            BCConfig config = new BCConfig("test", app);
            config.setUri(MEDIA_URL);
            rtc = BoomRTC.create(config, this);
            // The user is named "nick-" + userId, the same pattern config() uses for the meeting
            // user.
            rtc.joinRoom(new BCJoinConfig("token", roomId, "", new BCUser(userId, "nick-" + userId), "", ""));
        }

        void await(String event) throws InterruptedException {
            MeetingTestBase.await(() -> heard.contains(event), heard);
        }

        /** Sends the camera and mic, in two layers: 320x180 and 640x360. */
        void publish() {
            // The layered publish config is taken from BoomRTCTest and given audio on top; the
            // stream ID is the user ID.
            BCPublishConfig config = cn.dalsano.boomcore.BoomRTCTest.publishConfig();
            config.setAudio(new BCSendAudioConfig(true));
            rtc.publish(userId, config, null);
        }

        /** Waits for a message holding each of the parts. */
        void awaitMessage(String... parts) throws InterruptedException {
            // Parts may occur anywhere in the message and in any order. With no parts, any message
            // satisfies the wait.
            MeetingTestBase.await(() -> heard.stream().anyMatch(event -> event.startsWith("message ")
                    && java.util.Arrays.stream(parts).allMatch(event::contains)), heard);
        }

        @Override
        public void onError(int code, String msg) {
            heard.add("error " + code);
        }

        @Override
        public void onJoinedRoom(String roomId, BCUser user, BCRoomInfo roomInfo) {
            heard.add("joined " + user.getUserID());
        }

        @Override
        public void onUserJoined(String roomId, ArrayList<BCUser> users, boolean fromList) {
            // Each user in the batch gets its own entry, so one callback listing two users adds
            // two events.
            for (BCUser user : users) {
                heard.add("userJoined " + user.getUserID());
            }
        }

        @Override
        public void onUserLeave(String roomId, BCUser user) {
            heard.add("userLeave " + user.getUserID());
        }

        @Override
        public void onRemotePublish(String roomId, ArrayList<BCBoomStream> streams) {
            for (BCBoomStream stream : streams) {
                heard.add("publish " + stream.getStreamID() + " " + stream.isAudioEnable() + " " + stream.isVideoEnable());
            }
        }

        @Override
        public void onRemoteUnpublish(String roomId, BCBoomStream stream) {
            heard.add("unpublish " + stream.getStreamID());
        }

        @Override
        public void onStreamAVStateChange(BCBoomStream stream, boolean audio, boolean video) {
            // For example, u1 muting its mic while keeping video gives "av u1 false true".
            heard.add("av " + stream.getStreamID() + " " + audio + " " + video);
        }

        @Override
        public void onMessage(String roomId, BCMessageInfo message) {
            heard.add("message " + message.getMsg());
        }

        @Override
        public void onUpdateStats(String roomId, BCRoomInfo roomInfo) {
            // Only the lock and audio-off flags of the room state are recorded.
            heard.add("lock " + roomInfo.isLock() + " audioOff " + roomInfo.isAudioOff());
        }

        @Override
        public void onEvicted(String roomId, BCUser user) {
            heard.add("evicted " + user.getUserID());
        }

        @Override
        public void onUpdateUser(String roomId, BCUser user) {
            heard.add("user " + user.getUserID() + " " + user.getPermission() + " " + user.getUserName());
        }

        @Override
        public void onRoomClosed(String roomId) {
            heard.add("closed");
        }

        @Override
        public void onStreamStateChange(BCBoomStream stream, BCConstant.BCStreamState state) {
            heard.add("state " + stream.getStreamID() + " " + state);
        }
    }
}
