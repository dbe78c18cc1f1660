package com.norrera.net.request;

import android.text.TextUtils;

import d.c.a.n;

import java.io.UnsupportedEncodingException;
import java.util.Map;

class MultipartRequest extends d.c.a.c.d_2<String> {

  final RequestManager requestManager;

  MultipartRequest(RequestManager requestManager, int method, String url,
                   n.b_2<String> successListener, n.a_2 errorListener) {
    super(method, url, successListener, errorListener);
    this.requestManager = requestManager;
  }

  /**
   * Subclasses must implement this to parse the raw network response
   * and convert it into a response that should be delivered to the listener.
   * Returns the resulting parsed response for delivery.
   */
  @Override
  protected n<String> a(d.c.a.i_2 response) {
    try {
      String json = new String(response.b, U());
      // An empty body is replaced by {"message":"ok"}, so StringToJsonListener still parses an
      // object instead of reporting an error.
      String ok = "{\"message\":\"ok\"}";
      return n.a(TextUtils.isEmpty(json) ? ok : json,
          d.c.a.d.e_2.a(response));
    } catch (UnsupportedEncodingException e) {
      // An unsupported encoding is delivered as an error result, not thrown.
      return n.a(new d.c.a.a.e_2(e));
    }
  }

  @Override
  public Map<String, String> h() throws d.c.a.a.a_2 {
    return requestManager.getHeaders();
  }

}
