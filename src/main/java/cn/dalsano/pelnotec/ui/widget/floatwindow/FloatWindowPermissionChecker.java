package cn.dalsano.pelnotec.ui.widget.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay ("draw over other apps") permission that the screen-share float window needs.
 */
public class FloatWindowPermissionChecker {
    /**
     * Granted at install time below API 23; from 23 on, granted only when the user allowed it.
     */
    public static boolean checkFloatWindowPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system page where the user allows the overlay for this app.
     */
    public static void tryJumpToPermissonPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
