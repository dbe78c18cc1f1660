/*
 * Builds a per-user action menu as a dialog whose rows depend on who is looking (the local
 * permission and creator flag) and at whom (the target's permission and whether it is the local
 * user). The constructor sizes and places the window for the current orientation, then adds rows
 * in a fixed order to one LinearLayout, each built by createView(). A row's tap reports a
 * TypeControllerUI value, the target's user id and nick name, and a boolean to the listener, then
 * dismisses the menu. Dismissal clears the rows and the listener, so each instance serves one
 * showing.
 */
package cn.dalsano.pelnotec.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.ui.bean.BMUserDiff;
import cn.dalsano.pelnotec.util.DisplayUtil;

public class UserMenuDialog {
    private Dialog dialog;
    private LinearLayout mLlUserMenuList;

    /**
     * Read when a row is tapped, not at construction, so it may be set after the constructor runs;
     * cleared by release().
     */
    OnMenuOnClickListener mOnMenuOnClickListener;

    public UserMenuDialog(Context context, BMUserDiff bmUserDiff,
                          BCConstant.BCUserPermission localPermission, boolean isCreator) {
        this.dialog = new Dialog(context);
        // Cancel and dismiss both go through release(), so the rows are removed whichever way the
        // dialog closes.
        dialog.setOnCancelListener(dialog->release());
        dialog.setOnDismissListener(dialog->release());
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_menu, null);
        dialog.setContentView(view);
        //处理横竖屏
        int min = Math.min(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        // The width uses the shorter screen side in both orientations, so it stays the same on
        // rotation; e.g. on a 1080x1920 display min is 1080 and, if dip2px(16) gives 48, the width
        // is 1032 px.
        int screenOrientation = context.getResources().getConfiguration().orientation;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Portrait anchors the menu to the bottom with an 8 dp bottom margin; landscape anchors it
        // to the bottom-right with an 8 dp right margin and a side animation.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = min - DisplayUtil.dip2px(context, 16);
            layoutParams.bottomMargin = DisplayUtil.dip2px(context, 8);
            view.setLayoutParams(layoutParams);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawableResource(R.color.color_00000000);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        } else {
            layoutParams.width = min - DisplayUtil.dip2px(context, 16);
            layoutParams.rightMargin = DisplayUtil.dip2px(context, 8);
            view.setLayoutParams(layoutParams);
            dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.color_00000000);
            dialog.getWindow().setWindowAnimations(R.style.RightDialog_Animation);
        }

        //初始化界面
        TextView tvCancel = view.findViewById(R.id.tv_user_menu_cancel);
        tvCancel.setOnClickListener(v -> dismiss());
        TextView tvTitle = view.findViewById(R.id.tv_user_menu_title);
        mLlUserMenuList = view.findViewById(R.id.ll_user_menu_list);
        // Both states are read once here; the mic and camera rows pass their inverse, the state to
        // switch to, even if the user's state changes while the menu is open.
        boolean enableMic = bmUserDiff.getBmUser().getAudioEnable(bmUserDiff.getSubjetTag());
        boolean enableCamera = bmUserDiff.getBmUser().getVideoEnable(bmUserDiff.getSubjetTag());
        //开关麦克风和摄像头
        if (bmUserDiff.getBmUser().isLocal() ||
                localPermission == BCConstant.BCUserPermission.Manager ||
                localPermission == BCConstant.BCUserPermission.Master) {
            // The mic and camera rows appear for the local user's own entry, or when the local
            // user is Manager or Master.
            View.OnClickListener micListener = v -> {
                if (mOnMenuOnClickListener != null) {
                    mOnMenuOnClickListener.onMenuOnClick(BMConstants.TypeControllerUI.TypeControllerUIMic,
                            bmUserDiff.getBmUser().getUserId(), bmUserDiff.getNickName(), !enableMic);
                }
                dismiss();
            };
            View.OnClickListener cameraListener = v -> {
                if (mOnMenuOnClickListener != null) {
                    mOnMenuOnClickListener.onMenuOnClick(BMConstants.TypeControllerUI.TypeControllerUICamera,
                            bmUserDiff.getBmUser().getUserId(), bmUserDiff.getNickName(), !enableCamera);
                }
                dismiss();
            };
            // The label follows the current state: an enabled mic shows the close text, a disabled
            // one shows the open text.
            int micTextId = enableMic ? R.string.string_mic_close : R.string.string_mic_open;
            mLlUserMenuList.addView(createView(context, micTextId, micListener));
            int cameraTextId = enableCamera ? R.string.string_camera_close : R.string.string_camera_open;
            mLlUserMenuList.addView(createView(context, cameraTextId, cameraListener));
        }

        //切换主视角
        View.OnClickListener switchMain = v -> {
            if (mOnMenuOnClickListener != null) {
                mOnMenuOnClickListener.onMenuOnClick(BMConstants.TypeControllerUI.TypeControllerUIMain,
                        bmUserDiff.getBmUser().getUserId(), bmUserDiff.getNickName(), false);
            }
            dismiss();
        };
        // The switch-main row is added for every target regardless of permissions, and its boolean
        // is always false.
        mLlUserMenuList.addView(createView(context, R.string.string_swip_main, switchMain));

        //修改名字
        if (bmUserDiff.getBmUser().isLocal() || //本人
                localPermission == BCConstant.BCUserPermission.Manager ||//管理员，
                localPermission == BCConstant.BCUserPermission.Master) {//主持人
            // The name-change row uses the same self-or-Manager-or-Master rule as the mic and
            // camera rows.
            View.OnClickListener changeNameListener = v -> {
                if (mOnMenuOnClickListener != null) {
                    mOnMenuOnClickListener.onMenuOnClick(BMConstants.TypeControllerUI.TypeControllerUIChangeName,
                            bmUserDiff.getBmUser().getUserId(), bmUserDiff.getNickName(), false);
                }
                dismiss();
            };
            mLlUserMenuList.addView(createView(context, R.string.string_change_nickname, changeNameListener));
        }
        //设置管理员 本地用户是主持人，且不是本人
        if (localPermission == BCConstant.BCUserPermission.Master && !bmUserDiff.getBmUser().isLocal()) {
            // 设置或取消为管理员
            if (bmUserDiff.getPermission() == BCConstant.BCUserPermission.Manager) {
                // Shown only when the local user is Master and the target is someone else. If the
                // target is already Manager, this row removes the role and passes false; otherwise
                // the next row grants it and passes true.
                View.OnClickListener removeManager = v -> {
                    if (mOnMenuOnClickListener != null) {
                        mOnMenuOnClickListener.onMenuOnClick(BMConstants.TypeControllerUI.TypeControllerUIChangeManager,
                                bmUserDiff.getBmUser().getUserId(), bmUserDiff.getNickName(), false);
                    }
                    dismiss();
                };
                mLlUserMenuList.addView(createView(context, R.string.string_get_manager, removeManager));
            } else {
                View.OnClickListener setManager = v -> {
                    if (mOnMenuOnClickListener != null) {
                        mOnMenuOnClickListener.onMenuOnClick(BMConstants.TypeControllerUI.TypeControllerUIChangeManager,
                                bmUserDiff.getBmUser().getUserId(), bmUserDiff.getNickName(), true);
                    }
                    dismiss();
                };
                mLlUserMenuList.addView(createView(context, R.string.string_set_manager, setManager));
            }
        }
        //主持人
        if (isCreator && bmUserDiff.getPermission() == BCConstant.BCUserPermission.Master &&
                !bmUserDiff.getBmUser().isLocal()) {
            // A creator looking at another Master gets a row that passes false with no
            // confirmation; the else-if branch applies only when this case does not.
            View.OnClickListener setMaster = v -> {
                if (mOnMenuOnClickListener != null) {
                    mOnMenuOnClickListener.onMenuOnClick(BMConstants.TypeControllerUI.TypeControllerUIChangeMaster,
                            bmUserDiff.getBmUser().getUserId(), bmUserDiff.getNickName(), false);
                }
                dismiss();
            };
            mLlUserMenuList.addView(createView(context, R.string.string_get_master, setMaster));
        } else if (localPermission == BCConstant.BCUserPermission.Master &&
                !bmUserDiff.getBmUser().isLocal()) { // 设置主持人（转让）
            // A Master outside the first case can hand the role to another user. The row opens a
            // Tips2Dialog with the nick name formatted into its title, and only its confirm
            // reports, passing true. Cancelling reports nothing and leaves this menu open.
            View.OnClickListener setMaster = v -> {
                Tips2Dialog tips2Dialog = new Tips2Dialog(context);
                tips2Dialog.setTitleVisibility(View.VISIBLE)
                        .setTitleHtml(String.format(context.getString(R.string.string_meeting_set_master_title),
                                bmUserDiff.getNickName()))
                        .setContent(context.getString(R.string.string_meeting_set_master_content))
                        .setOnResultListener(new Tips2Dialog.OnResultListener() {
                            @Override
                            public void onConfirm() {
                                if (mOnMenuOnClickListener != null) {
                                    mOnMenuOnClickListener.onMenuOnClick(BMConstants.TypeControllerUI.TypeControllerUIChangeMaster,
                                            bmUserDiff.getBmUser().getUserId(), bmUserDiff.getNickName(), true);
                                }
                                // This dismiss() closes the menu, not the confirmation dialog.
                                dismiss();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                tips2Dialog.show();
            };
            mLlUserMenuList.addView(createView(context, R.string.string_set_master, setMaster));
        }
        //踢出房间 本人不能踢出自己，主持人或管理员能踢，管理员不能踢出管理员或主持人
        if (!bmUserDiff.getBmUser().isLocal() &&
                (localPermission == BCConstant.BCUserPermission.Manager ||
                        localPermission == BCConstant.BCUserPermission.Master)) {
            // The evict row needs a target that is not the local user and a viewer who is Manager
            // or Master.
            View.OnClickListener removeUser = v -> {
                if (mOnMenuOnClickListener != null) {
                    mOnMenuOnClickListener.onMenuOnClick(BMConstants.TypeControllerUI.TypeControllerUIEvicted,
                            bmUserDiff.getBmUser().getUserId(), bmUserDiff.getNickName(), false);
                }
                dismiss();
            };
            // A Master can evict anyone, but a Manager can evict only a target that is neither
            // Master nor Manager. E.g. a Manager viewing a Manager makes both sides of the ||
            // false, so no row is added.
            if (localPermission != BCConstant.BCUserPermission.Manager || (
                    bmUserDiff.getPermission() != BCConstant.BCUserPermission.Master
                            && bmUserDiff.getPermission() != BCConstant.BCUserPermission.Manager)) {
                mLlUserMenuList.addView(createView(context, R.string.string_move_room, removeUser));
            }
        }
        // The title is set last, to the target's nick name.
        tvTitle.setText(bmUserDiff.getNickName());
    }

    /**
     * Each row is inflated without a parent and given full-width, 48 dp LinearLayout params to
     * match the list it joins; the tap listener goes on the inner TextView, not the row root.
     */
    private View createView(Context context, int nameId, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_user_menu, null);
        TextView tvItemDialogUserMenu = view.findViewById(R.id.tv_item_dialog_user_menu);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context, 48)
        );
        view.setLayoutParams(layoutParams);
        tvItemDialogUserMenu.setOnClickListener(listener);
        tvItemDialogUserMenu.setText(nameId);
        return view;
    }

    /**
     * Removing the rows drops their click lambdas, which hold this menu and the target data; the
     * null check lets release() run again from the dismiss listener after dismiss().
     */
    private void release() {
        if (mLlUserMenuList != null) {
            mLlUserMenuList.removeAllViews();
            mLlUserMenuList = null;
        }
        mOnMenuOnClickListener = null;
    }

    /**
     * Nulling the dialog turns later show() and dismiss() calls into no-ops for the dialog itself.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        release();
    }

    public void setOnMenuOnClickListener(OnMenuOnClickListener onMenuOnClickListener) {
        this.mOnMenuOnClickListener = onMenuOnClickListener;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }


    /**
     * The boolean is the requested new state for mic and camera, true to grant and false to remove
     * the manager role, true for a confirmed master transfer and false for reclaiming it, and
     * false for switch-main, rename and evict.
     */
    public interface OnMenuOnClickListener {
        /**
         * @param type     执行的类型
         * @param value    执行的值
         * @param userId   用户Id
         * @param userName 用户名
         */
        void onMenuOnClick(BMConstants.TypeControllerUI type, String userId, String userName, boolean value);
    }
}
