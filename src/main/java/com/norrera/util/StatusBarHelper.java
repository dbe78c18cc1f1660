package com.norrera.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarHelper {
    /**
     * Dark status-bar icons (for a light background) when dark is true, light ones otherwise.
     */
    public static void setLightStatusBar(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
