/*
 * Exercises the app shell with native graphics. MainActivity is built through setup() before each
 * test, after a fixed ANDROID_ID has been written, and is passed to AppStart.show before the
 * output is cleared. Tests cover what start-up registers on the host, lifecycle callbacks that
 * forward to JS, preferences and broadcasts, the foreground service, the overlay banner, the QR
 * scanner and the alarm. Two helpers find the banner that is still attached among AppStart's
 * overlays and read the events the current React context has emitted.
 */
package com.norrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrera.common.service.BoomForegroundService;
import com.norrera.common.service.floatwindow.FloatWindow;
import com.norrera.util.CrashHandler;
import com.norrera.util.WeakCache;
import com.pelnotec.boom.digibird.R;
import com.zxing.android.DefinedActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

/** The app shell: start, MainActivity's lifecycle, the foreground service, the overlay banner, scanner, alarm. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest {
    /**
     * Drives MainActivity through pause, resume, new intents, configuration changes and destroy.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void start() {
        // The ANDROID_ID is written before the activity is built, so it is already set during
        // start-up.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c0a9e7b3d2468");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.show(controller.get());
        AppStart.out.clear();
    }

    @After
    public void stop() throws Exception {
        AppStart.stopLogWriter();
    }

    /**
     * A view counts as the banner only when it has the tv_title view and is still attached to a
     * parent. The helper gives null once the banner is removed, which is how hiding is checked.
     */
    static View banner() {
        return AppStart.overlays().stream().filter(view -> view.findViewById(R.id.tv_title) != null && view.getParent() != null)
                .findFirst().orElse(null);
    }

    /**
     * Each entry is an array of the event name and its payload.
     */
    static List<Object[]> events() {
        return AppStart.host().getCurrentReactContext().getEmittedEvents();
    }

    @Test
    public void appStartSetsUpLoggingImagesAndTheHost() {
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(new File(MainApplication.getMeetingDir()).isDirectory());
        // The meeting directory string ends in "/", while the log directory's path does not, hence
        // the added slash.
        assertEquals(MainApplication.getMeetingDir(), d.d.b.AppLogDir.getInstance().getDir().getPath() + "/");
        assertTrue(AppStart.host().getNativeModules().keySet().containsAll(java.util.Arrays.asList("RLMobileModule", "NetworkModule",
                "StorageModule", "RTCExpantionModule", "RLBuriedPointUtil", "RLLoginModel")));
        assertEquals("index", AppStart.host().getJSMainModuleName());
        assertEquals(controller.get(), AppStart.host().getCurrentReactContext().getCurrentActivity());
    }

    @Test
    public void resumeAnswersTheShareAndUploadsAfterACrash() {
        // The pending share is stored under the WeChat app id key. Pause then resume must settle
        // it with "0" and remove the entry. The crash flag is set to true beforehand, and reading
        // it with a default of true shows that resume wrote false.
        AppStart.Pending share = new AppStart.Pending("share");
        WeakCache.getInstance().put("YOUR_WECHAT_APP_ID", share);
        RuntimeEnvironment.getApplication().getSharedPreferences("DBuyFileCache", Context.MODE_PRIVATE).edit().putBoolean(CrashHandler.crashFlag, true).commit();
        controller.pause().resume();
        assertEquals("0", share.received.get(0));
        assertNotNull(WeakCache.getInstance());
        assertEquals(null, WeakCache.getInstance().get("YOUR_WECHAT_APP_ID"));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("DBuyFileCache", Context.MODE_PRIVATE).getBoolean(CrashHandler.crashFlag, true));
    }

    @Test
    public void backKeyAndPushMessagesGoToJs() {
        // Back press is forwarded to JS as hardwareBackPress.
        controller.get().onBackPressed();
        assertEquals("hardwareBackPress", events().get(events().size() - 1)[0]);
        controller.newIntent(new Intent().putExtra("cn.jpush.android.EXTRA", "{\"action\":\"open\",\"type\":\"2\",\"id\":\"9\"}"));
        // The push payload is delivered after a delay, so the looper is moved forward 6 s. In the
        // emitted message, "type" arrives as the number 2 while "id" stays the string "9".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Object[] push = events().get(events().size() - 1);
        assertEquals("onPushMessage", push[0]);
        String message = AppStart.json(push[1]);
        assertTrue(message, message.contains("\"action\":\"open\"") && message.contains("\"type\":2") && message.contains("\"id\":\"9\""));
    }

    @Test
    public void storageResultsAskInTurnAndConfigurationIsBroadcast() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting request 801 for storage leads the activity to ask for request 802 next.
        controller.get().onRequestPermissionsResult(801, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(802, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        List<Intent> heard = new java.util.ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new android.content.IntentFilter("onConfigurationChanged"), Context.RECEIVER_NOT_EXPORTED);
        // A copy of the current configuration with only the orientation changed. The activity must
        // broadcast it as "onConfigurationChanged" with the configuration in the "newConfig"
        // extra.
        android.content.res.Configuration landscape = new android.content.res.Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.content.res.Configuration.ORIENTATION_LANDSCAPE,
                ((android.content.res.Configuration) heard.get(heard.size() - 1).getParcelableExtra("newConfig")).orientation);
    }

    @Test
    public void foregroundServiceShowsItsNotificationAndStopsWithTheActivity() {
        // Creating the service puts it in the foreground with notification id 100 and a fixed
        // title. Destroying the activity stops the service.
        BoomForegroundService service = Robolectric.buildService(BoomForegroundService.class).create().get();
        assertEquals(100, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("小鸟会议", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());
        controller.pause().stop().destroy();
        assertEquals(BoomForegroundService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void overlayBannerNeedsThePermissionThenShowsAndHides() {
        // With overlay permission off, show asks for it through ACTION_MANAGE_OVERLAY_PERMISSION
        // for a result. Permission is turned on before the result is delivered, so the result
        // handler finds it granted and shows the banner with the "zh" text. Clicking exit detaches
        // the banner.
        ShadowSettings.setCanDrawOverlays(false);
        FloatWindow.getInstance().show(controller.get(), "zh");
        ShadowSettings.setCanDrawOverlays(true);
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, null);
        View banner = banner();
        assertEquals("Boom正在屏幕共享中,已自动关闭本地视频", ((TextView) banner.findViewById(R.id.tv_title)).getText().toString());
        banner.findViewById(R.id.iv_float_exit).performClick();
        assertEquals(null, banner());
    }

    @Test
    public void scannerHandsTheCodeToTheWaitingCallback() throws Exception {
        // toScan starts DefinedActivity and keeps the callback waiting until a code is read.
        List<String> out = AppStart.call("RLMobileModule", "toScan", "[true]");
        assertTrue(out.contains("  activity DefinedActivity"));
        BitMatrix matrix = new QRCodeWriter().encode("room:123456", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Copies the 200×200 QR matrix into the bitmap pixel by pixel: a set bit becomes opaque
        // black 0xFF000000, any other becomes opaque white 0xFFFFFFFF.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                qr.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream png = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // AppStart.current holds the scanner that toScan started.
        DefinedActivity scanner = (DefinedActivity) AppStart.current;
        android.view.ViewGroup screen = (android.view.ViewGroup) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // The last child of the scanner's root view starts an image pick. Returning the PNG's file
        // Uri makes the scanner decode it, answer the waiting callback with "room:123456" and
        // finish.
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("  callback1(room:123456)", AppStart.out.get(AppStart.out.size() - 1));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void alarmVibratesAndNotifiesUntilStopped() throws Exception {
        // Robolectric's media player shadow needs MediaInfo registered for a data source before it
        // can be used. Here the sound gets a 500 ms duration and no preparation delay.
        Uri sound = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/2131689495");
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        // playSound starts the alarm sound, vibration and notification 101; stopSound must stop
        // the vibration.
        AppStart.call("RLMobileModule", "playSound", "[]");
        assertTrue(com.norrera.util.AlarmPlayerAccess.playing());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(101));
        AppStart.call("RLMobileModule", "stopSound", "[]");
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
