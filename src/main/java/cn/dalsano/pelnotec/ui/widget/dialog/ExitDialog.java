/*
 * Offers a bottom sheet for leaving a meeting, with choices that depend on the user's permission.
 * A Master sees the release section and the master title. Any other user gets the other title, a
 * recolored leave option and a hidden release section. Release and leave each report a
 * TypeControllerUI value to OnExitListener and then dismiss; cancel dismisses with no callback.
 * Cancel and dismiss both clear the dialog reference through release, so calling show after
 * closing does nothing.
 */
package cn.dalsano.pelnotec.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.util.DisplayUtil;
import cn.dalsano.pelnotec.util.ViewUtils;

public class ExitDialog {

    private Dialog dialog;

    private TextView mTvExitTitle;
    private TextView mTvExitRelease;
    private TextView mTvExitLeave;
    private TextView mTvUserMenuCancel;
    private ConstraintLayout mClExitRelease;

    public interface OnExitListener {
        void onExit(BMConstants.TypeControllerUI typeControllerUI);
    }
    private OnExitListener mOnExitListener;

    public ExitDialog(Context context, BCConstant.BCUserPermission permission) {
        dialog = new Dialog(context);
        dialog.setOnCancelListener(dialogInterface -> release());
        dialog.setOnDismissListener(dialogInterface -> release());

        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_meeting_exit, null);
        dialog.setContentView(rootView);
        // The width is the shorter screen side less 16 dp, so the sheet is the same width in
        // either orientation. The sheet also sits 8 dp above the bottom edge.
        int screenWidth = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        params.width = screenWidth - DisplayUtil.dip2px(context, 16);
        params.bottomMargin = DisplayUtil.dip2px(context, 8);
        rootView.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        dialog.getWindow().setBackgroundDrawableResource(R.color.color_00000000);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        mTvExitTitle = rootView.findViewById(R.id.tv_exit_title);
        mTvExitRelease = rootView.findViewById(R.id.tv_exit_release);
        mTvExitLeave = rootView.findViewById(R.id.tv_exit_leave);
        mTvUserMenuCancel = rootView.findViewById(R.id.tv_user_menu_cancel);
        mClExitRelease = rootView.findViewById(R.id.cl_exit_release);

        // The listener is read at click time, so setOnExitListener can be called after
        // construction. With no listener set, the click only dismisses.
        mTvExitRelease.setOnClickListener(view -> {
            if (mOnExitListener != null) {
                mOnExitListener.onExit(BMConstants.TypeControllerUI.TypeControllerUIReleaseRoom);
            }
            dismiss();
        });

        mTvExitLeave.setOnClickListener(view -> {
            if (mOnExitListener != null) {
                mOnExitListener.onExit(BMConstants.TypeControllerUI.TypeControllerUILeaveRoom);
            }
            dismiss();
        });

        mTvUserMenuCancel.setOnClickListener(view -> dismiss());

        // Only an exact Master permission shows the release section. Every other value, including
        // null, takes the else branch.
        if (permission == BCConstant.BCUserPermission.Master) {
            mTvExitTitle.setText(R.string.string_exit_master);
            ViewUtils.setViewVisibility(mClExitRelease, View.VISIBLE);
        } else {
            mTvExitTitle.setText(R.string.string_exit_other);
            mTvExitLeave.setTextColor(context.getResources().getColor(R.color.color_216BFF));
            ViewUtils.setViewVisibility(mClExitRelease, View.GONE);
        }
    }

    private void release() {
        dialog = null;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        release();
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        mOnExitListener = onExitListener;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
