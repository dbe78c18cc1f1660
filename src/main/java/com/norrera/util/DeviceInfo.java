/*
 * Collects device facts for the app: screen size, several device identifiers, SIM operator and app
 * version. getDeviceId2 tries sources in a fixed order and moves on when one is empty or a known
 * filler value, while getImei derives a UUID once and caches it in SharedPreferences so later
 * calls return the same string.
 */
package com.norrera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceInfo {
  public static String getScreenResolution(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // Pixel size in the display's current orientation, e.g. 1080 by 2340 gives "1080x2340".
    return dm.widthPixels + "x" + dm.heightPixels;
  }

  /**
   * 取不到IMEI的时候, 依次取Mac地址、ANDROID_ID、序列号作为设备标识
   */
  public static String getDeviceId2(Context context) {
    String id = "";
    try {
      TelephonyManager telephonyManager =
          (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // A thrown exception here, for example when the phone-state permission is missing, leaves id
      // as "" and falls through to the next source.
      id = telephonyManager.getDeviceId();
    } catch (Exception e) {

    }
    // Fallback order: telephony device id, then MAC address, then ANDROID_ID, then Build.SERIAL;
    // the all-zero 15-digit id counts as empty.
    if (TextUtils.isEmpty(id) || "000000000000000".equals(id)) {
      id = getMacAddress2(context);
    }

    if (TextUtils.isEmpty(id)) {
      id = Settings.Secure.getString(context.getContentResolver(),
          Settings.Secure.ANDROID_ID);
    }

    if (TextUtils.isEmpty(id)) {
      id = Build.SERIAL;
    }
    return id;
  }

  public static String getMacAddress2(Context context) {
    String mac = "";
    WifiManager wifiManager =
        (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifiManager.getConnectionInfo();
    mac = info.getMacAddress();
    // The fixed 02:00:00:00:00:00 value is treated the same as no address, so callers get "" for
    // both.
    if (!TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac)) {
      return mac;
    }
    return "";
  }

  /**
   * 生成并缓存设备唯一标识(UUID)
   */
  public static String getImei(Context context) {
    SharedPreferences prefs =
        context.getSharedPreferences("device.xml", Context.MODE_PRIVATE);
    // A stored value wins, so the id stays stable across calls even if ANDROID_ID or the telephony
    // id later change.
    String imei = prefs.getString("imei", null);
    if (!TextUtils.isEmpty(imei)) {
      return imei;
    }
    String android_id = Settings.Secure.getString(context.getContentResolver(),
        Settings.Secure.ANDROID_ID);
    try {
      // nameUUIDFromBytes is deterministic: the same ANDROID_ID always yields the same UUID, so
      // clearing the preferences reproduces it; only the random branch gives a new id after a
      // reset. The one literal ANDROID_ID compared here is routed to the telephony id instead.
      if (!"9774d56d682e549c".equals(android_id)) {
        imei = UUID.nameUUIDFromBytes(android_id.getBytes("utf8"))
            .toString();
      } else {
        String deviceId = ((TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        imei =
            (deviceId != null ? UUID
                .nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID
                .randomUUID()).toString();
      }
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
    // commit writes synchronously, so the value is on disk before it is returned.
    prefs.edit().putString("imei", imei).commit();
    return imei;
  }

  public static String getSimOperator(Context context) {
    TelephonyManager telephonyManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
      // The operator string is returned only when the SIM is ready; any other SIM state yields "".
      return telephonyManager.getSimOperator();
    } else {
      return "";
    }
  }

  public static String getAppVersion(Context context) {
    String pkgName = context.getPackageName();
    try {
      // String.valueOf turns a null versionName into the text "null" rather than returning null.
      return String.valueOf(context.getPackageManager()
          .getPackageInfo(pkgName, 0).versionName);
    } catch (PackageManager.NameNotFoundException e) {
      throw new RuntimeException(e);
    }
  }
}
