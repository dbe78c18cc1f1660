/*
 * Registers NetworkModule, built fresh for each context, as the package's single native module,
 * with no view managers.
 */
package com.norrera.common.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NetworkPackage implements ReactPackage {
   @Override
   public List<NativeModule> createNativeModules(ReactApplicationContext context) {
      // Arrays.asList gives a fixed-size list, so callers cannot add modules to it.
      return Arrays.asList(new NativeModule[]{new NetworkModule(context)});
   }

   @Override
   public List<ViewManager> createViewManagers(ReactApplicationContext context) {
      return Collections.emptyList();
   }
}
