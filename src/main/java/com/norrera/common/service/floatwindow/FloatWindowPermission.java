/*
 * Answers whether the overlay permission is held, via PermissionHelper.
 */
package com.norrera.common.service.floatwindow;

public class FloatWindowPermission {
    public static boolean isGranted() {
        return PermissionHelper.hasPermission();
    }
}
