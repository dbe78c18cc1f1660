/*
 * Hosts the React Native component "rlmobile" and wires the Android lifecycle to analytics, push
 * handling, WeChat registration and meeting audio. onCreate exits early unless this is the task
 * root; otherwise it sets up the status bar, registers a close-system-dialogs receiver, records
 * this activity in the static instance, forwards push extras and starts a key-file copy. That copy
 * may need a storage permission, which resumes through request codes 801 and 802. Each onResume
 * registers a settings observer that onPause removes. Permission results fan out to InCallManager,
 * a one-shot listener stored by requestPermissions, and the custom codes.
 */
package com.norrera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import androidx.core.view.ViewCompat;

import com.pelnotec.boom.digibird.R;

import com.norrera.common.base.BaseActivity;
import com.norrera.common.module.RLMobileModule;
import com.norrera.common.service.BoomForegroundService;
import com.norrera.common.service.floatwindow.FloatWindow;
import com.norrera.common.service.floatwindow.FloatWindowPermission;
import com.norrera.common.service.floatwindow.PermissionHelper;
import com.norrera.update.AppUpdatePrefs;
import com.norrera.update.LoganUploadHelper;
import com.norrera.util.CrashHandler;
import com.norrera.util.KeyFileInstaller;
import com.norrera.util.PermissionUtils;
import com.norrera.util.StatusBarHelper;
import com.norrera.util.WeakCache;
import com.norrera.util.WindowFlags;
import com.norrera.util.WxApi;
import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.umeng.analytics.MobclickAgent;
import com.zxcpoiu.incallmanager.InCallManagerPackage;

import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

@NBSInstrumented
public class MainActivity extends BaseActivity implements PermissionAwareActivity{

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so
     * destroying an older activity cannot clear a newer one.
     */
    public static MainActivity instance = null;
    /**
     * Holds at most one pending listener; a second requestPermissions call replaces the first
     * before its result arrives.
     */
    private PermissionListener permissionListener;
    private VolumeObserver volumeObserver;
    /**
     * Name of the private SharedPreferences file that reportEvent reads the stored login data
     * from.
     */
    public static String fileCacheName = "DBuyFileCache";
    /**
     * Reads the stored "loginUserInfo" JSON and puts the encrypted userId, or an empty string,
     * under PARAMETER1. The key argument is not read.
     */
    final void reportEvent(String key) {
        SharedPreferences mPrefs = MainApplication.getInstance().getSharedPreferences(fileCacheName, android.content.Context.MODE_PRIVATE);
        String loginUserInfoJson = mPrefs.getString("loginUserInfo", null);
        Properties prop = new Properties();
        String userId = "";
        try {
            String sessionId = null;
            // Missing JSON, a parse error or a missing field lands in the empty catch, leaving
            // userId at "" or at whatever was read before the failure.
            if (!TextUtils.isEmpty(loginUserInfoJson)) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(loginUserInfoJson);
                userId = jsonObject.getString("userId");
                sessionId = jsonObject.getString("sessionId");
                if (!TextUtils.isEmpty(userId)) {
                    // The literal text "null" stored as a userId is treated the same as no id.
                    userId = userId.equals("null") ? "" : userId;
                }
            }
        }catch (Exception ex){

        }

