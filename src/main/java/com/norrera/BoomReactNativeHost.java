/*
 * Configures the React Native host for the app. It turns off developer support and supplies the
 * native packages whose modules JavaScript can call. It names the JavaScript entry module and
 * takes the bundle path from CodePush. The application is kept so the CodePush package can be
 * built with its context. Each call to getPackages creates new package instances.
 */
package com.norrera;

import android.app.Application;

import cn.jiguang.plugins.push.JPushPackage;

import com.beefe.picker.PickerViewPackage;
import com.pelnotec.boom.digibird.R;
import com.norrera.base.CodePushConfig;
import com.norrera.common.NativeViews.NativeViewsPackage;
import com.norrera.common.module.BuriedPointPackage;
import com.norrera.common.module.LoginPackage;
import com.norrera.common.module.NetworkPackage;
import com.norrera.common.module.RLMobilePackage;
import com.norrera.common.module.RTCPackage;
import com.norrera.common.module.StoragePackage;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.github.yamill.orientation.OrientationPackage;
import com.horcrux.svg.SvgPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.microsoft.codepush.react.CodePush;
import com.ocetnik.timer.BackgroundTimerPackage;
import com.oney.WebRTCModule.WebRTCModulePackage;
import com.reactcommunity.rnlocalize.RNLocalizePackage;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.vinzscam.reactnativefileviewer.RNFileViewerPackage;
import com.zmxv.RNSound.RNSoundPackage;
import com.zxcpoiu.incallmanager.InCallManagerPackage;

import io.sentry.RNSentryPackage;

import java.util.Arrays;
import java.util.List;

import org.reactnative.camera.RNCameraPackage;

class BoomReactNativeHost extends ReactNativeHost {
    final MainApplication app;

    BoomReactNativeHost(MainApplication app, Application application) {
        super(application);
        this.app = app;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // With false the host does not use the development server or its dev menu, so JavaScript
        // comes from the file returned by getJSBundleFile.
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {


        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries; a new
        // module goes in as another constructor call here. The CodePush package takes the
        // deployment key from CodePushConfig, the application context, false for its debug flag,
        // the update server URL and the resource id of the public key used to verify downloaded
        // updates.
        return Arrays.asList(
                new MainReactPackage(),
                new RNSentryPackage(),
                new com.reactnativecommunity.clipboard.ClipboardPackage(),
                new PickerPackage(),
                new com.th3rdwave.safeareacontext.SafeAreaContextPackage(),
                new RNScreensPackage(),
                new RNGestureHandlerPackage(),
                new ReanimatedPackage(),
                new RNLocalizePackage(),
                new org.devio.rn.splashscreen.SplashScreenReactPackage(),// 启动
                new SvgPackage(), // svg
                new PickerViewPackage(),
                new RNCWebViewPackage(),
                new NetInfoPackage(),
                new CodePush(CodePushConfig.getCodePushKey(),
                        app.getApplicationContext()
                        , false
                        , "https://codepush.vendor.example"
                        , R.string.CodePushPublicKey),
                new com.BV.LinearGradient.LinearGradientPackage(),
                new BackgroundTimerPackage(),
                new RNDeviceInfo(),
                new InCallManagerPackage(),
                new AsyncStoragePackage(),
                new RLMobilePackage(),
                new NetworkPackage(),
                new StoragePackage(),
                new RTCPackage(),
                new NativeViewsPackage(),
                new OrientationPackage(),
                new WebRTCModulePackage(),

                new BuriedPointPackage(),
                new RNFileViewerPackage(),

                new JPushPackage(),

                new com.remobile.callstate.CallStatePackage(),
                new RNCameraPackage(),
                new RNSoundPackage(),
                new LoginPackage()
        );
    }

    @Override
    protected String getJSMainModuleName() {
        // Name of the JavaScript main module, without extension; React Native uses it to build the
        // bundle URL when loading from a development server.
        return "index";
    }

    @Override
    protected String getJSBundleFile() {
        // CodePush returns the path of the newest installed update, or the bundle packed with the
        // app if there is none. This relies on the CodePush instance made in getPackages already
        // existing, since the static call needs it.
        return CodePush.getJSBundleFile();
    }
}
