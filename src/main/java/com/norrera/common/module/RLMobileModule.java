/*
 * Bridges a React Native app's JavaScript to native Android features under the module name
 * RLMobileModule: payments, meeting rooms through BMMeetingUISDK, audio focus, the screen wake
 * lock and a foreground service, an overlay window, scanning, settings screens, stored user
 * values, logging and APK download. Most bridge methods take JS arguments and answer through a
 * Callback or Promise. Work that touches views or starts activities is moved to the UI queue
 * thread or to the current activity's UI thread. The constructor ties a main-looper Handler to a
 * MessageCallback, creates one meeting-state listener that both room methods register, and
 * publishes itself in the static thisInstance. Static fields such as isMeeting, launch,
 * mExitListener and mCrashCallback hold state that other code reads or sets without an instance.
 */
package com.norrera.common.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.dalsano.pelnotec.BMMeetingStateListener;
import cn.dalsano.pelnotec.BMMeetingUISDK;
import cn.dalsano.pelnotec.EnhanceSDK;
import cn.dalsano.pelnotec.RoomConfig;
import cn.dalsano.pelnotec.sdk.BMConstants;

import com.norrera.MainApplication;
import com.norrera.update.AppUpdatePrefs;
import com.norrera.update.LogUploader;
import com.norrera.update.LoganUploadHelper;
import com.norrera.update.NotificationChecker;
import com.norrera.meeting.JoinRoomDialog;
import com.norrera.pay.PayHelper;
import com.norrera.util.AlarmPlayer;
import com.norrera.util.AppInstallChecker;
import com.norrera.util.ChannelConfig;
import com.norrera.util.DeviceInfo;
import com.norrera.util.UpdateManager;
import com.norrera.common.base.ExitListener;
import com.norrera.common.service.BoomForegroundService;
import com.norrera.common.service.floatwindow.FloatWindow;
import com.dianping.logan.Logan;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zxing.android.DefinedActivity;

import tools.debug.console.ConsoleLogger;
import tools.scan.ScanManager;

import java.io.File;

public class RLMobileModule extends ReactContextBaseJavaModule {

    /**
     * True while setIdleTimerDisabled(true) is in effect and reset by setIdleTimerDisabled(false);
     * exposed through the static isMeeting().
     */
    private static boolean isMeeting = false;

    private LogUploader mRealSendLogRunnable;

    /**
     * Language code last passed to switchFloatWindow, starting as "zh"; being static, it is shared
     * by every instance.
     */
    public static String launch = "zh";

    /**
     * Latest WeChat payment callback; each wxPay call replaces the one kept from the previous
     * call.
     */
    private PaymentCallback wxPayCallback;

    /**
     * Bound to the main looper with mCallback, so message 1, which the audio-focus methods post,
     * is handled on the UI thread whatever thread posted it.
     */
    private Handler mHandler;
    /**
     * Created on the first setIdleTimerDisabled call and reused by every later call.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Entries logged since the last periodic flush in loggin; the counter returns to 0 when it
     * reaches 20.
     */
    private static volatile long logCount = 0;

    public static final String KEY_USER_TOKEN = "user_token";
    public static final String KEY_USER_LIANGZI = "liangzi";
    public static final String KEY_USER_LIANGZI_SWITCH = "liangziswitch";

    public static final int UPDATE_APK = 10001;
    public static String preferenceKey = "DBuyFileCache";
    private static final String KEY_ALGORITHM = "AES";

    private static final String KEY_SECURITY = "YOUR_AES_KEY_16B";
    private static final String REACT_CLASS = "RLMobileModule";
    private Callback wxIntallCallBack;
    private Callback wxLoginCallBack;
    private String zmVideoPath;
    ReactContext reactContext;
    private Handler.Callback mCallback;

    /**
     * Static, so it is independent of any module instance; set through setExitListener and used by
     * popSelf.
     */
    private static ExitListener mExitListener;

