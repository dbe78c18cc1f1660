package com.norrera.common.module;

import com.norrera.request.PendingRequest;
import com.facebook.react.bridge.Callback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
class PostRequestTask implements Runnable {
    final NetworkModule module;
    final String params;
    final String url;
    final Callback successCallback;
    final Callback errorCallback;

    PostRequestTask(NetworkModule module, String params, String url, Callback successCallback, Callback errorCallback) {
        this.module = module;
        this.params = params;
        this.url = url;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        // Builds a JSONObject from params. On any exception json stays null and the request still
        // goes out.
        JSONObject json = null;
        try {
            json = NBSJSONObjectInstrumentation.init(params);
        } catch (Exception e) {}

        PendingRequest request = new PendingRequest();
        request.params = json;
        // Sends to url through PendingRequest.post, and PostRequestListener routes the result to
        // the callbacks.
        request.post(url, new PostRequestListener(this));
    }
}
