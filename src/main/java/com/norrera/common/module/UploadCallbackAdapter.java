package com.norrera.common.module;

import com.norrera.request.PendingRequest;

import lib.http.core.HttpResponse;

/**
 * Forwards the upload outcome to the React Native callbacks held by the task. The raw result
 * string goes to success, and the error code with getErrMsg's text to failure.
 */
class UploadCallbackAdapter implements PendingRequest.ResultListener {
   final UploadTask task;

   UploadCallbackAdapter(UploadTask task) {
      this.task = task;
   }

   @Override
   public void onSuccess(PendingRequest request, String result) {
      this.task.successCallback.invoke(result);
   }

   @Override
   public void onError(PendingRequest request, HttpResponse response) {
      this.task.failureCallback.invoke(response.errorCode, this.task.networkModule.getErrMsg(response));
   }
}
