/*
 * Shows the meeting chat panel. The constructor pairs a ChatPresenter with the meeting presenter
 * and stores the orientation, which then decides the drag direction, corner rounding, close-area
 * visibility and enter/exit animations. init binds the views, attaches the adapter, makes touches
 * outside the input hide the keyboard, registers the listeners and only then subscribes the
 * presenter. The presenter pushes message lists back through submitList, which runs on the
 * main-thread handler. Dragging the panel moves the fragment's root view, and releasing it either
 * snaps back or closes. onDestroy releases the presenter, the handler and the keyboard listener.
 */
package cn.dalsano.pelnotec.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dalsano.pelnotec.R;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import cn.dalsano.pelnotec.sdk.bean.BMMessageInfo;
import cn.dalsano.pelnotec.ui.adapter.ChatAdapter;
import cn.dalsano.pelnotec.ui.base.BaseFragment;
import cn.dalsano.pelnotec.ui.contract.ChatContract;
import cn.dalsano.pelnotec.ui.contract.MeetingContract;
import cn.dalsano.pelnotec.ui.presenter.ChatPresenter;
import cn.dalsano.pelnotec.ui.widget.ExTouchRecyclerView;
import cn.dalsano.pelnotec.ui.widget.RadiusCardView;
import cn.dalsano.pelnotec.ui.widget.ScrollTouchLinearLayout;
import cn.dalsano.pelnotec.util.DisplayUtil;
import cn.dalsano.pelnotec.util.SoftKeyBoardListener;
import cn.dalsano.pelnotec.util.ViewUtils;

import java.util.List;

/**
 * 聊天面板
 *
 */
public class ChatFragment extends BaseFragment implements ChatContract.View {
    private LinearLayout mLlMeetingChat;
    /**
     * Tapping this area closes the panel. It is shown only in portrait.
     */
    private LinearLayout mLlChatSafe;
    private ImageView mIvChatClose;
    private ExTouchRecyclerView mRlvBoomChat;
    private EditText mEtBoomChat;
    private ImageView mIvChatSend;
    private ScrollTouchLinearLayout mStlBoomChatTouch;
    private RadiusCardView mRcvBoomChat;
    /**
     * Spacer whose height follows the soft keyboard height, so the input row sits above the
     * keyboard.
     */
    private View mViewChatSoftkey;

    private SoftKeyBoardListener mSoftKeyBoardListener;

    private ChatAdapter mChatAdapter;

    private ChatContract.Presenter mPresenter;
    /**
     * Created in init and set to null in onDestroy. submitList checks for null so that updates
     * arriving outside that window are dropped.
     */
    private Handler mMainHandler;
    /**
     * Compared only against ORIENTATION_PORTRAIT, so any other value takes the landscape branches.
     */
    private int orientation;

    public ChatFragment(MeetingContract.Presenter meetingPresenter, int orientation) {
        mPresenter = new ChatPresenter(this, meetingPresenter);
        this.orientation = orientation;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_meeting_chat;
    }

    @Override
    protected void init(View rootView) {
        mMainHandler = new Handler(Looper.getMainLooper());
        mLlMeetingChat = rootView.findViewById(R.id.ll_meeting_chat);
        mLlChatSafe = rootView.findViewById(R.id.ll_chat_safe);
        mIvChatClose = rootView.findViewById(R.id.iv_chat_close);
        mRlvBoomChat = rootView.findViewById(R.id.rlv_boom_chat);
        mEtBoomChat = rootView.findViewById(R.id.et_boom_chat);
        mStlBoomChatTouch = rootView.findViewById(R.id.stl_boom_chat_touch);
        mRcvBoomChat = rootView.findViewById(R.id.rcv_boom_chat);
        mIvChatSend = rootView.findViewById(R.id.iv_chat_send);
        mViewChatSoftkey = rootView.findViewById(R.id.view_chat_softkey);


        // 12dp corner radius converted to pixels, e.g. 36px on a density-3 screen.
        int radius = DisplayUtil.dip2px(getContext(), 12);

        // Portrait limits the drag to the top edge and rounds the first two radius arguments.
        // Landscape limits it to the left edge and rounds the first and third.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mStlBoomChatTouch.setLimitType(ScrollTouchLinearLayout.TypeLimit.Top);
            mRlvBoomChat.setRecyerManagerOrientation(LinearLayoutManager.VERTICAL);
            ViewUtils.setViewVisibility(mLlChatSafe, View.VISIBLE);
            mRcvBoomChat.setRadiu(radius, radius, 0, 0);
        } else {
            mStlBoomChatTouch.setLimitType(ScrollTouchLinearLayout.TypeLimit.Left);
            mRlvBoomChat.setRecyerManagerOrientation(LinearLayoutManager.HORIZONTAL);
            ViewUtils.setViewVisibility(mLlChatSafe, View.GONE);
            mRcvBoomChat.setRadiu(radius, 0, radius, 0);
        }

