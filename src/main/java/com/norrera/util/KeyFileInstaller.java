/*
 * Copies the bundled asset SoftKey2021Client01.dk into MainApplication's meeting directory after
 * making sure the directory exists; requestStorageAndCopy first asks for storage permissions.
 */
package com.norrera.util;

import android.app.Activity;

import com.norrera.MainApplication;
import com.norrera.update.SdkInitializer;

import java.io.FileOutputStream;
import java.io.InputStream;

public class KeyFileInstaller {
  public static boolean copyKeyFile(Activity context) {
    try {
      SdkInitializer.ensureDir(MainApplication.getMeetingDir());
      FileOutputStream fos = new FileOutputStream(
          MainApplication.getMeetingDir() + "SoftKey2021Client01.dk");
      InputStream is = context.getAssets().open("SoftKey2021Client01.dk");
      byte[] buffer = new byte[1024];
      int count = is.read(buffer);
      // read returns -1 at end of stream, which ends the loop; the copy goes in pieces of up to
      // 1024 bytes.
      while (count > 0) {
        fos.write(buffer, 0, count);
        count = is.read(buffer);
      }
      fos.flush();
      is.close();
      fos.close();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public static void requestStorageAndCopy(Activity activity) {
    // && short-circuits, so write access is asked for only once read is granted. If either is
    // missing, requestPermission starts the system dialog and returns false, and nothing here
    // copies after the user answers.
    if (PermissionUtils.requestPermission(activity, "android.permission.READ_EXTERNAL_STORAGE", 801)
        && PermissionUtils.requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", 802)) {
      copyKeyFile(activity);
    }
  }
}
