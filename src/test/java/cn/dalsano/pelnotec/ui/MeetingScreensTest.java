package cn.dalsano.pelnotec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.sdk.bean.BMStreamModel;
import cn.dalsano.pelnotec.ui.contract.MeetingContract;
import cn.dalsano.pelnotec.ui.fragment.ChatFragment;
import cn.dalsano.pelnotec.ui.fragment.SettingFragment;
import cn.dalsano.pelnotec.ui.fragment.UserListFragment;
import cn.dalsano.pelnotec.ui.presenter.MeetingPresenter;
import cn.dalsano.pelnotec.ui.widget.MoveLayout;
import cn.dalsano.pelnotec.ui.widget.ScRelativeLayout;
import cn.dalsano.pelnotec.ui.widget.dialog.EditTextDialog;
import cn.dalsano.pelnotec.ui.widget.popupwindow.MeetingPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The meeting screens open from the intent the SDK sends and show their first screen, and each
 * panel, dialog and popup opens from the control that opens it. Rooms meet in the in-process RTC
 * stand-in; the meeting web API is absent, so its requests fail and the screens go on without it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingScreensTest extends MeetingTestBase {

    private static BMStreamModel localStream(MeetingActivity activity) {
        return activity.mPresenter.getBMRoom().getBMStreamModelVM().getStreamModel("u1", BMConstants.TypeStreamModel.TypeMain);
    }

    @Test
    public void meetingScreenJoinsAndPublishesOnceCameraAndMicAreAllowed() throws Exception {
        MeetingActivity activity = joined(open(MeetingActivity.class, config("12345678", "u1")));

        // First screen: the controller bar with the meeting number, and the video pager.
        TextView roomId = activity.findViewById(R.id.tv_controller_roomid);
        assertTrue(roomId.getText().toString().contains("123 4567 8"));
        await(() -> ((RecyclerView) activity.findViewById(R.id.rlv_video_list)).getChildCount() == 1);
        // Without camera and mic nothing is published, and the permissions are asked for.
        assertFalse(localStream(activity).getVideoEnable());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(app).grantPermissions(AV);
        activity.onRequestPermissionsResult(20001, AV,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await(() -> localStream(activity).getVideoEnable() && localStream(activity).getAudioEnable());
        assertEquals("u1", localStream(activity).getStreamId());
    }

    @Test
    public void aMeetingLeftBeforeItsRoomIsSetUpLeavesTheRoomAlone() {
        MeetingContract.View screen = (MeetingContract.View) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MeetingContract.View.class}, (proxy, method, args) -> null);
        new MeetingPresenter(screen, app).destroy();
    }

    /** The text of a view in the dialog shown last, that dialog being the kind that holds markId. */
    static String shownText(int markId, int textId) throws InterruptedException {
        return ((TextView) dialogWith(markId).findViewById(textId)).getText().toString();
    }

    @Test
    public void notificationsTheSdkSendsShowTheirTips() throws Exception {
        MeetingActivity activity = joined(open(MeetingActivity.class, config("200001", "u1")));

        activity.showMessage(BMConstants.MessageCode.MC_ROOM_CLOSE);
        assertEquals(activity.getString(R.string.string_meeting_close),
                shownText(R.id.tv_meeting_tips_ok, R.id.tv_meeting_tips_content));
        activity.showMessage(BMConstants.MessageCode.MC_USER_AUDIOOFF_SELFOPENAUDIO);
        assertEquals(activity.getString(R.string.string_open_all_mic),
                shownText(R.id.tv_meeting_tips_ok, R.id.tv_meeting_tips_title));
        activity.showMessage(BMConstants.MessageCode.MC_ROOM_MASTER_LEFT_MASTER_CHANGE_LOCAL);
        assertEquals(activity.getString(R.string.string_meeting_master_change_local_when_master_left),
                shownText(R.id.tv_meeting_tips_ok, R.id.tv_meeting_tips_content));
        activity.showMessage(BMConstants.MessageCode.MC_ROOM_VIDEO_ENABLE_OPEBN);
        assertEquals(activity.getString(R.string.string_boom_video_enable_open),
                shownText(R.id.tv_meeting_tips2_ok, R.id.tv_meeting_tips2_content));
        activity.changeNickName("u1", "nick-u1");
        assertEquals("nick-u1", shownText(R.id.et_change_string, R.id.et_change_string));
    }

    @Test
    public void eachPanelDialogAndPopupOpensFromItsControl() throws Exception {
        MeetingActivity activity = joined(open(MeetingActivity.class, config("300001", "u1")));

        activity.findViewById(R.id.cl_controller_user).performClick();
        await(() -> has(activity, UserListFragment.class));
        RecyclerView users = activity.findViewById(R.id.rlv_userlist);
        await(() -> users.getChildCount() == 1);
        users.getChildAt(0).performClick();
        dialogWith(R.id.ll_user_menu_list).dismiss();
        activity.findViewById(R.id.acb_userlist_open_allmic).performClick();
        dialogWith(R.id.cb_meeting_ts_switch).dismiss();
        activity.onBackPressed();
        await(() -> !has(activity, UserListFragment.class));

        moreItem(activity, 0);
        dialogWith(R.id.ll_dialog_share_wx).dismiss();
        moreItem(activity, 2);
        await(() -> has(activity, ChatFragment.class));
        activity.onBackPressed();
        await(() -> !has(activity, ChatFragment.class));

        activity.findViewById(R.id.iv_controller_info).performClick();
        dialogWith(R.id.tv_dialog_minfo_roomid_title).dismiss();
        activity.onBackPressed();
        dialogWith(R.id.tv_exit_leave).dismiss();

        // Nothing in the meeting opens the setting panel, the warning banner or the text dialog
        // on its own (the host shows its own settings; the banner needs the web API): open them.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_meeting_extend, new SettingFragment(activity.mPresenter, 1)).commitNow();
        assertTrue(has(activity, SettingFragment.class));
        MeetingPopupWindow.popupWindow(activity, "warning", config("300001", "u1"), activity.findViewById(R.id.cl_view));
        assertEquals("warning", ((TextView) popup().getContentView().findViewById(R.id.tv_meeting_message)).getText().toString());
        new EditTextDialog(activity, "text").show();
        dialogWith(R.id.et_dialog_boom_chat);
    }

    @Test
    public void screenShareScreenJoinsItsRoomAndOffersExit() throws Exception {
        BMMeetingConfig config = config("400001", "u2");
        config.setShare(true);
        config.setBinded("room");
        ScreenActivity activity = open(ScreenActivity.class, config);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_share_mic).getVisibility());
        assertEquals(activity.getString(R.string.string_meeting_share_mic_open),
                ((TextView) activity.findViewById(R.id.tv_share_mic_title)).getText().toString());
        // Once in the room it asks for the mic before it asks to capture the screen.
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        activity.findViewById(R.id.iv_share_exit).performClick();
        dialogWith(R.id.tv_exit_leave);
    }

    @Test
    public void twoFingersScaleAndTurnTheMovableLayoutsAsFarAsTheyMove() {
        for (RelativeLayout layout : new RelativeLayout[]{new MoveLayout(app, 1f), new ScRelativeLayout(app, 1f)}) {
            layout.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 0));
            // Twice the distance, a quarter turn; a second event at the same place changes nothing.
            layout.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 200));
            layout.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 200));
            assertEquals(2f, layout.getScaleX(), 0.01f);
            assertEquals(90f, layout.getRotation(), 0.01f);
        }
    }

    /** Finger 1 at the origin, finger 0 at (x, y). */
    private static MotionEvent twoFingers(int action, float x, float y) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x;
        at[0].y = y;
        return MotionEvent.obtain(0, 0, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
