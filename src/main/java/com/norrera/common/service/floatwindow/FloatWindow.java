/*
 * Shows one overlay banner across the top of the screen. The banner is inflated once, when the
 * singleton is created at class load with the application context. show asks PermissionHelper for
 * permission and requests it instead of showing when it is missing. Otherwise it sets the banner
 * text by language and adds the view to WindowManager, while hide removes it. The showing flag
 * records whether the view is attached, so repeated show or hide calls do nothing, and the exit
 * button inside the banner calls hide.
 */
package com.norrera.common.service.floatwindow;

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
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnotec.boom.digibird.R;
import com.norrera.MainApplication;

public class FloatWindow {
    @SuppressLint("StaticFieldLeak")
    private static FloatWindow instance = new FloatWindow();
    private LayoutParams layoutParams;
    private DisplayMetrics displayMetrics;
    private WindowManager windowManager;
    private Context context;
    private int screenWidth;
    private int statusBarHeight;
    private int navBarHeight;
    private int viewHeight;
    private int layoutMode;
    private View floatView;
    private boolean showing = false;

    public static FloatWindow getInstance() {
        return instance;
    }
    private FloatWindow() {
        context = MainApplication.getInstance();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        statusBarHeight = DisplayUtils.getStatusBarHeight(context);
        navBarHeight = DisplayUtils.getNavBarHeight(context);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        floatView = LayoutInflater.from(context).inflate(R.layout.layout_meeting_screen_float, null);
        RelativeLayout layout = floatView.findViewById(R.id.rl_float);
        floatView.findViewById(R.id.iv_float_exit).setOnClickListener((v)->{
            hide();
        });
        ViewGroup.LayoutParams viewParams = layout.getLayoutParams();
        displayMetrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        // 28 dp converted to pixels with the system density, for example 84 px at density 3.0.
        viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, displayMetrics);
        // The inner layout takes the full screen width in pixels as read at construction, and this
        // width is not recomputed later.
        viewParams.width= screenWidth;
        viewParams.height= viewHeight;
        layout.setLayoutParams(viewParams);

        layoutMode = 0;
        layoutParams = new LayoutParams();

        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        // Picks the overlay window type by API level: TYPE_APPLICATION_OVERLAY on O and later,
        // TYPE_TOAST on KitKat through Lollipop MR1, and TYPE_SYSTEM_ALERT otherwise.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            layoutParams.type = LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // The window never takes focus and lets touches outside it pass to the windows beneath, so
        // the app behind stays usable.
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_HARDWARE_ACCELERATED;

        layoutParams.format = PixelFormat.RGBA_8888;

        layoutParams.windowAnimations = android.R.style.Animation_Translucent;
    }

    public void hide(){
        if (!showing){
            return;
        }
        windowManager.removeView(floatView);
        showing = false;
    }
    private static float offset = 0;
    public void show(Activity activity,String lang){
        offset = 0;
        // Without permission this only starts the request and shows nothing, so show has to be
        // called again once permission is granted.
        if (!PermissionHelper.hasPermission()){
            PermissionHelper.requestPermission(activity);
            return;
        }
        if (showing){
            return;
        }
        try {
            TextView textView = floatView.findViewById(R.id.tv_title);
            // Only the exact value "zh" gets the Chinese text; any other value, including null,
            // gets English.
            if ("zh".equals(lang)) {
                textView.setText("Boom正在屏幕共享中,已自动关闭本地视频");
            }else{
                textView.setText("Boom is in screen sharing...");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // If addView throws, for example because the view is already attached, the existing
            // window's layout is updated instead. If that also throws, the exception propagates
            // and showing is not set.
            windowManager.addView(floatView, layoutParams);
        }catch (Exception ime){
            windowManager.updateViewLayout(floatView,layoutParams);
        }
        showing = true;
    }

}
