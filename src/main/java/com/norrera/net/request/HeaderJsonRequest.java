package com.norrera.net.request;

import d.c.a.n;

import java.util.Map;

import org.json.JSONObject;

class HeaderJsonRequest extends JsonObjectRequest {
  final RequestManager requestManager;
  HeaderJsonRequest(RequestManager requestManager, int method, String url, JSONObject object,
                    n.b_2<JSONObject> successListener,
                    n.a_2 errorListener) {
    super(method, url, object, successListener, errorListener);
    this.requestManager = requestManager;
  }

  /**
   * getHeaders rebuilds the map and rereads the stored login info on every call, so a login or
   * logout applies to later requests.
   */
  @Override
  public Map<String, String> h() {
    return requestManager.getHeaders();
  }
}
