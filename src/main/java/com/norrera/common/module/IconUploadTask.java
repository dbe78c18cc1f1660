/*
 * Runnable that uploads the file named by params to url through PendingRequest.upload. It hands
 * the outcome to IconUploadListener, which reads this task's callbacks and module.
 */
package com.norrera.common.module;

import com.norrera.request.PendingRequest;
import com.facebook.react.bridge.Callback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

@NBSInstrumented
class IconUploadTask implements Runnable {
    final NetworkModule module;
    final String params;
    final String url;
    final Callback successCallback;
    final Callback errorCallback;

    IconUploadTask(NetworkModule module, String params, String url, Callback successCallback, Callback errorCallback) {
        this.module = module;
        this.params = params;
        this.url = url;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        // Exceptions from parsing params as JSON are caught and ignored. A params value that is
        // not JSON, such as a plain path, therefore still reaches the upload below.
        try {
            NBSJSONObjectInstrumentation.init(params);
        } catch (Exception e) {
        }

        PendingRequest request = new PendingRequest();
        // params, the file path, becomes the only entry in the upload list sent to url.
        ArrayList<String> list = new ArrayList<>();
        list.add(params);
        request.upload(url, list, new IconUploadListener(this));
    }
}
