/*
 * Watches the activity window's visible area to report the soft keyboard's height. Each layout
 * pass compares the current visible height with the tallest height seen so far. The difference is
 * passed to the listener whenever it changes. `setListener` builds and registers an instance.
 * `destory` must be called to stop the layout callbacks.
 */
package cn.dalsano.pelnotec.util;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {
    private View rootView;
    /**
     * Used only to mark that the first layout pass has been seen.
     */
    int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;
    /**
     * Tallest visible height seen so far, taken as the height with no keyboard shown.
     */
    private int maxHeight;
    /**
     * The last difference reported, used to suppress repeat callbacks for the same height.
     */
    private int changeHeight;


    /**
     * Registers at once, so layout callbacks can arrive before a listener is set; the null check
     * below covers that gap.
     */
    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }


    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = () -> {
        final Rect rect = new Rect();
        //获取当前可视区域
        rootView.getWindowVisibleDisplayFrame(rect);
        final int screenHeight = rect.height();//屏幕可视区域高度
        maxHeight = Math.max(maxHeight, screenHeight);
        Log.d("**&&&&&&&","height : "+screenHeight);
        // The first pass only records the height and reports nothing.
        if (rootViewVisibleHeight == 0) {
            rootViewVisibleHeight = screenHeight;
            return;
        }
        // Example: max 1920, visible 1100 reports 820 (keyboard shown). Back at 1920 it reports 0
        // (hidden).
        if (maxHeight - screenHeight != changeHeight) {
            //说明高度有变化，视为键盘显示或隐藏
            changeHeight = maxHeight - screenHeight;
            if (onSoftKeyBoardChangeListener != null) {
                onSoftKeyBoardChangeListener.keyBoardUpdate(changeHeight);
            }
        }
    };

    public static SoftKeyBoardListener setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
        return softKeyBoardListener;
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    /**
     * Removes the layout listener. Any exception is printed instead of being thrown.
     */
    public void destory() {

        try {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardUpdate(int keyBoardHeight);

    }
}
