package com.norrera.common.module;

import com.norrera.request.PendingRequest;

import lib.http.core.HttpResponse;

/**
 * Forwards the upload outcome to the React Native callbacks held by the task. The raw result
 * string goes to success, and the error code with getErrMsg's text to failure.
 */
class UploadCallbackAdapter implements PendingRequest.ResultListener {
   final UploadTask module;

   UploadCallbackAdapter(UploadTask task) {
      this.module = task;
   }

   @Override
   public void onSuccess(PendingRequest request, String result) {
      this.module.successCallback.invoke(result);
   }

   @Override
   public void onError(PendingRequest request, HttpResponse response) {
      this.module.failureCallback.invoke(response.errorCode, this.module.networkModule.getErrMsg(response));
   }
}
