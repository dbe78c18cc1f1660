/*
 * Checks the screen-share screen for member u2, in room mode and channel mode. The `share` helper
 * grants only the microphone, asks for a share config and waits until the screen has started the
 * capture prompt for a result. Each test then answers that prompt with `allowCapture` or by hand,
 * and watches what bob sees of the `u2_screen` stream. Exit, a declined prompt and a config with
 * an empty media address are also covered.
 */
package cn.dalsano.pelnotec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.ui.contract.ScreenContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** The screen-share screen, in a meeting room or in a projection channel, seen by a member of the room. */
@RunWith(RobolectricTestRunner.class)
public class ScreenActivityTest extends MeetingTestBase {

    /**
     * `binded` picks the mode, "room" or "channel", and it is passed through to the config
     * unchanged.
     */
    private ScreenActivity share(String roomId, String binded) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        BMMeetingConfig config = config(roomId, "u2");
        config.setShare(true);
        config.setBinded(binded);
        ScreenActivity activity = open(ScreenActivity.class, config);
        // `peek` leaves the prompt in Robolectric's queue, so `allowCapture` or the test can still
        // take it with `getNext`.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return activity;
    }

    /** Answers the capture prompt. */
    private static void allowCapture(ScreenActivity activity) {
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An empty `Intent` with `RESULT_OK` stands for an accepted prompt.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent());
    }

    private static String micTitle(ScreenActivity activity) {
        return text(activity, R.id.tv_share_mic_title);
    }

    @Test
    public void roomModeSharesTheScreenWithTheRoomAndTogglesItsMic() throws Exception {
        Remote bob = remote("500601", "bob");
        ScreenActivity activity = share("500601", "room");
        // In room mode bob sees u2 join before the capture is allowed; channel mode below waits
        // for no join.
        bob.await("userJoined u2");
        allowCapture(activity);
        bob.await("publish u2_screen true true");
        // Not allowed to draw over other apps nor to run unrestricted: the share goes on, and the
        // settings pages are offered (the last one first here).
        click(dialogWith(R.id.tv_meeting_tips2_ok), R.id.tv_meeting_tips2_ok);
        // Each `getNextStartedActivity` call takes one intent off the queue, so the two pages are
        // expected in exactly this order.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // The first tap turns the audio flag of the screen stream false while the video stays
        // true, and it changes the mic title to its closed text; the second tap turns the audio
        // back on.
        activity.findViewById(R.id.iv_share_mic).performClick();
        bob.await("av u2_screen false true");
        await(() -> micTitle(activity).equals(activity.getString(R.string.string_meeting_share_mic_close)));
        activity.findViewById(R.id.iv_share_mic).performClick();
        bob.await("av u2_screen true true");
    }

    @Test
    public void channelModeSharesTheScreenInTheChannelAndTogglesItsMic() throws Exception {
        // With overlays allowed, this test has no settings dialog to click through.
        ShadowSettings.setCanDrawOverlays(true);
        Remote bob = remote("500602", "bob");
        ScreenActivity activity = share("500602", "channel");
        allowCapture(activity);
        bob.await("publish u2_screen true true");
        activity.findViewById(R.id.iv_share_mic).performClick();
        bob.await("av u2_screen false true");
        await(() -> micTitle(activity).equals(activity.getString(R.string.string_meeting_share_mic_close)));
        // Stopping the share takes the screen off the channel.
        ((ScreenContract.Presenter) field(activity, "mPresenter")).switchScreenShare(false, null);
        bob.await("unpublish u2_screen");
    }

    @Test
    public void exitLeavesTheRoom() throws Exception {
        Remote bob = remote("500603", "bob");
        ScreenActivity activity = share("500603", "room");
        bob.await("userJoined u2");
        activity.findViewById(R.id.iv_share_exit).performClick();
        click(dialogWith(R.id.tv_exit_leave), R.id.tv_exit_leave);
        assertTrue(activity.isFinishing());
        // Bob waits for u2 to leave only after the activity is driven to destroy; finishing alone
        // is asserted first.
        controller.pause().stop().destroy();
        bob.await("userLeave u2");
    }

    @Test
    public void aDeclinedCapturePromptClosesTheScreen() throws Exception {
        ScreenActivity activity = share("500604", "room");
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A canceled prompt with no data is enough to finish the screen.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShareWithoutAMediaAddressClosesWithNothingToLeave() {
        // An empty media URL, no granted permissions and no awaited prompt: the test passes if
        // opening and destroying throw nothing.
        BMMeetingConfig config = config("500605", "u2");
        config.setMediaUrl("");
        open(ScreenActivity.class, config);
        controller.pause().stop().destroy();
    }
}
