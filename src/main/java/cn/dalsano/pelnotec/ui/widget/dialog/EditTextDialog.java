/*
 * Shows an undimmed, transparent input dialog anchored to the bottom of the screen and forwards
 * its trimmed text to OnEditTextChangeListener, tagged TypeSend or TypeNone. A send or done key
 * reports TypeSend, clears the field and closes the dialog. Any other close, by cancel or dismiss,
 * reports the current text as TypeNone. Because the dismiss listener reports too, a send is
 * followed by a TypeNone call with an empty string, and dismiss(true) reports TypeNone twice while
 * the dialog is still set.
 */
package cn.dalsano.pelnotec.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.util.ViewUtils;

public class EditTextDialog {
    private Dialog dialog;

    /**
     * Type reported when the dialog closes without a send action.
     */
    public final static int TypeNone = 0;
    /**
     * Type reported for the send or done editor action.
     */
    public final static int TypeSend = 1;

    public interface OnEditTextChangeListener {
        void onEditTextChange(int type, String content);
    }

    private OnEditTextChangeListener mOnEditTextChangeListener;

    private EditText mEtDialogBoomChat;
    private Context mContext;

    private void release() {
        dialog = null;
    }

    /**
     * Trims the text, and skips the call when no listener is set or the Editable is null.
     */
    private void sendChange(int type, Editable s) {
        if (mOnEditTextChangeListener != null && s != null) {
            mOnEditTextChangeListener.onEditTextChange(type, s.toString().trim());
        }
    }

    public EditTextDialog(Context context, String defaultString) {
        this.dialog = new Dialog(context);
        this.mContext = context;
        dialog.setOnCancelListener(dialogInterface -> {
            sendChange(TypeNone, mEtDialogBoomChat.getText());
            release();
        });
        dialog.setOnDismissListener(dialogInterface -> {
            sendChange(TypeNone, mEtDialogBoomChat.getText());
            release();
        });

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_meeting_editview, null);

        dialog.setContentView(view);

        mEtDialogBoomChat = view.findViewById(R.id.et_dialog_boom_chat);
        // The width is the shorter screen side, so the dialog keeps its portrait width in
        // landscape. On a 1080 by 2340 pixel screen, both orientations give 1080.
        int screenWidth = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        int orientation = context.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = screenWidth;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0);
        // Portrait puts a send key on the keyboard. Landscape replaces the IME options with
        // IME_FLAG_NO_FULLSCREEN, so there is no send action, and anchors the dialog bottom-right.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            mEtDialogBoomChat.setImeOptions(EditorInfo.IME_ACTION_SEND);
        } else {
            dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            mEtDialogBoomChat.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        if (!TextUtils.isEmpty(defaultString)) {
            mEtDialogBoomChat.setText(defaultString);
        }
        mEtDialogBoomChat.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                sendChange(TypeSend, mEtDialogBoomChat.getText());
                // Clearing the field before dismiss(false) makes the dismiss listener report an
                // empty TypeNone instead of repeating the sent text.
                mEtDialogBoomChat.setText("");
                dismiss(false);
                return true;
            }
            return false;
        });
    }

    public void dismiss(boolean sendChange) {
        if (sendChange) {
            sendChange(TypeNone, mEtDialogBoomChat.getText());
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        release();
    }

    public void setOnEditTextChangeListener(OnEditTextChangeListener onEditTextChangeListener) {
        mOnEditTextChangeListener = onEditTextChangeListener;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
        // Waits 250 ms after show, then focuses the field, requests the soft keyboard and moves
        // the cursor to the end of any default text.
        mEtDialogBoomChat.postDelayed(() -> {
            ViewUtils.requestFocus(mEtDialogBoomChat);
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEtDialogBoomChat, InputMethodManager.SHOW_IMPLICIT);
            mEtDialogBoomChat.setSelection(mEtDialogBoomChat.getText().length());
        }, 250);
    }
}
