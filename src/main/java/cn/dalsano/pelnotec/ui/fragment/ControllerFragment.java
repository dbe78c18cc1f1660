/*
 * Drives the in-meeting control overlay. The overlay has a top bar with the room id, an elapsed
 * clock and a leave button, and a bottom bar of mic, camera, screen-share, user list and more
 * buttons, plus a countdown banner and a short-lived chat list. Taps become ControllerPresenter
 * calls, and the presenter receives this fragment as its view, so results come back through the
 * ControllerContract.View methods, several of which post their work to one main-looper handler.
 * That handler also runs three self-driven timers: a one-second clock tick, a five-second
 * auto-hide of both bars restarted by each interaction, and a two-second sweep of old chat items.
 * init must bind the widgets before any callback touches them, and onDestroy stops every timer by
 * clearing and nulling the handler.
 */
package cn.dalsano.pelnotec.ui.fragment;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.net.HttpsUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.BMConstants.TypeControllerUI;
import cn.dalsano.pelnotec.sdk.BMConstants.TypeScreenOrientation;
import cn.dalsano.pelnotec.sdk.BMConstants.UICheckState;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.sdk.bean.BMMessageInfo;
import cn.dalsano.pelnotec.sdk.bean.PromptInfo;
import cn.dalsano.pelnotec.ui.adapter.ChatControllerAdapter;
import cn.dalsano.pelnotec.ui.base.BaseFragment;
import cn.dalsano.pelnotec.ui.contract.ControllerContract;
import cn.dalsano.pelnotec.ui.presenter.ControllerPresenter;
import cn.dalsano.pelnotec.ui.widget.CenterCheckBox;
import cn.dalsano.pelnotec.ui.widget.dialog.MeetingInfoDialog;
import cn.dalsano.pelnotec.ui.widget.dialog.ShareDialog;
import cn.dalsano.pelnotec.ui.widget.dialog.Tips2Dialog;
import cn.dalsano.pelnotec.ui.widget.dialog.TipsDialog;
import cn.dalsano.pelnotec.ui.widget.popupwindow.MeetingPopupWindow;
import cn.dalsano.pelnotec.ui.widget.popupwindow.MorePopupWindow;
import cn.dalsano.pelnotec.util.DisplayUtil;
import cn.dalsano.pelnotec.util.SPUtil;
import cn.dalsano.pelnotec.util.TimeLimitUtil;
import cn.dalsano.pelnotec.util.ToastUtils;
import cn.dalsano.pelnotec.util.ViewUtils;
import cn.dalsano.pelnotec.util.log.LogCat;
import pub.devrel.easypermissions.EasyPermissions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static cn.dalsano.pelnotec.sdk.BMConstants.TypeControllerUI.TypeControllerUICamera;
import static cn.dalsano.pelnotec.sdk.BMConstants.TypeControllerUI.TypeControllerUIInvitation;
import static cn.dalsano.pelnotec.sdk.BMConstants.TypeControllerUI.TypeControllerUIMeetingEnd;
import static cn.dalsano.pelnotec.sdk.BMConstants.TypeControllerUI.TypeControllerUIMic;
import static cn.dalsano.pelnotec.sdk.BMConstants.TypeControllerUI.TypeControllerUIScreen;
import static cn.dalsano.pelnotec.sdk.BMConstants.TypeControllerUI.TypeControllerUISwitchCamera;
import static cn.dalsano.pelnotec.sdk.BMConstants.TypeControllerUI.TypeControllerUISwitchSpeak;
import static cn.dalsano.pelnotec.sdk.BMConstants.TypeControllerUI.TypeControllerUIUser;
import static cn.dalsano.pelnotec.sdk.BMConstants.UICheckState.TRUE;

/**
 * The presenter is created in the constructor, so it exists before the layout is inflated and
 * before init binds any widget.
 */
public class ControllerFragment extends BaseFragment implements ControllerContract.View {

    /**
     * Threshold for the countdown banner and the creator warning: 10 × 60 × 1000 = 600000 ms
     * remaining.
     */
    private static final long LIMIT_ALERT_TIME = 10 * 60 * 1000;//10分钟

    /**
     * True while the bars are shown or sliding in; switchController sets it, and the
     * TypeController toggle in updateUIState reads it to pick the opposite.
     */
    private boolean mUIControllerShowState = true;
    private ConstraintLayout mClControllerTop;
    private ConstraintLayout mClControllerBottom;
    private ConstraintLayout mClControllerMic;
    private ConstraintLayout mClControllerCamera;
    private ConstraintLayout mClControllerScreen;
    private ConstraintLayout mClControllerUser;
    private ConstraintLayout mClControllerMore;
    private ConstraintLayout mClControllerEnhance;
    private ConstraintLayout mClCountDown;
    private ImageView mIvControllerInfo;
    private ImageView mIvControllMicIcon;
    private ImageView mIvControllCameraIcon;
    private ImageView mIvControllMoreIcon;
    private ImageView mIvControllScreenIcon;
    private ImageView mIvControllUserIcon;
    private TextView mTvControllerRoomid;
    private TextView mTvControllerTime;
    private TextView mTvControllerLeave;
    private TextView mTvControllerMicTitle;
    private TextView mTvControllerCameraTitle;
    private TextView mTvControllerScreenTitle;
    private TextView mTvControllerUserNumber;
    private TextView mTvCountDownTime;
    private CenterCheckBox mCcbControllerSpeak;
    private CenterCheckBox mCcbControllerCameraSwitch;
    private CenterCheckBox mCcbControllerScreen;
    private TimeLimitUtil mTimeLimitUtil;
    private RecyclerView mRlvControllerChat;
    private ChatControllerAdapter mChatControllerAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Package-private; it holds the open more-popup so the auto-hide message can dismiss it, and
     * the popup's dismiss callback resets it to null.
     */
    MorePopupWindow mWindow;

