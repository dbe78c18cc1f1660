/*
 * Sends one file upload for NetworkModule.upload through PendingRequest and reports the outcome
 * through UploadCallbackAdapter.
 */
package com.norrera.common.module;

import com.norrera.request.PendingRequest;
import com.facebook.react.bridge.Callback;

import java.util.ArrayList;

/**
 * Runs on the UI queue thread. Only one value is uploaded per task: a one-element list holding
 * filePath.
 */
class UploadTask implements Runnable {
   /**
    * UploadCallbackAdapter reads networkModule, successCallback and failureCallback from the task,
    * so these fields must stay visible in the package.
    */
   final NetworkModule networkModule;
   final String filePath;
   final String url;
   final Callback successCallback;
   final Callback failureCallback;

   UploadTask(NetworkModule networkModule, String filePath, String url, Callback successCallback, Callback failureCallback) {
      this.networkModule = networkModule;
      this.filePath = filePath;
      this.url = url;
      this.successCallback = successCallback;
      this.failureCallback = failureCallback;
   }

   @Override
   public void run() {
      PendingRequest request = new PendingRequest();
      ArrayList<String> values = new ArrayList<>();
      values.add(this.filePath);
      // The adapter receives this task and calls success with the raw result, or failure with the
      // error code and getErrMsg text.
      request.upload(this.url, values, new UploadCallbackAdapter(this));
   }
}
