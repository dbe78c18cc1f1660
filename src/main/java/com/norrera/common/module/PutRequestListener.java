/*
 * Routes the result of a PUT request sent by PutRequestTask back to JavaScript. The response body
 * goes to the task's success callback, and an error goes to its error callback as the error code
 * plus NetworkModule's message for it.
 */
package com.norrera.common.module;

import com.norrera.request.PendingRequest;
import com.facebook.react.bridge.Callback;

import lib.http.core.HttpResponse;

class PutRequestListener implements PendingRequest.ResultListener{
    final PutRequestTask task;
    PutRequestListener(PutRequestTask task){
        this.task = task;
    }

    @Override
    public void onSuccess(PendingRequest request, String response) {
        task.successCallback.invoke(response);
    }
    @Override
    public void onError(PendingRequest request, HttpResponse response) {
        Callback callback = task.errorCallback;
        // A null error callback means the error is dropped without any call.
        if(callback != null){
            callback.invoke(response.errorCode, task.module.getErrMsg(response));
        }
    }
}