    private Paint mPaint;
    /**
     * Mode set by updateAVUIEnable. Mic and camera taps act only while it is NONE, and the other
     * values switch those buttons to their "_enable" artwork with grey titles.
     */
    private BMConstants.UIAVEnable mUIAVEnable = BMConstants.UIAVEnable.NONE;
    /**
     * Local on/off flags, written only by updateMicState, updateCameraState and updateScreenState;
     * taps read them to request the opposite state.
     */
    private boolean mAudioEnable = false;
    private boolean mVideoEnable = false;
    private boolean mScreenEnable = false;

    private LinearGradient mLinearGradient;

    /**
     * Handler message codes: TypeDuration (0) is the clock tick, TypeControllerState (1) is the
     * auto-hide and TypeControllerChat (2) is the chat sweep.
     */
    private final int TypeController = 0x0;
    private final int TypeDuration = 0x0;
    private final int TypeControllerState = 0x1;
    private final int TypeControllerChat = 0x2;

    /**
     * Delays in ms. The clock ticks every second; TimeControllerState is both the auto-hide delay
     * and the age at which chat items are swept; TimeControllerChat is the sweep interval.
     */
    private final int TimeDuration = 1 * 1000;

    private final int TimeControllerState = 5 * 1000;
    private final int TimeControllerChat  = 2 *1000;

    /**
     * Room duration at join, converted from seconds to ms in setDuration.
     */
    private long mRoomDuration;
    /**
     * Entry timestamp in ms, because setDuration multiplies the seconds value by 1000; the clock
     * shows the current time minus this.
     */
    private long mEnterRoomTime;

    private Handler mMainHandler;
    /**
     * Built in the constructor with this fragment as its view and released in onDestroy.
     */
    ControllerContract.Presenter mPresenter;

    /**
     * Each alert is shown at most once per fragment instance; nothing in this class resets either
     * flag.
     */
    private boolean hasShowTimeOutAlert = false;
    private boolean hasShowTimeOverAlert = false;
    /**
     * Total allowed meeting length in ms, set by setDuration; the default of 0 keeps the countdown
     * hidden.
     */
    private long maxMeetingTime = 0;
    /**
     * Raw canDuration from setDuration; a value of -1 skips the whole countdown and alert block
     * while the clock keeps running.
     */
    private long mLastTime = 0;
    /**
     * Per-user flags read from SPUtil in initPrompt; prompt(PromptInfo) unboxes them, so
     * initPrompt must have run first or they are still null.
     */
    private Boolean isClose, isInMeeting;
    private BMMeetingConfig bMMeetingConfig;
    private ConstraintLayout clView;
    private int layerId;

