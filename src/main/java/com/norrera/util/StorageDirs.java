package com.norrera.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * getImageDir returns null until init has run.
 */
public class StorageDirs {
  private static StorageDirs instance;
  private String baseDir;
  private String imageDir;

  private StorageDirs() {
  }

  public static StorageDirs getInstance() {
    if (instance == null) {
      synchronized (StorageDirs.class) {
        if (instance == null) {
          instance = new StorageDirs();
        }
      }
    }
    return instance;
  }

  public void init(Context context) {
    this.initDirs(context);
  }

  public String getImageDir() {
    return this.imageDir;
  }

  private void initDirs(Context context) {
    String absPath = context.getFilesDir().getAbsolutePath();
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null) {
      // Uses the external cache dir when storage is mounted and it is there, otherwise "<filesDir>/dbuy/". Both
      // bases end with "/", so imageDir always ends in "image/".
      this.baseDir = context.getExternalCacheDir().getPath() + "/";
    } else {
      this.baseDir = absPath + "/dbuy/";
    }
    this.imageDir = this.baseDir + "image/";
    File dir = new File(this.imageDir);
    if (!dir.exists()) {
      dir.mkdirs();
    }
  }
}
