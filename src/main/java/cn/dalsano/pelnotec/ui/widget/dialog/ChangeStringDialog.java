/*
 * Shows a centered, non-cancelable editing dialog with a title, a clear button and cancel/OK
 * actions, and reports the trimmed text through OnChangeResultListener. The constructor builds and
 * wires every view, so setTitle, setDefaultString and setOnChangeResultListener can be called in
 * any order before show. Both buttons close through dismiss, and the dismiss listener also runs
 * release. After that the dialog and listener references are null, so a later show no longer
 * displays the window.
 */
package cn.dalsano.pelnotec.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.util.DisplayUtil;
import cn.dalsano.pelnotec.util.ToastUtils;
import cn.dalsano.pelnotec.util.ViewUtils;

public class ChangeStringDialog {

    private TextView mTvChangeStringTitle;
    private EditText mEtChangeString;
    private ImageView mIvChangeStringClear;
    private TextView mTvChangeStringCancle;
    private TextView mTvChangeStringOk;
    private Context mContext;
    private Dialog dialog;

    public interface OnChangeResultListener {
        void onOk(String content);

        void onCancal();
    }

    private OnChangeResultListener mOnChangeResultListener;

    /**
     * Drops the dialog and the listener. It runs from the cancel and dismiss listeners and again
     * from dismiss; repeating it does no harm because it only assigns null.
     */
    private void release() {
        dialog = null;
        mOnChangeResultListener = null;
    }

    public ChangeStringDialog(Context context) {
        mContext = context;
        dialog = new Dialog(context);
        View dialogContentView = LayoutInflater.from(context).inflate(R.layout.dialog_change_string, null);
        dialog.setContentView(dialogContentView);
        // Back presses and outside touches do not close the dialog, so the two buttons are the
        // only way for the user to leave it.
        dialog.setCancelable(false);

        // These params exist only after setContentView has attached the view. They are set to 270
        // by 140 dp, converted to pixels by DisplayUtil.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dialogContentView.getLayoutParams();
        params.width = DisplayUtil.dip2px(context, 270);
        params.height = DisplayUtil.dip2px(context, 140);
        dialogContentView.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(R.color.color_00000000);
        dialog.getWindow().setWindowAnimations(R.style.CenterDialog_Animation);

        mTvChangeStringTitle = dialogContentView.findViewById(R.id.tv_change_string_title);
        mEtChangeString = dialogContentView.findViewById(R.id.et_change_string);
        mIvChangeStringClear = dialogContentView.findViewById(R.id.iv_change_string_clear);
        mTvChangeStringCancle = dialogContentView.findViewById(R.id.tv_change_string_cancle);
        mTvChangeStringOk = dialogContentView.findViewById(R.id.tv_change_string_ok);

        dialog.setOnCancelListener(dialogInterface -> release());
        dialog.setOnDismissListener(dialogInterface -> release());

        mIvChangeStringClear.setOnClickListener(view -> {
            if (mEtChangeString != null) {
                mEtChangeString.setText("");
            }
        });

        mTvChangeStringCancle.setOnClickListener(view -> {
            if (mOnChangeResultListener != null) {
                mOnChangeResultListener.onCancal();
            }
            dismiss();
        });

        mTvChangeStringOk.setOnClickListener(view -> {
            // The text is trimmed before the check, so whitespace-only input such as three spaces
            // counts as empty: a toast appears and the dialog stays open.
            if (TextUtils.isEmpty(mEtChangeString.getText().toString().trim())) {
                ToastUtils.showMessage(mContext, ToastUtils.TYPE_CENTER, mContext.getResources().getString(R.string.string_enter_nickname));
            } else {
                if (mOnChangeResultListener != null) {
                    // The listener receives the trimmed text. It is called before dismiss, because
                    // dismiss clears the listener reference.
                    mOnChangeResultListener.onOk(mEtChangeString.getText().toString().trim());
                }
                dismiss();
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        release();
    }

    public void setDefaultString(String str) {
        mEtChangeString.setText(str);
    }

    public void setOnChangeResultListener(OnChangeResultListener onChangeResultListener) {
        mOnChangeResultListener = onChangeResultListener;
    }

    public void setTitle(String title) {
        mTvChangeStringTitle.setText(title);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
        // Runs 150 ms after show. It focuses the field, asks the input method service for the soft
        // keyboard, and puts the cursor after any default text.
        mEtChangeString.postDelayed(() -> {
            ViewUtils.requestFocus(mEtChangeString);
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEtChangeString, InputMethodManager.SHOW_IMPLICIT);
            mEtChangeString.setSelection(mEtChangeString.getText().length());
        }, 150);
    }
}
