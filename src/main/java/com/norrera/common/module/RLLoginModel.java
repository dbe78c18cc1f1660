/*
 * Offers a one-tap phone-number login to React Native through the UMVerify SDK. getUmVerifyHelper
 * builds one helper on first use and keeps it in a static field. It wires in a LoginTokenListener
 * that gets this module. JavaScript first stores a callback with getVerifyToken, then calls
 * gotoEasyLogin. That call resets and builds the page config and requests a token. When the page
 * reports click code "700000", the stored callback gets a map with that code and is cleared.
 * dismissLoaginPage and loginSucess both close the authorization page through the same helper.
 */
package com.norrera.common.module;

import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import com.pelnotec.boom.digibird.R;
import com.norrera.util.DensityUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

public class RLLoginModel extends ReactContextBaseJavaModule {
    /**
     * 当前的界面配置的页面高度
     */
    private final int HEIGHT = 667;
    /**
     * Each new module instance overwrites this static context, and the lazily built helper and the
     * layout math read it.
     */
    static ReactApplicationContext reactContext;
    private static UMTokenResultListener mTokenListener;
    /**
     * Built at most once per process and reused by every later module instance. So its listeners
     * stay tied to whichever module instance first created it.
     */
    static UMVerifyHelper umVerifyHelper;

    public RLLoginModel(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    /**
     * 获取当前模块的名字
     */
    @Override
    public String getName() {
        return "RLLoginModel";
    }

    /**
     * 关闭授权页面
     */
    @ReactMethod
    public void dismissLoaginPage() {
        Log.d("RLLoginModel", "dismissLoaginPage");
        UMVerifyHelper umVerifyHe = getUmVerifyHelper();
        if (umVerifyHe != null) {
            umVerifyHe.quitLoginPage();
        }
    }

    /**
     * 保存用于返回授权结果的回调
     */
    @ReactMethod
    public void getVerifyToken(Callback callback){
        // The callback is only stored here. The UI click listener in gotoEasyLogin invokes it and
        // clears it. A second call before that replaces the earlier callback, which is then never
        // answered.
        mCallback = callback;
    }


    @ReactMethod
    public void getCheckEnvAvailable(Callback callback){
        UMVerifyHelper umVerifyHe = getUmVerifyHelper();
        callback.invoke(umVerifyHe.checkEnvAvailable());
    }

    public UMVerifyHelper getUmVerifyHelper(){
        // The token listener, the SDK info string resource and the auth listener are set only on
        // this first creation, never again.
        if(null == umVerifyHelper){
            mTokenListener = new LoginTokenListener(this);
            umVerifyHelper = UMVerifyHelper.getInstance(reactContext, mTokenListener);
            umVerifyHelper.setAuthSDKInfo(reactContext.getString(R.string.string_um_login));
            umVerifyHelper.setAuthListener(mTokenListener);
        }
        return umVerifyHelper;
    }


    Callback mCallback;
    @ReactMethod
    public void gotoEasyLogin(Callback callback) {
        UMVerifyHelper umVerifyHe = getUmVerifyHelper();
        // Configs from any earlier call are removed first, so a repeated gotoEasyLogin does not
        // keep the old layout next to the new one.
        umVerifyHe.removeAuthRegisterXmlConfig();
        umVerifyHe.removeAuthRegisterViewConfig();
        umVerifyHe.hideLoginLoading();
        umVerifyHe.setUIClickListener((code, context, jsonString) -> {
            Log.d("RLLoginModel", "setUIClickListener : " + code + " : " + jsonString);
            // Only code "700000" is forwarded. The callback is nulled after use so it fires at
            // most once, since a React Native callback may be invoked only once.
            if (mCallback != null && "700000".equals(code)) {
                WritableMap param = Arguments.createMap();
                param.putString("code", "700000");
                mCallback.invoke(param);
                mCallback = null;
            }
        });

        // Worked example: with a 1080 px screen at density 3, 50 dp is 150 px. That leaves 930 px,
        // a quarter of which is 232 px, or about 77 dp.
        int appWidth = DensityUtil.getScreenWidth(reactContext);
        int currentWidth = appWidth - DensityUtil.dp2px(reactContext, 50.0F);
        int itemWidth = currentWidth / 4;
        // This dp value is the login button's Y offset. The number field sits 65 below it (77 - 65
        // = 12 in the example), and the same 65 goes to LoginViewDelegate.
        int height = DensityUtil.px2dp(reactContext, itemWidth);

        UMAuthUIConfig portraitConfig = new UMAuthUIConfig.Builder()
                .setStatusBarColor(Color.WHITE)
                .setLightColor(true)
                .setNavColor(Color.WHITE)
                .setNavText("")
                .setNavTextSize(17)
                .setNavReturnScaleType(ImageView.ScaleType.FIT_CENTER)
                .setNavTextColor(reactContext.getResources().getColor(cn.dalsano.pelnotec.R.color.color_333333))
                .setNavReturnImgPath("iv_back")
                .setLogoHidden(true)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnOffsetY(height)
                .setSwitchAccHidden(true)
                .setNumberFieldOffsetX(0)
                .setNumFieldOffsetY(height - 65)
                .setSloganHidden(true)
                .setNumberSize(28)
                .setLogBtnBackgroundPath("selector_verify_btn")
                .setLoadingImgPath("iv_verify_load")
                .setPrivacyTextSize(12)
                .setCheckboxHidden(true)
                .setPrivacyState(true)
                .setPrivacyBefore("登录即同意")
                .create();
        umVerifyHe.addAuthRegisterXmlConfig(new UMAuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.item_logon_title, new LoginViewDelegate(this, height, 65, umVerifyHe))
                .build());
        umVerifyHe.setAuthUIConfig(portraitConfig);
        // 5000 is passed as the token request timeout. The outcome reaches the token listener
        // registered when the helper was created.
        umVerifyHe.getLoginToken(reactContext, 5000);
    }


    /**
     * 在登录成功的时候调用，用于关闭授权界面
     */
    @ReactMethod
    public void loginSucess() {
        Log.d("********", "loginSucess");
        UMVerifyHelper umVerifyHe = getUmVerifyHelper();

        if (umVerifyHe != null) {
            umVerifyHe.quitLoginPage();
        }
    }

}
