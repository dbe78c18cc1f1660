/*
 * Builds a menu popup of 50dp square items for invitation, chat, an optional lock toggle and
 * settings, with 12dp spacers between them, and sums their pixel widths so callers can read the
 * total through getWidht. Clicks go out through OnMoreClickListener, and every item except lock
 * then dismisses the popup. Only users with Master or Manager permission get the lock item, whose
 * label and icon follow the room's lock state through an RxJava subscription on the main thread.
 * Dismissal runs release, which tells the listener, drops it and disposes that subscription.
 */
package cn.dalsano.pelnotec.ui.widget.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.bean.BMRoomInterface;
import cn.dalsano.pelnotec.util.DisplayUtil;
import cn.dalsano.pelnotec.util.DisposableUtil;

import io.reactivex.disposables.Disposable;

public class MorePopupWindow extends PopupWindow {
    /**
     * Running total in pixels, grown by createView and createInterval as items are added, plus 8dp
     * on each side at the end of the constructor.
     */
    private int widht = 0;
    private LinearLayout mLlPopupMore;
    private OnMoreClickListener mOnMoreClickListener;

    private ImageView mLockImageView;
    private TextView mLockTextView;
    /**
     * Latest known lock state: the constructor value until the room observable emits, then each
     * value it emits.
     */
    private boolean lockEnable;

    private Disposable mLockDisposable;