    public ControllerFragment() {
        // The handler below is bound to the main looper, so this callback runs on the UI thread
        // and may touch views directly.
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TypeDuration) {
                    updateDuration();
                    return true;
                } else if (msg.what == TypeControllerState) {
                    // Hiding the bars also closes an open more-popup, which is anchored to the
                    // bottom bar.
                    if (mWindow != null) {
                        mWindow.dismiss();
                    }
                    switchController(false);
                    return true;
                } else if (msg.what == TypeControllerChat) {
                    // The loop walks a copy of the items, so removeChatMessage can change the
                    // adapter's contents while the loop runs.
                    List<BMMessageInfo> items = mChatControllerAdapter.getItems();
                    List<BMMessageInfo> chatInfos = new ArrayList<>();
                    chatInfos.addAll(items);
                    for (int i = 0; i < chatInfos.size(); i++) {
                        BMMessageInfo chatInfo = chatInfos.get(i);
                        // Items at least 5000 ms old are dropped. For example, a message stamped
                        // 5200 ms ago goes now, while one stamped 4800 ms ago stays until the next
                        // sweep 2000 ms later.
                        if ((System.currentTimeMillis() - chatInfo.getTime()) >= TimeControllerState) {
                            mChatControllerAdapter.removeChatMessage(chatInfo);
                        }
                    }

                    chatInfos.clear();
                    // An empty list is hidden; updateChatItem makes it visible again when a
                    // message arrives.
                    if (mChatControllerAdapter.getItemCount() == 0) {
                        ViewUtils.setViewVisibility(mRlvControllerChat, View.GONE);
                    }
                    // The sweep re-arms itself, so once initView starts it, it repeats every 2 s
                    // until onDestroy clears the handler.
                    mMainHandler.sendEmptyMessageDelayed(TypeControllerChat,TimeControllerChat);
                    return false;
                }
                return false;
            }
        };
        // Binding to the main looper lets callbacks arriving on any thread hand their UI work to
        // this handler.
        mMainHandler = new Handler(Looper.getMainLooper(), callback);
        mPresenter = new ControllerPresenter(this);
    }
    /**
     * True in a 2 s window, 598000 ≤ remaining ≤ 600000 ms, until the alert has been shown. The
     * window is two ticks wide, so the roughly one-second clock tick normally lands in it; for
     * example, 599400 ms remaining qualifies and 597400 ms does not.
     */
    private boolean canShowOutTimeAlert(long remainingMillis){
        return !hasShowTimeOutAlert &&LIMIT_ALERT_TIME-2000<=remainingMillis&&remainingMillis<=LIMIT_ALERT_TIME;
    }

    private void initListener() {
        // Both bars take clicks that do nothing, so a tap on their background stops at the bar
        // instead of reaching views beneath it.
        mClControllerTop.setOnClickListener(v -> {

        });

        mClControllerBottom.setOnClickListener(v -> {

        });

        // Each action first restarts the auto-hide timer, so the bars stay up 5 s after the latest
        // tap.
        mTvControllerLeave.setOnClickListener(v -> {
            updateAutoControllerState();
            mPresenter.switchUIState(TypeControllerUIMeetingEnd, TRUE);
        });

        mClControllerUser.setOnClickListener(v -> {
            updateAutoControllerState();
            mPresenter.switchUIState(TypeControllerUIUser, TRUE);
        });

        // Flipping cameras is ignored while local video is off; updateCameraState also disables
        // this box in that case.
        mCcbControllerCameraSwitch.setOnClickListener(v -> {
            updateAutoControllerState();
            if (!mVideoEnable) {
                return;
            }

            mPresenter.switchUIState(TypeControllerUISwitchCamera, TRUE);
        });

        mClControllerMic.setOnClickListener(v -> {

            // With no network, a toast is shown and the tap ends before the auto-hide timer is
            // restarted.
            if (!HttpsUtils.getNetworkState(getContext())) {
                ToastUtils.showMessage(getContext(), ToastUtils.TYPE_CENTER, getString(R.string.string_meeting_net_error));
                return;
            }
            updateAutoControllerState();
            // A false result from mTimeLimitUtil.isClick drops the tap after the timer restart.
            if (!mTimeLimitUtil.isClick()) {
                return;
            }

            // The button is live only in NONE mode; in any other mode the tap has no further
            // effect.
            if (mUIAVEnable == BMConstants.UIAVEnable.NONE) {

                // Both camera and audio permissions are required even for the mic. If either is
                // missing, the presenter is asked to apply for them with flags (true,false) here
                // and (false,true) in the camera handler.
                if (EasyPermissions.hasPermissions(getActivity(), "android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
                    UICheckState state = mAudioEnable? UICheckState.FALSE : UICheckState.TRUE;
                    // The mic icon changes only when switchUIState returns true.
                    if (mPresenter.switchUIState(TypeControllerUIMic, state)) {
                        updateMicState(state);
                    }
                }else {
                    mPresenter.applyAVPermission(true,false);
                }
            }
        });

        mClControllerCamera.setOnClickListener(v -> {

            if (!HttpsUtils.getNetworkState(getContext())) {
                ToastUtils.showMessage(getContext(), ToastUtils.TYPE_CENTER, getString(R.string.string_meeting_net_error));
                return;
            }

            updateAutoControllerState();
            if (!mTimeLimitUtil.isClick()) {
                return;
            }

            if (mUIAVEnable == BMConstants.UIAVEnable.NONE) {

                if (EasyPermissions.hasPermissions(getActivity(), "android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {

                    UICheckState state = mVideoEnable? UICheckState.FALSE : UICheckState.TRUE;
                    // Unlike the mic, the camera icon switches before the presenter call, whatever
                    // that call returns.
                    updateCameraState(state);
                    mPresenter.switchUIState(TypeControllerUICamera, state);
                }else {
                    mPresenter.applyAVPermission(false,true);
                }
            }
        });

        mCcbControllerSpeak.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateAutoControllerState();
            // Checked maps to TRUE, and the toast then reports which way speaking was switched.
            UICheckState state = isChecked? UICheckState.TRUE:UICheckState.FALSE;
            mPresenter.switchUIState(TypeControllerUISwitchSpeak,state);
            if (isChecked) {
                ToastUtils.showMessage(getContext(), ToastUtils.TYPE_CENTER, getResources().getString(R.string.string_meeting_speak_open));
            } else {
                ToastUtils.showMessage(getContext(), ToastUtils.TYPE_CENTER, getResources().getString(R.string.string_meeting_speak_close));
            }
        });

        mCcbControllerScreen.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // With no network, no orientation change is requested.
            if (!HttpsUtils.getNetworkState(getContext())) {
                ToastUtils.showMessage(getContext(), ToastUtils.TYPE_CENTER, getString(R.string.string_meeting_net_error));
                return;
            }

            // Checked requests Orientation_Top and unchecked requests Orientation_Right.
            if (isChecked) {
                mPresenter.switchScreenOrientation(TypeScreenOrientation.Orientation_Top);
            } else {
                mPresenter.switchScreenOrientation(TypeScreenOrientation.Orientation_Right);
            }
        });

        mClControllerMore.setOnClickListener(v -> {
            updateAutoControllerState();
            // A new popup is built on each tap from the presenter's room, local permission and
            // lock state, and is kept in mWindow for the auto-hide.
            mWindow = new MorePopupWindow(getContext(), mPresenter.getBMRoom(),mPresenter.getLocalPermission(),mPresenter.getLockEnable());
            mWindow.setOnMoreClickListener(new MorePopupWindow.OnMoreClickListener() {
                @Override
                public void dismiss() {
                    mWindow = null;
                }
                @Override
                public void onMoreClick(TypeControllerUI type, boolean isOpen) {
                    // Invitation is handled here by showing the share dialog through
                    // updateUIState; every other item is forwarded with its open flag mapped to
                    // TRUE or FALSE.
                    if(type == TypeControllerUIInvitation){
                        updateUIState(TypeControllerUIInvitation,TRUE);
                    }else {
                        UICheckState state = isOpen? UICheckState.TRUE:UICheckState.FALSE;
                        mPresenter.switchUIState(type,state);
                    }
                }
            });

            // The popup is placed left of and above the more icon: x = icon left − popup width +
            // 37 dp and y = icon top − 78 dp. For example, an icon at (900, 1800) px with a 400 px
            // popup at 3 px per dp gives (611, 1566).
            int[] location = new int[2];
            mIvControllMoreIcon.getLocationInWindow(location);
            int x = location[0] - mWindow.getWidht() + DisplayUtil.dip2px(getContext(),37);
            int y = location[1] - DisplayUtil.dip2px(getContext(),78);
            mWindow.showAtLocation(mClControllerBottom, Gravity.NO_GRAVITY, x, y);
        });

        mClControllerScreen.setOnClickListener(v -> {
            BMMeetingConfig bmMeetingConfig = mPresenter.getBMRoom().getBMMeetingConfig();
            // The room config can block sharing; its reason is shown, or a default string when the
            // reason is empty.
            if(bmMeetingConfig.isNotShareScreen()){
                if(TextUtils.isEmpty(bmMeetingConfig.getNotShareScreenReason())){
                    ToastUtils.showMessage(getContext(), ToastUtils.TYPE_CENTER, getString(R.string.string_meeting_not_screen));
                }else {
                    ToastUtils.showMessage(getContext(), ToastUtils.TYPE_CENTER, bmMeetingConfig.getNotShareScreenReason());
                }
                return;
            }
            updateAutoControllerState();
            // The state is computed before the dialog opens, so confirming sends the FALSE
            // captured at tap time.
            UICheckState state = !mScreenEnable? UICheckState.TRUE:UICheckState.FALSE;
            // Stopping an active share needs confirmation, while starting one is sent at once. In
            // this class, the screen icon changes only when updateUIState delivers the new state.
            if(mScreenEnable){

                Tips2Dialog dialog = new Tips2Dialog(getContext());
                dialog.setContent(R.string.string_meeting_screen_close_tips)
                        .setCancelText(R.string.string_cancel)
                        .setOkText(R.string.string_ok)
                        .setOnResultListener(new Tips2Dialog.OnResultListener() {
                            @Override
                            public void onConfirm() {
                                mPresenter.switchUIState(TypeControllerUIScreen,state);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                dialog.show();
            }else {
                mPresenter.switchUIState(TypeControllerUIScreen,state);
            }
        });


        mIvControllerInfo.setOnClickListener(v -> {
            updateAutoControllerState();
            // mEnterRoomTime is passed in ms.
            new MeetingInfoDialog(getActivity(),mPresenter.getBMRoom(),mEnterRoomTime).show();
        });
    }

    private void initView() {
        // Reverse layout draws item 0 at the bottom edge of the list.
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mLinearLayoutManager.setReverseLayout(true);
        mChatControllerAdapter = new ChatControllerAdapter(getContext());
        mRlvControllerChat.setLayoutManager(mLinearLayoutManager);
        mRlvControllerChat.setAdapter(mChatControllerAdapter);
        // Starts the self-repeating chat sweep; it needs the adapter created just above.
        mMainHandler.sendEmptyMessageDelayed(TypeControllerChat,TimeControllerChat);

        // DST_IN keeps destination pixels only where the drawn source is opaque. With the gradient
        // below, which runs from fully transparent at y=0 to opaque black at y=200 px, drawing
        // with this paint fades existing content toward the top.
        mPaint = new Paint();
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        mPaint.setXfermode(xfermode);
        mLinearGradient = new LinearGradient(0, 0, 0, 200, new int[]{0x00000000, 0xFF000000}, null, Shader.TileMode.CLAMP);
    }

    /**
     * Empty text hides the banner. The first non-empty text also brings the bars back, so the
     * countdown appears together with them.
     */
    private void showDeltaTime(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (mClCountDown.getVisibility() != View.VISIBLE) {
                mClCountDown.setVisibility(View.VISIBLE);
                switchController(true);
            }
            mTvCountDownTime.setText(text);
        } else {
            mClCountDown.setVisibility(View.GONE);
        }
    }

    /**
     * Slides both bars and the enhance strip in or out over 500 ms and changes the window's
     * fullscreen flag. Showing restarts the auto-hide timer, and hiding cancels it.
     */
    private void switchController(boolean show) {
        mUIControllerShowState = show;

        if (mUIControllerShowState) {
            ViewPropertyAnimator.animate(mClControllerTop).setDuration(500).translationY(0)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Visibility is set at both start and end, so a bar left INVISIBLE by
                            // an earlier slide-out reappears while it slides in.
                            ViewUtils.setViewVisibility(mClControllerTop, View.VISIBLE);

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewUtils.setViewVisibility(mClControllerTop, View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();

            ViewPropertyAnimator.animate(mClControllerBottom).setDuration(500).translationY(0)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            ViewUtils.setViewVisibility(mClControllerBottom, View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewUtils.setViewVisibility(mClControllerBottom, View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();

            ViewPropertyAnimator.animate(mClControllerEnhance).setDuration(500).translationY(0).start();

            // Clears FLAG_FULLSCREEN so the status bar returns, while the layout still extends
            // under it; this is why init pads the top bar by the status bar height.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            updateAutoControllerState();
        } else {
            // Cancels any pending auto-hide, so it cannot fire again for bars that are already
            // leaving.
            mMainHandler.removeMessages(TypeControllerState);

            // Slides the top bar up by the value dip2px returns for its height, then marks it
            // INVISIBLE when the slide ends.
            ViewPropertyAnimator.animate(mClControllerTop).setDuration(500).translationY(DisplayUtil.dip2px(getActivity(), -mClControllerTop.getHeight()))
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            ViewUtils.setViewVisibility(mClControllerTop, View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewUtils.setViewVisibility(mClControllerTop,View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();

            ViewPropertyAnimator.animate(mClControllerBottom).setDuration(500).translationY(DisplayUtil.dip2px(getActivity(), mClControllerBottom.getHeight()))
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            ViewUtils.setViewVisibility(mClControllerBottom, View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewUtils.setViewVisibility(mClControllerBottom, View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();

            // The enhance strip moves up by the top bar's plain pixel height, without dip2px.
            ViewPropertyAnimator.animate(mClControllerEnhance).setDuration(500).translationY(-mClControllerTop.getHeight()).start();
            // FLAG_FULLSCREEN hides the status bar while the bars are away.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Restarts the 5 s auto-hide by removing any pending hide first, so only the latest call
     * counts. It does nothing after onDestroy nulls the handler or while the fragment has no
     * context.
     */
    private void updateAutoControllerState() {
        if (mMainHandler == null || getContext() == null) {
            return;
        }
        mMainHandler.removeMessages(TypeControllerState);
        mMainHandler.sendEmptyMessageDelayed(TypeControllerState, TimeControllerState);
    }

    /**
     * Sets mVideoEnable and redraws the camera button: ALL or VIDEO mode uses the "_enable" icons
     * and a grey title, other modes use the normal icons and a white title. The title names the
     * action a tap would take, close while on and open while off, and the camera-switch box is
     * enabled only while video is on.
     */
    private void updateCameraState(UICheckState state) {
        mVideoEnable = state == TRUE? true:false;

        if (mUIAVEnable == BMConstants.UIAVEnable.ALL || mUIAVEnable == BMConstants.UIAVEnable.VIDEO) {
            if (mVideoEnable == true) {
                mIvControllCameraIcon.setBackgroundResource(R.mipmap.iv_meeting_camera_open_enable);
                mTvControllerCameraTitle.setText(R.string.string_camera_close);
                mCcbControllerCameraSwitch.setEnabled(true);
            } else {
                mIvControllCameraIcon.setBackgroundResource(R.mipmap.iv_meeting_ul_camera_close_enable);
                mTvControllerCameraTitle.setText(R.string.string_camera_open);
                mCcbControllerCameraSwitch.setEnabled(false);
            }
            mTvControllerCameraTitle.setTextColor(getResources().getColor(R.color.color_999999));
            return;
        }

        if (mVideoEnable == true) {
            mIvControllCameraIcon.setBackgroundResource(R.mipmap.iv_meeting_camera_open);
            mTvControllerCameraTitle.setText(R.string.string_camera_close);
            mCcbControllerCameraSwitch.setEnabled(true);
        } else {
            mIvControllCameraIcon.setBackgroundResource(R.mipmap.iv_meeting_ul_camera_close);
            mTvControllerCameraTitle.setText(R.string.string_camera_open);
            mCcbControllerCameraSwitch.setEnabled(false);
        }
        mTvControllerCameraTitle.setTextColor(getResources().getColor(R.color.color_FFFFFF));
    }

    /**
     * One clock tick: it shows the elapsed time, schedules the next tick, then updates the
     * countdown banner and the two creator alerts.
     */
    private void updateDuration() {
        if(mMainHandler == null){
            return;
        }

        // Elapsed ms since entry, formatted as HH:mm:ss in GMT so the date shows a plain duration;
        // for example, 3725000 ms shows 01:02:05.
        long currentTime = System.currentTimeMillis() - mEnterRoomTime;
        LogCat.debug("******************** : " + currentTime + " : " + mEnterRoomTime+" : "+System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String currentTimeString = formatter.format(new Date(currentTime));
        mTvControllerTime.setText(currentTimeString);
        // The tick re-arms each second and stops only when onDestroy removes pending messages and
        // nulls the handler.
        mMainHandler.sendEmptyMessageDelayed(TypeDuration,TimeDuration);

        boolean isCreator = mPresenter.isCreator();
        boolean isVip = mPresenter.isVip();

        // A maxMeetingTime of 0 means no limit, and the else branch keeps the banner hidden.
        if (maxMeetingTime > 0) {
            SimpleDateFormat deltaFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
            // Formatted in GMT like the clock above, so the local zone's offset adds no minutes.
            deltaFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            // For example, maxMeetingTime 1800000 with 1495000 ms elapsed leaves 305000 ms, shown
            // as the left-time text plus 05:05. At 60000 ms or less, the fixed arrive-time text
            // replaces the count.
            long deltaTime = maxMeetingTime - currentTime;
            // Runs only within the last 10 minutes, and never when setDuration received
            // canDuration -1.
            if (deltaTime <= LIMIT_ALERT_TIME && mLastTime != -1) {//10分钟
                if (deltaTime >= 0) {
                    String deltaTimeString = deltaFormat.format(new Date(deltaTime));
                    if (deltaTime <= 1000 * 60) {
                        showDeltaTime(getString(R.string.string_meeting_arrive_time_attr));
                    } else {
                        String showText = getString(R.string.string_meeting_left_time) + deltaTimeString;
                        showDeltaTime(showText);
                    }
                    if(canShowOutTimeAlert(deltaTime)&& isCreator){
                        // The alert names the total length from maxMeetingTime: whole hours if
                        // there is at least one, otherwise whole minutes. For example, 5400000 ms
                        // is 90 minutes and shows 1 with the hour text, while 2700000 ms shows 45
                        // with the string_meeting_seconds_txt text.
                        final long minutes = maxMeetingTime/1000/60;
                        final long hour = minutes/60;
                        String durationTimeStr;
                        if (hour>0){
                            //大于1个小时
                            durationTimeStr = hour+getString(R.string.string_meeting_hour_txt);
                        }else{
                            durationTimeStr = minutes+getString(R.string.string_meeting_seconds_txt);
                        }
                        // VIP and non-VIP creators get different prefixes before the length.
                        String tips = isVip?getString(R.string.string_meeting_notice_attr)+durationTimeStr:
                                getString(R.string.string_meeting_notice_novip)+durationTimeStr;
                        TipsDialog dialog = new TipsDialog(getContext());
                        dialog.setTitleText(getString(R.string.string_meeting_notice_msg)).setTitleVisibility(View.VISIBLE)
                                .setContentText(tips)
                                .setOkText(getString(R.string.string_meeting_i_know));
                        dialog.show();
                        hasShowTimeOutAlert = true;
                    }
                } else if(deltaTime < 0) {
                    showDeltaTime("");
                    if (!hasShowTimeOverAlert&&isCreator) {
                        TipsDialog dialog = new TipsDialog(getContext(),R.layout.dialog_meeting_tips_light_style);
                        dialog.setContentText(R.string.string_meeting_overtime)
                                .setOkText(getString(R.string.string_meeting_i_know))
                                .setOnTipsOkListener(new TipsDialog.OnTipsOkListener() {
                                    @Override
                                    public void ontipsOk() {
                                        // The room is checked for null before it is released.
                                        if(mPresenter.getBMRoom()!=null){
                                            mPresenter.getBMRoom().callReleaseRoom();
                                        }
                                    }
                                });
                        dialog.show(true,3);
                        hasShowTimeOverAlert = true;
                    }
                }
            }
        } else {
            showDeltaTime("");
        }
    }

    /**
     * Follows the same pattern as updateCameraState for the mic: ALL or MIC mode uses the
     * "_enable" icons and a grey title. While audio is on, updateAudioLevel replaces the icon set
     * here with level icons.
     */
    private void updateMicState(UICheckState state) {
        mAudioEnable = state == TRUE? true:false;

        if (mUIAVEnable == BMConstants.UIAVEnable.ALL || mUIAVEnable == BMConstants.UIAVEnable.MIC) {

            if (mAudioEnable == true) {
                mIvControllMicIcon.setBackgroundResource(R.mipmap.iv_meeting_mic_0_enable);
                mTvControllerMicTitle.setText(R.string.string_mic_close);
            } else {
                mIvControllMicIcon.setBackgroundResource(R.mipmap.iv_meeting_mic_close_enable);
                mTvControllerMicTitle.setText(R.string.string_mic_open);
            }

            mTvControllerMicTitle.setTextColor(getResources().getColor(R.color.color_999999));
            return;
        }

        if (mAudioEnable == true) {
            mIvControllMicIcon.setBackgroundResource(R.mipmap.iv_meeting_mic_0);
            mTvControllerMicTitle.setText(R.string.string_mic_close);
        } else {
            mIvControllMicIcon.setBackgroundResource(R.mipmap.iv_meeting_mic_close);
            mTvControllerMicTitle.setText(R.string.string_mic_open);
        }
        mTvControllerMicTitle.setTextColor(getResources().getColor(R.color.color_FFFFFF));
    }

    /**
     * Shows the stop-sharing icon and title while sharing, and the start ones otherwise; unlike
     * mic and camera, this button has no mode variant.
     */
    private void updateScreenState(UICheckState state) {
        mScreenEnable = state == TRUE? true:false;

        if (mScreenEnable == true) {
            mIvControllScreenIcon.setBackgroundResource(R.mipmap.iv_meeting_screen_close);
            mTvControllerScreenTitle.setText(R.string.string_screen_close);
        } else {
            mIvControllScreenIcon.setBackgroundResource(R.mipmap.iv_meeting_screen_open);
            mTvControllerScreenTitle.setText(R.string.string_screen_open);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_meeting_controller;
    }

    public ControllerContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected void init(View view) {
        // Binds the widgets and sizes the top bar for the status bar, then starts the view timers
        // and listeners.
        super.init(view);

        mClControllerTop = view.findViewById(R.id.cl_controller_top);
        mClControllerBottom = view.findViewById(R.id.cl_controller_bottom);
        clView = view.findViewById(R.id.cl_view);
        // The status bar height plus 1 px pads the top bar, and the bar's height becomes 48 dp
        // plus that value. The countdown banner's top margin uses the same sum, so the banner sits
        // just under the bar.
        int statusBarHeight = DisplayUtil.getStatusBarHeight(getContext()) + 1;
        mClControllerTop.setPadding(0,statusBarHeight,0,0);
        ConstraintLayout.LayoutParams upLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(getContext(), 48) + statusBarHeight);
        mClControllerTop.setLayoutParams(upLayoutParams);
        mCcbControllerSpeak = view.findViewById(R.id.ccb_controller_speak);
        mCcbControllerCameraSwitch = view.findViewById(R.id.ccb_controller_camera_switch);
        mCcbControllerScreen = view.findViewById(R.id.ccb_controller_screen);
        mTvControllerRoomid = view.findViewById(R.id.tv_controller_roomid);
        mTvControllerTime = view.findViewById(R.id.tv_controller_time);
        mTvControllerLeave = view.findViewById(R.id.tv_controller_leave);

        mClControllerMic = view.findViewById(R.id.cl_controller_mic);
        mClControllerCamera = view.findViewById(R.id.cl_controller_camera);
        mClControllerScreen = view.findViewById(R.id.cl_controller_screen);
        mClControllerUser = view.findViewById(R.id.cl_controller_user);
        mClControllerMore = view.findViewById(R.id.cl_controller_more);
        mClCountDown = view.findViewById(R.id.cl_duration_time);
        ConstraintLayout.LayoutParams durationParams = (ConstraintLayout.LayoutParams) mClCountDown.getLayoutParams();
        durationParams.setMargins(durationParams.leftMargin,DisplayUtil.dip2px(getContext(), 48) + statusBarHeight,durationParams.rightMargin,durationParams.bottomMargin);
        mClCountDown.setLayoutParams(durationParams);
        mClCountDown.setVisibility(View.GONE);
        mIvControllerInfo = view.findViewById(R.id.iv_controller_info);
        mIvControllMicIcon = view.findViewById(R.id.iv_controll_mic_icon);
        mIvControllCameraIcon = view.findViewById(R.id.iv_controll_camera_icon);
        mIvControllMoreIcon = view.findViewById(R.id.iv_controll_more_icon);
        mIvControllScreenIcon = view.findViewById(R.id.iv_controll_screen_icon);
        mTvControllerMicTitle = view.findViewById(R.id.tv_controller_mic_title);
        mTvControllerCameraTitle = view.findViewById(R.id.tv_controller_camera_title);
        mTvControllerScreenTitle = view.findViewById(R.id.tv_controller_screen_title);
        mIvControllUserIcon = view.findViewById(R.id.iv_controll_user_icon);
        mTvControllerUserNumber = view.findViewById(R.id.tv_controller_user_number);
        mRlvControllerChat = view.findViewById(R.id.rlv_controller_chat);
        mClControllerEnhance = view.findViewById(R.id.cl_controller_enhance);
        mTvCountDownTime = view.findViewById(R.id.cl_countdown_time);

        // Must exist before initListener, because the mic and camera handlers call it.
        mTimeLimitUtil = new TimeLimitUtil();
        // initView creates the chat adapter and starts its sweep before any listener or presenter
        // callback can use them.
        initView();
        initListener();

        // Brings the status bar back, then switchController(true) shows the bars and arms the
        // first 5 s auto-hide.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        switchController(true);
    }


    @Override
    public void initPrompt() {
        // Runs on the main thread. It stores the config and the two per-user flags, keyed by user
        // id plus "isClose" and "isInMeeting", before asking the presenter for the prompt.
        mMainHandler.post(()->{
            LogCat.debug("开始请求");
            bMMeetingConfig = mPresenter.getBMRoom().getBMMeetingConfig();
            isClose = SPUtil.getBoolean(getActivity(), bMMeetingConfig.getUserId() + "isClose", false);
            isInMeeting = SPUtil.getBoolean(getActivity(), bMMeetingConfig.getUserId() + "isInMeeting", false);
            mPresenter.prompt();

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending tick, hide and chat sweep. Nulling the handler makes the later
        // callbacks that check it return early. The presenter's subscriptions end with the view.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void prompt(PromptInfo data) {
        LogCat.debug("请求成功" + data.toString());
        PromptInfo.Data dataInfo = data.getData();
        // Acts only when is_guard is "1". When is_join is "0", the tip is saved under user id plus
        // "warningMessage". Then, unless either stored flag is set, any saved warning is shown in
        // a popup over clView, including one saved by an earlier response.
        if (TextUtils.equals(dataInfo.getIs_guard(), "1")) {
            if (TextUtils.equals(dataInfo.getIs_join(), "0")) {
                SPUtil.putString(getActivity(), bMMeetingConfig.getUserId() + "warningMessage", data.getData().getTip());
            }
            if (!isClose&&!isInMeeting){
                String warningMessage = SPUtil.getString(getActivity(), bMMeetingConfig.getUserId() + "warningMessage", "");
                if (!TextUtils.isEmpty(warningMessage)) {
                    MeetingPopupWindow.popupWindow(getActivity(),warningMessage,bMMeetingConfig,clView);
                }
            }
        }
    }

    @Override
    public void setDuration(long enterRoomTime,long duration,long canDuration) {
        if(mMainHandler == null){
            return;
        }

        // Inputs are in seconds; for example, duration 1200 and canDuration 600 give mRoomDuration
        // 1200000 ms and maxMeetingTime 1800000 ms. A negative duration counts as 0, and the post
        // below starts a clock tick that then repeats every second.
        mRoomDuration = duration < 0 ? 0:duration;
        mLastTime = canDuration;
        mRoomDuration  = mRoomDuration * 1000;
        maxMeetingTime = mRoomDuration + canDuration * 1000;
        mEnterRoomTime = enterRoomTime * 1000;
        mMainHandler.post(() -> {
            updateDuration();
        });
    }

    @Override
    public void updateAVUIEnable(BMConstants.UIAVEnable enable) {
        // Re-renders the buttons for the new mode and leaves the on/off flags unchanged. ALL and
        // the final branch redraw both buttons, while MIC and VIDEO redraw only their own.
        mUIAVEnable = enable;

        UICheckState audioState = mAudioEnable? UICheckState.TRUE:UICheckState.FALSE;
        UICheckState videoState = mVideoEnable? UICheckState.TRUE:UICheckState.FALSE;

        if (enable == BMConstants.UIAVEnable.ALL) {
            updateMicState(audioState);
            updateCameraState(videoState);
        } else if (enable == BMConstants.UIAVEnable.MIC) {
            updateMicState(audioState);
        } else if (enable == BMConstants.UIAVEnable.VIDEO) {
            updateCameraState(videoState);
        } else {
            updateMicState(audioState);
            updateCameraState(videoState);
        }
    }

    @Override
    public void updateAudioLevel(int audioLevel) {
        // Level icons replace the mic icon only while the mic is on and the handler is still
        // alive.
        if (mMainHandler != null && mAudioEnable) {
            mIvControllMicIcon.setBackgroundResource(ViewUtils.getAudioLevelIcon(audioLevel));
        }
    }

    @Override
    public void updateChatItem(BMMessageInfo chatInfo) {
        // Shows the list on a transparent background. The sweep removes the item once it is about
        // 5 s old and hides the list when it is empty.
        if (mChatControllerAdapter != null) {
            mRlvControllerChat.setBackgroundColor(getResources().getColor(R.color.color_00000000));
            ViewUtils.setViewVisibility(mRlvControllerChat, View.VISIBLE);
            mChatControllerAdapter.addChatMessage(chatInfo);
        }
    }

    @Override
    public void updateRoomLockState(boolean isLock, boolean showToast) {
        // Sets the lock or unlock icon and the matching text; the toast appears only when
        // showToast is true.
        String showText;
        if(isLock){
            mIvControllUserIcon.setBackgroundResource(R.mipmap.iv_meeting_user_lock);
            showText = getString(R.string.string_meeting_lock_tips);
        }else {
            mIvControllUserIcon.setBackgroundResource(R.mipmap.iv_meeting_user);
            showText = getString(R.string.string_meeting_unlock_tips);
        }

        if(showToast){
            ToastUtils.showMessage(getContext(),ToastUtils.TYPE_CENTER,showText);
        }
    }

    @Override
    public void updateUIInfo(BMConstants.TypeControllerUI type, String text) {
        if(mMainHandler == null){
            return;
        }
        // Posted to the main thread. The room id passes through ViewUtils.toSplit before
        // formatting, and types other than these two are ignored.
        mMainHandler.post(() -> {
            if (type == BMConstants.TypeControllerUI.TypeControllerUICFRoomId) {
                mTvControllerRoomid.setText(String.format(getResources().getString(R.string.string_meeting_cf_roomid),ViewUtils.toSplit(text)));
            } else if (type == BMConstants.TypeControllerUI.TypeControllerUserNumber) {
                mTvControllerUserNumber.setText(String.format(getResources().getString(R.string.string_user_number_tips),text));
            }
        });
    }

    @Override
    public void updateUIState(BMConstants.TypeControllerUI type, UICheckState state) {
        if(mMainHandler == null){
            return;
        }

        // Posted to the main thread. TypeController flips bar visibility, and
        // TypeControllerEnhance can only show the enhance strip, never hide it; types without a
        // case are ignored.
        mMainHandler.post(()->{

            switch (type) {
                case TypeController:
                    switchController(!mUIControllerShowState);
                    break;
                case TypeControllerUIInvitation:
                    new ShareDialog(getActivity(),mPresenter.getBMRoom(),mEnterRoomTime).show();
                    break;
                case TypeControllerUIMic:
                    updateMicState(state);
                    break;
                case TypeControllerUICamera:
                    updateCameraState(state);
                    break;
                case TypeControllerUIScreen:
                    updateScreenState(state);
                    break;
                case TypeControllerEnhance:
                    if(state == BMConstants.UICheckState.TRUE){
                        ViewUtils.setViewVisibility(mClControllerEnhance,View.VISIBLE);
                    }
                    break;

            }
        });
    }

}
