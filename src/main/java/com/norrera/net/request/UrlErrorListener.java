/*
 * Error listener for multipart uploads. It is built with the resolved upload URL from
 * RequestManager.upload, but onErrorResponse passes only the response on to the callback.
 */
package com.norrera.net.request;

import com.android.volley.Response;

class UrlErrorListener implements Response.ErrorListener {

  final RequestManager requestManager;
  final RequestManager.ApiCallback callback;
  /**
   * The fully resolved upload URL, not the relative one given to upload.
   */
  final String url;

  UrlErrorListener(RequestManager requestManager, RequestManager.ApiCallback apiCallback, String url) {
    this.requestManager = requestManager;
    this.callback = apiCallback;
    this.url = url;
  }

  @Override
  public void onErrorResponse(com.android.volley.VolleyError volleyError) {

    // Same mapping as JsonErrorListener: volleyError.networkResponse when present, otherwise a NetworkResponse built from
    // 1000 and nulls.
    if (callback != null) {

      if (volleyError.networkResponse!=null){
        callback.onError(volleyError.networkResponse);
      }else{
        callback.onError(new com.android.volley.NetworkResponse(1000, null, null, false));
      }


    }
  }
}
