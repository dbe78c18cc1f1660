/*
 * Posts a high-importance notification whose tap opens MainActivity and clears the notification.
 */
package com.norrera.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.norrera.MainActivity;
import com.pelnotec.boom.digibird.R;

/**
 * The notification shown while the alarm sound plays; tapping it opens the app.
 */
public class AlarmNotifier {
    static final int ID = 101;
    private static final String CHANNEL = "BoomAlarm";

    public static void show(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a channel is required. Creating one that already exists changes
            // nothing, so each call can repeat this.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_HIGH));
        }
        // FLAG_IMMUTABLE is required from Android 12. FLAG_UPDATE_CURRENT refreshes any existing
        // pending intent for request code 0.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.app_alarm_text))
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        // The fixed ID 101 means a new alarm replaces the one already shown instead of stacking.
        manager.notify(ID, notification);
    }
}
