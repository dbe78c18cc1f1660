/*
 * Pages a list of BMStreamDiff entries in a RecyclerView. Each page is drawn by an MSVideoView
 * (main view type) or a GridVideoView, and an AsyncListDiffer computes list changes off the main
 * thread. Callers pass sizes and orientation through setSizeMapGrid, then call submitList.
 * setSelectPosition records the visible page in mShowPosition, which bind, attach and detach read
 * so that only that page is refreshed and reported. Click events from the page views and
 * visibility changes go out through OnUpdateStreamListener, and an optional CircleIndicator2
 * mirrors page count and selection.
 */
package cn.dalsano.pelnotec.ui.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.bean.BMStreamModel;
import cn.dalsano.pelnotec.ui.base.OnVideoChangeListener;
import cn.dalsano.pelnotec.ui.bean.BMStreamDiff;
import cn.dalsano.pelnotec.ui.widget.CircleIndicator2;
import cn.dalsano.pelnotec.ui.widget.GridVideoView;
import cn.dalsano.pelnotec.ui.widget.MSVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "BM-VideoListAdapter";

    private Context mContext;
    private OnUpdateStreamListener mOnUpdateStreamListener;

    /**
     * View type codes from getItemViewType; onCreateViewHolder builds an MSVideoView for TYPE_MAIN
     * and a GridVideoView for any other value.
     */
    private final int TYPE_MAIN = 0;
    private final int TYPE_GRID = 1;

    /**
     * Sizes by key, set by setSizeMapGrid and read during bind and attach, so it must be set
     * before the first bind. Key 1 goes to MSVideoView.setMainSize, and the whole map goes to
     * GridVideoView.notifyView.
     */
    private Map<Integer, PointF> mSizeMapGrid;
    private BMConstants.TypeScreenOrientation mOrientation;
    /**
     * Passed to MSVideoView.setPosition on every main-page bind; updateHSV replaces it.
     */
    private BMConstants.UICheckState mHSVState = BMConstants.UICheckState.TRUE;


    private CircleIndicator2 mCircleIndicator2;

    /**
     * Every count, type and bind lookup reads getCurrentList, which changes only after a submitted
     * diff has been applied.
     */
    private final AsyncListDiffer<BMStreamDiff> mDiffer = new AsyncListDiffer<>(this, DIFF_CALLBACK);

    /**
     * Items match by getPosition alone, so a page at the same index with different streams counts
     * as a change, not a remove plus insert; equals decides whether it is rebound.
     */
    private static final DiffUtil.ItemCallback<BMStreamDiff> DIFF_CALLBACK = new DiffUtil.ItemCallback<BMStreamDiff>() {

        @Override
        public boolean areItemsTheSame(BMStreamDiff oldItem, BMStreamDiff newItem) {
            return (oldItem.getPosition() == newItem.getPosition());
        }

        @Override
        public boolean areContentsTheSame(BMStreamDiff oldItem, BMStreamDiff newItem) {
            return (oldItem.equals(newItem));
        }
    };

    /**
     * The adapter skips every call when no listener was given.
     */
    public interface OnUpdateStreamListener {
        void onStreamSwitchMain(BMStreamModel bmStreamModel, boolean fullScreen);

        void onSwitchController();

        /**
         * 选择之后，选中的要主屏，其他的小屏
         */
        void onSelectSwitchMainSub(BMStreamDiff bmStreamDiff);

        /**
         * 此次通知需要显示的 流（无须更改）
         */
        void onStreamShow(BMStreamDiff bmStreamDiff, boolean show);
    }

    /**
     * Index of the page currently shown; starts at 0 and only setSelectPosition changes it.
     */
    public int mShowPosition = 0;

    public VideoListAdapter(Context mContext, OnUpdateStreamListener mOnUpdateStreamListener) {
        super();
        this.mContext = mContext;
        this.mOnUpdateStreamListener = mOnUpdateStreamListener;
    }

    @Override
    public int getItemCount() {
        return mDiffer.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from each item's own getViewType, so a main page can sit at any index.
        BMStreamDiff data = mDiffer.getCurrentList().get(position);
        if (data.getViewType() == BMConstants.TypeVideoView.ViewMain) {
            return TYPE_MAIN;
        }
        return TYPE_GRID;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BMStreamDiff data = mDiffer.getCurrentList().get(position);
        if (holder instanceof MSViewHolder) {
            Log.d(TAG, "onBindViewHolder : MSViewHolder : " + position);
            MSViewHolder msViewHolder = (MSViewHolder) holder;
            // The position is saved so attach and detach can find the item again. Sizes and state
            // are applied on every bind, but the view refresh happens only for the selected page:
            // with mShowPosition 2, binding page 1 sets only its position and sizes.
            msViewHolder.position = position;
            msViewHolder.list = data.getBMStreamDiffs();
            MSVideoView msVideoView = msViewHolder.msVideoView;
            msVideoView.setPosition(position, mOrientation, mHSVState);
            msVideoView.setMainSize(mSizeMapGrid.get(1));

            if (mShowPosition == position) {
                msVideoView.notifyView(data.getBMStreamDiffs());
            }

        } else {
            Log.d(TAG, "onBindViewHolder : GridViewHolder : " + position);
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            gridViewHolder.position = position;
            GridVideoView gridVideoView = gridViewHolder.gridVideoView;
            if (mShowPosition == position) {
                gridVideoView.notifyView(data.getBMStreamDiffs(), mSizeMapGrid, position == mShowPosition);
            }
        }

        // Runs on every bind of the selected page, including rebinds from scrollUpdate and
        // updateHSV, so the listener can be told about the same page more than once.
        if (mOnUpdateStreamListener != null && mShowPosition == position) {
            mOnUpdateStreamListener.onStreamShow(data, true);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder : " + viewType);
        RecyclerView.ViewHolder result;
        if (viewType == TYPE_MAIN) {
            MSVideoView msVideoView = new MSVideoView(mContext);
            msVideoView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            result = new MSViewHolder(msVideoView);
        } else {
            GridVideoView gridVideoView = new GridVideoView(mContext);
            gridVideoView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            result = new GridViewHolder(gridVideoView);
        }
        return result;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

        if (holder instanceof MSViewHolder) {
            MSViewHolder msViewHolder = ((MSViewHolder) holder);
            Log.d(TAG, "onViewAttachedToWindow : TYPE_MAIN " + msViewHolder.position);

            // Looks the item up by the position saved at bind. Unlike bind, attach refreshes every
            // page; grid pages also learn whether they are the selected one.
            BMStreamDiff data = mDiffer.getCurrentList().get(msViewHolder.position);
            msViewHolder.msVideoView.setMainSize(mSizeMapGrid.get(1));

            msViewHolder.msVideoView.notifyView(data.getBMStreamDiffs());

        } else {

            GridViewHolder gridViewHolder = ((GridViewHolder) holder);
            Log.d(TAG, "onViewAttachedToWindow : TYPE_Grid " + gridViewHolder.position);

            BMStreamDiff data = mDiffer.getCurrentList().get(gridViewHolder.position);
            gridViewHolder.gridVideoView.notifyView(data.getBMStreamDiffs(), mSizeMapGrid, mShowPosition == gridViewHolder.position);
        }

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof MSViewHolder) {
            MSViewHolder msViewHolder = ((MSViewHolder) holder);
            Log.d(TAG, "onViewDetachedFromWindow : TYPE_MAIN " + msViewHolder.position);

            final int position = msViewHolder.position;
            // Passes true when the detaching page is not the selected page.
            msViewHolder.msVideoView.detachedView(mShowPosition != position);
        } else {
            GridViewHolder gridViewHolder = ((GridViewHolder) holder);
            Log.d(TAG, "onViewDetachedFromWindow : TYPE_Grid " + gridViewHolder.position);

            final int position = gridViewHolder.position;
            gridViewHolder.gridVideoView.detachedView(mShowPosition != position);

        }
    }


    /**
     * Holds a main page; list caches the page's streams at bind so that view callbacks can reach
     * the second stream.
     */
    class MSViewHolder extends RecyclerView.ViewHolder {
        public MSVideoView msVideoView;
        public int position = -1;
        private List<BMStreamDiff> list;


        public MSViewHolder(MSVideoView msVideoView) {
            super(msVideoView.getInflateView());
            this.msVideoView = msVideoView;
            msVideoView.setOnVideoChangeListener(new OnVideoChangeListener() {
                @Override
                public void onVideoChange(Type type, BMStreamModel bmStreamModel) {
                    if (mOnUpdateStreamListener == null) {
                        return;
                    }
                    if (type == Type.OnClick) {
                        mOnUpdateStreamListener.onSwitchController();
                    } else {
                        // Any event other than a click promotes the second entry of the page to
                        // main without full screen. With fewer than two entries there is nothing
                        // to swap, and the event is dropped.
                        if (list == null || list.size() < 2) {
                            Log.d(TAG, "MSViewHolder : list error");
                            return;
                        }
                        final BMStreamModel sub = list.get(1).getBmStreamModel();
                        mOnUpdateStreamListener.onStreamSwitchMain(sub, false);
                    }
                }
            });
        }
    }

    /**
     * Holds a grid page; a double-click forwards the touched stream with full screen set, and any
     * other event toggles the controller.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        public GridVideoView gridVideoView;
        public int position = -1;

        public GridViewHolder(GridVideoView gridVideoView) {
            super(gridVideoView.getInflateView());
            this.gridVideoView = gridVideoView;
            gridVideoView.setOnVideoChangeListener(new OnVideoChangeListener() {
                @Override
                public void onVideoChange(Type type, BMStreamModel bmStreamModel) {
                    if (type == Type.OnDoubleClick) {
                        // 双击切换主副，但保持单屏或者双屏不变化
                        if (mOnUpdateStreamListener != null) {
                            mOnUpdateStreamListener.onStreamSwitchMain(bmStreamModel, true);
                        }
                    } else {
                        // 点击显示控制
                        if (mOnUpdateStreamListener != null) {
                            mOnUpdateStreamListener.onSwitchController();
                        }
                    }
                }
            });
        }
    }

    /**
     * Submits a copy, so later changes the caller makes to its list do not reach the differ. The
     * indicator is rebuilt at once from the new size, although getItemCount changes only after the
     * diff is applied.
     */
    public void submitList(List<BMStreamDiff> list) {

        Log.d(TAG, "submitList : " + list.size());
        mDiffer.submitList(new ArrayList<>(list));

        if (mCircleIndicator2 != null) {
            mCircleIndicator2.createIndicators(list.size(), mShowPosition);
        }
    }

    /**
     * Rebinds only the selected page, which refreshes its view and reports it again through
     * onStreamShow.
     */
    public void scrollUpdate() {
        notifyItemRangeChanged(mShowPosition, 1);
    }

    /**
     * Rebinds position 0 so the new state reaches setPosition on that bind; an empty list is left
     * alone.
     */
    public void updateHSV(BMConstants.UICheckState hsvState) {
        mHSVState = hsvState;
        if (getItemCount() > 0) {
            notifyItemChanged(0);
        }
    }

    public void setCircleIndicator2(CircleIndicator2 mCircleIndicator2) {
        this.mCircleIndicator2 = mCircleIndicator2;
    }

    /**
     * Moves the selection and tells the listener which streams leave view and which appear. For
     * example, if the old page holds A,B and the new page holds B,C, B is removed from the old
     * copy, so onStreamShow(false) reports only A. The new page is then shown and passed to
     * onSelectSwitchMainSub. The old page is skipped when the position is unchanged or
     * mShowPosition is past the end of the list. The new position must lie within the list.
     */
    public void setSelectPosition(int position) {
        if (mCircleIndicator2 != null) {
            mCircleIndicator2.animatePageSelected(position);
        }

        Log.d(TAG, "setSelectPosition : " + position);
        if (mOnUpdateStreamListener != null) {
            BMStreamDiff data = null, oldData = null;
            if (this.mShowPosition != position && this.mShowPosition < mDiffer.getCurrentList().size()) {
                // Works on a clone so the streams still visible can be removed from it before it
                // is reported.
                oldData = mDiffer.getCurrentList().get(this.mShowPosition).clone();
            }
            data = mDiffer.getCurrentList().get(position);
            if (oldData != null) {
                // streams still shown on the new page are not reported as hidden
                for (BMStreamDiff streamDiff : data.getBMStreamDiffs()) {
                    if (oldData.getBMStreamDiffs().contains(streamDiff)) {
                        oldData.getBMStreamDiffs().remove(streamDiff);
                    }
                }
                mOnUpdateStreamListener.onStreamShow(oldData, false);
            }
            mOnUpdateStreamListener.onStreamShow(data, true);
            mOnUpdateStreamListener.onSelectSwitchMainSub(data);
        }
        // Set after the callbacks, so mShowPosition still names the old page while they run.
        this.mShowPosition = position;
    }

    //"屏幕尺寸","屏幕方向"
    public void setSizeMapGrid(Map<Integer, PointF> sizeMapGrid, BMConstants.TypeScreenOrientation orientation) {
        // Only later binds and attaches read these; already bound pages see them at their next
        // bind or attach.
        mSizeMapGrid = sizeMapGrid;
        mOrientation = orientation;
    }
}
