/*
 * Reports whether the user allows the app's notifications.
 */
package com.norrera.update;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.norrera.MainApplication;

public class NotificationChecker {
    /**
     * Whether the user lets the app post notifications.
     */
    public static boolean isEnabled(Context context) {
        // A null context falls back to the application instance.
        return NotificationManagerCompat.from(context != null ? context : MainApplication.getInstance()).areNotificationsEnabled();
    }
}
