/*
 * Success listener for multipart uploads that parses the reply string into a JSONObject before
 * handing it to the ApiCallback. A reply that does not parse goes to onError instead.
 */
package com.norrera.net.request;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import com.android.volley.Response;

import org.json.JSONObject;

@NBSInstrumented
class StringToJsonListener implements Response.Listener<String> {
  final RequestManager requestManager;
  final RequestManager.ApiCallback callback;

  StringToJsonListener(RequestManager requestManager, RequestManager.ApiCallback apiCallback) {
    this.requestManager = requestManager;
    this.callback = apiCallback;
  }

  @Override
  public void onResponse(String response) {
    if (callback != null) {

      JSONObject resultObj = null;
      try {
        resultObj = NBSJSONObjectInstrumentation.init(response);
      } catch (Exception ex) {

      }

      // Example: an HTML error page fails to parse and yields a NetworkResponse with status 1000.
      // An empty reply cannot arrive here, because MultipartRequest replaces it with
      // {"message":"ok"}.
      if (resultObj != null) {
        callback.onSuccess(resultObj);
      }else{
        callback.onError(new com.android.volley.NetworkResponse(1000, null, null, false));
      }
    }
  }
}
