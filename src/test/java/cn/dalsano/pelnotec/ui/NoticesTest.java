/*
 * Checks, under Robolectric, how the meeting screen of the local user u1 reacts to what another
 * member, bob, does: joining, leaving, sending room-control messages, changing u1's permission,
 * evicting u1 and releasing the room. Each test uses its own room id and drives bob's side through
 * `bob.rtc`. It judges the screen only by its toasts, its tip dialogs and whether the activity
 * starts finishing.
 */
package cn.dalsano.pelnotec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.adapter.BCUpdateUserInfo;
import cn.dalsano.pelnotec.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notices and tip dialogs of the meeting screen, on what other members do. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends MeetingTestBase {

    @Test
    public void joinAndLeaveOfOthersAreToasted() throws Exception {
        // u1's screen is opened before bob enters, so bob's arrival happens while the screen is
        // live and can raise the join toast.
        MeetingActivity activity = meeting("500401");
        Remote bob = remote("500401", "bob");
        // The expected text is the join string with bob's nickname, "nick-bob", as its format
        // argument.
        await(() -> toast().equals(activity.getString(R.string.string_meeting_user_join, "nick-bob")));
        bob.rtc.leaveRoom();
        await(() -> toast().equals(activity.getString(R.string.string_meeting_user_leave, "nick-bob")));
    }

    @Test
    public void hostsRequestToOpenTheMicAsksAndPublishesTheMicOnly() throws Exception {
        // Bob is in the room first, and the screen is opened with `open` and `config` rather than
        // `meeting`, so it starts without the permissions it needs; the next line waits until it
        // has asked the system for them.
        Remote bob = remote("500402", "bob");
        MeetingActivity activity = open(MeetingActivity.class, config("500402", "u1"));
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        bob.rtc.sendMessage("u1", "{\"domain\":\"room-control\",\"method\":\"audio-force-change\",\"params\":{\"status\":\"enabled\"}}");
        Dialog ask = dialogWith(R.id.tv_meeting_tips2_ok);
        assertEquals(activity.getString(R.string.string_boom_audio_enable_open), text(ask, R.id.tv_meeting_tips2_content));
        click(ask, R.id.tv_meeting_tips2_ok);

        // Without camera and mic the system is asked first; once allowed, the mic goes out alone.
        shadowOf(app).grantPermissions(AV);
        // Robolectric's grant does not call the activity back, so the result is handed in
        // directly, with both permissions granted.
        activity.onRequestPermissionsResult(20001, AV, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        bob.await("publish u1 true false");
    }

    @Test
    public void hostsRequestToCloseTheCameraClosesItAndSaysSo() throws Exception {
        MeetingActivity activity = meeting("500403");
        Remote bob = remote("500403", "bob");
        // Bob first waits for u1 to publish with both flags on, so the close request acts on a
        // live camera.
        bob.await("publish u1 true true");
        bob.rtc.sendMessage("u1", "{\"domain\":\"room-control\",\"method\":\"video-force-change\",\"params\":{\"status\":\"disabled\"}}");
        // The second flag turns false while the first stays true: only the camera goes off.
        bob.await("av u1 true false");
        await(() -> toast().equals(activity.getString(R.string.string_boom_video_enable_close)));
    }

    @Test
    public void handedTheHostTheMemberIsTold() throws Exception {
        Remote bob = remote("500404", "bob");
        MeetingActivity activity = meeting("500404");
        BCUpdateUserInfo update = new BCUpdateUserInfo("u1");
        // The update gives u1 the Master permission; bob makes it, so the tip names bob as the one
        // who handed it over.
        update.setPermission(BCConstant.BCUserPermission.Master);
        bob.rtc.updateUserInfo(update);
        Dialog told = dialogWith(R.id.tv_meeting_tips_title);
        assertEquals(activity.getString(R.string.string_meeting_master_change_local_by, "nick-bob"),
                text(told, R.id.tv_meeting_tips_content));
    }

    @Test
    public void evictedTheMemberIsToldAndTheScreenClosesOnItsOwn() throws Exception {
        Remote bob = remote("500405", "bob");
        MeetingActivity activity = meeting("500405");
        bob.rtc.evictUser("u1");
        Dialog told = dialogWith(R.id.tv_meeting_tips_ok);
        assertEquals(activity.getString(R.string.string_meeting_evict_local), text(told, R.id.tv_meeting_tips_content));
        assertFalse(activity.isFinishing());
        // Nothing is finishing before the clock moves. Advancing the main looper by 4 seconds runs
        // the delayed close, so its delay is at most that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roomClosedByTheHostIsToldToTheOthers() throws Exception {
        Remote bob = remote("500406", "bob");
        MeetingActivity activity = meeting("500406");
        bob.rtc.releaseRoom();
        Dialog told = dialogWith(R.id.tv_meeting_tips_ok);
        assertEquals(activity.getString(R.string.string_meeting_close), text(told, R.id.tv_meeting_tips_content));
        // Unlike eviction, the closed room waits for the OK tap and finishes at once on it.
        click(told, R.id.tv_meeting_tips_ok);
        assertTrue(activity.isFinishing());
    }
}
