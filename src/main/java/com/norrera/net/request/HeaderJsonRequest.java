/*
 * JSON request that RequestManager.doRequest queues. Its headers are rebuilt by
 * RequestManager.getHeaders each time Volley asks for them, so the login values read from shared
 * preferences are the ones stored when the request is sent.
 */
package com.norrera.net.request;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;

class HeaderJsonRequest extends JsonObjectRequest {
  final RequestManager requestManager;
  HeaderJsonRequest(RequestManager requestManager, int method, String url, JSONObject object,
                    Response.Listener<JSONObject> successListener,
                    Response.ErrorListener errorListener) {
    super(method, url, object, successListener, errorListener);
    this.requestManager = requestManager;
  }

  @Override
  public Map<String, String> getHeaders() {
    return requestManager.getHeaders();
  }
}
