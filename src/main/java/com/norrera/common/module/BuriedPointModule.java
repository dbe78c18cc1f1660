/*
 * Exposes a call to JavaScript as RLBuriedPointUtil that records an analytics event through
 * MobclickAgent, with the given parameters turned into string attributes.
 */
package com.norrera.common.module;

import android.text.TextUtils;

import com.norrera.MainApplication;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BuriedPointModule extends ReactContextBaseJavaModule {
   private final String REACT_CLASS;

   public BuriedPointModule(ReactApplicationContext context) {
      super(context);
      this.REACT_CLASS = "RLBuriedPointUtil";
   }

   @ReactMethod
   public void userStatisticsWithEvent(String eventId, ReadableMap params) {
      // A null map or an empty event id drops the event without any report.
      if (params != null && !TextUtils.isEmpty(eventId)) {
         Map paramMap = params.toHashMap();
         HashMap attributes = new HashMap();
         Iterator iterator = paramMap.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            // Every value becomes a string. Numbers arrive from JavaScript as Double, so 3 becomes
            // "3.0", and a null value becomes "null".
            attributes.put(entry.getKey(), String.valueOf(entry.getValue()));
         }

         MobclickAgent.onEvent(MainApplication.getInstance(), eventId, attributes);
      }

   }

   @Override
   public String getName() {
      return "RLBuriedPointUtil";
   }
}
