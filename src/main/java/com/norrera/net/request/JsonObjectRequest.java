package com.norrera.net.request;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import d.c.a.n;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class JsonObjectRequest extends d.c.a.c.b_2 {

  public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                           n.b_2<JSONObject> listener, n.a_2 errorListener) {
    super(method, url, jsonRequest,
        listener, errorListener);
    this.a(false);
  }


  @Override
  protected n<JSONObject> a(d.c.a.i_2 response) {
    try {

      byte[] data = response.b;
      String charset = d.c.a.d.e_2.a(response.c, "utf-8");
      String result = new String(data, charset);
      String ok = "{\"message\":\"ok\"}";
      // An empty body becomes {"message":"ok"}, so success listeners always receive an object.
      if (TextUtils.isEmpty(result)) {
        result = ok;
      }
      // A top-level array is wrapped: [1,2] becomes {"data":[1,2]}. Only a body whose first
      // character is '[' qualifies, because leading whitespace is not trimmed.
      if (result.startsWith("[")) {
        result = "{\"data\":" + result + "}";
      }
      return n.a(NBSJSONObjectInstrumentation.init(result),
          d.c.a.d.e_2.a(response));
    } catch (UnsupportedEncodingException e) {
      return n.a(new d.c.a.a.e_2(e));
    } catch (JSONException je) {
      // Invalid JSON is delivered to the error listener instead of being thrown.
      je.printStackTrace();
      return n.a(new d.c.a.a.e_2(je));
    }
  }
}
