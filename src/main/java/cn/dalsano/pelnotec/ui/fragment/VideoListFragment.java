/*
 * Shows the meeting's video streams as a horizontally paged RecyclerView with a dot indicator and
 * a screen banner, acting as the View side of a presenter contract. The presenter is built in the
 * constructor and pushes stream lists, page changes, orientation and UI-state changes into the
 * fragment. setVideoPage, updateUIState and updateStreamDiffs post their view work to a
 * main-looper Handler, so they may be called from any thread. Taps and stream events from the
 * adapter go back to the presenter through an OnUpdateStreamListener. Scroll state gates
 * controller taps and schedules a delayed adapter refresh; the handler and presenter are released
 * in onDestroy, after which the posting methods do nothing.
 */
package cn.dalsano.pelnotec.ui.fragment;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.bean.BMStreamModel;
import cn.dalsano.pelnotec.ui.adapter.VideoListAdapter;
import cn.dalsano.pelnotec.ui.base.BaseFragment;
import cn.dalsano.pelnotec.ui.bean.BMStreamDiff;
import cn.dalsano.pelnotec.ui.contract.VideoListContract;
import cn.dalsano.pelnotec.ui.presenter.VideoListPresenter;
import cn.dalsano.pelnotec.ui.widget.CircleIndicator2;
import cn.dalsano.pelnotec.ui.widget.OnViewPagerListener;
import cn.dalsano.pelnotec.ui.widget.PagerLayoutManager;
import cn.dalsano.pelnotec.ui.widget.dialog.Tips2Dialog;
import cn.dalsano.pelnotec.util.DisplayUtil;
import cn.dalsano.pelnotec.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * desc   : VideoList
 */
public class VideoListFragment extends BaseFragment implements VideoListContract.View {
    private final String TAG = "BM-VideoListFragment";

    private VideoListAdapter.OnUpdateStreamListener mOnUpdateStreamListener;

    private ImageView mIvUserlistScreenIcon;
    private ConstraintLayout mClVideoListScreen;

    private RecyclerView                mRlvVideoList;
    private CircleIndicator2            mCidVideoList;
    private VideoListAdapter            mVideoListAdapter;
    private PagerLayoutManager          mPagerLayoutManager;
    VideoListContract.Presenter         mPresenter;

    /**
     * Set to true when a drag or settle starts and cleared only by the next onSwitchController
     * call, which it swallows; ending the scroll does not reset it.
     */
    private boolean mInterceptControllerClick = false;


    /**
     * The Message.what code for the delayed adapter refresh handled in mCallback.
     */
    private final int TypeUpdateAdapter = 0;
    /**
     * Delay in milliseconds between the list reaching a non-scrolling state and scrollUpdate
     * running.
     */
    private final int TimeUpdateAdapter = 330;

    /**
     * Captured once in init from ViewUtils.swapHW and not refreshed later, so getPointF builds
     * every orientation's sizes from these two values.
     */
    private int screenWidthPixels;
    private int screenHeightPixels;

    /**
     * The presenter exists before any view is inflated; fields it reaches through the View methods
     * stay null until init runs.
     */
    public VideoListFragment(){
        mPresenter = new VideoListPresenter(this);
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_meeting_video;
    }

    @Override
    protected void init(View view) {
        super.init(view);

        PointF pointF = ViewUtils.swapHW(DisplayUtil.getScreenWidthPixels(getActivity()), DisplayUtil.getScreenHeightPixels(getContext()));
        screenWidthPixels = (int) pointF.x;
        screenHeightPixels = (int) pointF.y;


        // initView must come first because initListener uses the mPagerLayoutManager that initView
        // creates.
        initView(view);
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMainHandler != null) {
            mMainHandler.removeMessages(TypeUpdateAdapter);
            // Clears runnables posted by setVideoPage, updateUIState and updateStreamDiffs as well as
            // the delayed TypeUpdateAdapter message. Nulling the handler turns later calls to
            // those methods into no-ops.
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }

