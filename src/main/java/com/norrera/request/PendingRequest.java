/*
 * Each verb method first runs start, which records the listener and checks the network. It then
 * sends params through the RequestManager singleton with itself as the callback. RequestManager's
 * onSuccess and onError forward to that listener, so one instance serves one request at a time.
 */
package com.norrera.request;

import com.android.volley.NetworkResponse;
import com.norrera.MainApplication;
import com.norrera.net.request.NetworkInfo;
import com.norrera.net.request.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lib.http.core.HttpResponse;

import org.json.JSONObject;

/**
 * One request of JS's, over RequestManager: params go with it, and the listener gets the body as
 * text or the failed answer. Without a network nothing is sent and the answer has status -1.
 */
public class PendingRequest implements RequestManager.ApiCallback {
    /**
     * Read when a verb method runs, so it must be set first. Upload skips it when null.
     */
    public JSONObject params;
    private ResultListener listener;

    public interface ResultListener {
        void onSuccess(PendingRequest request, String response);

        void onError(PendingRequest request, HttpResponse response);
    }

    public void get(String url, ResultListener listener) {
        if (start(listener)) {
            RequestManager.getInstance().get(url, params, this);
        }
    }

    public void post(String url, ResultListener listener) {
        if (start(listener)) {
            RequestManager.getInstance().post(url, params, this);
        }
    }

    public void put(String url, ResultListener listener) {
        if (start(listener)) {
            RequestManager.getInstance().put(url, params, this);
        }
    }

    public void upload(String url, ArrayList<String> files, ResultListener listener) {
        if (start(listener)) {
            Map<String, String> fields = new HashMap<>();
            if (params != null) {
                // Each param becomes a text field via optString, so nested objects and numbers are
                // sent in their string form.
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put(key, params.optString(key));
                }
            }
            RequestManager.getInstance().upload(url, fields, files, this, null);
        }
    }

    private boolean start(ResultListener listener) {
        // The listener is saved before the check because both the failure path here and the later
        // callbacks use it.
        this.listener = listener;
        if ("NONE".equals(NetworkInfo.getNetworkType(MainApplication.getInstance()))) {
            HttpResponse response = new HttpResponse();
            response.statusCode = -1;
            response.errorCode = -1;
            // This error reaches the listener synchronously, before the verb method returns, with
            // an empty body.
            listener.onError(this, response);
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(JSONObject response) {
        listener.onSuccess(this, response.toString());
    }

    @Override
    public void onError(NetworkResponse errorResponse) {
        HttpResponse response = new HttpResponse();
        response.statusCode = errorResponse.statusCode;
        // errorCode copies the HTTP status, so a 404 gives errorCode 404.
        response.errorCode = errorResponse.statusCode;
        // Without a body, data keeps HttpResponse's empty default rather than becoming null.
        if (errorResponse.data != null) {
            response.data = errorResponse.data;
        }
        listener.onError(this, response);
    }
}