        if (!TextUtils.isEmpty(userId)){
            prop.put("PARAMETER1", encryptUserId(userId));
        }else{
            prop.put("PARAMETER1", "");
        }

    }

    /**
     * The Handler binds to the calling thread's looper, here the main thread, so onChange runs
     * there. Passing true for descendants makes any change under Settings.System, including volume
     * settings, trigger the observer.
     */
    private void registerVolumeObserver() {
        try {
            Log.d("******&", "registerVolumeChangeReceiver");
            Handler handler = new Handler();
            volumeObserver = new VolumeObserver(this, handler);
            // A new observer is made on every onResume; onPause unregisters it, so only one is
            // registered at a time.
            getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,volumeObserver);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 设置半透明状态栏，并移除与状态栏等高的占位视图。
     */
    private void applyStatusBarPadding() {
        // Used only on API 19–20: the status bar becomes translucent and content draws beneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup rootViewGroup = findViewById(android.R.id.content);
        View rootView = rootViewGroup.getChildAt(0);

        // A first child exactly as tall as the status bar is taken to be a spacer and removed. If
        // the dimension lookup fails, the height compared against is 0.
        if (rootView != null && rootView.getLayoutParams() != null && rootView.getLayoutParams().height == getStatusBarHeight()) {
            //No need to fake it!
            rootViewGroup.removeView(rootView);
        }

        // Re-reads child 0 because the removal above may have shifted a different view into that
        // slot.
        if (rootViewGroup.getChildAt(0) != null) {
            ViewCompat.setFitsSystemWindows(rootViewGroup.getChildAt(0), false);
        }
    }

    private void makeStatusBarTransparent() {
        Window w = getWindow();
        // setStatusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both flags are changed first.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.TRANSPARENT);
    }

    private void unregisterVolumeObserver(){
        try {
            getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the float-window permission screen is handled here: on return, the window is shown
        // with RLMobileModule.launch if the permission is now granted.
        switch (requestCode) {
            case PermissionHelper.REQUEST_CODE:
                if (FloatWindowPermission.isGranted()) {
                    FloatWindow.getInstance().show(this, RLMobileModule.launch);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When a React instance exists, back presses go to it so the JS side decides; otherwise
        // the default activity behaviour applies.
        if (getReactInstanceManager() != null) {
            getReactInstanceManager().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-sends each configuration change as a broadcast with action "onConfigurationChanged"
        // and the Configuration as the "newConfig" extra.
        Intent intent = new Intent("onConfigurationChanged");
        intent.putExtra("newConfig", newConfig);
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing begun here is closed by activityCreateEndIns on both the early-finish path and
        // the normal path.
        NBSTraceEngine.startTracing(MainActivity.class.getName());
        org.devio.rn.splashscreen.SplashScreen.show(this,true);
        super.onCreate(savedInstanceState);
        // An activity that is not the root of its task finishes at once, so none of the setup
        // below runs for it.
        if (!isTaskRoot()) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        setTheme(R.style.AppTheme);

        androidx.multidex.MultiDex.install(this);
        // Paired with unregisterCloseReceiver in onDestroy.
        registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        WindowFlags.setTransparentStatusBarKitKat(this);
        WindowFlags.setTransparentStatusBar(this);
        StatusBarHelper.setLightStatusBar(true, this);
        // API 21 and above get a fully transparent status bar; API 19–20 fall back to the
        // translucent flag plus spacer removal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.makeStatusBarTransparent();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.applyStatusBarPadding();
        }

        reportEvent("Start_App");
        instance = this;
        handlePushMessage(getIntent());
        WxApi.register(this);

        // If storage access has to be requested, the copy is retried from
        // onRequestPermissionsResult under codes 801 and 802.
        KeyFileInstaller.requestStorageAndCopy(this);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        // Unlike the work in onCreate, this cleanup also runs for an activity that finished early
        // because it was not the task root.
        reportEvent("Out_App");
        unregisterCloseReceiver(this);
        WxApi.unregister(this);
        try {
            stopService(new Intent(this, BoomForegroundService.class));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Push extras arriving at the already running activity go through the same delayed
        // forwarding as the launch intent.
        handlePushMessage(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Paired with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);

        com.dianping.logan.Logan.f();

        // Paired with registerVolumeObserver in onResume, so volume syncing stops while the
        // activity is paused.
        unregisterVolumeObserver();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            InCallManagerPackage.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            if (permissionListener != null){
                // The stored listener is called once and then cleared, so a later result with no
                // matching request is not sent to it.
                permissionListener.onRequestPermissionsResult(requestCode, permissions,grantResults);
                permissionListener = null;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            // 自定义处理权限
            if (requestCode == 801) {
                if (PermissionUtils.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE",
                        802)) {
                    KeyFileInstaller.requestStorageAndCopy(this);
                }
            } else if (requestCode == 802) {
                // permissions and grantResults are parallel arrays, so index i pairs each name
                // with its result.
                for (int i = 0; i < permissions.length; i++) {
                    if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[i])
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        KeyFileInstaller.requestStorageAndCopy(this);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MainActivity.class.getName());
        super.onRestart();
        reportEvent("Entry_App");
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MainActivity.class.getName());
        super.onResume();
        // A Callback stored under this key is invoked with "0" on the next resume and then
        // removed, so it fires at most once per store. Values of other types are left in place.
        Object value =  WeakCache.getInstance().get("YOUR_WECHAT_APP_ID");
        if (value != null && value instanceof Callback){
            Callback payPasswordCallback = (Callback)value;
            payPasswordCallback.invoke( "0");
            WeakCache.getInstance().remove("YOUR_WECHAT_APP_ID");
        }
        MobclickAgent.onResume(this);
        boolean crashTag = AppUpdatePrefs.getBooleanPref(this,CrashHandler.crashFlag,false);
        if (crashTag){
            // The crash flag is cleared before the upload starts, so the same crash does not
            // trigger another upload on the next resume.
            AppUpdatePrefs.setBooleanPref(this,CrashHandler.crashFlag,false);
            LoganUploadHelper.upload(null,this);
        }

        registerVolumeObserver();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Paired with activityStopped in onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(MainActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        permissionListener = listener;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    protected String getMainComponentName() {
        // Must match the component name registered on the JS side, or React Native cannot find the
        // root component.
        return "rlmobile";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MainActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    private void handlePushMessage(Intent intent){
        // Only the "cn.jpush.android.EXTRA" extra is used; a value of another type fails the
        // String cast and is swallowed.
        Bundle bundle = intent.getExtras();
        if (bundle==null)return;
        try {
            String PushJson = (String) bundle.get("cn.jpush.android.EXTRA");
            if (PushJson!=null){

                // Forwarding is delayed by 6000 ms on a Handler of the calling thread.
                // RLMobileModule.thisInstance is read only when the Runnable runs, and a null
                // there is swallowed by the catch.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {

                        JSONObject jsonObject;
                        try {
                            jsonObject = NBSJSONObjectInstrumentation.init(PushJson);
                            String actionstr = jsonObject.getString("action");
                            // "action" is required: if it is missing, getString throws and the
                            // message is dropped; if it is empty, the message is dropped here.
                            if (TextUtils.isEmpty(actionstr)){
                                return;
                            }
                            String linkUrlStr=null;
                            int ordertype=0;
                            int type=0;
                            String orderIdOrProductId=null;
                            // The other fields are optional and keep their defaults (0 or null)
                            // when absent. A non-numeric "type" or "ordertype" throws in parseInt
                            // and drops the whole message.
                            if (jsonObject.has("type")){
                                String typestr = jsonObject.getString("type");
                                type=Integer.parseInt(typestr);
                            }
                            if (jsonObject.has("link_url")){
                                linkUrlStr = jsonObject.getString("link_url");
                            }
                            if (jsonObject.has("ordertype")){
                                String ordertypestr = jsonObject.getString("ordertype");
                                ordertype=Integer.parseInt(ordertypestr);
                            }
                            if (jsonObject.has("id")){
                                orderIdOrProductId = jsonObject.getString("id");
                            }
                            com.norrera.common.module.RLMobileModule.thisInstance.sendPushMessage(actionstr,type,linkUrlStr,ordertype,orderIdOrProductId);
                        } catch (Exception e) {

                        }
                    }
                }, 6000);
            }

        }catch (Exception e){

        }


    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MainActivity.class.getName());
        super.onStop();
    }

    /**
     * While a meeting is active, copies the voice-call volume onto the music stream as the same
     * fraction of each stream's maximum.
     */
    public class VolumeObserver extends ContentObserver {
        Context context = null;

        public VolumeObserver(Context c, Handler handler) {
            super(handler);
            this.context = c;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            try {
                super.onChange(selfChange);
                // Outside a meeting, settings changes are ignored.
                if (!RLMobileModule.isMeeting()){
                    return;
                }
                AudioManager audioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                int ringerCurrent = audioManager
                        .getStreamVolume(AudioManager.STREAM_VOICE_CALL);

                int ringerMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

                int musicCurrent = audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                int musicMax = audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                // The ratio is scaled to the music range and truncated, e.g. call volume 3 of 5
                // with a music maximum of 15 gives 0.6 × 15 = 9.
                int ringerMusic = (int) ((ringerCurrent * 1.0 / ringerMax) * musicMax);
                // The volume is written only when it differs, and flags 0 shows no volume UI. If
                // the write itself triggers another onChange, the values now match and the cycle
                // ends.
                if (musicCurrent != ringerMusic) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            ringerMusic, 0);
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
    /**
     * Created with the activity, but registered only in onCreate after the task-root check passes.
     */
    private BroadcastReceiver closeDialogReceiver = new CloseSystemDialogsReceiver(this);

    private void unregisterCloseReceiver(Context context){
        try {
            if (closeDialogReceiver != null){
                // When onCreate finished early, the receiver was never registered and this call
                // throws; the catch absorbs that.
                context.unregisterReceiver(closeDialogReceiver);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 唯一码加密
     */
    public String encryptUserId(String userId){
        try {
            // AES needs a key of 16, 24 or 32 bytes; any other length makes init throw, and the
            // method then returns "".
            String Key = "YOUR_AES_KEY_16B";
            byte[] dataByte  = userId.getBytes("UTF-8");
            byte[] keyByte   = Key.getBytes("UTF-8");
            byte[] dataDec   = encryptAes(dataByte, keyByte);
            // NO_WRAP keeps the Base64 text on one line with no line breaks.
            return Base64.encodeToString(dataDec, Base64.NO_WRAP);
        }catch (Exception ex){

        }
        // Any failure, including encoding or cipher errors, gives an empty string instead of an
        // exception.
        return "";
    }

    /**
     * 获取状态栏的高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the framework's "status_bar_height" dimension by name and returns 0 when it is
        // not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public byte[] encryptAes(byte[] data, byte[] key) throws Exception {
        SecretKeySpec sKeySpec = new SecretKeySpec(key, "AES");
        // "AES" names no mode or padding, so the provider's defaults apply, and the same input and
        // key always give the same output.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
        return cipher.doFinal(data);
    }

}