        // Adapter callbacks that check mPresenter for null stop reaching it once it is cleared
        // here.
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }

    }

    @Override
    public void setVideoPage(int position) {
        if (mMainHandler == null)
            return;

        // Scrolls first and then marks the same position as selected, so the adapter's selection
        // matches the visible page.
        mMainHandler.post(() -> {
            mRlvVideoList.scrollToPosition(position);
            if (mVideoListAdapter != null)
                mVideoListAdapter.setSelectPosition(position);
        });

    }

    @Override
    public void switchScreenOrientation(BMConstants.TypeScreenOrientation orientation) {
        if (mVideoListAdapter == null)
            return;
        // The shown position is read before notifyDataSetChanged rebuilds the items, then restored
        // 200 ms later so the jump lands after the relayout with the new cell sizes.
        int showPosition = mVideoListAdapter.mShowPosition;
        Map<Integer, PointF> pointFMap = getPointF(orientation);
        mVideoListAdapter.setSizeMapGrid(pointFMap, orientation);
        mVideoListAdapter.notifyDataSetChanged();
        // Unlike the other View methods, this runs directly on the caller's thread rather than
        // through mMainHandler.
        mRlvVideoList.postDelayed(() -> {
            mRlvVideoList.scrollToPosition(showPosition);
        }, 200);

    }

    @Override
    public void updateUIState(BMConstants.TypeControllerUI typeControllerUI, BMConstants.UICheckState uiCheckState) {
        if (mMainHandler == null)
            return;

        mMainHandler.post(() -> {
            // A Screen type shows or hides the banner, an HSV type passes the check state to the
            // adapter, and any other type is ignored.
            if (typeControllerUI == BMConstants.TypeControllerUI.TypeControllerUIScreen) {
                boolean isShowUi = uiCheckState == BMConstants.UICheckState.TRUE;
                if (isShowUi) {
                    ViewUtils.setViewVisibility(mClVideoListScreen, View.VISIBLE);
                } else {
                    ViewUtils.setViewVisibility(mClVideoListScreen, View.GONE);
                }
            } else if (typeControllerUI == BMConstants.TypeControllerUI.TypeControllerHSV) {
                mVideoListAdapter.updateHSV(uiCheckState);
            }
        });
    }

    @Override
    public void updateStreamDiffs(List<BMStreamDiff> newList) {
        if (mMainHandler == null || mVideoListAdapter == null)
            return;
        mMainHandler.post(() -> {
            mVideoListAdapter.submitList(newList);
            // The indicator hides only for exactly one page; an empty list, size 0, leaves it
            // visible.
            if (newList.size() == 1) {
                ViewUtils.setViewVisibility(mCidVideoList, View.GONE);
            } else {
                ViewUtils.setViewVisibility(mCidVideoList, View.VISIBLE);
            }
        });
    }

    public VideoListContract.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Builds cell sizes keyed 1 to 4; keys 3 and 4 share the same quarter size. With 1080 by 1920
     * in the top orientation: 1 is 1080x1920, 2 is 1080x960, 3 and 4 are 540x960. Dividing by 2.0
     * keeps half pixels, so a height of 1921 gives 960.5.
     */
    private Map<Integer, PointF> getPointF(BMConstants.TypeScreenOrientation orientation) {

        Map<Integer, PointF> sizeMapGrid = new HashMap<>();
        Log.d(TAG, "getPointF : " + screenWidthPixels + " : " + screenHeightPixels);
        if (orientation == BMConstants.TypeScreenOrientation.Orientation_Top) {

            sizeMapGrid.put(1, new PointF(screenWidthPixels, screenHeightPixels));
            sizeMapGrid.put(2, new PointF(screenWidthPixels, (float) (screenHeightPixels / 2.0)));
            sizeMapGrid.put(3, new PointF((float) (screenWidthPixels / 2.0), (float) (screenHeightPixels / 2.0)));
            sizeMapGrid.put(4, new PointF((float) (screenWidthPixels / 2.0), (float) (screenHeightPixels / 2.0)));
        } else {

            // Any orientation other than top swaps the axes: the same 1080 by 1920 screen gives
            // 1920x1080, 960x1080 and 960x540.
            sizeMapGrid.put(1, new PointF(screenHeightPixels, screenWidthPixels));
            sizeMapGrid.put(2, new PointF((float) (screenHeightPixels / 2.0), screenWidthPixels));

            sizeMapGrid.put(3, new PointF((float) (screenHeightPixels / 2.0), (float) (screenWidthPixels / 2.0)));
            sizeMapGrid.put(4, new PointF((float) (screenHeightPixels / 2.0), (float) (screenWidthPixels / 2.0)));
        }
        return sizeMapGrid;
    }

    private void initListener() {
        mPagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete(View view) {
                Log.d(TAG, "initListener : " + "onInitComplete");
            }

            @Override
            public void onPageRelease(boolean isNext, int position, View view) {
                Log.d(TAG, "initListener : " + "onPageRelease : " + isNext + " : " + position);
            }

            @Override
            public void onPageSelected(int position, boolean isNext, View view) {
                Log.d(TAG, "initListener : " + "onPageSelected : " + " : " + position);
                if (mVideoListAdapter != null)
                    mVideoListAdapter.setSelectPosition(position);
            }

            @Override
            public void onScrollStateChanged(int state) {
                if (mMainHandler == null)
                    return;
                // Cancelling any pending refresh first debounces it: an idle state at 0 ms
                // followed by a drag at 100 ms drops the first refresh, and only the last
                // non-scrolling state schedules scrollUpdate.
                mMainHandler.removeMessages(TypeUpdateAdapter);
                if (state == RecyclerView.SCROLL_STATE_DRAGGING || state == RecyclerView.SCROLL_STATE_SETTLING) {
                    mInterceptControllerClick = true;
                } else {
                    mMainHandler.sendEmptyMessageDelayed(TypeUpdateAdapter, TimeUpdateAdapter);
                }

            }
        });
    }

    /**
     * init View
     *
     * @param view view
     */
    private void initView(View view) {

        mClVideoListScreen = view.findViewById(R.id.cl_video_list_screen);
        mIvUserlistScreenIcon = view.findViewById(R.id.iv_userlist_screen_icon);

        mRlvVideoList = view.findViewById(R.id.rlv_video_list);
        mCidVideoList = view.findViewById(R.id.cid_video_list);

        mRlvVideoList.setFocusable(true);
        mRlvVideoList.setFocusableInTouchMode(true);

        // Horizontal paging makes each page a full-width swipe target, which is what the indicator
        // and onPageSelected follow.
        mPagerLayoutManager = new PagerLayoutManager(getContext(), RecyclerView.HORIZONTAL);
        mRlvVideoList.setLayoutManager(mPagerLayoutManager);

        // Routes adapter events to the presenter; onSwitchController first consumes the scroll
        // flag so a swipe is not treated as a tap.
        mOnUpdateStreamListener = new VideoListAdapter.OnUpdateStreamListener() {
            @Override
            public void onStreamShow(BMStreamDiff bmStreamDiff, boolean isShow) {
                if (mPresenter == null)
                    return;
                mPresenter.updateStreamShowState(bmStreamDiff, isShow);
            }

            @Override
            public void onSwitchController() {
                if (mInterceptControllerClick) {
                    mInterceptControllerClick = false;
                    return;
                }
                mPresenter.switchController();
            }

            @Override
            public void onStreamSwitchMain(BMStreamModel model, boolean isMain) {
                if (mPresenter == null)
                    return;
                mPresenter.onStreamSwitchMain(model, isMain);
            }


            @Override
            public void onSelectSwitchMainSub(BMStreamDiff bmStreamDiff) {
                if (mPresenter == null)
                    return;
                mPresenter.onSelectSwitchMainSub(bmStreamDiff);
            }
        };

        // Turning off change animations makes item updates rebind in place without the default
        // cross-fade, which keeps video views from flickering on diffs.
        RecyclerView.ItemAnimator itemAnimator = mRlvVideoList.getItemAnimator();
        if (itemAnimator instanceof  SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        mVideoListAdapter = new VideoListAdapter(getActivity(), mOnUpdateStreamListener);

        // Initial sizes assume the top orientation; switchScreenOrientation replaces them later.
        mVideoListAdapter.setSizeMapGrid(getPointF(BMConstants.TypeScreenOrientation.Orientation_Top), BMConstants.TypeScreenOrientation.Orientation_Top);
        mRlvVideoList.setAdapter(mVideoListAdapter);
        // The adapter receives the indicator so it can drive the dots itself.
        mVideoListAdapter.setCircleIndicator2(mCidVideoList);


        // Closing the banner goes through a confirmation dialog; confirming asks the presenter to
        // turn the screen UI off, which comes back through updateUIState, and cancelling does
        // nothing.
        mIvUserlistScreenIcon.setOnClickListener(view1 -> {

            Tips2Dialog dialog = new Tips2Dialog(getContext());
            dialog.setContent(R.string.string_meeting_screen_close_tips).setCancelText(R.string.string_cancel).setOkText(R.string.string_ok)
                    .setOnResultListener(new Tips2Dialog.OnResultListener() {
                        @Override
                        public void onConfirm() {
                            mPresenter.switchUIState
                                    (BMConstants.TypeControllerUI.TypeControllerUIScreen, BMConstants.UICheckState.FALSE);

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            dialog.show();

        });

    }


    private Handler mMainHandler;

    /**
     * Handles only the refresh code and returns true for it; returning false for any other code
     * leaves it to the Handler's own handleMessage.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == TypeUpdateAdapter) {
                if (mVideoListAdapter != null) {
                    mVideoListAdapter.scrollUpdate();
                }
                return true;
            }
            return false;
        }
    };

    {
        // An instance initializer runs before the constructor body, so the handler exists from
        // construction; the main looper makes every posted task run on the UI thread.
        mMainHandler = new Handler(Looper.getMainLooper(), mCallback);
    }
}
