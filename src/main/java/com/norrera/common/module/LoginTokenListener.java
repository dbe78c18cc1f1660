/*
 * Turns token results from UMTokenResultListener into a single call of the login model's pending
 * callback, passing the result's code and, when present, its token.
 */
package com.norrera.common.module;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.umverify.listener.UMTokenResultListener;

class LoginTokenListener implements UMTokenResultListener {
   final RLLoginModel loginModel;

   LoginTokenListener(RLLoginModel loginModel) {
      this.loginModel = loginModel;
   }

   @Override
   public void onTokenFailed(String result) {
      Log.d("RLLoginModel", "onTokenFailed : " + result);
      RLMobileModule.loggin(1, "onTokenFailed : " + result);
      if (RLLoginModel.umVerifyHelper != null) {
         RLLoginModel.umVerifyHelper.hideLoginLoading();
      }

      if (this.loginModel.mCallback != null) {
         // result is expected to be a JSON object holding "code"; anything else throws here.
         JsonObject resultJson = (new JsonParser()).parse(result).getAsJsonObject();
         WritableMap map = Arguments.createMap();
         map.putString("code", resultJson.get("code").getAsString());
         this.loginModel.mCallback.invoke(map);
         // Clearing the callback after invoking it keeps a React Native callback, which allows one
         // invocation, from being called a second time.
         this.loginModel.mCallback = null;
      }

   }

   @Override
   public void onTokenSuccess(String result) {
      Log.d("RLLoginModel", "onTokenSuccess : " + result);
      JsonObject resultJson = (new JsonParser()).parse(result).getAsJsonObject();
      // Code 600001 is ignored entirely: no log, no loading change and no callback, so the pending
      // callback stays for a later result.
      if (!"600001".equals(resultJson.get("code").getAsString())) {
         // The loading indicator stays visible only for code 600000; every other code hides it
         // before reporting.
         if (!"600000".equals(resultJson.get("code").getAsString()) && RLLoginModel.umVerifyHelper != null) {
            RLLoginModel.umVerifyHelper.hideLoginLoading();
         }

         RLMobileModule.loggin(1, "onTokenSuccess : " + result);
         if (this.loginModel.mCallback != null) {
            WritableMap map = Arguments.createMap();
            map.putString("code", resultJson.get("code").getAsString());
            if (resultJson.has("token")) {
               map.putString("token", resultJson.get("token").getAsString());
            }

            this.loginModel.mCallback.invoke(map);
            this.loginModel.mCallback = null;
         }

      }
   }
}
