/*
 * Shares through WxApi from a JSON string: a webpage, or a mini program when the raw text contains
 * "userName". The callback is passed on to WxApi.
 */
package com.norrera.common.module;

import com.norrera.MainApplication;
import com.norrera.util.WxApi;
import com.facebook.react.bridge.Callback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
class ShareRunnable implements Runnable {
   final RLMobileModule module;
   final String jsonParams;
   final Callback callback;

   ShareRunnable(RLMobileModule module, String jsonParams, Callback callback) {
      this.module = module;
      this.jsonParams = jsonParams;
      this.callback = callback;
   }

   @Override
   public void run() {
      try {
         JSONObject shareJson = NBSJSONObjectInstrumentation.init(this.jsonParams);
         // img_url, title, content and url are all required; a missing key or bad JSON throws into
         // the catch, which invokes the callback with 1.
         String imageUrl = shareJson.getString("img_url");
         String title = shareJson.getString("title");
         String content = shareJson.getString("content");
         String url = shareJson.getString("url");
         if (imageUrl.startsWith("http://")) {
            imageUrl = imageUrl.replace("http://", "https://");
         }

         // The test is a substring check on the whole JSON text, so "userName" inside any value
         // also takes this path and then needs userName and path keys.
         if (!this.jsonParams.contains("userName")) {
            WxApi.shareWebpage(MainApplication.getInstance(), url, title, content, imageUrl, 0, this.callback);
         } else {
            String userName = shareJson.getString("userName");
            String path = shareJson.getString("path");
            WxApi.shareMiniProgram(MainApplication.getInstance(), url, title, content, imageUrl, userName, path, this.callback);
         }
      } catch (Exception e) {
         e.printStackTrace();
         this.callback.invoke(1);
      }

   }
}
