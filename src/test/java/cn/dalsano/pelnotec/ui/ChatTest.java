/*
 * Drives the chat through a meeting activity built by MeetingTestBase, with bob as a remote member
 * of the same room. The panel test types into the chat input and checks both what bob hears and
 * what the list shows. The overlay test has bob talk and checks the control bar's message overlay,
 * including its trimming and timed sweep.
 */
package cn.dalsano.pelnotec.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.ui.fragment.ChatFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat: the panel sends to everyone and lists the talk; the overlay on the controls shows new messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends MeetingTestBase {

    /**
     * Reads the content text of the last visible row, where the newest message is expected.
     */
    private static String lastRow(RecyclerView list) {
        return text(list.getChildAt(list.getChildCount() - 1), R.id.tv_item_meeting_chat_content);
    }

    @Test
    public void chatPanelSendsToEveryoneAndListsTheTalk() throws Exception {
        MeetingActivity activity = meeting("500301");
        Remote bob = remote("500301", "bob");
        // Item 2 of the more popup opens the chat panel.
        moreItem(activity, 2);
        await(() -> has(activity, ChatFragment.class));

        // Blank text is not sent.
        ((EditText) activity.findViewById(R.id.et_boom_chat)).setText("  ");
        activity.findViewById(R.id.iv_chat_send).performClick();
        ((EditText) activity.findViewById(R.id.et_boom_chat)).setText("hello all");
        activity.findViewById(R.id.iv_chat_send).performClick();
        bob.awaitMessage("send-talk", "hello all", "nick-u1");
        // Bob heard exactly one message, so the blank send above went nowhere.
        assertEquals(1, bob.heard.stream().filter(event -> event.startsWith("message ")).count());
        RecyclerView list = activity.findViewById(R.id.rlv_boom_chat);
        await(() -> list.getChildCount() > 0 && "hello all".equals(lastRow(list)));

        bob.rtc.sendMessage("", "{\"domain\":\"room-control\",\"method\":\"send-talk\","
                + "\"params\":{\"status\":\"hi u1\",\"stream\":{\"nickname\":\"nick-bob\"}}}");
        await(() -> "hi u1".equals(lastRow(list)));
        // Bob's line shows under the nickname he sent, not his user name.
        assertEquals("nick-bob", text(list.getChildAt(list.getChildCount() - 1), R.id.tv_item_meeting_chat_title));
    }

    @Test
    public void overlayShowsWhatOthersSay() throws Exception {
        MeetingActivity activity = meeting("500302");
        Remote bob = remote("500302", "bob");
        RecyclerView overlay = activity.findViewById(R.id.rlv_controller_chat);
        bob.rtc.sendMessage("", "{\"domain\":\"room-control\",\"method\":\"send-talk\","
                + "\"params\":{\"status\":\"hi u1\",\"stream\":{\"nickname\":\"nick-bob\"}}}");
        await(() -> overlay.getVisibility() == View.VISIBLE && overlay.getChildCount() == 1);
        // A name over five letters is cut to four.
        assertEquals("nick... hi u1", text(overlay.getChildAt(0), R.id.tv_item_controller_message));
        // The sweep every two seconds keeps what is less than five seconds old.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, overlay.getChildCount());
    }
}
