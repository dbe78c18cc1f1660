package com.norrera.net.request;

import android.text.TextUtils;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

class MultipartRequest extends com.android.volley.request.MultiPartRequest<String> {

  final RequestManager requestManager;

  MultipartRequest(RequestManager requestManager, int method, String url,
                   Response.Listener<String> successListener, Response.ErrorListener errorListener) {
    super(method, url, successListener, errorListener);
    this.requestManager = requestManager;
  }

  /**
   * Subclasses must implement this to parse the raw network response
   * and convert it into a response that should be delivered to the listener.
   * Returns the resulting parsed response for delivery.
   */
  @Override
  protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
    try {
      String json = new String(response.data, getProtocolCharset());
      // An empty body is replaced by {"message":"ok"}, so StringToJsonListener still parses an
      // object instead of reporting an error.
      String ok = "{\"message\":\"ok\"}";
      return Response.success(TextUtils.isEmpty(json) ? ok : json,
          com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      // An unsupported encoding is delivered as an error result, not thrown.
      return Response.error(new com.android.volley.ParseError(e));
    }
  }

  @Override
  public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
    return requestManager.getHeaders();
  }

}
