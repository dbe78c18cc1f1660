/*
 * Each test joins user u1 to a room of its own, sometimes with a remote participant whose recorded
 * events show what u1 sent, then taps one control and checks the dialog, toast or label that
 * follows. It also checks that the tap changed nothing it must not change. The helpers for
 * opening, waiting and reading views come from MeetingTestBase.
 */
package cn.dalsano.pelnotec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.ui.fragment.LoadingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the meeting's controls rest on: who may do what, and when a control does nothing. */
@RunWith(RobolectricTestRunner.class)
public class ControlRulesTest extends MeetingTestBase {

    @Test
    public void aMemberMutedByTheHostMayNotOpenTheMicAlone() throws Exception {
        // Bob joins before u1, so u1 enters a room that already holds a member.
        Remote bob = remote("500801", "bob");
        MeetingActivity activity = meeting("500801");
        // The event string reads "publish id audio video", so u1's main stream reached bob with
        // both mic and camera on.
        bob.await("publish u1 true true");
        // The mute is sent from bob's side; the next wait for "av u1 false true" confirms that
        // u1's audio went off while its video stayed on.
        bob.rtc.setAudioOff(true, false);
        bob.await("av u1 false true");

        activity.findViewById(R.id.cl_controller_mic).performClick();
        Dialog tip = dialogWith(R.id.tv_meeting_tips_title);
        assertEquals(activity.getString(R.string.string_open_all_mic), text(tip, R.id.tv_meeting_tips_title));
        assertEquals(activity.getString(R.string.string_mic_open), text(activity, R.id.tv_controller_mic_title));
        // The tap must not have sent an audio-on state for u1.
        assertFalse(bob.heard.contains("av u1 true true"));
    }

    @Test
    public void onlyTheHostsExitOffersToEndForAll() throws Exception {
        remote("500802", "bob");
        MeetingActivity activity = meeting("500802");
        activity.findViewById(R.id.tv_controller_leave).performClick();
        Dialog exit = dialogWith(R.id.tv_exit_leave);
        assertEquals(View.GONE, exit.findViewById(R.id.cl_exit_release).getVisibility());
        assertEquals(activity.getString(R.string.string_exit_other), text(exit, R.id.tv_exit_title));
    }

    @Test
    public void offlineTheMicOnlySaysSo() throws Exception {
        MeetingActivity activity = meeting("500803");
        // Waiting for the mic label to settle first means the last assertion compares it with the
        // state it had before the tap.
        await(() -> text(activity, R.id.tv_controller_mic_title).equals(activity.getString(R.string.string_mic_close)));
        // With no active network info, the connectivity shadow reports the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.cl_controller_mic).performClick();
        assertEquals(activity.getString(R.string.string_meeting_net_error), toast());
        assertEquals(activity.getString(R.string.string_mic_close), text(activity, R.id.tv_controller_mic_title));
    }

    @Test
    public void aMeetingThatForbidsSharingTheScreenSaysWhy() throws Exception {
        shadowOf(app).grantPermissions(AV);
        BMMeetingConfig config = config("500804", "u1");
        config.setNotShareScreen(true);
        config.setNotShareScreenReason("Sharing is off in this meeting");
        // The activity is opened directly rather than through meeting(), because the sharing flags
        // must be in the config before the activity reads it.
        MeetingActivity activity = open(MeetingActivity.class, config);
        await(() -> !has(activity, LoadingFragment.class));
        activity.findViewById(R.id.cl_controller_screen).performClick();
        assertEquals("Sharing is off in this meeting", toast());
        // No activity was started for a result, so no screen capture was asked for.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
