/*
 * Reads and writes single values in StorageModule's private preferences file, so keys set here are
 * visible to that module too.
 */
package com.norrera.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrera.common.module.StorageModule;

/**
 * The app's stored values, in the same preferences file that StorageModule gives JS.
 */
public class AppUpdatePrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(StorageModule.preferenceKey, Context.MODE_PRIVATE);
    }

    public static void setPref(Context context, String key, String value) {
        // apply writes to disk in the background, while the new value can be read from memory at
        // once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
