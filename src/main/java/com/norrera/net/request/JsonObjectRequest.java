/*
 * Volley JSON request that never caches its responses and always hands listeners a JSONObject. It
 * decodes the raw bytes with the charset from the response headers, or UTF-8 when none is given.
 * An empty body becomes {"message":"ok"}, and a top-level JSON array is wrapped as the value of a
 * "data" key. Bad encodings and text that does not parse become a ParseError for the error
 * listener.
 */
package com.norrera.net.request;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class JsonObjectRequest extends com.android.volley.toolbox.JsonObjectRequest {

  public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
    super(method, url, jsonRequest,
        listener, errorListener);
    // Caching is off for every request built from this class, including HeaderJsonRequest.
    this.setShouldCache(false);
  }


  @Override
  protected Response<JSONObject> parseNetworkResponse(com.android.volley.NetworkResponse response) {
    try {

      byte[] data = response.data;
      String charset = com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers, "utf-8");
      String result = new String(data, charset);
      String ok = "{\"message\":\"ok\"}";
      if (TextUtils.isEmpty(result)) {
        result = ok;
      }
      // Example: the body [1,2] becomes {"data":[1,2]}. Any other text that is not a JSON object
      // still throws JSONException below and ends as a ParseError.
      if (result.startsWith("[")) {
        result = "{\"data\":" + result + "}";
      }
      return Response.success(NBSJSONObjectInstrumentation.init(result),
          com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      return Response.error(new com.android.volley.ParseError(e));
    } catch (JSONException je) {
      je.printStackTrace();
      return Response.error(new com.android.volley.ParseError(je));
    }
  }
}
