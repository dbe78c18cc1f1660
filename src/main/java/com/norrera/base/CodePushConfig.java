/*
 * Returns the CodePush deployment key used by the React Native host, logging a Production marker
 * on each call.
 */
package com.norrera.base;

import android.util.Log;

public class CodePushConfig {
  public static String getCodePushKey() {
    String codePushKey = "";
    Log.d(codePushKey, "getCodePushKey : Production");
    return codePushKey;
  }
}
