package cn.dalsano.pelnotec.ui.widget.floatwindow;

import android.content.Context;

import cn.dalsano.pelnotec.util.DisplayUtil;

/**
 * Heights of the system bars, in pixels, as the system gives them (0 when it does not).
 */
public class SystemBarUtils {
    public static int getStatusBarHeight(Context context) {
        return DisplayUtil.getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
