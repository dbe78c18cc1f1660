/*
 * Application entry point that prepares the process before any screen starts. attachBaseContext
 * installs multidex. onCreate then stores the singleton, loads native code for React Native and
 * prepares storage folders. It then starts image loading, analytics, crash reporting and two
 * logging systems. The class also hands the React Native host to the framework, rebroadcasts
 * configuration changes as an intent and reports the version name.
 */
package com.norrera;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StrictMode;
import android.webkit.CookieSyncManager;

import com.norrera.util.ChannelConfig;
import com.norrera.util.StorageDirs;
import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.soloader.SoLoader;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.commonsdk.UMConfigure;

import com.tencent.bugly.crashreport.CrashReport;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

@NBSInstrumented
public class MainApplication extends Application implements ReactApplication {


  /**
   * Set in onCreate; getInstance returns null before that, and getVersionName goes through it, so
   * it must not run earlier.
   */
  private static MainApplication instance;
  private ReactRootView rootView;
  public static ReactContext reactContext;

  /**
   * Built by the field initializer, so the host exists before onCreate; it gets this application
   * twice, as owner and as the Android application.
   */
  private final ReactNativeHost reactNativeHost = new BoomReactNativeHost(this, this);

  public static MainApplication getInstance() {
    return instance;
  }

  /**
   * Built on each call from the external storage root plus /meeting/, ending in a slash;
   * initLogCat uses it for the log folder and for clearing old logs.
   */
  public static String getMeetingDir() {
    return Environment.getExternalStorageDirectory() + "/meeting/";
  }

  @Override
  protected void attachBaseContext(Context base) {
    // The instrumentation begin and end calls enclose the context setup, and MultiDex is installed
    // right after super so classes in extra dex files load before onCreate.
    NBSAppInstrumentation.attachBaseContextBeginIns(base);
    super.attachBaseContext(base);
    androidx.multidex.MultiDex.install(base);
    NBSAppInstrumentation.attachBaseContextEndIns();
  }

  public String getVersionName() {
    String versionName = "";
    try {
      PackageInfo packageInfo = getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), 0);
      versionName = packageInfo.versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A failed lookup or a null or empty name both give an empty string, so callers never get
    // null.
    if (versionName == null || versionName.length() <= 0) {
      return "";
    }

    return versionName;
  }

  /**
   * 初始化照片加载器
   *
   */
  public void initImageLoader() {
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    builder.cacheInMemory(true);
    builder.cacheOnDisk(true);

    builder.bitmapConfig(Bitmap.Config.ARGB_8888);
    DisplayImageOptions imageOptions = builder.build();

    // The disk cache has no size limit and sits in the image folder from StorageDirs, which must
    // be initialized first; memory entries are weakly held, and three threads load images.
    ImageLoaderConfiguration.Builder build = new ImageLoaderConfiguration.Builder(getApplicationContext());
    build.defaultDisplayImageOptions(imageOptions);
    build.diskCache(new UnlimitedDiskCache(new File(StorageDirs.getInstance().getImageDir())));
    build.threadPoolSize(3);
    build.memoryCache(new WeakMemoryCache());
    ImageLoader.getInstance().init(build.build());
  }


  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // The new configuration goes out as a broadcast with action onConfigurationChanged and extra
    // newConfig, so receivers registered for that action can react.
    Intent intent = new Intent("onConfigurationChanged");
    intent.putExtra("newConfig", newConfig);
    sendBroadcast(intent);
  }

  private void initBugly() {
    // The strategy carries CrashCallback, so Bugly calls it while handling a crash; the third
    // argument turns on Bugly debug mode.
    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);

    strategy.setCrashHandleCallback(new CrashCallback(this));
    CrashReport.initCrashReport(getApplicationContext()
            , ""
            , true, strategy);
  }

  /**
   * 日志文件保存的有效期
   */
  private final long logRetentionMillis = 3 * 24 * 3600 * 1000;

  private void initLogan() {
    LoganConfig.Builder config = new LoganConfig.Builder();
    config.setCachePath(getApplicationContext().getFilesDir().getAbsolutePath());
    config.setPath(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "logan_v1");
    config.setEncryptKey16("0123456789012345".getBytes());
    config.setEncryptIV16("0123456789012345".getBytes());
    Logan.init(config.build());
    Logan.setDebug(true);
  }

  private void initLogCat() {
    File dir = new File(MainApplication.getMeetingDir());
    if (!dir.exists()) {
      // mkdir creates only the last folder, so the storage root must already exist; its result is
      // ignored.
      dir.mkdir();
    }
    d.d.b.AppLogDir.getInstance().setDir(MainApplication.getMeetingDir());

    // The lifetime passed to LogCat is 1000 * 60 * 60 * 24 = 86,400,000 ms, one day.
    new AppLogCat(this, getApplicationContext(), true, MainApplication.getMeetingDir(), 1000 * 60 * 60 * 24);

    // 删除超过有效期的日志文件
    new Thread(() -> {
      try {
        long now = System.currentTimeMillis();
        File dir1 = new File(MainApplication.getMeetingDir());
        File[] files = dir1.listFiles();
        // listFiles returns null if the folder is missing or unreadable, which this check covers;
        // subfolders are skipped below.
        if (files != null && files.length != 0) {
          for (File file : files) {
            if (file.isFile()) {
              long age = now - file.lastModified();
              // logRetentionMillis is 3 * 24 * 3600 * 1000 = 259,200,000 ms, three days, still
              // within int range; a file last changed 4 days ago is deleted, one changed 2 days
              // ago stays.
              if (age > logRetentionMillis)
                file.delete();
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }).start();
  }

  @Override
  public void onCreate() {
    // Order matters below: instance is set first, SoLoader loads React Native native code, and
    // StorageDirs is initialized before the image loader asks for its folder.
    NBSAppInstrumentation.applicationCreateBeginIns();
    super.onCreate();
    instance = this;

    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
    StrictMode.setVmPolicy(builder.build());
    builder.detectFileUriExposure();

    SoLoader.init(this, false);
    StorageDirs.getInstance().init(instance);

    //初始化照片加载
    initImageLoader();

    // Umeng gets the channel from ChannelConfig and the phone device type.
    UMConfigure.init(this
            , ""
            , ChannelConfig.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, null);
    initBugly();

    initLogCat();

    initLogan();

    // A failure creating the cookie sync manager is printed and ignored so startup continues.
    try {
      CookieSyncManager.createInstance(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    NBSAppInstrumentation.applicationCreateEndIns();
  }

  public void setRootView(ReactRootView reactRootView) {
    rootView = reactRootView;
  }
}
