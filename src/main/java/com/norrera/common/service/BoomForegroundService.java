/*
 * Runs as a started service that moves itself to the foreground when it is created, posting an
 * ongoing notification whose tap opens MainActivity. On Android O and later it first registers a
 * low-importance channel and tags the notification with it. Below JELLY_BEAN_MR2 it posts an empty
 * Notification instead. onDestroy leaves the foreground state and removes the notification.
 */
package com.norrera.common.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pelnotec.boom.digibird.R;
import com.norrera.MainActivity;
import com.norrera.MainApplication;

public class BoomForegroundService extends Service {


    @Override
    public IBinder onBind(Intent intent){
        // Returning null refuses binding, so the service works only as a started service.
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        Log.d( "******BoomForeg","onCreate");

        NotificationManager notificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String CHANNEL_ONE_ID = "BoomRun";
            String CHANNEL_ONE_NAME = "BoomRun";
            // On O and later the channel has to exist before a notification that names its id is
            // posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
            }else{
                // From JELLY_BEAN_MR2 up to O the id goes unused, because setChannelId is only
                // applied on O and later.
                CHANNEL_ONE_ID = "";
            }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setSmallIcon(R.mipmap.ic_launcher);  // 设置icon
                builder.setContentTitle("小鸟会议");  // 设置标题
                builder.setWhen(System.currentTimeMillis());  // 设置通知的时间
                builder.setContentText("小鸟会议运行中"); // 设置显示的内容
                builder.setAutoCancel(false);
                builder.setOngoing(true);
                // 通知被点击后跳转到主界面
                Intent resultIntent = new Intent(this, MainActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId(CHANNEL_ONE_ID);
                }

                Notification notification = builder.build();
                // Both branches use id 100, and startForeground requires a nonzero id.
                startForeground(100, notification);

        } else {
            startForeground(100, new Notification());
        }


    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.d( "******BoomForeg","onDestroy()");
            // Passing true also removes the notification posted by startForeground.
            stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        Log.d( "******BoomForeg","onStartCommand()");
        // Returns the Service default, which is normally START_STICKY, so the system may recreate
        // the service after killing it.
        return super.onStartCommand(intent,flags,startId);
    }


}
