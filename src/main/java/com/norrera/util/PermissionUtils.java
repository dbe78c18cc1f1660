/*
 * Checks a runtime permission and, if it is not granted, starts the system request.
 */
package com.norrera.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
  /**
   * true means the permission can be used now: already granted, device below API 23 where
   * install-time grants apply, or a null activity or empty name. false means a request was
   * started; its answer arrives later in the activity's onRequestPermissionsResult with
   * requestCode and is not seen by this method.
   */
  public static boolean requestPermission(Activity activity, String permission, int requestCode) {
    if (activity == null || TextUtils.isEmpty(permission)) {
      return true;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      //如果SDK版本>=23 检查是否已经获取该权限
      int hasPermissionResult = ContextCompat.checkSelfPermission(activity, permission);
      //如果没有该权限
      if (hasPermissionResult != PackageManager.PERMISSION_GRANTED) {
        boolean shouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (shouldRequest) {
          ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
        } else {
          ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
        }
        return false;
      }
      return true;
    } else {
      return true;
    }
  }
}