    public MorePopupWindow(Context context, BMRoomInterface bmRoomInterface , BCConstant.BCUserPermission localPermission , boolean lockEnable) {

        super(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // With a non-null background and outside touches enabled, tapping outside closes the popup
        // and so triggers release.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View popupmore = LayoutInflater.from(context).inflate(R.layout.popup_meeting_more, null, false);
        setContentView(popupmore);
        setAnimationStyle(R.style.Alpha_Animation);

        // On dismiss the listener is told once and then dropped, so it must be set again before
        // reusing this popup, and the lock label stops following the room.
        setOnDismissListener(this::release);

        mLlPopupMore = popupmore.findViewById(R.id.ll_popup_more);

        this.lockEnable = lockEnable;

        /*邀请*/
        View.OnClickListener invitationOnClickListener = v -> {
            if (mOnMoreClickListener != null) {
                mOnMoreClickListener.onMoreClick(BMConstants.TypeControllerUI.TypeControllerUIInvitation , true);
            }
            dismiss();
        };

        View.OnClickListener chatOnClickListener = v -> {
            if (mOnMoreClickListener != null) {
                mOnMoreClickListener.onMoreClick(BMConstants.TypeControllerUI.TypeControllerUIChat , true);
            }
            dismiss();
        };

        View.OnClickListener settingOnclickListener = v -> {
            if (mOnMoreClickListener != null) {
                mOnMoreClickListener.onMoreClick(BMConstants.TypeControllerUI.TypeControllerUISetting , true);
            }
            dismiss();
        };

        /* 邀请*/
        mLlPopupMore.addView(createView(context, R.mipmap.iv_meeting_more_invitation, R.string.string_boom_invitation, invitationOnClickListener));
        mLlPopupMore.addView(createInterval(context));

        /*聊天*/
        mLlPopupMore.addView(createView(context, R.mipmap.iv_meeting_more_chat, R.string.string_boom_chat, chatOnClickListener));
        mLlPopupMore.addView(createInterval(context));

        /* 锁定 主持人可锁定会议室 */
        if (localPermission == BCConstant.BCUserPermission.Master || localPermission == BCConstant.BCUserPermission.Manager){

            // Reads lockEnable at click time and asks for the opposite, so a locked room sends
            // false, a request to unlock. It does not dismiss, so the label can change in place
            // when the room state follows.
            View.OnClickListener lockOnClickListener = v -> {
                if (mOnMoreClickListener != null) {
                    mOnMoreClickListener.onMoreClick(BMConstants.TypeControllerUI.TypeControllerUILock , !this.lockEnable);
                }
            };

            // The first label and icon come from the constructor argument until the observable
            // first emits.
            int currentTitleRes = lockEnable ? R.string.string_boom_lock_on : R.string.string_boom_lock_off;
            int currentIconRes = lockEnable ? R.mipmap.iv_meeting_more_lock : R.mipmap.iv_meeting_more_unlock;
            View view = createView(context, currentIconRes , currentTitleRes, lockOnClickListener);
            mLockImageView = view.findViewById(R.id.iv_item_meeting_more_icon);
            mLockTextView = view.findViewById(R.id.tv_item_meeting_more_title);

            DisposableUtil.dispose(mLockDisposable);
            mLockDisposable = bmRoomInterface.getBMRoomStateVM().getRoomLockObservableOf()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(locked -> {
                        // Skips the update if either lock view was not found in the item layout.
                        if (mLockTextView == null || mLockImageView == null) return;

                        this.lockEnable = locked;

                        int titleRes = locked ? R.string.string_boom_lock_on : R.string.string_boom_lock_off;
                        int iconRes = locked ? R.mipmap.iv_meeting_more_lock : R.mipmap.iv_meeting_more_unlock;

                        mLockTextView.setText(titleRes);
                        mLockImageView.setImageResource(iconRes);
                    });

            mLlPopupMore.addView(view);
            mLlPopupMore.addView(createInterval(context));
        }

        /*设置*/
        mLlPopupMore.addView(createView(context, R.mipmap.iv_meeting_more_setting, R.string.string_boom_setting, settingOnclickListener));

        // With the lock item, 4 items of 50dp, 3 spacers of 12dp and 16dp of margin give 252dp;
        // without it, 3 items and 2 spacers give 190dp. Each term is converted to pixels on its
        // own, so rounding may differ slightly from converting the sum.
        widht = widht + (DisplayUtil.dip2px(context, 8) * 2);
    }

    private View createInterval(Context context)
    {
        View intervalView = new View(context);
        // The spacer is 12dp wide and 1dp tall, and only its width adds to widht.
        intervalView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 12), DisplayUtil.dip2px(context, 1)));
        widht = widht + DisplayUtil.dip2px(context, 12);
        return intervalView;
    }

    /**
     * Inflates one menu item sized 50dp square, sets the click listener on its inner layout rather
     * than the root, and adds that width to widht.
     */
    private View createView(Context context, @DrawableRes int imageRes, @StringRes int titleRes, View.OnClickListener onClickListener)
    {
        @SuppressLint("InflateParams") View childView = LayoutInflater.from(context).inflate(R.layout.item_meeting_more, null);
        ConstraintLayout originalView = childView.findViewById(R.id.cl_item_meeting_mote);
        ImageView       icon         = childView.findViewById(R.id.iv_item_meeting_more_icon);
        TextView        title        = childView.findViewById(R.id.tv_item_meeting_more_title);

        int widthAndHeight = DisplayUtil.dip2px(context, 50);
        childView.setLayoutParams(new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight));

        originalView.setOnClickListener(onClickListener);
        icon.setImageResource(imageRes);
        title.setText(titleRes);

        widht = widht + widthAndHeight;

        return childView;
    }

    private void release()
    {
        if (mOnMoreClickListener!=null) {
            mOnMoreClickListener.dismiss();
        }
        mOnMoreClickListener = null;
        // The lock label follows the room only while the popup shows.
        DisposableUtil.dispose(mLockDisposable);
    }

    /**
     * isLock is true for invitation, chat and settings, and is the requested new state for lock;
     * dismiss is called from release when the popup closes.
     */
    public interface OnMoreClickListener
    {
        /**
         * 菜单点击回调
         *
         * @param type   操作类型
         * @param isLock 是否锁定/解锁
         */
        void onMoreClick(BMConstants.TypeControllerUI type, boolean isLock);

        /**
         * 菜单消失回调
         */
        void dismiss();
    }

    /**
     * Replaces any previous listener; with none set, invitation, chat and settings still dismiss
     * the popup but report nothing.
     */
    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener)
    {
        this.mOnMoreClickListener = onMoreClickListener;
    }

    /**
     * The width in pixels is complete only once the constructor has finished.
     */
    public int getWidht()
    {
        return widht;
    }
}
