/*
 * Shows the meeting's users in a panel that slides in and can be dragged away, and passes every
 * user action to a presenter built from the meeting presenter. init finds the views, sets them up
 * for the given orientation, gives the adapter the creator flag, wires the listeners and only then
 * subscribes. The presenter replies through the View methods: submitList updates the adapter at
 * once, while the update methods post their work to a main-thread handler. Dragging moves the
 * whole fragment view, which then either springs back or closes the panel. onDestroy clears the
 * handler and adapter, and the View methods check these fields before doing anything.
 */
package cn.dalsano.pelnotec.ui.fragment;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.R;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.ui.adapter.UserListAdapter;
import cn.dalsano.pelnotec.ui.base.BaseFragment;
import cn.dalsano.pelnotec.ui.bean.BMUserDiff;
import cn.dalsano.pelnotec.ui.contract.MeetingContract;
import cn.dalsano.pelnotec.ui.contract.UserListContract;
import cn.dalsano.pelnotec.ui.presenter.UserListPresenter;
import cn.dalsano.pelnotec.ui.widget.ExTouchRecyclerView;
import cn.dalsano.pelnotec.ui.widget.RadiusCardView;
import cn.dalsano.pelnotec.ui.widget.ScrollTouchLinearLayout;
import cn.dalsano.pelnotec.ui.widget.dialog.Tips2Dialog;
import cn.dalsano.pelnotec.ui.widget.dialog.TipsSwitchDialog;
import cn.dalsano.pelnotec.util.DisplayUtil;
import cn.dalsano.pelnotec.util.TimeLimitUtil;
import cn.dalsano.pelnotec.util.ViewUtils;

import java.util.List;

/**
 * Panel listing meeting users. Portrait orientation gives the portrait layout (vertical list, drag
 * dismisses vertically); any other value gives the landscape layout (horizontal list, drag
 * dismisses horizontally).
 */
public class UserListFragment extends BaseFragment implements UserListContract.View {
    /**
     * Checkbox state for the next open-all-mic dialog. It starts true and changes only when a
     * confirm gets past the click limiter.
     */
    boolean isAllMicCheckEnable = true;

    private LinearLayout mLlUserlistRoot;
    private LinearLayout mLlUserlistSafe;
    private ConstraintLayout mClUserlistAllmic;
    private TextView mTvUseListTitle;
    private ImageView mIvUserListClose;
    private ImageView mIvUserlistLocking;
    private ExTouchRecyclerView mRlvUserlist;
    private UserListAdapter mUserListAdapter;
    private ScrollTouchLinearLayout mStlUserlistTouch;
    private Button mAcbUserlistOpenAllmic;
    private Button mAcbUserlistCloseAllmic;
    private Handler mMainHandler;
    private RadiusCardView mRcvUserlist;
    UserListContract.Presenter mPresenter;
    /**
     * Compared only against Configuration.ORIENTATION_PORTRAIT, so any other value, including
     * undefined, takes the landscape branches.
     */
    private int orientation;
    //点击时间限制
    TimeLimitUtil mTimeLimitUtil;

    /**
     * The presenter is built here rather than in init, because init already calls isCreator and
     * subscribe on it.
     */
    public UserListFragment(MeetingContract.Presenter root, int orientation) {
        mPresenter = new UserListPresenter(this, root);
        this.orientation = orientation;

        mTimeLimitUtil = new TimeLimitUtil();
    }

