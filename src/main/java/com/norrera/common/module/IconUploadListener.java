package com.norrera.common.module;

import com.norrera.request.PendingRequest;

import lib.http.core.HttpResponse;

class IconUploadListener implements PendingRequest.ResultListener {
    final IconUploadTask task;
    IconUploadListener(IconUploadTask task){
        this.task = task;
    }

    @Override
    public void onSuccess(PendingRequest request, String response) {
        // Both callbacks have no null check, so both must be set.
        task.successCallback.invoke(response);
    }
    @Override
    public void onError(PendingRequest request, HttpResponse response) {
        // Like the other listeners, it passes the error code and the text from getErrMsg.
        task.errorCallback.invoke(response.errorCode, task.module.getErrMsg(response));
    }
}
