/*
 * A centred confirm dialog, 270dp wide, with a title, content text and cancel and ok buttons.
 * Callers configure it through chained setters and then call show(). A click on either button
 * first calls the matching OnResultListener method, if one is set, and then dismisses. Dismiss,
 * cancel and the button paths all end in release(), which drops the Dialog and the listener. After
 * that, show() and setCancelable() do nothing and no callback fires.
 */
package cn.dalsano.pelnotec.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.util.DisplayUtil;
import cn.dalsano.pelnotec.util.ViewUtils;

public class Tips2Dialog {

    private Dialog dialog;
    /**
     * Cleared by release(), so no result is delivered once the dialog has closed.
     */
    private OnResultListener mOnResultListener;
    private TextView mTvMeetingTips2Title;
    private TextView mTvMeetingTips2Content;
    private TextView mTvMeetingTips2Cancle;
    private TextView mTvMeetingTips2Ok;

    /**
     * onCancel runs only from the cancel button; closing by back key or an outside touch triggers
     * release() without calling either method.
     */
    public interface OnResultListener {
        void onCancel();
        void onConfirm();
    }

    private Context mContext;

    public Tips2Dialog(Context context) {
        mContext = context;
        dialog = new Dialog(context);

        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_meeting_tips2, null);
        dialog.setContentView(rootView);

        // Fixed 270dp width, converted to pixels for the current density, instead of following the
        // screen size.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        params.width = DisplayUtil.dip2px(context, 270);

        rootView.setLayoutParams(params);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawableResource(R.color.color_00000000);
            dialog.getWindow().setWindowAnimations(R.style.CenterDialog_Animation);
        }

        mTvMeetingTips2Title = rootView.findViewById(R.id.tv_meeting_tips2_title);
        mTvMeetingTips2Content = rootView.findViewById(R.id.tv_meeting_tips2_content);
        mTvMeetingTips2Cancle = rootView.findViewById(R.id.tv_meeting_tips2_cancle);
        mTvMeetingTips2Ok = rootView.findViewById(R.id.tv_meeting_tips2_ok);

        // Both events null the dialog and listener, whichever way the dialog closes.
        dialog.setOnCancelListener(dialog -> release());
        dialog.setOnDismissListener(dialog -> release());

        // The callback runs before dismiss() because dismiss() clears mOnResultListener through
        // release().
        mTvMeetingTips2Cancle.setOnClickListener(v -> {
            if (mOnResultListener != null) {
                mOnResultListener.onCancel();
            }
            Tips2Dialog.this.dismiss();
        });

        mTvMeetingTips2Ok.setOnClickListener(v -> {
            if (mOnResultListener != null) {
                mOnResultListener.onConfirm();
            }
            Tips2Dialog.this.dismiss();
        });
    }

    private void release() {
        dialog = null;
        mOnResultListener = null;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        release();
    }

    public Tips2Dialog setCancelText(String content) {
        mTvMeetingTips2Cancle.setText(content);
        return this;
    }

    public Tips2Dialog setCancelText(int contentId) {
        mTvMeetingTips2Cancle.setText(contentId);
        return this;
    }

    /**
     * Ignored once the dialog has been released, yet still returns this so chains keep working.
     */
    public Tips2Dialog setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public Tips2Dialog setContent(String content) {
        mTvMeetingTips2Content.setText(content);
        return this;
    }

    public Tips2Dialog setContent(int contentId) {
        mTvMeetingTips2Content.setText(contentId);
        return this;
    }

    public Tips2Dialog setOkText(String content) {
        mTvMeetingTips2Ok.setText(content);
        return this;
    }

    public Tips2Dialog setOkText(int contentId) {
        mTvMeetingTips2Ok.setText(contentId);
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it has to end a chain.
     */
    public void setOnResultListener(OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
    }

    public Tips2Dialog setTitle(String title){
        mTvMeetingTips2Title.setText(title);
        return this;
    }

    /**
     * The title is parsed as HTML, so markup such as bold tags is rendered instead of shown
     * literally.
     */
    public Tips2Dialog setTitleHtml(String htmlStr) {
        mTvMeetingTips2Title.setText(Html.fromHtml(htmlStr));
        return this;
    }

    public Tips2Dialog setTitleVisibility(int visibility) {
        ViewUtils.setViewVisibility(mTvMeetingTips2Title, visibility);
        return this;
    }

    /**
     * Does nothing after dismiss or cancel; a fresh Tips2Dialog is needed to show again.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

}
