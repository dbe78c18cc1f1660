/*
 * A centred single-button notice dialog with a title, content and an OK button, which can close
 * itself after a countdown shown on the button. show(true, n) creates a main-looper Handler and
 * calls updateOkText, which labels the button "<ok text> (n)" and decrements the count. It
 * reschedules itself every second until the count drops below zero, then calls the OK listener and
 * dismisses, just as a click does. release() is reached from dismiss, cancel and dismiss events.
 * It clears pending ticks and drops the handler, dialog and listener.
 */
package cn.dalsano.pelnotec.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.util.DisplayUtil;
import cn.dalsano.pelnotec.util.ViewUtils;

public class TipsDialog {
    /**
     * Message "what" for a countdown tick, and the delay between ticks in milliseconds.
     */
    private final int Type_CountDown = 0;
    private final int Time_CountDown = 1000;

    /**
     * Next number to show on the button; it is decremented after each label update.
     */
    private int mCountDownSecond;
    /**
     * Base label that the countdown decorates; setOkText replaces it, so later ticks use the new
     * text.
     */
    private String mOkText;
    private Dialog dialog;
    private OnTipsOkListener mOnTipsOkListener;
    private TextView mTvMeetingTipsTitle;
    private TextView mTvMeetingTipsContent;
    private TextView mTvMeetingTipsOk;

    private Handler mMainHandler;
    /**
     * Handles only countdown ticks and returns false for any other message so it is not consumed.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == Type_CountDown) {
                updateOkText();
                return true;
            }
            return false;
        }
    };

    public TipsDialog(Context context) {
        this(context, R.layout.dialog_meeting_tips);
    }

    /**
     * The layout passed in must contain tv_meeting_tips_title, tv_meeting_tips_content and
     * tv_meeting_tips_ok; the one-argument constructor uses dialog_meeting_tips.
     */
    public TipsDialog(Context context, int layoutId) {
        dialog = new Dialog(context);

        dialog.setOnCancelListener(dialog -> release());
        dialog.setOnDismissListener(dialog -> release());

        View rootView = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(rootView);

        // Default base label, used by the countdown unless setOkText is called.
        mOkText = context.getResources().getString(R.string.string_ok);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        params.width = DisplayUtil.dip2px(context, 270);
        params.bottomMargin = DisplayUtil.dip2px(context, 8);
        rootView.setLayoutParams(params);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawableResource(R.color.color_00000000);
            dialog.getWindow().setWindowAnimations(R.style.CenterDialog_Animation);
        }

        mTvMeetingTipsTitle = rootView.findViewById(R.id.tv_meeting_tips_title);
        mTvMeetingTipsContent = rootView.findViewById(R.id.tv_meeting_tips_content);
        mTvMeetingTipsOk = rootView.findViewById(R.id.tv_meeting_tips_ok);

        mTvMeetingTipsOk.setOnClickListener(v -> {
            if (mOnTipsOkListener != null) {
                mOnTipsOkListener.ontipsOk();
            }
            TipsDialog.this.dismiss();
        });
    }

    /**
     * Removing the queued tick before dropping the handler stops a closed dialog from updating its
     * label or auto-confirming later.
     */
    private void release() {
        if (mMainHandler != null) {
            mMainHandler.removeMessages(Type_CountDown);
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        dialog = null;
        mOnTipsOkListener = null;
    }

    public void dismiss() {
        try {
            // Only a showing dialog is dismissed, and any exception from Dialog.dismiss is
            // swallowed so release() below still runs.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }

        release();
    }

    public TipsDialog setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public TipsDialog setContentText(String content) {
        mTvMeetingTipsContent.setText(content);
        return this;
    }

    public TipsDialog setContentText(int contentId) {
        mTvMeetingTipsContent.setText(contentId);
        return this;
    }

    public TipsDialog setOkText(String content) {
        mOkText = content;
        mTvMeetingTipsOk.setText(content);
        return this;
    }

    public TipsDialog setOnTipsOkListener(OnTipsOkListener onTipsOkListener) {
        mOnTipsOkListener = onTipsOkListener;
        return this;
    }

    public TipsDialog setTitleText(String content) {
        mTvMeetingTipsTitle.setText(content);
        return this;
    }

    public TipsDialog setTitleVisibility(int visibility) {
        ViewUtils.setViewVisibility(mTvMeetingTipsTitle, visibility);
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Example with countDownSecond 3: the button shows (3) at once, then (2), (1) and (0) a second
     * apart. The step that shows (0) also calls the listener and dismisses, about 3 s after show.
     * A count of 0 or less confirms and dismisses before dialog.show(), so the dialog never
     * appears.
     */
    public void show(boolean needCountDown, int countDownSecond) {
        if (needCountDown) {
            mCountDownSecond = countDownSecond;
            // A new main-looper handler on each countdown call, so ticks run on the UI thread
            // where the button text may be changed.
            mMainHandler = new Handler(Looper.getMainLooper(), mCallback);
            updateOkText();
        }

        if (dialog != null) {
            dialog.show();
        }
    }

    public interface OnTipsOkListener {
        void ontipsOk();
    }

    /**
     * Post-decrement: the current count is shown, then lowered, so the value shown on the last
     * tick is 0.
     */
    private void updateOkText() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(mOkText);
        stringBuffer.append(" (");
        stringBuffer.append(mCountDownSecond--);
        stringBuffer.append(")");
        mTvMeetingTipsOk.setText(stringBuffer.toString());

        // Below zero means the 0 label was just shown; this ends the countdown the same way a
        // click on OK does.
        if (mCountDownSecond < 0) {
            if (mOnTipsOkListener != null) {
                mOnTipsOkListener.ontipsOk();
            }
            TipsDialog.this.dismiss();
        } else {
            // mMainHandler is non-null here because show(true, n) creates it before the first call
            // and release() removes pending ticks before nulling it.
            mMainHandler.sendEmptyMessageDelayed(Type_CountDown, Time_CountDown);
        }

    }
}
