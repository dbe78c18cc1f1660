/*
 * Maps Volley failures onto ApiCallback.onError so that the callback always receives a non-null
 * NetworkResponse.
 */
package com.norrera.net.request;

import com.android.volley.Response;

class JsonErrorListener implements Response.ErrorListener {
  final RequestManager requestManager;
  final RequestManager.ApiCallback callback;

  JsonErrorListener(RequestManager requestManager, RequestManager.ApiCallback apiCallback) {
    this.callback = apiCallback;
    this.requestManager = requestManager;
  }

  @Override
  public void onErrorResponse(com.android.volley.VolleyError volleyError) {
    if (callback != null) {
      // Failures with no server reply, such as timeouts or connection errors, carry no
      // networkResponse. They are reported as a NetworkResponse built with status 1000 and null
      // data and headers.
      if (volleyError.networkResponse != null) {
        callback.onError(volleyError.networkResponse);
      } else {
        callback.onError(new com.android.volley.NetworkResponse(1000, null, null, false));
      }
    }
  }
}
