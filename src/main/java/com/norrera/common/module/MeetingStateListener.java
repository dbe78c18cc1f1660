/*
 * Reacts to meeting events from BMMeetingStateListener. State changes go to the React UI queue to
 * start or stop a foreground service. A settings switch opens SettingActivity with the current
 * orientation. A share switch parses a JSON payload and shares a webpage or mini program through
 * WxApi.
 */
package com.norrera.common.module;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import cn.dalsano.pelnotec.BMMeetingStateListener;

import com.norrera.MainApplication;
import com.norrera.util.WxApi;
import com.norrera.common.activity.SettingActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
class MeetingStateListener extends BMMeetingStateListener {
   final RLMobileModule mobileModule;

   MeetingStateListener(RLMobileModule mobileModule) {
      this.mobileModule = mobileModule;
   }

   @Override
   public void onMeetingState(TypeMeetingState state) {
      // With no React context, the state change is dropped and the service is neither started nor
      // stopped.
      if (this.mobileModule.reactContext != null) {
         this.mobileModule.reactContext.runOnUiQueueThread(new MeetingStateRunnable(this, state));
      }
   }

   @Override
   public void onSwitchUI(Activity activity, TypeSwitchUI switchUI, boolean flag) {
      if (activity != null && !activity.isFinishing()) {
         // Only TypeSetting is handled here; every other switch type is ignored.
         if (switchUI == TypeSwitchUI.TypeSetting) {
            Log.d("******RLMobileModule", "joinRoom : onSwitchUI : " + switchUI);
            activity.runOnUiThread(() -> {
               boolean landscape;
               // The "orientation" extra is true only for ORIENTATION_LANDSCAPE; portrait and
               // undefined both give false.
               if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                  landscape = true;
               } else {
                  landscape = false;
               }

               Intent intent = new Intent(activity, SettingActivity.class);
               intent.putExtra("orientation", landscape);
               activity.startActivity(intent);
            });
         }

      }
   }

   @Override
   public void onSwitchUI(Activity activity, TypeSwitchUI switchUI, String params) {
      if (activity != null && !activity.isFinishing()) {
         if (switchUI == TypeSwitchUI.TypeShare) {
            activity.runOnUiThread(() -> {
               try {
                  // img_url, title, content and url are all required; a missing key or bad JSON
                  // throws into the catch below, and nothing is shared.
                  JSONObject shareJson = NBSJSONObjectInstrumentation.init(params);
                  String imageUrl = shareJson.getString("img_url");
                  String title = shareJson.getString("title");
                  String content = shareJson.getString("content");
                  String url = shareJson.getString("url");
                  if (imageUrl.startsWith("http://")) {
                     imageUrl = imageUrl.replace("http://", "https://");
                  }

                  // The test checks the raw text for "userName" anywhere, so the word inside any
                  // value also picks the mini program path, which then needs userName and path
                  // keys.
                  if (!params.contains("userName")) {
                     WxApi.shareWebpage(MainApplication.getInstance(), url, title, content, imageUrl, 0, null);
                  } else {
                     String userName = shareJson.getString("userName");
                     String path = shareJson.getString("path");
                     // Unlike ShareRunnable, no callback is passed here, so the share result is
                     // not reported.
                     WxApi.shareMiniProgram(MainApplication.getInstance(), url, title, content, imageUrl, userName, path, null);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

            });
         }

      }
   }
}
