/*
 * Lays items out in one row or column and snaps each scroll to a whole item with a
 * PagerSnapHelper. It turns RecyclerView callbacks into page events for an optional listener. The
 * scroll methods store the latest delta in mDrift, and the detach callback reads it to tell the
 * listener which way the released page went. Once scrolling stops, onScrollStateChanged reports
 * the page the snap helper settled on. Every callback checks the listener for null, so it can be
 * set at any time.
 */
package cn.dalsano.pelnotec.ui.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear layout that moves one whole page at a time, like a ViewPager, and reports pages to an
 * OnViewPagerListener: the first page laid out, a page leaving the screen, the page a swipe settles
 * on, and every scroll state change.
 */
public class PagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    /** Direction of the last scroll: positive towards the next page. */
    private int mDrift;

    public PagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // A RecyclerView that already has a fling listener, such as another snap helper, keeps it,
        // because attaching a second one would throw.
        if (view.getOnFlingListener() == null) {
            mSnapHelper.attachToRecyclerView(view);
        }
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                // A child that attaches while exactly one child is laid out is reported as the
                // initial page.
                if (mOnViewPagerListener != null && getChildCount() == 1) {
                    mOnViewPagerListener.onInitComplete(child);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                if (mOnViewPagerListener != null) {
                    // mDrift >= 0 means the last scroll went forward, or no scroll has happened
                    // yet.
                    mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(child), child);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && mOnViewPagerListener != null) {
            View view = mSnapHelper.findSnapView(this);
            if (view != null) {
                int position = getPosition(view);
                // With 5 items, settling on position 4 reports it as the last page.
                mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1, view);
            }
        }
        if (mOnViewPagerListener != null) {
            mOnViewPagerListener.onScrollStateChanged(state);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
