/*
 * Volley success listener that forwards the parsed JSONObject unchanged to the ApiCallback and
 * does nothing when no callback was supplied.
 */
package com.norrera.net.request;

import com.android.volley.Response;

import org.json.JSONObject;

class JsonSuccessListener implements Response.Listener<JSONObject> {
  final RequestManager requestManager;
  final RequestManager.ApiCallback callback;

  JsonSuccessListener(RequestManager requestManager, RequestManager.ApiCallback apiCallback) {
    this.callback = apiCallback;
    this.requestManager = requestManager;
  }

  @Override
  public void onResponse(JSONObject object) {
    if (callback != null) {
      callback.onSuccess(object);
    }
  }
}
