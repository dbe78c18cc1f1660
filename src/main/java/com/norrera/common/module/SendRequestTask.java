package com.norrera.common.module;

import com.norrera.request.PendingRequest;
import com.facebook.react.bridge.Callback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
class SendRequestTask implements Runnable {
    final NetworkModule module;
    final String url;
    final String params;
    final Callback successCallback;
    final Callback errorCallback;

    SendRequestTask(NetworkModule module, String url, String params, Callback successCallback, Callback errorCallback) {
        this.module = module;
        this.url = url;
        this.params = params;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        // Builds a JSONObject from url. On any exception headers stays null and the request still
        // goes out.
        JSONObject headers = null;
        try {
            headers = NBSJSONObjectInstrumentation.init(url);
        } catch (Exception e) {
        }

        PendingRequest request = new PendingRequest();
        request.params = headers;
        // Sends params through PendingRequest.get, and SendRequestListener routes the result to
        // the callbacks.
        request.get(params, new SendRequestListener(this));
    }
}
