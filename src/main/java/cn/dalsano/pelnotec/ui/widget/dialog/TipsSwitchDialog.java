/*
 * Wraps an Android Dialog that shows a title, body text, a check box and cancel/OK buttons. It is
 * configured through chained setters after construction and then shown. Tapping either button
 * reports to the optional listener, with OK passing the check box state, and then dismisses the
 * dialog. Cancelling, dismissing and calling dismiss() all end in release(), which drops the
 * listener and the dialog, so later show() calls do nothing.
 */
package cn.dalsano.pelnotec.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.util.DisplayUtil;

public class TipsSwitchDialog {

    /**
     * Set to null by release(), so every use checks it first; once released, this instance cannot
     * be shown again.
     */
    private Dialog mDialog;
    private TextView mTvMeetingTsTitle;
    private CheckBox mCbMeetingTsSwitch;
    private TextView mTvMeetingTsContent;
    private TextView mTvMeetingTsCancle;
    private TextView mTvMeetingTsOk;

    /**
     * Optional; while it is null, button taps only dismiss.
     */
    private OnResultListener mOnResultListener;

    public TipsSwitchDialog setOnResultListener(OnResultListener onResultListener) {
        this.mOnResultListener = onResultListener;
        return this;
    }

    public TipsSwitchDialog(Context context) {
        mDialog = new Dialog(context);
        View view =
                LayoutInflater.from(context).inflate(R.layout.dialog_meeting_tips_switch, null);
        mDialog.setContentView(view);
        mTvMeetingTsTitle = view.findViewById(R.id.tv_meeting_ts_title);
        mCbMeetingTsSwitch = view.findViewById(R.id.cb_meeting_ts_switch);
        mTvMeetingTsContent = view.findViewById(R.id.tv_meeting_ts_content);
        mTvMeetingTsCancle = view.findViewById(R.id.tv_meeting_ts_cancle);
        mTvMeetingTsOk = view.findViewById(R.id.tv_meeting_ts_ok);
        // Fixes the content width at 270 dp, converted to pixels.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = DisplayUtil.dip2px(context, 270);
        view.setLayoutParams(params);

        // Window gravity, background and animation are applied only when a window exists.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(Gravity.CENTER);
            mDialog.getWindow().setBackgroundDrawableResource(R.color.color_00000000);
            mDialog.getWindow().setWindowAnimations(R.style.CenterDialog_Animation);
        }

        // Back-press or outside-touch cancellation and any dismissal, including ones not started
        // by dismiss(), all release state.
        mDialog.setOnCancelListener(dialog -> release());
        mDialog.setOnDismissListener(dialog -> release());
        mTvMeetingTsCancle.setOnClickListener(v -> {
            if (mOnResultListener != null) {
                mOnResultListener.onCancel();
            }
            dismiss();
        });
        mTvMeetingTsOk.setOnClickListener(v -> {
            if (mOnResultListener != null) {
                // Reads the check box at the moment of the tap, so it reports either the user's
                // toggle or the value given to setCheckEnable.
                mOnResultListener.onConfirm(mCbMeetingTsSwitch.isChecked());
            }
            dismiss();
        });
    }


    public TipsSwitchDialog setTitleText(int resId) {
        mTvMeetingTsTitle.setText(resId);
        return this;
    }

    /**
     * Sets the check box's checked state, not whether it can be changed; this is the value OK
     * reports unless the user toggles it.
     */
    public TipsSwitchDialog setCheckEnable(boolean enable) {
        mCbMeetingTsSwitch.setChecked(enable);
        return this;
    }

    public TipsSwitchDialog setContentText(int resId) {
        mTvMeetingTsContent.setText(resId);
        return this;
    }

    public TipsSwitchDialog setCannelText(int resId) {
        mTvMeetingTsCancle.setText(resId);
        return this;
    }

    public TipsSwitchDialog setOkText(int resId) {
        mTvMeetingTsOk.setText(resId);
        return this;
    }


    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    private void release() {
        this.mOnResultListener = null;
        this.mDialog = null;
    }

    /**
     * release() runs here and again from the dismiss listener; it only nulls fields, so running it
     * twice changes nothing.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        release();
    }


    /**
     * onConfirm receives the check box state at the time OK was tapped; onCancel fires only from
     * the cancel button, not from back-press or outside-touch cancellation.
     */
    public interface OnResultListener {
        void onConfirm(boolean enable);

        void onCancel();
    }
}
