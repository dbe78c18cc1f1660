/*
 * Reads and writes string and boolean settings in a single private SharedPreferences file. It also
 * names the keys used for camera mirroring, audio output mode, the landscape participant view and
 * the join notice. Every method first checks the context and key. Reads then fall back to the
 * caller's default, and writes are skipped.
 */
package cn.dalsano.pelnotec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * @Description: 此类介绍：SharedPreferences 存取字符，和Boolean
 */
public class SPUtil {

    /**
     * File name shared by all four methods, so keys from every caller live in one store.
     */
    public static final String SHARE_NAME = "BoomSP";

    /**
     * 是否开启摄像头 镜像
     */
    public static final String TypeVideoMir = "type_videomir";

    /**
     * 是否开启输出模式
     */
    public static final String TypeAudioOutputMode = "type_audioOutputMode";

    /**
     * 是否开启横屏界面 参会者画面
     */
    public static final String TypeHorizontalSubVideo = "type_horizontalSubVideo";

    /**
     * 是否点击入会通知
     */
    public static final String TypeNotive = "type_notive";


    /**
     * 获取字符串
     */
    public static String getString(Context context, String Key, String defaultStr) {

        // A null context or an empty key returns the default without opening the preferences file.
        if (context == null || TextUtils.isEmpty(Key)) {
            return defaultStr;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(Key, defaultStr);
    }

    /**
     * 保存字符串
     */
    public static void putString(Context context, String key, String value) {

        // The write is skipped without an error when the context is null or the key is empty.
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }


        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // `apply` updates memory at once and writes to disk in the background. Per the Android
        // API, a null value removes the key.
        editor.putString(key, value).apply();
    }


    /**
     * 取布尔值
     */
    public static Boolean getBoolean(Context context, String Key, boolean defaultboolean) {

        // The primitive default is boxed into the returned `Boolean`, so the result is never null.
        if (context == null || TextUtils.isEmpty(Key)) {
            return defaultboolean;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getBoolean(Key, defaultboolean);
    }

    /**
     * 保存布尔值
     */
    public static void putBoolean(Context context, String key, boolean value) {

        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }


        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored asynchronously, just like `putString`.
        editor.putBoolean(key, value).apply();
    }

}
