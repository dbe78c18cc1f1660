/*
 * Looks up the system's own status bar and navigation bar heights in pixels by resource name. It
 * gives 0 when the platform has no such dimension.
 */
package com.norrera.common.service.floatwindow;

import android.content.Context;

public class DisplayUtils {
    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
