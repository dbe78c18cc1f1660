/*
 * Registers the login native module with React Native and supplies no view managers.
 */
package com.norrera.common.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginPackage implements ReactPackage {
   private RLLoginModel loginModule;

   @Override
   public List<NativeModule> createNativeModules(ReactApplicationContext context) {
      // Each call builds a new RLLoginModel and overwrites the stored reference, so the field
      // holds the module made for the latest context.
      this.loginModule = new RLLoginModel(context);
      ArrayList<NativeModule> modules = new ArrayList<>();
      modules.add(this.loginModule);
      return modules;
   }

   @Override
   public List<ViewManager> createViewManagers(ReactApplicationContext context) {
      return Collections.emptyList();
   }
}
