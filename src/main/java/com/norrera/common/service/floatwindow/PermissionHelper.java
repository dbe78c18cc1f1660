/*
 * Checks the overlay permission and opens the system screen where the user grants it, either for a
 * result or as a plain new task.
 */
package com.norrera.common.service.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.norrera.MainApplication;

/**
 * The overlay (draw over other apps) permission the screen-share banner needs.
 */
public class PermissionHelper {
    /** The request code MainActivity.onActivityResult answers. */
    public static final int REQUEST_CODE = 4097;

    public static boolean hasPermission() {
        // Before Android M the permission comes with install, so only M and later ask the system.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(MainApplication.getInstance());
    }

    public static void requestPermission(Activity activity) {
        activity.startActivityForResult(settingsIntent(activity), REQUEST_CODE);
    }

    public static void openPermissionSettings(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        context.startActivity(settingsIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
    }
}
