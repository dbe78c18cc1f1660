package com.norrera.common.module;

import com.norrera.request.PendingRequest;

import lib.http.core.HttpResponse;

class ListRequestListener implements PendingRequest.ResultListener {
    final ListRequestTask task;
    ListRequestListener(ListRequestTask task){
        this.task = task;
    }

    @Override
    public void onSuccess(PendingRequest request, String response) {
        // Both callbacks have no null check, so both must be set.
        task.successCallback.invoke(response);
    }
    @Override
    public void onError(PendingRequest request, HttpResponse response) {
        // Unlike the other listeners, this one passes the raw HttpResponse rather than a code and
        // message.
        task.errorCallback.invoke(response);
    }
}
