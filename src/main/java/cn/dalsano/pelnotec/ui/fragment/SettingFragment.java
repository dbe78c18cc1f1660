/*
 * Shows the meeting settings panel. The constructor pairs a SettingPresenter with the meeting
 * presenter and stores the orientation. init binds four views, then uses the orientation to choose
 * the drag limit edge, the close-area visibility and the rounded corners. Tapping the safe area or
 * the close icon, or dragging the panel far enough, asks the presenter to close; shorter drags
 * snap back. The orientation also picks the enter and exit animations, and onDestroy releases the
 * presenter.
 */
package cn.dalsano.pelnotec.ui.fragment;

import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dalsano.pelnotec.R;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import cn.dalsano.pelnotec.ui.base.BaseFragment;
import cn.dalsano.pelnotec.ui.contract.MeetingContract;
import cn.dalsano.pelnotec.ui.contract.SettingContract;
import cn.dalsano.pelnotec.ui.presenter.SettingPresenter;
import cn.dalsano.pelnotec.ui.widget.RadiusCardView;
import cn.dalsano.pelnotec.ui.widget.ScrollTouchLinearLayout;
import cn.dalsano.pelnotec.util.DisplayUtil;
import cn.dalsano.pelnotec.util.ViewUtils;

/**
 * 设置面板
 *
 */
public class SettingFragment extends BaseFragment implements SettingContract.View {
    /**
     * Tapping this area closes the panel. It is visible only in portrait.
     */
    private LinearLayout mLlBoomSettingSafe;
    private ImageView mIvChatClose;
    private ScrollTouchLinearLayout mStlBoomSettingTouch;
    private RadiusCardView mRcvBoomSettingChat;

    private SettingContract.Presenter mPresenter;
    /**
     * Only ORIENTATION_PORTRAIT is tested; every other value uses the landscape setup.
     */
    private int orientation;

    public SettingFragment(MeetingContract.Presenter meetingPresenter, int orientation) {
        mPresenter = new SettingPresenter(this, meetingPresenter);
        this.orientation = orientation;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_meeting_setting;
    }

    @Override
    protected void init(View rootView) {
        mLlBoomSettingSafe = rootView.findViewById(R.id.ll_boom_setting_safe);
        mIvChatClose = rootView.findViewById(R.id.iv_chat_close);
        mStlBoomSettingTouch = rootView.findViewById(R.id.stl_boom_setting_touch);
        mRcvBoomSettingChat = rootView.findViewById(R.id.rcv_boom_setting_chat);


        // 12dp radius in pixels, e.g. 36px at density 3.
        int radius = DisplayUtil.dip2px(getContext(), 12);

        // Portrait limits the drag to the top edge and rounds the first two radius arguments.
        // Landscape limits it to the left edge and rounds the first and third.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mStlBoomSettingTouch.setLimitType(ScrollTouchLinearLayout.TypeLimit.Top);
            ViewUtils.setViewVisibility(mLlBoomSettingSafe, View.VISIBLE);
            mRcvBoomSettingChat.setRadiu(radius, radius, 0, 0);
        } else {
            mStlBoomSettingTouch.setLimitType(ScrollTouchLinearLayout.TypeLimit.Left);
            ViewUtils.setViewVisibility(mLlBoomSettingSafe, View.GONE);
            mRcvBoomSettingChat.setRadiu(radius, 0, radius, 0);
        }

        initListener();
    }

    private void initListener() {
        mLlBoomSettingSafe.setOnClickListener(l -> mPresenter.close());
        mIvChatClose.setOnClickListener(l -> mPresenter.close());

        // Horizontal drag unless in portrait, where the drag runs vertically to match the top-edge
        // limit.
        int translationType = ScrollTouchLinearLayout.OrientationLeftOrRight;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            translationType = ScrollTouchLinearLayout.OrientationTopOrBottom;
        }
        mStlBoomSettingTouch.setOnTRanslationListener(translationType, new ScrollTouchLinearLayout.OnTranslationListener() {
            @Override
            public void onEnd(int type, boolean showOriginal) {
                if (showOriginal) {
                    if (type == ScrollTouchLinearLayout.OrientationTopOrBottom) {
                        ViewPropertyAnimator.animate(getView()).translationY(0)
                                .setDuration(100)
                                .start();
                    } else {
                        ViewPropertyAnimator.animate(getView()).translationX(0)
                                .setDuration(100)
                                .start();
                    }
                } else {
                    mPresenter.close();
                }
            }

            @Override
            public void onTranslation(int type, float translation) {
                if (type == ScrollTouchLinearLayout.OrientationTopOrBottom) {
                    ViewHelper.setTranslationY(getView(), translation);
                } else {
                    ViewHelper.setTranslationX(getView(), translation);
                }
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guarded and then set to null so a second destroy call does not reach the presenter
        // again.
        if (mPresenter != null) {
            mPresenter.unSubscribe();
            mPresenter.destroy();
            mPresenter = null;
        }
    }

}
