/*
 * Keeps one full-width overlay strip that shows above other apps, with a title saying screen
 * sharing is running and an exit button that removes the strip. The constructor inflates the view
 * and builds its window parameters once. After that, showFloatWindow attaches the strip,
 * removeFromWindow detaches it, and onMove and onMoveEnd shift its stored offsets. The
 * isAddToWindow flag records whether the view is attached. Each layout update reaches the window
 * manager only while that flag is true, so moves made while the strip is hidden still change where
 * the next show places it.
 */
package cn.dalsano.pelnotec.ui.widget.floatwindow;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalsano.pelnotec.R;

/**
 * 悬浮窗
 */
public class FloatWindowManager {

    /**
     * The single shared instance keeps the context passed when it was first created; the
     * annotation silences the lint warning about a static field holding it.
     */
    @SuppressLint("StaticFieldLeak")
    private static FloatWindowManager sInstance;

    private Context mContext;
    private WindowManager mWindowManager;

    private View mSmallWindow;
    private WindowManager.LayoutParams mSmallWindowParams;

    private DisplayMetrics mDisplayMetrics;
    /**
     * Set to true once addView or its fallback returns, and set to false only when removeView
     * succeeds.
     */
    private boolean isAddToWindow = false;

    private int mStatusBarHeight;
    private int mNavigationBarHeight;

    private static float lastX, lastY;
    private int dp12;

    /**
     * Pixel size of the strip, which onMoveEnd uses as the bounds it pulls the offsets back into.
     */
    private int mViewHeight, mViewWidth;

    private FloatWindowManager(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mStatusBarHeight = SystemBarUtils.getStatusBarHeight(mContext);
        mNavigationBarHeight = SystemBarUtils.getNavigationBarHeight(mContext);
        createSmallWindow();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createSmallWindow() {

        mSmallWindow = LayoutInflater.from(mContext).inflate(R.layout.layout_meeting_screen_float, null);

        RelativeLayout rlFloat = mSmallWindow.findViewById(R.id.rl_float);

        mSmallWindow.findViewById(R.id.iv_float_exit).setOnClickListener(v -> removeFromWindow());

        ViewGroup.LayoutParams params = rlFloat.getLayoutParams();

        // System-wide display metrics, kept for onMoveEnd; the strip spans their full width and is
        // 28dp tall, for example 84px at density 3.
        mDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        mViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, mDisplayMetrics);
        mViewWidth = mDisplayMetrics.widthPixels;

        params.width = mViewWidth;
        params.height = mViewHeight;
        rlFloat.setLayoutParams(params);

        dp12 = 0;

        mSmallWindowParams = new WindowManager.LayoutParams();
        mSmallWindowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mSmallWindowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mSmallWindowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // API 26 and up take the application overlay type, API 19 to 22 take the toast type, and
        // every other level, including 23 to 25, takes the system alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mSmallWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mSmallWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mSmallWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable, so key input keeps going to the app beneath. Not touch modal, so touches
        // outside the strip pass through. No layout limits, so offsets may push it partly off
        // screen, which onMoveEnd then undoes.
        mSmallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        mSmallWindowParams.format = PixelFormat.RGBA_8888;
        mSmallWindowParams.windowAnimations = android.R.style.Animation_Translucent;
    }

    /**
     * Creates the instance on the first call; later calls return that instance and ignore their
     * context argument.
     */
    public static FloatWindowManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FloatWindowManager(context);
        }
        return sInstance;
    }

    /**
     * Adds drag deltas to the stored offsets, and the compound assignment truncates back to int,
     * so an x of 10 plus 2.7 gives 12.
     */
    public void onMove(float x, float y) {
        mSmallWindowParams.x += x;
        mSmallWindowParams.y += y;
        if (isAddToWindow) {
            mWindowManager.updateViewLayout(mSmallWindow, mSmallWindowParams);
        }

    }

    /**
     * Animates the strip back inside the screen over 300ms. With a width of 1080 and mViewWidth of
     * 1080, any x above 0 gives backX = 1080 - 1080 - x, so an x of 50 slides to 0. With a height
     * of 2340, an 84px strip and a 72px status bar, the limit is 2184, so a y of 2200 gets backY
     * -16 and ends at 2184.
     */
    public void onMoveEnd() {
        int x = mSmallWindowParams.x;
        int y = mSmallWindowParams.y;

        int backX = 0;
        int backY = 0;
        int screenWidth = mDisplayMetrics.widthPixels;
        if (x > screenWidth - mViewWidth) {
            backX = screenWidth - mViewWidth - x;
        } else if (x < 0) {
            backX = 0 - x;
        }

        int screenHeight = mDisplayMetrics.heightPixels;
        if (mSmallWindowParams.y > screenHeight - mViewHeight - mStatusBarHeight) {
            backY = screenHeight - mViewHeight - mStatusBarHeight - y;
        } else if (y < 0) {
            backY = 0 - y;
        }

        // The strip is already inside both bounds, so no animation runs.
        if (backX == 0 && backY == 0) {
            return;
        }

        ValueAnimator xValueAnimator = ValueAnimator.ofInt(0, backX).setDuration(300);
        xValueAnimator.addUpdateListener(animation -> mSmallWindowParams.x = x + (int) animation.getAnimatedValue());

        ValueAnimator yValueAnimator = ValueAnimator.ofInt(0, backY).setDuration(300);
        // Only this listener pushes the layout; because both animators run together, each push
        // also carries the x value the other listener last wrote.
        yValueAnimator.addUpdateListener(animation -> {
            mSmallWindowParams.y = y + (int) animation.getAnimatedValue();
            if (isAddToWindow) {
                mWindowManager.updateViewLayout(mSmallWindow, mSmallWindowParams);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(xValueAnimator).with(yValueAnimator);
        animatorSet.start();
    }

    /**
     * Returning early when not attached skips removeView on a detached view; if removeView throws,
     * the flag stays true.
     */
    public void removeFromWindow() {
        if (!isAddToWindow) {
            return;
        }
        try {
            mWindowManager.removeView(mSmallWindow);
            isAddToWindow = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without showing if overlay permission is missing or the strip is already attached;
     * any language other than "zh" gets the English title.
     */
    public void showFloatWindow(Activity activity, String language) {

        lastX = 0;
        if (!FloatWindowPermissionChecker.checkFloatWindowPermission(activity)) {
            return;
        }

        if (isAddToWindow) {
            return;
        }

        try {
            //悬浮窗
            TextView title = mSmallWindow.findViewById(R.id.tv_title);
            if ("zh".equals(language)) {
                title.setText("Boom正在屏幕共享中,已自动关闭本地视频");
            } else {
                title.setText("Boom is in screen sharing...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If adding fails, the code updates the existing window layout instead, and once either
        // call returns it marks the strip attached.
        try {
            mWindowManager.addView(mSmallWindow, mSmallWindowParams);
        } catch (Exception e) {
            mWindowManager.updateViewLayout(mSmallWindow, mSmallWindowParams);
        }
        isAddToWindow = true;

    }
}
