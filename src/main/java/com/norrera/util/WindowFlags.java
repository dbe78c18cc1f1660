/*
 * Turns the translucent status and navigation bar window flags on or off for an activity, guarded
 * by SDK level checks from SdkVersionUtils.
 */
package com.norrera.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class WindowFlags {
  public static void setTransparentStatusBar(Activity activity) {
    if (!SdkVersionUtils.isSdkAbove(Build.VERSION_CODES.KITKAT)) {
      return;
    }
    setWindowFlags(activity, true, false);
  }

  public static void setTransparentStatusBarKitKat(Activity activity) {
    // Runs only on exactly API 19 (KITKAT), not on later versions.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
      setWindowFlags(activity, true, false);
    }
  }

  /**
   * Each flag is set with |= or cleared with &= ~, leaving other window flags as they were; the
   * change takes effect through setAttributes. Both helpers above pass false for the navigation
   * bar, so they also clear FLAG_TRANSLUCENT_NAVIGATION.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static void setWindowFlags(Activity activity, boolean transparentStatusBar, boolean transparentNavigationBar) {
    if (!SdkVersionUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
      return;
    }
    Window win = activity.getWindow();
    WindowManager.LayoutParams winParams = win.getAttributes();
    if (transparentStatusBar) {
      winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    } else {
      winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }
    if (transparentNavigationBar) {
      winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
    } else {
      winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
    }
    win.setAttributes(winParams);
  }
}
