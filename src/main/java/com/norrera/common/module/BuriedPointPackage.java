/*
 * Registers a BuriedPointModule, built with the given React context, as the only native module,
 * and supplies no view managers.
 */
package com.norrera.common.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BuriedPointPackage implements ReactPackage {
    /**
     * Holds the module made by the latest createNativeModules call; each call builds a new module
     * and replaces this reference.
     */
    private BuriedPointModule module;
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        module = new BuriedPointModule(reactContext);
        List<NativeModule> moduleList = new ArrayList<>();
        moduleList.add(module);
        return moduleList;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
