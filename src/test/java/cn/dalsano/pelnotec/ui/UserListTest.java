/*
 * Checks the user list and its per-user menu as host u1 uses them on bob. `bobIn` opens u1's
 * meeting before bob joins. `menuOf` opens the list if needed, waits for a row by nickname and
 * taps it. `choose` taps a menu row by its string resource. Each menu test then waits for what bob
 * sees, such as a room-control message, a user update, an eviction or a lock state. The last two
 * tests cover a permission update left pending when the screen closes, and a swipe on the
 * landscape panel.
 */
package cn.dalsano.pelnotec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.ui.fragment.UserListFragment;
import cn.dalsano.pelnotec.ui.widget.ScrollTouchLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user list and its per-user menu, as the host u1 uses them on a second participant, bob. */
@RunWith(RobolectricTestRunner.class)
public class UserListTest extends MeetingTestBase {
    /**
     * Set by `bobIn`, or by the test, before any helper that reads it.
     */
    private MeetingActivity activity;

    /** Opens the list of the host's meeting and bob's menu in it; bob hears what the host does. */
    private Remote bobIn(String roomId) throws Exception {
        activity = meeting(roomId);
        return remote(roomId, "bob");
    }

    private Dialog menuOf(String nickName) throws Exception {
        // The tap is skipped when the list fragment is already present, so a second menu in one
        // test uses the list as it is.
        if (!has(activity, UserListFragment.class)) {
            activity.findViewById(R.id.cl_controller_user).performClick();
        }
        // Rows appear asynchronously, so the row is awaited before it is tapped.
        await(() -> row(nickName) != null);
        row(nickName).performClick();
        return dialogWith(R.id.ll_user_menu_list);
    }

