/*
 * Checks the video pager of u1's meeting: page count and its indicator, the main and sub tiles, a
 * tap that swaps them, a double tap on a grid tile and the stream layer each tile gets. Members
 * join through `remote`, and the tests read views by id. `mainTile`, `subTile`, `page` and
 * `findGridTile` read the current layout, and `report` reads bob's stream report from the
 * presenter's stream model. Most checks are awaits, since layout and streams change
 * asynchronously.
 */
package cn.dalsano.pelnotec.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.bean.BMStreamModel;
import cn.dalsano.pelnotec.ui.adapter.VideoListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The video pager: pages and their indicator, main and sub tiles, double tap, HD and low streams. */
@RunWith(RobolectricTestRunner.class)
public class VideoPagesTest extends MeetingTestBase {
    private MeetingActivity activity;

    private RecyclerView pager() {
        return activity.findViewById(R.id.rlv_video_list);
    }

    private String mainTile() {
        // Each tile helper gives `null` while its tile is not laid out, so awaits keep waiting
        // instead of throwing.
        View main = activity.findViewById(R.id.vrv_item_ms_main);
        return main == null ? null : text(main, R.id.tv_item_video_nickname);
    }

    private String subTile() {
        View sub = activity.findViewById(R.id.vrv_item_ms_sub);
        return sub == null ? null : text(sub, R.id.tv_item_video_nickname);
    }

    @Test
    public void aThirdMemberAddsAGridPageAndTheIndicatorShows() throws Exception {
        activity = meeting("500201");
        View indicator = activity.findViewById(R.id.cid_video_list);
        remote("500201", "bob");
        // With two members there is one page, holding bob as main and u1 as sub, and the indicator
        // stays hidden.
        await(() -> pager().getAdapter().getItemCount() == 1 && "nick-bob".equals(mainTile()) && "nick-u1".equals(subTile()));
        assertEquals(View.GONE, indicator.getVisibility());

        Remote carol = remote("500201", "carol");
        await(() -> pager().getAdapter().getItemCount() == 2 && indicator.getVisibility() == View.VISIBLE);
        // A second page gives the indicator two children, one per page.
        assertEquals(2, ((ViewGroup) indicator).getChildCount());
        // After a scroll the shown page, the first, is bound again, and only it.
        List<String> changed = new ArrayList<>();
        pager().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                // Each change is recorded as start plus count, so "[0+1]" means position 0 alone
                // was rebound.
                changed.add(start + "+" + count);
            }
        });
        ((VideoListAdapter) pager().getAdapter()).scrollUpdate();
        assertEquals("[0+1]", changed.toString());
        carol.rtc.leaveRoom();
        // When carol leaves, the pager drops back to one page and hides the indicator.
        await(() -> pager().getAdapter().getItemCount() == 1 && indicator.getVisibility() == View.GONE);
    }

    @Test
    public void tapOnTheSmallTileSwapsMainAndSub() throws Exception {
        activity = meeting("500202");
        remote("500202", "bob");
        await(() -> "nick-bob".equals(mainTile()));
        activity.findViewById(R.id.ll_item_ms).performClick();
        await(() -> "nick-u1".equals(mainTile()) && "nick-bob".equals(subTile()));
    }

    @Test
    public void doubleTapOnAGridTileMakesItMainAndGoesBackToPageOne() throws Exception {
        activity = meeting("500203");
        remote("500203", "bob");
        remote("500203", "carol");
        await(() -> pager().getAdapter().getItemCount() == 2);
        pager().smoothScrollToPosition(1);
        // The wait lasts until page 1 is fully in view and carol's tile is attached to it.
        await(() -> page() == 1 && findGridTile("nick-carol") != null);
        View carolsTile = findGridTile("nick-carol");
        tap(carolsTile.findViewById(R.id.ll_item_video_double_click));
        tap(carolsTile.findViewById(R.id.ll_item_video_double_click));
        await(() -> "nick-carol".equals(mainTile()));
        await(() -> page() == 0);
    }

    private int page() {
        // While a page is only partly visible this gives -1, so `page() == 1` holds only once
        // scrolling has settled.
        return ((LinearLayoutManager) pager().getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    private View findGridTile(String nickName) {
        RecyclerView pager = pager();
        // Only pages currently attached to the pager are searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ViewGroup grid = page.findViewById(R.id.fbl_grid_video);
            for (int j = 0; grid != null && j < grid.getChildCount(); j++) {
                if (nickName.equals(text(grid.getChildAt(j), R.id.tv_item_video_nickname))) {
                    return grid.getChildAt(j);
                }
            }
        }
        return null;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and point (5, 5); two of these taps in a row make the double
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void theMainTileGetsTheHdLayerAndTheSubTileTheLowOne() throws Exception {
        activity = meeting("500204");
        Remote bob = remote("500204", "bob");
        bob.publish();
        await(() -> "nick-bob".equals(mainTile()));
        // The second argument labels the wait. The main tile's report must show 640x360, and after
        // the swap the sub tile's report must show 320x180.
        await(() -> report("bob").contains("640x360"), "HD");
        activity.findViewById(R.id.ll_item_ms).performClick();
        await(() -> "nick-bob".equals(subTile()));
        await(() -> report("bob").contains("320x180"), "low");
    }

    private String report(String userId) {
        BMStreamModel model = activity.mPresenter.getBMRoom().getBMStreamModelVM().getStreamModel(userId, BMConstants.TypeStreamModel.TypeMain);
        // A missing model or report gives "", so `contains` stays false and the await goes on.
        return model == null || model.getStreamReport() == null ? "" : model.getStreamReport();
    }
}
