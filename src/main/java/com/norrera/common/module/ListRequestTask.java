package com.norrera.common.module;

import com.norrera.request.PendingRequest;
import com.facebook.react.bridge.Callback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

@NBSInstrumented
class ListRequestTask implements Runnable {
    final NetworkModule module;
    final String url;
    final String params;
    final Callback successCallback;
    final Callback errorCallback;

    ListRequestTask(NetworkModule module, String url, String params, Callback successCallback, Callback errorCallback) {
        this.module = module;
        this.url = url;
        this.params = params;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        // Only the exception is caught. The built object is thrown away and not used as params.
        try {
            NBSJSONObjectInstrumentation.init(url);
        } catch (Exception e) {
        }

        PendingRequest request = new PendingRequest();
        // url becomes the only entry in the upload list, and params is sent with it.
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        request.upload(params, list, new ListRequestListener(this));
    }
}
