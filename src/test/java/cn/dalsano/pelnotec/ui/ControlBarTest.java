/*
 * Checks each control of the meeting's control bar by clicking it in a meeting activity from
 * MeetingTestBase and watching the result, mostly through a remote member bob whose recorded
 * events show what the rest of the room receives. Some tests read internal fields, dialogs, toasts
 * or started activities instead. Two tests set a time-limit system property and the default time
 * zone before the meeting starts; the after-method clears both.
 */
package cn.dalsano.pelnotec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.BoomCoreAPI;
import cn.dalsano.pelnotec.sdk.bean.BMUser;
import cn.dalsano.pelnotec.ui.fragment.UserListFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.dalsano.webrtc.sdk.VloudClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The meeting's control bar: each control seen from a second participant in the room. */
@RunWith(RobolectricTestRunner.class)
public class ControlBarTest extends MeetingTestBase {

    /**
     * Both values are global to the JVM, so they are reset after every test to keep them from
     * reaching the next one.
     */
    @After
    public void noTimeLimit() {
        System.clearProperty("vloud.room.lastTime");
        TimeZone.setDefault(null);
    }

    @Test
    public void micMutesTheSoundTheOthersHear() throws Exception {
        MeetingActivity activity = meeting("500001");
        Remote bob = remote("500001", "bob");
        // Waits until bob sees u1's camera and mic, so the click acts as a mute.
        bob.await("publish u1 true true");
        activity.findViewById(R.id.cl_controller_mic).performClick();
        bob.await("av u1 false true");
        // Once muted, the mic title offers to open the mic again.
        assertEquals(activity.getString(R.string.string_mic_open), text(activity, R.id.tv_controller_mic_title));
    }

    @Test
    public void cameraStopsThePictureTheOthersSeeAndItsSwitch() throws Exception {
        MeetingActivity activity = meeting("500012");
        Remote bob = remote("500012", "bob");
        bob.await("publish u1 true true");
        activity.findViewById(R.id.cl_controller_camera).performClick();
        bob.await("av u1 true false");
        assertEquals(activity.getString(R.string.string_camera_open), text(activity, R.id.tv_controller_camera_title));
        // With the camera off, the camera switch is disabled.
        assertFalse(activity.findViewById(R.id.ccb_controller_camera_switch).isEnabled());
    }

    @Test
    public void lockFromTheMorePopupKeepsNewcomersOut() throws Exception {
        MeetingActivity activity = meeting("500002");
        Remote bob = remote("500002", "bob");
        // Item 4 of the more popup locks the room, which bob sees in his stats.
        moreItem(activity, 4);
        bob.await("lock true audioOff false");
        // A newcomer's join then fails, and its peer records "error 2019".
        joining("500002", "carol").await("error 2019");
        // Once closed, the popup no longer follows the room's lock.
        PopupWindow more = popup();
        more.dismiss();
        assertTrue(((Disposable) field(more, "mLockDisposable")).isDisposed());
    }

    @Test
    public void endForAllClosesTheRoomForTheOthers() throws Exception {
        MeetingActivity activity = meeting("500003");
        Remote bob = remote("500003", "bob");
        activity.findViewById(R.id.tv_controller_leave).performClick();
        // The release button ends the meeting for everyone: bob hears "closed" and the activity
        // finishes.
        click(dialogWith(R.id.tv_exit_release), R.id.tv_exit_release);
        bob.await("closed");
        await(activity::isFinishing);
    }

    @Test
    public void leaveTakesOnlyThisMemberOut() throws Exception {
        MeetingActivity activity = meeting("500004");
        Remote bob = remote("500004", "bob");
        activity.findViewById(R.id.tv_controller_leave).performClick();
        click(dialogWith(R.id.tv_exit_leave), R.id.tv_exit_leave);
        assertTrue(activity.isFinishing());
        // The local user is taken before the activity is destroyed, so it can still be changed
        // after the bar is gone.
        BMUser me = activity.mPresenter.getBMRoom().getBMParticipantVM().getLocalBMUser();
        controller.pause().stop().destroy();
        bob.await("userLeave u1");
        // A control update that comes after leaving no longer reaches the closed bar.
        List<Throwable> errors = new ArrayList<>();
        // Rx errors are collected instead of thrown; an empty list means the late update raised
        // none.
        RxJavaPlugins.setErrorHandler(errors::add);
        me.setAVEnable(BMConstants.UIAVEnable.VIDEO);
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaPlugins.setErrorHandler(null);
        assertEquals("[]", errors.toString());
    }

