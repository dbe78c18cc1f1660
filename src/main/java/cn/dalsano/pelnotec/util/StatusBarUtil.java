/*
 * Sets an activity's status bar to a colour taken from a resource.
 */
package cn.dalsano.pelnotec.util;

import android.app.Activity;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class StatusBarUtil {
    /**
     * Paints the status bar with the given colour resource.
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        // The window only paints the status bar with setStatusBarColor while it draws system bar
        // backgrounds, so the flag is added first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorResId));
    }
}
