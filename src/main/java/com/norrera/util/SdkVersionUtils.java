/*
 * Compares the running API level: isSdkAbove is strictly greater, while isSdkAtLeast includes
 * equality.
 */
package com.norrera.util;

import android.os.Build;

public class SdkVersionUtils {
    public static boolean isSdkAbove(int version) {
        return Build.VERSION.SDK_INT > version;
    }

    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