        mChatAdapter = new ChatAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRlvBoomChat.setLayoutManager(layoutManager);
        mRlvBoomChat.setAdapter(mChatAdapter);

        // Walks the whole view tree as it exists now. Views added later, such as recycler rows,
        // get no keyboard-hiding listener from this call.
        setupViewTouch(mLlMeetingChat);

        initListener();

        // Subscribed last because the presenter may call submitList at once, which needs the
        // handler, adapter and list view already set.
        mPresenter.subscribe();
    }


    private void initListener() {
        // The keyboard callback turns the reported height into the spacer height. In landscape it
        // first subtracts 10dp, e.g. 800px minus 30px gives 770px at density 3. It then scrolls to
        // the last message so the latest one stays visible.
        mSoftKeyBoardListener = SoftKeyBoardListener.setListener(getActivity(), height -> {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                height -= DisplayUtil.dip2px(getContext(), 10);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            mViewChatSoftkey.setLayoutParams(layoutParams);
            mRlvBoomChat.scrollToPosition(mChatAdapter.getItemCount() - 1);
        });

        // Both the safe area and the close icon ask the presenter to close rather than removing
        // the fragment here.
        mLlChatSafe.setOnClickListener(l -> mPresenter.close());
        mIvChatClose.setOnClickListener(l -> mPresenter.close());
        // Input that is null, empty or only whitespace is ignored and the field is left as it was.
        // Otherwise the field is cleared and the presenter is asked to send.
        mIvChatSend.setOnClickListener(l -> {
            Editable editable = mEtBoomChat.getText();
            if (editable == null || TextUtils.isEmpty(editable.toString().trim())) {
                return;
            }
            mEtBoomChat.setText("");
            mPresenter.sendChatMessage(editable.toString());
        });

        // Drags run horizontally by default and vertically in portrait, matching the limit type
        // set in init.
        int translationType = ScrollTouchLinearLayout.OrientationLeftOrRight;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            translationType = ScrollTouchLinearLayout.OrientationTopOrBottom;
        }
        mStlBoomChatTouch.setOnTRanslationListener(translationType, new ScrollTouchLinearLayout.OnTranslationListener() {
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
        hideSoftKeyboard(getActivity());

        if (mPresenter != null) {
            mPresenter.unSubscribe();
            mPresenter.destroy();
            mPresenter = null;
        }

        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }

        if (mSoftKeyBoardListener != null) {
            mSoftKeyBoardListener.destory();
            mSoftKeyBoardListener = null;
        }

    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard(Activity activity) {
        // Any failure, such as a null activity or no focused view, is caught and printed, so
        // callers never see an exception.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 界面触摸事件
     *
     * @param view
     */
    public void setupViewTouch(View view) {
        // Every view except an EditText gets a touch listener that hides the keyboard, unless the
        // touched view is the send button. Returning false leaves the event to normal handling, so
        // clicks and scrolling still work. EditTexts are skipped so tapping the input keeps the
        // keyboard open.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() != R.id.iv_chat_send) {
                        hideSoftKeyboard(getActivity());
                    }
                    return false;
                }
            });
        }

        // Recurses into each child so the listener reaches the whole tree.
        if (view instanceof ViewGroup) {
            ViewGroup controlContainer = (ViewGroup) view;
            for (int i = 0; i < controlContainer.getChildCount(); i++) {
                View innerView = controlContainer.getChildAt(i);
                setupViewTouch(innerView);
            }
        }
    }

    @Override
    public void submitList(final List<BMMessageInfo> messageInfos) {
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(() -> {
            mChatAdapter.submitList(messageInfos);
            mChatAdapter.notifyDataSetChanged();
            mRlvBoomChat.post(() -> mRlvBoomChat.scrollToPosition(messageInfos.size() - 1));
        });
    }
}
