package com.norrera.common.module;

import com.norrera.request.PendingRequest;
import com.facebook.react.bridge.Callback;

import java.util.ArrayList;

/**
 * Runs on the UI queue thread. Only one value is uploaded per task: a one-element list holding
 * listValue, which NetworkModule.upload fills with the file path.
 */
class UploadTask implements Runnable {
   final NetworkModule networkModule;
   final String listValue;
   final String url;
   final Callback successCallback;
   final Callback failureCallback;

   UploadTask(NetworkModule networkModule, String listValue, String url, Callback successCallback, Callback failureCallback) {
      this.networkModule = networkModule;
      this.listValue = listValue;
      this.url = url;
      this.successCallback = successCallback;
      this.failureCallback = failureCallback;
   }

   @Override
   public void run() {
      PendingRequest request = new PendingRequest();
      ArrayList<String> values = new ArrayList<>();
      values.add(this.listValue);
      request.upload(this.url, values, new UploadCallbackAdapter(this));
   }
}
