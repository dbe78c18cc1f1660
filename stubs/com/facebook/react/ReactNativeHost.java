// Stand-in for React Native (not runnable here: its JS engine is native); only the members the app calls.
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** The host's part: builds getPackages() once and creates every native module through them. */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager instanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (instanceManager == null) {
            instanceManager = new ReactInstanceManager(application, getPackages(), getJSBundleFile(), getJSMainModuleName());
        }
        return instanceManager;
    }

    public boolean hasInstance() {
        return instanceManager != null;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected String getJSBundleFile() {
        return null;
    }
}