    private BMMeetingStateListener meetingStateListener;
    private boolean isAudioFocused;
    private AudioFocusListener audioFocusListener;
    private AudioManager audioManager;
    /**
     * Set by androidDidKill; each call replaces the callback kept from the previous one.
     */
    public static Callback mCrashCallback;
    /**
     * Refers to the most recently constructed module, since every construction overwrites it.
     */
    public static RLMobileModule thisInstance;

    public RLMobileModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        mWakeLock = null;
        mCallback = new MessageCallback(this);
        meetingStateListener = new MeetingStateListener(this);
        this.reactContext = reactApplicationContext;
        // mCallback is assigned above because the Handler is built with it here.
        mHandler = new Handler(Looper.getMainLooper(), mCallback);
        audioManager = (AudioManager) reactApplicationContext.getSystemService(Context.AUDIO_SERVICE);
        thisInstance = this;
    }

    /**
     * A push message the user opened: JS hears it as the event onPushMessage.
     */
    public void sendPushMessage(String action, int type, String linkUrl, int orderType, String id) {
        WritableMap message = Arguments.createMap();
        message.putString("action", action);
        message.putInt("type", type);
        message.putString("link_url", linkUrl);
        message.putInt("ordertype", orderType);
        message.putString("id", id);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onPushMessage", message);
    }

    public static boolean isMeeting() {
        return isMeeting;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void showToast(final String message) {
        // The bridge method runs off the UI thread, so the toast work is posted to the UI queue
        // thread.
        reactContext.runOnUiQueueThread(new ToastRunnable(this, message));
    }

    @ReactMethod
    public void wxPay(String params, Promise promise) {
        // Without a promise there is nowhere to report the result, so no payment starts.
        if (promise == null) { return; }

        // WeakCache holds the callback only weakly until WeChat answers, so the module keeps it.
        wxPayCallback = new PaymentCallback(this, promise);
        PayHelper.payWechat(reactContext.getCurrentActivity(), params, wxPayCallback);
    }

    @ReactMethod
    public void aliPay(String params, Promise promise) {
        if (promise == null) { return; }
        // Unlike wxPay, this callback exists only as an argument and is not stored on the module.
        PayHelper.payAlipay(reactContext.getCurrentActivity(), params, new PaymentCallback(this, promise));
    }

    @ReactMethod
    public void onBackground(boolean isEnter) {
    }

    @ReactMethod
    public void switchFloatWindow(boolean showFloatWindow, String lan) {
        // The block runs on the UI queue thread; any exception is printed and swallowed, so JS
        // receives no error.
        reactContext.runOnUiQueueThread(() -> {
            try {
                // Stored before the show/hide branch, so a hide call also updates the static
                // language.
                launch = lan;
                if (showFloatWindow) {
                    // Below API 23 the window is never shown. From 23 on it is shown only when
                    // overlay permission is already granted; no permission request is made here
                    // (see updateFloatPermissino).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(reactContext.getCurrentActivity())) {
                            FloatWindow.getInstance().show(reactContext.getCurrentActivity(), lan);
                        }
                    }
                } else {
                    FloatWindow.getInstance().hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Not a bridge method. It returns the bluetooth_name secure setting if that is set, else the
     * device_name global setting on API 25+, else "unknown"; any exception while reading also
     * yields "unknown".
     */
    public String getDeviceName() {
        try {
            String bluetooth_name = Settings.Secure.getString(getReactApplicationContext().getContentResolver(), "bluetooth_name");
            if (bluetooth_name != null) {
                return bluetooth_name;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                String device_name = Settings.Global.getString(getReactApplicationContext().getContentResolver(), "device_name");
                if (device_name != null) {
                    return device_name;
                }
            }
        } catch (Exception e) {
        }
        return "unknown";
    }

    @ReactMethod
    public void switchLanguage(String language) {
        // Only "en" and "zh" are recognized; any other value leaves the SDK language unchanged.
        if ("en".equals(language)) {
            BMMeetingUISDK.setLanguage(BMConstants.TypeLanguage.TypeEnglish);
        } else if ("zh".equals(language)) {
            BMMeetingUISDK.setLanguage(BMConstants.TypeLanguage.TypeChina);
        }
    }

    /**
     * Abandons focus only if it is held, then restarts a one-second timer for message 1.
     * removeMessages drops any pending copy first, so several quick calls leave a single message,
     * due one second after the last call.
     */
    final void releaseAudioFocus() {
        if (isAudioFocused) {
            audioManager.abandonAudioFocus(audioFocusListener);
            isAudioFocused = false;
        }
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Focus already held is released first, which also schedules message 1. A new
     * AudioFocusListener is made for each request, so a later abandon passes the same listener
     * that was registered.
     */
    private void requestAudioFocus() {
        if (isAudioFocused) {
            releaseAudioFocus();
        }
        audioFocusListener = new AudioFocusListener(this);
        // isAudioFocused is false at this point on every path, so any result other than granted or
        // failed leaves it false; the request asks for lasting focus on the voice-call stream.
        int rel = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        if (rel == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d("*******RLMobileModule", "AudioFocus granted");
            isAudioFocused = true;
        } else if (rel == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.d("*******RLMobileModule", "AudioFocus failed");
            isAudioFocused = false;
            // A failed request schedules message 1 in the same way as a release.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    public static void setExitListener(ExitListener listener) {
        mExitListener = listener;
    }

    @ReactMethod
    public void popSelf(boolean cancel) {
        // Does nothing until setExitListener has been called.
        if (null != mExitListener) { mExitListener.onExit(cancel); }
    }

    @ReactMethod
    public void shareWithPs(String content, Callback callBack) {
        // If the package com.tencent.mm is not installed, the callback receives 5 immediately and
        // the share runnable is never posted.
        boolean isWxInstalled = AppInstallChecker.isInstalled(MainApplication.getInstance(), "com.tencent.mm");
        if (!isWxInstalled) {
            callBack.invoke(5);
            return;
        }

        reactContext.runOnUiQueueThread(new ShareRunnable(this, content, callBack));
    }

    @ReactMethod
    public void updateAudioFocus(boolean focus) {
        if (focus) {
            requestAudioFocus();
        } else {
            releaseAudioFocus();
        }
    }

    @ReactMethod
    public void createRoom(ReadableMap params, Callback callback) {
        // Every key except personalRoomId is read without a hasKey check, so JS must send all of
        // them, the boolean ones included.
        RoomConfig config = new RoomConfig();
        config.setCustomToken(params.getString("customToken"));
        config.setNickName(params.getString("nickName"));
        config.setPassword(params.getString("password"));
        config.setUrl(params.getString("url"));
        config.setUserId(params.getString("userId"));
        config.setAvatar(params.getString("avatar"));
        config.setAudioPushRedundancyEnable(params.getBoolean("redAudio"));
        config.setAudioPullRedundancyEnable(params.getBoolean("pullRedAudio"));
        config.setVip(params.getBoolean("isVip"));
        if (params.hasKey("personalRoomId")) {
            config.setRoomId(params.getString("personalRoomId"));
        }
        // The shared meetingStateListener is registered before the room is created, so this
        // meeting's state changes reach it; joinRoom registers the same instance.
        BMMeetingUISDK.setMeetingStateListener(meetingStateListener);
        // RoomCreateListener turns the SDK result into a map for the JS callback.
        BMMeetingUISDK.createRoom(reactContext.getCurrentActivity(), config, new RoomCreateListener(this, callback));
    }

    @ReactMethod
    public void joinRoom(ReadableMap params, Callback callback) {
        RoomConfig config = new RoomConfig();
        config.setRoomId(params.getString("roomId"));
        config.setUserId(params.getString("userId"));
        config.setUrl(params.getString("url"));
        config.setCustomToken(params.getString("customToken"));
        config.setAvatar(params.getString("avatar"));
        // password is the one optional key here; every other key must be present in params.
        if (params.hasKey("password")) {
            config.setPassword(params.getString("password"));
        }
        config.setNickName(params.getString("nickName"));
        config.setAudioEnable(params.getBoolean("audioEnable"));
        config.setVideoEnable(params.getBoolean("videoEnable"));
        config.setJoinedEnable(params.getBoolean("joinedEnable"));
        config.setShare(params.getBoolean("isShare"));
        config.setAudioPushRedundancyEnable(params.getBoolean("redAudio"));
        config.setAudioPullRedundancyEnable(params.getBoolean("pullRedAudio"));
        config.setVip(params.getBoolean("isVip"));

        BMMeetingUISDK.setMeetingStateListener(meetingStateListener);
        BMMeetingUISDK.joinRoom(reactContext.getCurrentActivity(), config, new MeetingResultListener(this, callback));
    }

    /**
     * 存储用户登录信息
     *
     * @param userToken userToken
     */
    @ReactMethod
    public void saveUserToken(String userToken) {
        // A null token is ignored instead of overwriting the stored value.
        if (userToken == null) { return; }
        AppUpdatePrefs.setPref(MainApplication.getInstance(), KEY_USER_TOKEN, userToken);
    }

    /**
     * 清空用户登录信息
     */
    @ReactMethod
    public void deleteUserToken() {
        // Clearing writes an empty string under the key rather than removing the key; the other
        // delete methods below do the same.
        AppUpdatePrefs.setPref(MainApplication.getInstance(), KEY_USER_TOKEN, "");
    }

    /**
     * 存储用户登录信息
     *
     * @param userInfo 用户信息
     */
    @ReactMethod
    public void saveLiangZiData(String userInfo) {
        if (userInfo == null) { return; }
        AppUpdatePrefs.setPref(MainApplication.getInstance(), KEY_USER_LIANGZI, userInfo);
    }

    /**
     * 存储量子助手switch状态
     *
     * @param buttonState 量子助手switch状态
     */
    @ReactMethod
    public void saveLiangZiSwitchStateData(String buttonState) {
        // Stored as the exact string JS passes; it is not parsed as a boolean.
        if (buttonState == null) { return; }
        AppUpdatePrefs.setPref(MainApplication.getInstance(), KEY_USER_LIANGZI_SWITCH, buttonState);
    }

    /**
     * 清空用户登录信息
     */
    @ReactMethod
    public void deleteLiangZiData() {
        AppUpdatePrefs.setPref(MainApplication.getInstance(), KEY_USER_LIANGZI, "");
    }

    /**
     * 清空量子助手switch状态
     */
    @ReactMethod
    public void deleteLiangZiSwitchStateData() {
        AppUpdatePrefs.setPref(MainApplication.getInstance(), KEY_USER_LIANGZI_SWITCH, "");
    }

    @ReactMethod
    public void gChanel(Callback callBack) {
        callBack.invoke(ChannelConfig.getChannel(MainApplication.getInstance()));
    }

    @ReactMethod
    public void scaning(Callback callback) {
        // With no current activity the method returns without ever invoking callback.
        if (reactContext.getCurrentActivity() == null) {
            return;
        }
        // Only registers callback with ScanManager in scan mode; unlike toScan, it starts no
        // scanner activity.
        reactContext.runOnUiQueueThread(() -> ScanManager.getInstance().setCallback(true, callback));
    }

    @ReactMethod
    public void initializeEnhance(Callback callBack) {
        // Initialization uses the current activity; the result reaches JS as a map whose code is
        // 200 on success and 400 on failure.
        boolean result = EnhanceSDK.getInstance().initEnhance(reactContext.getCurrentActivity());
        WritableMap data = Arguments.createMap();
        if (result) {
            data.putInt("code", 200);
        } else {
            data.putInt("code", 400);
        }

        callBack.invoke(data);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isHasNotication() {
        // With no context, notifications are reported as enabled.
        if (reactContext == null) {
            return true;
        }
        return NotificationChecker.isEnabled(reactContext.getCurrentActivity());
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isPad() {
        // Masks the size bits of screenLayout: LARGE or XLARGE counts as a tablet, NORMAL or SMALL
        // does not. This runs synchronously on the JS thread and needs a current activity.
        return (reactContext.getCurrentActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @ReactMethod
    public void isInitializeEnhance(Callback callback) {
        boolean isInit = EnhanceSDK.getInstance().isInitEnhance();
        callback.invoke(isInit);
    }

    @ReactMethod
    public void unInitializeEnhance() {
        EnhanceSDK.getInstance().unInitEnhance();
    }

    @ReactMethod
    public void toSettingNotication() {
        // Runs on the current activity's UI thread, so a current activity is required.
        reactContext.getCurrentActivity().runOnUiThread(() -> {
            Intent intent = new Intent();
            // API 26+ passes the package to the notification settings screen through the package
            // extra; API 21–25 use the app_package and app_uid extras; older versions open the app
            // details screen addressed by a package: URI.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", reactContext.getCurrentActivity().getPackageName());
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", reactContext.getCurrentActivity().getPackageName());
                intent.putExtra("app_uid", reactContext.getCurrentActivity().getApplicationInfo().uid);
            } else {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", reactContext.getCurrentActivity().getPackageName(), null));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            reactContext.getCurrentActivity().startActivity(intent);
        });
    }

    /**
     * Converts pixels to density-independent pixels, rounded to the nearest whole value: at
     * density 2.75, 63 px gives 63 / 2.75 + 0.5 = 23.41, which the cast makes 23.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5F);
    }

    @ReactMethod
    public void backToPortrait() {
        // Orientation must be changed on the UI thread, so the change is posted as a task.
        reactContext.runOnUiQueueThread(new PortraitOrientationTask(this));
    }

    @ReactMethod
    public void enterToLandscape() {
        reactContext.runOnUiQueueThread(new LandscapeOrientationTask(this));
    }

    @ReactMethod
    public void androidDidKill(Callback callback) {
        // Only stores the callback in the static mCrashCallback; nothing in this method invokes
        // it.
        mCrashCallback = callback;
    }

    @ReactMethod
    public void openGooglePlay() {
        reactContext.getCurrentActivity().runOnUiThread(
                () -> {
                    try {
                        String packageName = reactContext.getCurrentActivity().getPackageName();
                        // Tries the market: URI first, limited to the store package
                        // com.android.vending. If nothing resolves it, the https store page goes
                        // to any handler, and if that doesn't resolve either, nothing opens.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + packageName));
                        intent.setPackage("com.android.vending");
                        if (intent.resolveActivity(reactContext.getCurrentActivity().getPackageManager()) != null) {
                            reactContext.getCurrentActivity().startActivity(intent);
                        } else {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                            if (intent.resolveActivity(reactContext.getCurrentActivity().getPackageManager()) != null) {
                                reactContext.getCurrentActivity().startActivity(intent);
                            }
                        }
                    } catch (ActivityNotFoundException anfe) {
                        Log.e("RLMobileModule", "openGooglePlay : GoogleMarket Intent not found");
                    } catch (Exception e) {
                        Log.e("RLMobileModule", "openGooglePlay : " + e.getMessage());
                    }
                }
        );
    }

    @ReactMethod
    public void updateFloatPermissino() {
        reactContext.runOnUiQueueThread(() -> {
            // Acts only on API 23+ when overlay permission is missing. It opens the permission
            // screen for this package with request code 803, so the activity's onActivityResult
            // receives the outcome under 803.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(reactContext.getCurrentActivity())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + MainApplication.getInstance().getPackageName()));
                    reactContext.getCurrentActivity().startActivityForResult(intent, 803);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + MainApplication.getInstance().getPackageName()));
                    reactContext.getCurrentActivity().startActivityForResult(intent, 803);
                }
            }
        });
    }

    @ReactMethod
    public void playSound() {
        AlarmPlayer.startAlarm();
    }

    @ReactMethod
    public void stopSound() {
        AlarmPlayer.stopAlarm();
    }

    @ReactMethod
    public void updateMeetingSetting(String key, boolean isEnable) {
        Log.d("**********$$b", key + " : " + isEnable);
        // Each known key maps to one SDK setting type; an unknown key is logged and otherwise
        // ignored.
        if ("setNotice".equals(key)) {
            BMMeetingUISDK.setMeetingSetting(MainApplication.getInstance(), BMConstants.TypeMeetingSetting.TypeNotice, isEnable);
        } else if ("setVideoMir".equals(key)) {
            BMMeetingUISDK.setMeetingSetting(MainApplication.getInstance(), BMConstants.TypeMeetingSetting.TypeVideoMir, isEnable);
        } else if ("audioOutputMode".equals(key)) {
            BMMeetingUISDK.setMeetingSetting(MainApplication.getInstance(), BMConstants.TypeMeetingSetting.TypeAudioOutputMode, isEnable);
        } else if (TextUtils.equals("setHorizontalSubVideo", key)) {
            BMMeetingUISDK.setMeetingSetting(MainApplication.getInstance(), BMConstants.TypeMeetingSetting.TypeHorizontalSubVideo, isEnable);
        }
    }

    @ReactMethod
    public void gImei(Callback callback) {
        callback.invoke(DeviceInfo.getImei(MainApplication.getInstance()));
    }

    @ReactMethod
    public void isWXAppInstalled(Callback callback) {
        // Answers with the string "1" or "0", not with a boolean.
        callback.invoke(AppInstallChecker.isInstalled(MainApplication.getInstance(), "com.tencent.mm") ? "1" : "0");
    }

    @ReactMethod
    public void downloadApk(String apkUrl, Callback callBack) {
        Log.d("******RMMobileModule", "downloadApk : " + apkUrl);
        // An empty URL returns without invoking the callback. If a download is already running,
        // the callback gets a failure string and no second download starts.
        if (!TextUtils.isEmpty(apkUrl)) {
           if (UpdateManager.getInstance().isDownloading()) {
               callBack.invoke("{code:500, message:\"下载失败\"}");
            } else {
                UpdateManager.getInstance().startUpdate(reactContext, apkUrl, callBack);
            }
        }
    }

    @ReactMethod
    public void toScan(boolean isScan, Callback qrcode) {
        if (reactContext.getCurrentActivity() == null) {
            return;
        }
        reactContext.runOnUiQueueThread(() -> {
            // The callback is registered before the scanner activity starts. NEW_TASK is set
            // because the activity is started from reactContext, which is not an Activity.
            ScanManager.getInstance().setCallback(isScan, qrcode);
            if (isScan) {
                Intent intent1 = new Intent(reactContext.getCurrentActivity(), DefinedActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                reactContext.startActivity(intent1);
            }
        });
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public int getMiSupplementHeight() {
        int notchHeight = 0;
        // Only devices whose manufacturer string is "xiaomi" (ignoring case) are checked. The API
        // < 17 test comes first, so Settings.Global, which arrived in API 17, is read only on 17+;
        // from 17 on, the system navigation_bar_height dimension is used only when
        // force_fsg_nav_bar is non-zero.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || (Settings.Global.getInt(reactContext.getCurrentActivity().getContentResolver(), "force_fsg_nav_bar", 0) != 0)) {
                Resources resources = reactContext.getCurrentActivity().getResources();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    notchHeight = resources.getDimensionPixelSize(resourceId);
                }
            }
        }
        // Converts px to dp: 126 px at density 3 gives 42 + 0.5 = 42.5, which px2dip truncates to
        // 42; a result of 0 is returned unchanged.
        if (notchHeight != 0) {
            notchHeight = px2dip(reactContext.getCurrentActivity(), notchHeight);
        }
        Log.d("RLMobileModule", "getMiSupplementHeight : " + notchHeight);
        return notchHeight;
    }

    // 会议中保持屏幕常亮并启动前台服务
    @ReactMethod
    @SuppressLint("InvalidWakeLockTag")
    public void setIdleTimerDisabled(boolean disabled) {
        // Runs on the UI queue thread; the first call needs a current activity to create the wake
        // lock.
        reactContext.runOnUiQueueThread(() -> {
            if (mWakeLock == null) {
                PowerManager powerManager = (PowerManager) reactContext.getCurrentActivity().getSystemService(Context.POWER_SERVICE);
                mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "BoomWakeLock");
            }
            // The lock is released before every decision so the reference-counted lock never
            // stacks: repeated true calls hold it only once. A release while the lock isn't held
            // throws, which is caught and logged.
            try {
                mWakeLock.release();
            } catch (Exception e) {
                Log.e("RLMobileModule", e.getMessage());
            }
            isMeeting = disabled;
            if (disabled) {
                mWakeLock.acquire();
                // The foreground service starts only while the current activity is not finishing;
                // API 26+ uses startForegroundService.
                if (!reactContext.getCurrentActivity().isFinishing()) {
                    Intent intent = new Intent(reactContext, BoomForegroundService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        reactContext.startForegroundService(intent);
                    } else {
                        reactContext.startService(intent);
                    }
                }
            } else {
                // The service is stopped whatever the activity's state.
                reactContext.stopService(new Intent(reactContext, BoomForegroundService.class));
            }
        });
    }

    @ReactMethod
    public void startNativeMeeting(ReadableMap params) {
        // Returns silently with no current activity; otherwise it shows JoinRoomDialog from the UI
        // queue thread.
        if (reactContext.getCurrentActivity() == null) {
            return;
        }
        reactContext.runOnUiQueueThread(() -> new JoinRoomDialog(reactContext.getCurrentActivity()).show());
    }

    @ReactMethod
    public void setupReactContext() {
        // Publishes this module's context in a static field of MainApplication, for code outside
        // the bridge.
        MainApplication.reactContext = reactContext;
    }

    @ReactMethod
    public void loganLog(int type, String content) {
        loggin(type, content);
    }

    @ReactMethod
    public void loganUpload(Promise promise) {
        // Flushes first, so entries written through loggin are written out before the upload
        // starts.
        Logan.f();
        LoganUploadHelper.upload(promise, reactContext.getCurrentActivity());
    }

    public static void loggin(int key, String values) {
        // Empty or null text is dropped and not counted.
        if (TextUtils.isEmpty(values)) {
            return;
        }
        Logan.w(values, key);
        logCount++;
        // Resets after 20 calls (0x14), e.g. the 20th call triggers Logan.f() (the flush) and sets the count
        // back to 0.
        if (logCount >= 0x14) {
            Logan.f();
            logCount = 0;
        }
        Logan.f();
    }

    @ReactMethod
    public void iConsoleLog(String log) {
        if (!TextUtils.isEmpty(log)) {
            ConsoleLogger.log(log);
        }
    }

    @ReactMethod
    public void getFilePathInMainBundle(String name, String type, Callback callBack) {
        // Builds the path by plain concatenation with no existence check: name "intro" and type
        // "mp3" give the meeting directory followed by intro.mp3, so the directory string must
        // already end with a separator.
        callBack.invoke(MainApplication.getMeetingDir() + name + "." + type);
    }

    @ReactMethod
    public void getLogFile(Callback callBack) {
        String directoryPath = MainApplication.getMeetingDir();
        File directory = new File(directoryPath);
        // Lists the top level only, keeping regular files whose names end in .txt, each as {path,
        // fileName}. listFiles returns null for a missing directory or an I/O error, which yields
        // an empty array.
        File[] files = directory.listFiles();
        WritableArray paths = Arguments.createArray();
        if (files == null) {
            callBack.invoke(paths);
            return;
        }
        for (int i = 0; i < files.length; i ++) {
            File file = files[i];
            if (file.isFile() && file.getName().endsWith(".txt")) {
                WritableMap path = Arguments.createMap();
                path.putString("path", file.getAbsolutePath());
                path.putString("fileName", file.getName());
                paths.pushMap(path);
            }
        }
        callBack.invoke(paths);
    }

    /**
     * Inner class: getCurrentActivity comes from the enclosing module, and with no activity the
     * task does nothing.
     */
    private class PortraitOrientationTask implements Runnable {
        PortraitOrientationTask(final RLMobileModule module) { super(); }
        public void run() {
            Activity activity = getCurrentActivity();
            if (activity == null) { return; }
            // Applied even if the activity is finishing.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Inner class: getCurrentActivity comes from the enclosing module.
     */
    private class LandscapeOrientationTask implements Runnable {
        LandscapeOrientationTask(final RLMobileModule module) {
            super();
        }

        public void run() {
            Activity activity = getCurrentActivity();
            if ((activity != null) && !activity.isFinishing()) {
                // Either landscape side follows the sensor; a finishing activity is skipped.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }
}