    private View row(String nickName) {
        RecyclerView users = activity.findViewById(R.id.rlv_userlist);
        // Only rows attached to the `RecyclerView` are searched, so a scrolled-off row or a
        // missing list gives `null`.
        for (int i = 0; users != null && i < users.getChildCount(); i++) {
            if (nickName.equals(text(users.getChildAt(i), R.id.tv_item_userlist_title))) {
                return users.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the menu row with the text. */
    private void choose(Dialog menu, int textId) {
        ViewGroup rows = menu.findViewById(R.id.ll_user_menu_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched on the localized string for `textId`.
            if (text(rows.getChildAt(i), R.id.tv_item_dialog_user_menu).equals(activity.getString(textId))) {
                rows.getChildAt(i).findViewById(R.id.tv_item_dialog_user_menu).performClick();
                return;
            }
        }
        // A missing row fails the test with its text, rather than passing silently.
        throw new AssertionError("no row " + activity.getString(textId));
    }

    @Test
    public void micRowAsksTheMemberToOpenTheMic() throws Exception {
        Remote bob = bobIn("500101");
        choose(menuOf("nick-bob"), R.string.string_mic_open);
        bob.awaitMessage("audio-force-change", "enabled");
    }

    @Test
    public void cameraRowAsksTheMemberToOpenTheCamera() throws Exception {
        Remote bob = bobIn("500102");
        choose(menuOf("nick-bob"), R.string.string_camera_open);
        bob.awaitMessage("video-force-change", "enabled");
    }

    @Test
    public void mainRowPutsTheMemberOnTheMainTile() throws Exception {
        bobIn("500103");
        // Bob takes the main tile first; choosing the main row on u1's own menu must move u1
        // there.
        await(() -> "nick-bob".equals(mainTile()));
        choose(menuOf("nick-u1"), R.string.string_swip_main);
        await(() -> "nick-u1".equals(mainTile()));
    }

    private String mainTile() {
        View main = activity.findViewById(R.id.vrv_item_ms_main);
        return main == null ? null : text(main, R.id.tv_item_video_nickname);
    }

    @Test
    public void renameRowRenamesTheMemberForAll() throws Exception {
        Remote bob = bobIn("500104");
        choose(menuOf("nick-bob"), R.string.string_change_nickname);
        Dialog rename = dialogWith(R.id.et_change_string);
        assertEquals("nick-bob", ((EditText) rename.findViewById(R.id.et_change_string)).getText().toString());
        ((EditText) rename.findViewById(R.id.et_change_string)).setText("Bobby");
        click(rename, R.id.tv_change_string_ok);
        // The update bob sees keeps the Other permission and carries the new nickname, and the
        // list row then shows "Bobby".
        bob.await("user bob Other Bobby");
        await(() -> row("Bobby") != null);
    }

    @Test
    public void managerRowMakesTheMemberAManagerAndBack() throws Exception {
        Remote bob = bobIn("500105");
        choose(menuOf("nick-bob"), R.string.string_set_manager);
        // Bob becomes a Manager with an unchanged nickname; the second choice returns him to
        // Other.
        bob.await("user bob Manager nick-bob");
        pass(1000);
        choose(menuOf("nick-bob"), R.string.string_get_manager);
        bob.await("user bob Other nick-bob");
    }

    @Test
    public void hostRowHandsTheMeetingOverOnConfirm() throws Exception {
        Remote bob = bobIn("500106");
        choose(menuOf("nick-bob"), R.string.string_set_master);
        click(dialogWith(R.id.tv_meeting_tips2_ok), R.id.tv_meeting_tips2_ok);
        bob.await("user bob Master nick-bob");
        // The one who made the meeting can take it back.
        await(() -> activity.mPresenter.getLocalPermission() == BCConstant.BCUserPermission.Other);
        pass(1000);
        choose(menuOf("nick-bob"), R.string.string_get_master);
        bob.await("user u1 Master nick-u1");
    }

    @Test
    public void evictRowPutsTheMemberOutOnConfirm() throws Exception {
        Remote bob = bobIn("500107");
        choose(menuOf("nick-bob"), R.string.string_move_room);
        click(dialogWith(R.id.tv_meeting_tips2_ok), R.id.tv_meeting_tips2_ok);
        bob.await("evicted bob");
        // After the eviction bob's row must leave the list.
        await(() -> row("nick-bob") == null);
    }

    @Test
    public void allMuteOnAndOffReachEveryone() throws Exception {
        Remote bob = bobIn("500108");
        activity.findViewById(R.id.cl_controller_user).performClick();
        await(() -> activity.findViewById(R.id.acb_userlist_open_allmic) != null);
        activity.findViewById(R.id.acb_userlist_open_allmic).performClick();
        // The all-mute confirm dialog has a switch; it is left untouched, and lock stays false in
        // both updates.
        click(dialogWith(R.id.cb_meeting_ts_switch), R.id.tv_meeting_ts_ok);
        bob.await("lock false audioOff true");
        pass(1000);
        activity.findViewById(R.id.acb_userlist_close_allmic).performClick();
        bob.await("lock false audioOff false");
    }

    @Test
    public void aPermissionUpdateStillPendingIsDroppedWhenTheScreenCloses() throws Exception {
        activity = meeting("500109");
        activity.findViewById(R.id.cl_controller_user).performClick();
        await(() -> has(activity, UserListFragment.class));
        // The update is queued on the list fragment, then the screen is destroyed before the main
        // looper runs it. Idling afterwards runs any posted work, and the test passes if nothing
        // throws.
        activity.getSupportFragmentManager().getFragments().stream().filter(UserListFragment.class::isInstance)
                .forEach(list -> ((UserListFragment) list).updateLocalPermission(BCConstant.BCUserPermission.Manager));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aQuickSwipeOutOfTheLandscapePanelClosesIt() {
        ScrollTouchLinearLayout panel = new ScrollTouchLinearLayout(app);
        // The panel is measured at 1000 by 1000 so the swipe has a size to be judged against.
        panel.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        List<Boolean> stays = new ArrayList<>();
        panel.setOnTRanslationListener(ScrollTouchLinearLayout.OrientationLeftOrRight, new ScrollTouchLinearLayout.OnTranslationListener() {
            @Override
            public void onTranslation(int orientation, float value) {
            }

            @Override
            public void onEnd(int orientation, boolean isClosed) {
                // `stays` records `isClosed` from each end of a gesture.
                stays.add(isClosed);
            }
        });
        panel.setLimitType(ScrollTouchLinearLayout.TypeLimit.Left);
        long now = SystemClock.uptimeMillis();
        // Down at x 0, a move to 100 at 10 ms and an up at 200 at 20 ms make one quick sideways
        // swipe from a single down time.
        panel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        panel.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 0, 0));
        panel.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 200, 0, 0));
        // Exactly one end is reported, with `isClosed` false.
        assertEquals("[false]", stays.toString());
    }
}
