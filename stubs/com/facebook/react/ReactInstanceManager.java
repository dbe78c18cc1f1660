// Stand-in for React Native (not runnable here: its JS engine is native); only the members the app calls.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds the one ReactApplicationContext, the native modules by JS name and the view managers. */
public class ReactInstanceManager {
    private final ReactApplicationContext context;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private final String jsBundleFile;
    private final String jsMainModuleName;

    /**
     * Builds the context and all modules at once, so getCurrentReactContext is never null, unlike
     * React Native before JS starts.
     */
    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundleFile, String jsMainModuleName) {
        this.context = new ReactApplicationContext(application);
        this.jsBundleFile = jsBundleFile;
        this.jsMainModuleName = jsMainModuleName;
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                // A duplicate name silently replaces the earlier module; React Native throws
                // unless canOverrideExistingModule is true.
                modules.put(module.getName(), module);
            }
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
    }

    public ReactApplicationContext getCurrentReactContext() {
        return context;
    }

    public NativeModule getNativeModule(String name) {
        return modules.get(name);
    }

    public Map<String, NativeModule> getNativeModules() {
        return modules;
    }

    public List<ViewManager> getViewManagers() {
        return viewManagers;
    }

    public String getJSBundleFile() {
        return jsBundleFile;
    }

    public String getJSMainModuleName() {
        return jsMainModuleName;
    }

    public void onHostResume(Activity activity) {
        context.setCurrentActivity(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (context.getCurrentActivity() == activity) {
            context.setCurrentActivity(null);
        }
    }

    /** Hands the back key to JS, as the real host does. */
    public void onBackPressed() {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
    }
}