    @Test
    public void switchCameraMovesCaptureToTheOtherCamera() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(1, back);
        MeetingActivity activity = meeting("500005");
        // Follows the internal field chain down to the camera capturer, so the test can read its
        // current device name.
        Object capturer = field(BoomCoreAPI.getInstance(), "mBoomRTC", "bcAdapter", "bcAdapter", "cameraCapturer");
        await(() -> activity.findViewById(R.id.ccb_controller_camera_switch).isEnabled());
        assertEquals("Camera 0, Facing front", field(capturer, "deviceName"));
        activity.findViewById(R.id.ccb_controller_camera_switch).performClick();
        await(() -> "Camera 1, Facing back".equals(field(capturer, "deviceName")));
    }

    @Test
    public void speakerMutesWhatThisMemberHears() throws Exception {
        MeetingActivity activity = meeting("500006");
        activity.findViewById(R.id.ccb_controller_speak).performClick();
        assertEquals(activity.getString(R.string.string_meeting_speak_close), toast());
        // Reads the static speakerMute field of VloudClient, which follows each click.
        await(() -> Boolean.TRUE.equals(field(VloudClient.class, "speakerMute")));
        activity.findViewById(R.id.ccb_controller_speak).performClick();
        assertEquals(activity.getString(R.string.string_meeting_speak_open), toast());
        await(() -> Boolean.FALSE.equals(field(VloudClient.class, "speakerMute")));
    }

    @Test
    public void rotateTurnsTheScreenAndMovesThePanelsAside() throws Exception {
        MeetingActivity activity = meeting("500007");
        activity.findViewById(R.id.ccb_controller_screen).performClick();
        await(() -> activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        RelativeLayout.LayoutParams extend = (RelativeLayout.LayoutParams) activity.findViewById(R.id.fl_meeting_extend).getLayoutParams();
        // In landscape, the extend panel is aligned to the parent's right edge.
        assertEquals(RelativeLayout.TRUE, extend.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        // The host passes the turned configuration on, and the main tile takes the wide shape.
        await(() -> activity.findViewById(R.id.vrv_item_ms_main) != null);
        View main = activity.findViewById(R.id.vrv_item_ms_main);
        // In portrait, the main tile starts narrower than it is tall.
        assertTrue(main.getLayoutParams().width < main.getLayoutParams().height);
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Broadcasts the turned configuration as newConfig, the same way the host app passes it
        // on.
        activity.sendBroadcast(new Intent("onConfigurationChanged").putExtra("newConfig", turned));
        // Only this app's own broadcast is heard.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(receiver -> receiver.intentFilter.hasAction("onConfigurationChanged")
                && (receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        await(() -> main.getLayoutParams().width > main.getLayoutParams().height);
        activity.findViewById(R.id.ccb_controller_screen).performClick();
        await(() -> activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Test
    public void screenShareStartsAfterTheCapturePromptAndStopsOnConfirm() throws Exception {
        MeetingActivity activity = meeting("500008");
        Remote bob = remote("500008", "bob");
        activity.findViewById(R.id.cl_controller_screen).performClick();
        // The click opens the capture prompt for a result; an OK result starts the share, which
        // bob sees as u1_screen.
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent());
        bob.await("publish u1_screen false true");
        await(() -> text(activity, R.id.tv_controller_screen_title)
                .equals(activity.getString(R.string.string_screen_close)));
        // Without the overlay permission the share goes on and the permission page is offered.
        click(dialogWith(R.id.tv_meeting_tips2_ok), R.id.tv_meeting_tips2_ok);
        // Confirming the tips dialog opens the system overlay-permission page.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.cl_controller_screen).performClick();
        // Clicking again and confirming stops the share, which bob sees as an unpublish.
        click(dialogWith(R.id.tv_meeting_tips2_ok), R.id.tv_meeting_tips2_ok);
        bob.await("unpublish u1_screen");
    }

    @Test
    public void userButtonOpensTheListOfEveryoneInTheRoom() throws Exception {
        MeetingActivity activity = meeting("500009");
        remote("500009", "bob");
        activity.findViewById(R.id.cl_controller_user).performClick();
        await(() -> has(activity, UserListFragment.class));
        RecyclerView users = activity.findViewById(R.id.rlv_userlist);
        // The two rows are u1 and bob; both the list title and the bar's counter show 2.
        await(() -> users.getChildCount() == 2);
        assertTrue(text(activity, R.id.tv_userlist_title).contains("2"));
        assertTrue(text(activity, R.id.tv_controller_user_number).contains("2"));
    }

    @Test
    public void clockRunsAndTheCreatorIsWarnedTenMinutesBeforeTheLimit() throws Exception {
        // Set before the meeting opens so the activity reads it; with this value the checks below
        // expect the ten-minute notice and a countdown starting at 09:5.
        System.setProperty("vloud.room.lastTime", "602");
        // A zone half an hour off a whole hour moves no minute of the countdown.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        MeetingActivity activity = meeting("500010");
        // The running clock has the form 00:0m:ss.
        assertTrue(text(activity, R.id.tv_controller_time).matches("00:0\\d:\\d\\d"));
        Dialog notice = dialogWith(R.id.tv_meeting_tips_title);
        assertEquals(activity.getString(R.string.string_meeting_notice_msg), text(notice, R.id.tv_meeting_tips_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_duration_time).getVisibility());
        assertTrue(text(activity, R.id.cl_countdown_time).startsWith(activity.getString(R.string.string_meeting_left_time) + "09:5"));
    }

    @Test
    public void pastTheLimitTheCreatorsOkEndsTheMeetingForAll() throws Exception {
        // With this value, the overtime dialog appears as soon as the meeting opens and the
        // duration clock is hidden.
        System.setProperty("vloud.room.lastTime", "1");
        MeetingActivity activity = meeting("500011");
        Remote bob = remote("500011", "bob");
        Dialog over = dialogWith(R.id.tv_meeting_tips_ok);
        assertEquals(activity.getString(R.string.string_meeting_overtime), text(over, R.id.tv_meeting_tips_content));
        assertEquals(View.GONE, activity.findViewById(R.id.cl_duration_time).getVisibility());
        // The creator's OK ends the meeting: bob hears "closed" and the activity finishes.
        click(over, R.id.tv_meeting_tips_ok);
        bob.await("closed");
        await(activity::isFinishing);
    }
}
