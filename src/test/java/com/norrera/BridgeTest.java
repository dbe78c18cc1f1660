/*
 * Drives the bridge modules that JS calls (RLMobileModule, StorageModule, RLBuriedPointUtil,
 * RLLoginModel, RTCExpantionModule) under Robolectric. Each call names a module and a method and
 * passes a JSON array of arguments through AppStart.call; the test then checks the printed answer
 * lines, Android shadow state or stored preferences. Every test starts from a fresh
 * AppStart.launch with the output buffer cleared, so "last" only sees that test's calls, and
 * AppStart.stopLogWriter runs after each test. A few tests go past the bridge: they read the
 * module's state listener by reflection, call wxPay directly with a Pending promise, and replay
 * WeChat's pay answer through the app's entry activity.
 */
package com.norrera;

import static com.norrera.AppStart.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;

import cn.dalsano.pelnotec.BMMeetingUISDK;
import cn.dalsano.pelnotec.sdk.BMConstants;

import com.norrera.common.activity.SettingActivity;
import com.norrera.common.module.RLMobileModule;
import com.norrera.common.service.BoomForegroundService;
import com.pelnotec.boom.digibird.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The bridge methods JS calls, through the modules as the host creates them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The activity returned by launch; tests read its requested orientation, finishing state and
     * started activities.
     */
    Activity main;

    @Before
    public void start() {
        // The output is cleared after launch so that lines printed during start-up cannot satisfy
        // or break later assertions on the last line.
        main = AppStart.launch();
        AppStart.out.clear();
    }

    @After
    public void stop() throws Exception {
        AppStart.stopLogWriter();
    }

    /**
     * Needs at least one line, since get(size - 1) on an empty list throws. Trim drops the
     * two-space indent the answer lines carry, so "  callback1(5)" becomes "callback1(5)".
     */
    static String last(List<String> out) {
        return out.get(out.size() - 1).trim();
    }

    /**
     * A fresh reader each time; it holds no state of its own.
     */
    static SharedPrefs prefs() {
        return new SharedPrefs();
    }

    static class SharedPrefs {
        /**
         * Reads from the "DBuyFileCache" preferences and gives null for a missing key, so tests
         * can tell an emptied value ("") from one that was never written.
         */
        String get(String key) {
            return RuntimeEnvironment.getApplication().getSharedPreferences("DBuyFileCache", Context.MODE_PRIVATE).getString(key, null);
        }
    }

    /**
     * An empty url makes both createRoom and joinRoom answer errorCode 40001 in the callback map.
     * A join with a url but an empty roomId answers 40003 instead.
     */
    @Test
    public void meetingInputErrorsComeBackAsTheCallbackMap() throws Exception {
        // matches() has to cover the whole line, so the ".*" on both sides lets other keys sit
        // around errorCode in the map.
        assertTrue(last(call("RLMobileModule", "createRoom", "[{\"customToken\":\"\",\"nickName\":\"n\",\"password\":\"\",\"url\":\"\","
                + "\"userId\":\"u\",\"avatar\":\"\",\"redAudio\":false,\"pullRedAudio\":false,\"isVip\":false}]"))
                .matches("callback1\\(\\{.*\"errorCode\":40001.*\\}\\)"));
        assertTrue(last(call("RLMobileModule", "joinRoom", "[{\"roomId\":\"1\",\"userId\":\"u\",\"url\":\"\",\"customToken\":\"t\",\"avatar\":\"\","
                + "\"nickName\":\"n\",\"audioEnable\":true,\"videoEnable\":true,\"joinedEnable\":true,\"isShare\":false,"
                + "\"redAudio\":false,\"pullRedAudio\":false,\"isVip\":false}]")).contains("\"errorCode\":40001"));
        // Same join as above, but with a non-empty url and a blank roomId; this case gives the
        // 40003 code.
        assertTrue(last(call("RLMobileModule", "joinRoom", "[{\"roomId\":\"\",\"userId\":\"u\",\"url\":\"http://127.0.0.1:1\",\"customToken\":\"t\","
                + "\"avatar\":\"\",\"nickName\":\"n\",\"audioEnable\":true,\"videoEnable\":true,\"joinedEnable\":true,\"isShare\":false,"
                + "\"redAudio\":false,\"pullRedAudio\":false,\"isVip\":false}]")).contains("\"errorCode\":40003"));
    }

    @Test
    public void createAndJoinReachTheMeetingScreen() throws Exception {
        // Creates a room at AppStart.meetingUrl. The output must include the MeetingActivity start
        // line, and the callback's map carries errorCode 200 and the roomNumber that is used for
        // the join below.
        List<String> created = call("RLMobileModule", "createRoom", "[{\"customToken\":\"owner\",\"nickName\":\"Ann\",\"password\":\"\",\"url\":\""
                + AppStart.meetingUrl + "\",\"userId\":\"u1\",\"avatar\":\"\",\"redAudio\":false,\"pullRedAudio\":false,\"isVip\":false}]");
        assertTrue(created.toString(), created.contains("  activity MeetingActivity"));
        // Takes the first callback line; get() throws if none was printed, which fails the test.
        String answer = created.stream().filter(l -> l.startsWith("  callback1(")).findFirst().get();
        // Strips "  callback1(" from the front and the closing ")" from the end, leaving just the
        // JSON object to parse.
        org.json.JSONObject result = new org.json.JSONObject(answer.substring("  callback1(".length(), answer.length() - 1));
        assertEquals(200, result.getInt("errorCode"));
        // A second user joins the room number that createRoom returned, with a different token and
        // video off, and must also reach MeetingActivity with errorCode 200.
        List<String> joined = call("RLMobileModule", "joinRoom", "[{\"roomId\":\"" + result.getString("roomNumber") + "\",\"userId\":\"u2\",\"url\":\""
                + AppStart.meetingUrl + "\",\"customToken\":\"guest\",\"avatar\":\"\",\"nickName\":\"Bob\",\"audioEnable\":true,\"videoEnable\":false,"
                + "\"joinedEnable\":true,\"isShare\":false,\"redAudio\":false,\"pullRedAudio\":false,\"isVip\":false}]");
        assertTrue(joined.toString(), joined.contains("  activity MeetingActivity") && joined.toString().contains("\"errorCode\":200"));
    }

    /**
     * "en" sets English. "fr" leaves English in place, so a code the module does not map keeps the
     * previous language.
     */
    @Test
    public void meetingSettingsLanguageAndPopSelf() throws Exception {
        call("RLMobileModule", "switchLanguage", "[\"en\"]");
        assertEquals(BMConstants.TypeLanguage.TypeEnglish, BMMeetingUISDK.getLanguage());
        call("RLMobileModule", "switchLanguage", "[\"fr\"]");
        assertEquals(BMConstants.TypeLanguage.TypeEnglish, BMMeetingUISDK.getLanguage());
        // The default passed to getBoolean is true, so reading false proves the module really
        // wrote "type_videomir" into "BoomSP".
        call("RLMobileModule", "updateMeetingSetting", "[\"setVideoMir\", false]");
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("BoomSP", Context.MODE_PRIVATE).getBoolean("type_videomir", true));
        // With an empty options object, startNativeMeeting shows a dialog instead of starting a
        // meeting.
        call("RLMobileModule", "startNativeMeeting", "[{}]");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // popSelf with false finishes the main activity.
        call("RLMobileModule", "popSelf", "[false]");
        assertTrue(main.isFinishing());
    }

    /**
     * The listener is taken from the module and fed state changes as the meeting SDK would send
     * them. Idling the main looper runs the work each change posts. TypeJoined starts
     * BoomForegroundService. TypeSetting with true starts SettingActivity with the "orientation"
     * extra false; because the extra's default here is true, a missing extra would fail.
     */
    @Test
    public void meetingStateStartsTheServiceAndTheSettingScreen() throws Exception {
        cn.dalsano.pelnotec.BMMeetingStateListener listener = meetingStateListener();
        listener.onMeetingState(cn.dalsano.pelnotec.BMMeetingStateListener.TypeMeetingState.TypeJoined);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BoomForegroundService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        listener.onSwitchUI(main, cn.dalsano.pelnotec.BMMeetingStateListener.TypeSwitchUI.TypeSetting, true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent setting = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        assertFalse(setting.getBooleanExtra("orientation", true));
    }

    /**
     * The listener is a private field of the registered module instance, so it is read by name
     * through reflection. If the field is renamed, this fails at run time, not at compile time.
     */
    static cn.dalsano.pelnotec.BMMeetingStateListener meetingStateListener() throws Exception {
        java.lang.reflect.Field field = RLMobileModule.class.getDeclaredField("meetingStateListener");
        field.setAccessible(true);
        return (cn.dalsano.pelnotec.BMMeetingStateListener) field.get(AppStart.module("RLMobileModule"));
    }

    /**
     * With no key set up, initializeEnhance answers code 400 and isInitializeEnhance reports
     * false.
     */
    @Test
    public void enhancedSrtpIsRefusedWithoutItsKey() throws Exception {
        assertEquals("callback1({\"code\":400})", last(call("RLMobileModule", "initializeEnhance", "[]")));
        assertEquals("callback1(false)", last(call("RLMobileModule", "isInitializeEnhance", "[]")));
    }

    /**
     * aliPay with an order string rejects with code 6001, and with an empty order rejects with -1.
     * wxPay given only an appid also rejects with -1. Each rejection is printed as code and
     * message.
     */
    @Test
    public void paymentsAnswerUnpaidOrFailed() throws Exception {
        assertEquals("reject(6001, 支付失败)", last(call("RLMobileModule", "aliPay", "[\"order\"]")));
        assertEquals("reject(-1, 支付失败)", last(call("RLMobileModule", "wxPay", "[\"{\\\"appid\\\":\\\"wx1\\\"}\"]")));
        assertEquals("reject(-1, 支付失败)", last(call("RLMobileModule", "aliPay", "[\"\"]")));
    }

    /**
     * How WeChat's error code maps to the promise: user cancel rejects with -2 and its own
     * message, unsupported rejects with -5, and ERR_OK resolves with 0.
     */
    @Test
    public void wxPayIsSettledByWeChatsAnswer() {
        assertEquals("reject(-2, 取消支付)", weChatAnswers("prepay-1", BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("reject(-5, 支付失败)", weChatAnswers("prepay-2", BaseResp.ErrCode.ERR_UNSUPPORT));
        // A paid answer, which only this test gives.
        assertEquals("resolve(0)", weChatAnswers("prepay-3", BaseResp.ErrCode.ERR_OK));
    }

    /** JS pays with WeChat; WeChat (played here) sends its answer to the app's pay entry activity. */
    private String weChatAnswers(String prepayId, int errCode) {
        // The Pending promise records what the module settles it with; the settled line is read
        // back from AppStart.out at the end.
        AppStart.Pending promise = new AppStart.Pending("promise");
        ((RLMobileModule) AppStart.module("RLMobileModule")).wxPay("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\""
                + prepayId + "\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}", promise);
        // The answer carries the same prepayId that wxPay was given here, and each case uses a new
        // id.
        PayResp resp = new PayResp();
        resp.prepayId = prepayId;
        resp.errCode = errCode;
        // The message is addressed to the app package's .wxapi.WXPayEntryActivity, and toBundle
        // packs the PayResp into its bundle.
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = main.getPackageName();
        answer.targetClassName = main.getPackageName() + ".wxapi.WXPayEntryActivity";
        answer.bundle = new android.os.Bundle();
        resp.toBundle(answer.bundle);
        // send starts an activity, and the test takes that intent from the shadow application. The
        // token extra is added because the entry activity is built straight from this intent.
        MMessageActV2.send(main, answer);
        // WeChat marks the messages it sends with its token.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // setup() runs create, start and resume with the intent. The entry activity must finish
        // itself once it has handled the answer.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, started).setup().get().isFinishing());
        return last(AppStart.out);
    }

    /**
     * Without WeChat installed, shareWithPs answers 5, and exactly once. isWXAppInstalled answers
     * 0; the replace turns "(0)" into "(\"0\")" so a printed number or a printed string both pass.
     * After a package named com.tencent.mm is installed it answers 1, and shareWithPs with text
     * that is not JSON answers 1 as well.
     */
    @Test
    public void shareWithoutWeChatAnswersFiveOnce() throws Exception {
        List<String> out = call("RLMobileModule", "shareWithPs", "[\"{}\"]");
        assertEquals("callback1(5)", last(out));
        assertEquals(1, out.stream().filter(l -> l.contains("callback1")).count());
        assertEquals("callback1(\"0\")", last(call("RLMobileModule", "isWXAppInstalled", "[]")).replace("(0)", "(\"0\")"));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        assertEquals("callback1(1)", last(call("RLMobileModule", "isWXAppInstalled", "[]")));
        assertEquals("callback1(1)", last(call("RLMobileModule", "shareWithPs", "[\"not json\"]")));
    }

    /**
     * Turning focus on requests STREAM_VOICE_CALL. Calling the captured listener with
     * AUDIOFOCUS_LOSS must emit onRLAudioFocusChange with eventCode -1. Turning focus off must
     * give up that same listener object, which assertSame checks by identity.
     */
    @Test
    public void audioFocusChangesReachJs() throws Exception {
        call("RLMobileModule", "updateAudioFocus", "[true]");
        ShadowAudioManager audio = shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE));
        assertEquals(AudioManager.STREAM_VOICE_CALL, audio.getLastAudioFocusRequest().streamType);
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // Each emitted event is an array of the event name and its payload; AppStart.json renders
        // the payload for comparison.
        List<Object[]> events = AppStart.host().getCurrentReactContext().getEmittedEvents();
        assertEquals("onRLAudioFocusChange {\"eventCode\":-1}", events.get(events.size() - 1)[0] + " " + AppStart.json(events.get(events.size() - 1)[1]));
        call("RLMobileModule", "updateAudioFocus", "[false]");
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }

    /**
     * setIdleTimerDisabled(true) marks a meeting, holds a wake lock and starts
     * BoomForegroundService; false clears the meeting flag and releases the lock. The other calls
     * cover orientation requests, a toast, the synchronous returns printed as "returns ...", the
     * notification-settings intent, and the channel callback.
     */
    @Test
    public void windowAndDeviceMethods() throws Exception {
        call("RLMobileModule", "setIdleTimerDisabled", "[true]");
        assertTrue(RLMobileModule.isMeeting());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(BoomForegroundService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        call("RLMobileModule", "setIdleTimerDisabled", "[false]");
        assertFalse(RLMobileModule.isMeeting());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        call("RLMobileModule", "enterToLandscape", "[]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        call("RLMobileModule", "backToPortrait", "[]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        call("RLMobileModule", "showToast", "[\"hi\"]");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals("returns 0", last(call("RLMobileModule", "getMiSupplementHeight", "[]")));
        assertEquals("returns true", last(call("RLMobileModule", "isHasNotication", "[]")));
        assertEquals("intent android.settings.APP_NOTIFICATION_SETTINGS null", last(call("RLMobileModule", "toSettingNotication", "[]")));
        assertEquals("callback1(android)", last(call("RLMobileModule", "gChanel", "[]")));
        // The device id is only checked for staying the same across two calls, not for its format.
        String imei = last(call("RLMobileModule", "gImei", "[]"));
        assertEquals(imei, last(call("RLMobileModule", "gImei", "[]")));
    }

    /**
     * The delete methods write "" rather than removing the key, because the reader would give null
     * for a missing key. deleteLiangZiSwitchStateData writes "liangziswitch", a key this test
     * never saved, so the "" proves a write.
     */
    @Test
    public void userDataIsStoredAndCleared() throws Exception {
        call("RLMobileModule", "saveUserToken", "[\"t1\"]");
        call("RLMobileModule", "saveLiangZiData", "[\"z\"]");
        assertEquals("t1", prefs().get("user_token"));
        assertEquals("z", prefs().get("liangzi"));
        call("RLMobileModule", "deleteUserToken", "[]");
        call("RLMobileModule", "deleteLiangZiSwitchStateData", "[]");
        assertEquals("", prefs().get("user_token"));
        assertEquals("", prefs().get("liangziswitch"));
    }

    /**
     * A missing key answers callback1(null). setObject adds a comma after every element, so ["a",
     * "b,c"] is stored as "a,b,c,". Reading it back splits on commas, which gives ["a","b","c"]:
     * an element's own comma is lost. An empty array answers callback1() and leaves the stored
     * list as it was. A key never set reads back as [].
     */
    @Test
    public void storageKeepsStringsAndCommaArrays() throws Exception {
        assertEquals("callback1(null)", last(call("StorageModule", "getValue", "[\"nothing\"]")));
        call("StorageModule", "setValue", "[\"k\", \"v\"]");
        assertEquals("callback1(v)", last(call("StorageModule", "getValue", "[\"k\"]")));
        call("StorageModule", "setObject", "[[\"a\", \"b,c\"], \"list\"]");
        assertEquals("a,b,c,", prefs().get("list"));
        assertEquals("callback1()", last(call("StorageModule", "setObject", "[[], \"list\"]")));
        assertEquals("callback1([\"a\",\"b\",\"c\"])", last(call("StorageModule", "objectForKey", "[\"list\"]")));
        assertEquals("callback1([])", last(call("StorageModule", "objectForKey", "[\"none\"]")));
    }

    @Test
    public void settingScreenAndJoinDialogUseTheSdk() throws Exception {
        // With the "orientation" extra true, the setting screen asks for landscape.
        SettingActivity setting = org.robolectric.Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("orientation", true)).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, setting.getRequestedOrientation());
        // The notice switch is the first child of the content root's first child, so any change to
        // that layout order breaks this lookup. It starts checked, and clicking it writes
        // "type_notive" false to "BoomSP".
        android.widget.Switch notice = (android.widget.Switch) ((android.view.ViewGroup) ((android.view.ViewGroup) setting.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(notice.isChecked());
        notice.performClick();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("BoomSP", Context.MODE_PRIVATE).getBoolean("type_notive", true));
        // Confirming the join dialog with empty fields only shows a toast, which must be
        // non-empty.
        call("RLMobileModule", "startNativeMeeting", "[{}]");
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        // With a room number and a name it joins at the app's server, here the meeting web-API stand-in.
        List<String> created = call("RLMobileModule", "createRoom", "[{\"customToken\":\"owner\",\"nickName\":\"Ann\",\"password\":\"\",\"url\":\""
                + AppStart.meetingUrl + "\",\"userId\":\"u1\",\"avatar\":\"\",\"redAudio\":false,\"pullRedAudio\":false,\"isVip\":false}]");
        // Pulls the digits of roomNumber out of the whole printed output. If the key is missing,
        // replaceAll gives back the output unchanged and the join below fails.
        String room = created.toString().replaceAll(".*\"roomNumber\":\"(\\d+)\".*", "$1");
        call("RLMobileModule", "saveUserToken", "[\"guest\"]");
        // Points the app's server at the meeting URL for this join only. The finally block clears
        // it so later tests in the same JVM do not inherit it.
        System.setProperty("norrera.server.url", AppStart.meetingUrl);
        try {
            call("RLMobileModule", "startNativeMeeting", "[{}]");
            dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog's custom view holds a form: the first EditText takes the room number and
            // the second the display name.
            android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
            ((android.widget.EditText) form.getChildAt(0)).setText(room);
            ((android.widget.EditText) form.getChildAt(1)).setText("Bob");
            // The toast count is taken before the click so that any error toast shown afterwards
            // can be detected.
            int toasts = ShadowToast.shownToastCount();
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            Intent started = null;
            // The join finishes off the main thread, so this polls up to 250 times at 20 ms (about
            // 5 s), idling the main looper each round until an activity start shows up. If it
            // times out, started stays null and the next line fails.
            for (int i = 0; i < 250 && started == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals("cn.dalsano.pelnotec.ui.MeetingActivity", started.getComponent().getClassName());
            // A short extra wait and idle let a late error toast appear before the count is
            // compared.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("no error toast on success", toasts, ShadowToast.shownToastCount());
        } finally {
            System.clearProperty("norrera.server.url");
        }
    }

    @Test
    public void analyticsEventsAreSentWithStringValues() throws Exception {
        // The numeric 3 shows up in the MobclickAgent log as 3.0, because numbers from a React
        // Native map arrive as doubles.
        call("RLBuriedPointUtil", "userStatisticsWithEvent", "[\"Join\", {\"count\": 3}]");
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("event Join {count=3.0}")));
    }

    @Test
    public void oneTapLoginIsNotAvailable() throws Exception {
        // One-tap login is unavailable: the environment check answers false, and gotoEasyLogin
        // answers code "600024" as a string.
        assertEquals("callback1(false)", last(call("RLLoginModel", "getCheckEnvAvailable", "[]")));
        call("RLLoginModel", "getVerifyToken", "[]");
        assertEquals("callback1({\"code\":\"600024\"})", last(call("RLLoginModel", "gotoEasyLogin", "[]")));
    }

    @Test
    public void rtcExpansionAndNativeViewsAreRegistered() throws Exception {
        // The output was cleared in start(), so the scan for "error" covers only this call. The
        // test also checks that NetworkModule is registered on the host.
        call("RTCExpantionModule", "setAudioTrackUsageAttribute", "[\"0\"]");
        assertFalse(AppStart.out.stream().anyMatch(l -> l.contains("error")));
        assertTrue(AppStart.host().getNativeModules().containsKey("NetworkModule"));
    }
}
