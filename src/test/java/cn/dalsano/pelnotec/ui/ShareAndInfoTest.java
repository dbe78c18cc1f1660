/*
 * Runs the invitation, meeting-info and warning-banner flows against `MeetingApiServer`, which is
 * started before each test and stopped after. `hosted` first calls the web API as account u1 for a
 * token, then for a room id. It opens u1's meeting with that host and token and waits until the
 * controller shows, loading is gone and the meeting's app info is known. The tests then read the
 * info dialog, the share dialog, the clipboard, the card passed to a `BMMeetingStateListener` and
 * the banner popup. `host` is fresh per test, while `roomId` and `activity` are set by `hosted` or
 * by the test itself.
 */
package cn.dalsano.pelnotec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import cn.dalsano.pelnotec.BMMeetingStateListener;
import cn.dalsano.pelnotec.BMMeetingUISDK;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.net.DisposeDataListener;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.ui.fragment.ControllerFragment;
import cn.dalsano.pelnotec.ui.fragment.LoadingFragment;
import cn.dalsano.pelnotec.ui.widget.dialog.ShareDialog;
import cn.dalsano.pelnotec.util.SPUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import meetingapi.MeetingApiServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Invitation and meeting info, through the meeting web API's stand-in, and its warning banner. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndInfoTest extends MeetingTestBase {
    private String host;
    private String roomId;
    private MeetingActivity activity;

    @Before
    public void startWebApi() throws IOException {
        host = MeetingApiServer.start();
    }

    @After
    public void stopWebApi() {
        // The listener is set through a static call, so it is cleared here; otherwise the WeChat
        // test's listener would outlive its test.
        BMMeetingUISDK.setMeetingStateListener(null);
        MeetingApiServer.stop();
    }

    private JsonObject call(Request.Builder request) throws IOException {
        // The call runs synchronously and always sends the bearer token account-u1, the same token
        // the meeting config gets. A body that is not a JSON object makes `getAsJsonObject` throw.
        String body = new OkHttpClient().newCall(request.header("Authorization", "Bearer account-u1").build()).execute().body().string();
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** The meeting of account u1 in a room the web API made for it, once it knows the meeting's title. */
    private void hosted() throws Exception {
        // The token request is a POST with an empty body and no media type, and its token is read
        // from data.token.
        String token = call(new Request.Builder().url(host + "/api/conference/v1/auth/token").post(RequestBody.create(null, new byte[0])))
                .getAsJsonObject("data").get("token").getAsString();
        // The room id comes back at the top level, and the token goes in as a query parameter.
        roomId = call(new Request.Builder().url(host + "/api/room/generateid?token=" + token)).get("id").getAsString();
        shadowOf(app).grantPermissions(AV);
        BMMeetingConfig config = config(roomId, "u1");
        config.setHostUrl(host);
        config.setCustomToken("account-u1");
        activity = open(MeetingActivity.class, config);
        await(() -> has(activity, ControllerFragment.class) && !has(activity, LoadingFragment.class)
                && activity.mPresenter.getBMRoom().getBMRoomStateVM().getMeetingAppInfo() != null);
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty clipboard reads as "", so callers can compare strings without a null check.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : "";
    }

    @Test
    public void infoShowsTheMeetingAndCopiesItsLink() throws Exception {
        hosted();
        activity.findViewById(R.id.iv_controller_info).performClick();
        View info = dialogWith(R.id.tv_dialog_minfo_roomid_title).getWindow().getDecorView();
        assertEquals("Meeting " + roomId, text(info, R.id.tv_dialog_minfo_title));
        assertEquals(roomId, text(info, R.id.tv_dialog_minfo_roomid_title));
        assertEquals("nick-u1", text(info, R.id.tv_dialog_minfo_master_title));
        assertEquals("无", text(info, R.id.tv_dialog_minfo_password_title));
        // The link is awaited, not asserted, because it may be filled in after the dialog shows;
        // it must end in exactly 12 lowercase hex digits.
        await(() -> text(info, R.id.tv_dialog_minfo_url_title).matches("https://join\\.example/p\\?p=[0-9a-f]{12}"));
        info.findViewById(R.id.iv_dialog_minfo_url_copy).performClick();
        assertEquals(text(info, R.id.tv_dialog_minfo_url_title), clipboard());
        assertEquals(activity.getString(R.string.string_meeting_copy), toast());
    }

    private Dialog invitation() throws Exception {
        // The share dialog is found by its copy row once `moreItem` has been used with index 0.
        moreItem(activity, 0);
        return dialogWith(R.id.ll_dialog_share_copy);
    }

    @Test
    public void inviteCopiesTheInvitation() throws Exception {
        hosted();
        Dialog invite = invitation();
        assertTrue(text(invite, R.id.tv_dialog_share_title).contains("Meeting " + roomId));
        click(invite, R.id.ll_dialog_share_copy);
        await(() -> clipboard().startsWith("nick-u1 邀请您参加视频会议"));
        // `(?s)` lets `.` cross lines: the text must hold the share link with 12 hex digits, then
        // a newline, then the room id somewhere after it.
        assertTrue(clipboard(), clipboard().matches("(?s).*https://share\\.conference\\.example/p\\?p=[0-9a-f]{12}\n.*" + roomId + ".*"));
        await(() -> toast().equals("已复制到剪切板"));
    }

    @Test
    public void aHashAnswerWithoutDataCopiesAndSharesNothing() throws Exception {
        activity = meeting("500702");
        // Any open meeting serves here; no web API room is needed, because the listeners are fed
        // an answer by hand.
        ShareDialog invite = new ShareDialog(activity, activity.mPresenter.getBMRoom(), 0);
        for (String listener : new String[]{"ShareCopyListener", "ShareWxListener"}) {
            // Both listener classes are loaded by name and built from their first declared
            // constructor, which takes the dialog, the room and the activity.
            java.lang.reflect.Constructor<?> make = Class.forName("cn.dalsano.pelnotec.ui.widget.dialog." + listener).getDeclaredConstructors()[0];
            make.setAccessible(true);
            ((DisposeDataListener) make.newInstance(invite, activity.mPresenter.getBMRoom(), activity))
                    .onSuccess("{\"code\":400,\"msg\":\"fullurl is missing\"}");
        }
        assertEquals("", clipboard());
    }

    @Test
    public void inviteByWeChatHandsTheHostTheCardToShare() throws Exception {
        AtomicReference<String> shared = new AtomicReference<>();
        BMMeetingUISDK.setMeetingStateListener(new BMMeetingStateListener() {
            @Override
            public void onSwitchUI(Activity activity, TypeSwitchUI type, String card) {
                if (type == TypeSwitchUI.TypeShare) {
                    shared.set(card);
                }
            }
        });
        hosted();
        Dialog invite = invitation();
        click(invite, R.id.ll_dialog_share_wx);
        // Both the card and the dialog's dismissal are awaited, so the share also closes the
        // invite.
        await(() -> shared.get() != null && !invite.isShowing());
        JsonObject card = JsonParser.parseString(shared.get()).getAsJsonObject();
        assertTrue(card.get("title").getAsString().contains("Meeting " + roomId));
        assertTrue(card.get("content").getAsString().startsWith("nick-u1 invites you to meeting " + roomId));
        // The card's link starts with the web API host plus "/p?p=".
        assertTrue(card.get("url").getAsString().startsWith(host + "/p?p="));
    }

    @Test
    public void theWarningBannerShowsInEitherScreenUntilClosed() throws Exception {
        BMMeetingConfig config = config("500701", "u1");
        config.setHostUrl(host);
        config.setCustomToken("account-u1");
        config.setShare(true);
        // The banner is first checked on the screen-share screen, which is then destroyed before
        // the meeting screen is opened.
        open(ScreenActivity.class, config);
        PopupWindow banner = popup();
        assertTrue(text(banner.getContentView(), R.id.tv_meeting_message).startsWith("谨防诈骗"));
        controller.pause().stop().destroy();

        hosted();
        // The wait needs a popup other than the first banner that is also showing, so a stale
        // popup cannot pass.
        await(() -> shadowOf(app).getLatestPopupWindow() != banner && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow again = popup();
        again.getContentView().findViewById(R.id.tv_meeting_close).performClick();
        assertFalse(again.isShowing());
        // After the close, the preference keyed by user id plus "isInMeeting" reads true.
        assertTrue(SPUtil.getBoolean(app, "u1isInMeeting", false));
    }
}