    private void initListener() {
        // The outside area is shown only in portrait (see init), so a tap there closes the panel
        // only in portrait.
        mLlUserlistSafe.setOnClickListener(v -> {
            mPresenter.close();
        });


        mIvUserListClose.setOnClickListener(v -> {
            mPresenter.close();
        });

        // Eviction needs confirmation in a dialog that names the user, and Cancel does nothing.
        // Every other menu action goes straight to the presenter with the same arguments.
        mUserListAdapter.setOnMenuOnClickListener((ui, userId, userName, isOpenMic) -> {
            if (ui == BMConstants.TypeControllerUI.TypeControllerUIEvicted) {
                Tips2Dialog tips2Dialog = new Tips2Dialog(getActivity());
                tips2Dialog.setTitleVisibility(View.GONE)
                        .setContent(String.format(getResources().getString(R.string.string_meeting_evict_tips), userName))
                        .setOnResultListener(new Tips2Dialog.OnResultListener() {
                            @Override
                            public void onConfirm() {
                                mPresenter.menuClick(ui, userId, isOpenMic);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                tips2Dialog.show();
            } else {
                mPresenter.menuClick(ui, userId, isOpenMic);
            }
        });
        // The drag axis follows the layout: vertical drags in portrait and horizontal drags
        // otherwise, to match the limit type set in init.
        int type = (orientation == Configuration.ORIENTATION_PORTRAIT)
                ? ScrollTouchLinearLayout.OrientationTopOrBottom : ScrollTouchLinearLayout.OrientationLeftOrRight;
        mStlUserlistTouch.setOnTRanslationListener(type, new ScrollTouchLinearLayout.OnTranslationListener() {
            @Override
            public void onEnd(int direction, boolean resetTarget) {
                // resetTarget true means the drag did not go far enough, so the view animates back
                // to offset 0 over 100 ms on the axis it moved along. Otherwise the panel closes,
                // and the offset already applied stays in place.
                if (resetTarget) {
                    if (direction == ScrollTouchLinearLayout.OrientationTopOrBottom) {
                        ViewPropertyAnimator.animate(getView()).translationY(0).setDuration(100).start();
                    } else {
                        ViewPropertyAnimator.animate(getView()).translationX(0).setDuration(100).start();
                    }
                } else {
                    mPresenter.close();
                }

            }

            @Override
            public void onTranslation(int direction, float distance) {
                if (direction == ScrollTouchLinearLayout.OrientationTopOrBottom) {
                    // The fragment's whole root view follows the finger by the reported distance,
                    // so the list and header move as one.
                    ViewHelper.setTranslationY(getView(), distance);
                } else {
                    ViewHelper.setTranslationX(getView(), distance);
                }
            }
        });

        // Opening all mics asks first. The dialog's checkbox starts at the last confirmed choice,
        // and that choice is passed as the second argument of switchAllMic.
        mAcbUserlistOpenAllmic.setOnClickListener(v -> {
            TipsSwitchDialog dialog = new TipsSwitchDialog(getActivity());
            dialog.setContentText(R.string.string_boom_all_mic_content)
                    .setCheckEnable(isAllMicCheckEnable)
                    .setCannelText(R.string.string_cancel)
                    .setTitleText(R.string.string_boom_all_mic_title)
                    .setOkText(R.string.string_open_all_mic)
                    .setOnResultListener(new TipsSwitchDialog.OnResultListener() {
                        @Override
                        public void onConfirm(boolean check) {
                            //防连点处理
                            if (!mTimeLimitUtil.isClick()) {
                                return;
                            }
                            // The choice is stored only after the limiter passes, so a rejected
                            // rapid tap keeps the old default for the next dialog.
                            isAllMicCheckEnable = check;
                            if (mPresenter != null) {
                                mPresenter.switchAllMic(true, check);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            dialog.show();
        });
        // Closing all mics needs no dialog. It still goes through the same limiter and always
        // passes true as the second argument.
        mAcbUserlistCloseAllmic.setOnClickListener(v -> {
            //防连点处理
            if (!mTimeLimitUtil.isClick()) {
                return;
            }
            if (mPresenter != null) {
                mPresenter.switchAllMic(false, true);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_meeting_userlist;
    }

    @Override
    protected void init(View rootView) {
        mMainHandler = new Handler(Looper.getMainLooper());
        mLlUserlistRoot = rootView.findViewById(R.id.ll_userlist_root);
        mLlUserlistSafe = rootView.findViewById(R.id.ll_userlist_safe);
        mTvUseListTitle = rootView.findViewById(R.id.tv_userlist_title);
        mIvUserListClose = rootView.findViewById(R.id.iv_userlist_close);
        mStlUserlistTouch = rootView.findViewById(R.id.stl_userlist_touch);
        mIvUserlistLocking = rootView.findViewById(R.id.iv_userlist_locking);
        mRlvUserlist = rootView.findViewById(R.id.rlv_userlist);
        mClUserlistAllmic = rootView.findViewById(R.id.cl_userlist_allmic);
        mRcvUserlist = rootView.findViewById(R.id.rcv_userlist);
        mAcbUserlistOpenAllmic = rootView.findViewById(R.id.acb_userlist_open_allmic);
        mAcbUserlistCloseAllmic = rootView.findViewById(R.id.acb_userlist_close_allmic);
        // 12 dp converted to pixels for this screen. The two orientations pass it to setRadiu in
        // different argument positions, so the card shape differs between layouts.
        int radius = DisplayUtil.dip2px(getContext(), 12.0F);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait limits the drag with Top and uses a vertical list. Landscape uses Left and
            // a horizontal list. This must stay in step with the drag type chosen in initListener.
            mStlUserlistTouch.setLimitType(ScrollTouchLinearLayout.TypeLimit.Top);
            mRlvUserlist.setRecyerManagerOrientation(RecyclerView.VERTICAL);
            ViewUtils.setViewVisibility(mLlUserlistSafe, View.VISIBLE);
            mRcvUserlist.setRadiu(radius, radius, 0, 0);
        } else {
            mStlUserlistTouch.setLimitType(ScrollTouchLinearLayout.TypeLimit.Left);
            mRlvUserlist.setRecyerManagerOrientation(RecyclerView.HORIZONTAL);
            ViewUtils.setViewVisibility(mLlUserlistSafe, View.GONE);
            mRcvUserlist.setRadiu(radius, 0, radius, 0);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        mUserListAdapter = new UserListAdapter(getContext());
        RecyclerView.ItemAnimator itemAnimator = mRlvUserlist.getItemAnimator();
        // Only a SimpleItemAnimator can turn off change animations. Any other animator is left as
        // it is.
        if (itemAnimator instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
            // make changes on item doesn't cause flicker
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
        mRlvUserlist.setLayoutManager(manager);
        mRlvUserlist.setAdapter(mUserListAdapter);
        // The creator flag is handed to the adapter before subscribe, so the first list submitted
        // can already mark the creator.
        mUserListAdapter.setCreate(mPresenter.isCreator());

        // Listeners are attached after the adapter exists, because initListener registers the menu
        // callback on mUserListAdapter.
        initListener();

        // Subscribing comes last, so any reply from the presenter finds every view, the adapter
        // and the handler already set up.
        mPresenter.subscribe();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // transit and nextAnim are ignored. The enter or exit animation is picked only from the
        // orientation and the enter flag.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (enter) {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_in);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_out);
            }
        } else {
            if (enter) {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_landscape_in);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_landscape_out);
            }
        }
    }

    /**
     * The handler and adapter are cleared after unsubscribing, and the update methods check these
     * fields so late callbacks are dropped. Updates already posted are removed with the handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is unsubscribed and destroyed before the guard fields are cleared, and the
        // guards drop any callback that still arrives after that.
        mPresenter.unSubscribe();
        mPresenter.destroy();
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        mMainHandler = null;
        mUserListAdapter = null;
    }

    @Override
    public void submitList(List<BMUserDiff> infos) {
        // This runs on the caller's thread without posting, so it depends on the caller being on
        // the main thread. The handler check only serves as a signal that the fragment is still
        // alive.
        if (mMainHandler != null && mUserListAdapter != null) {
            mUserListAdapter.submitList(infos);
            // The title shows the size of the submitted list, not the adapter's count. For
            // example, five users put "5" into the format string, and an empty list puts "0".
            mTvUseListTitle.setText(String.format(getResources().getString(R.string.string_user_number_tips), String.valueOf(infos.size())));
        }
    }

    @Override
    public void updateAudioOffEnable(boolean enable) {
        if (mMainHandler == null) {
            return;
        }
        // Only the look of the open-all-mic button changes: a focus background with white text
        // when enabled, and a plain background with grey text otherwise. The button stays
        // clickable either way.
        mMainHandler.post(() -> {
            if (enable) {
                mAcbUserlistOpenAllmic.setBackgroundResource(R.drawable.ripple_boom_select_focus);
                mAcbUserlistOpenAllmic.setTextColor(getResources().getColor(R.color.color_FFFFFF));
            } else {
                mAcbUserlistOpenAllmic.setBackgroundResource(R.drawable.ripple_boom_select_none);
                mAcbUserlistOpenAllmic.setTextColor(getResources().getColor(R.color.color_999999));
            }
        });

    }

    @Override
    public void updateRoomLockEnable(boolean enable) {
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(() -> {
            // INVISIBLE rather than GONE keeps the lock icon's space, so the header layout does
            // not shift when the room lock changes.
            ViewUtils.setViewVisibility(mIvUserlistLocking, enable ? View.VISIBLE : View.INVISIBLE);
        });
    }

    @Override
    public void updateLocalPermission(BCConstant.BCUserPermission permission){
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(() -> {
            // Only the Other permission hides the all-mic bar, and every other value shows it. The
            // adapter receives the permission in both cases.
            if (permission == BCConstant.BCUserPermission.Other) {
                ViewUtils.setViewVisibility(mClUserlistAllmic, View.GONE);
            } else {
                ViewUtils.setViewVisibility(mClUserlistAllmic, View.VISIBLE);
            }
            mUserListAdapter.setLocalPermission(permission);
        });
    }
}
