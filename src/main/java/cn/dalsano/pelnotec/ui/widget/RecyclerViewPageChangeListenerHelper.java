/*
 * Turns RecyclerView scroll callbacks into page events for a list that snaps to items. On every
 * scroll-state change it asks the SnapHelper for the snapped child and forwards the state to the
 * listener. Once scrolling goes idle, it reports that child's adapter position as the selected
 * page. Scroll deltas pass straight through, and a null listener silences all callbacks.
 */
package cn.dalsano.pelnotec.ui.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {
    private SnapHelper snapHelper;
    private int oldPosition = -1;
    private OnPageChangeListener onPageChangeListener;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener onPageChangeListener) {
        this.snapHelper = snapHelper;
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The RecyclerView must already have a layout manager, because it is handed to
        // findSnapView and then used to map the snapped view to its position.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view = snapHelper.findSnapView(layoutManager);
        // When snapHelper.findSnapView returns null, position stays 0, so the idle callback then reports page
        // 0.
        int position = 0;
        if (view != null) {
            position = layoutManager.getPosition(view);
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrollStateChanged(recyclerView, newState);
            // Only the idle state selects a page, so onPageSelected fires each time scrolling
            // settles, even when the page is unchanged.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                oldPosition = position;
                onPageChangeListener.onPageSelected(position);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrolled(recyclerView, dx, dy);
        }
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
