/*
 * Volley error listener for download requests that reports any failure to the DownloadCallback as
 * a bare onFailure, without the VolleyError details.
 */
package com.norrera.net.request;

import com.android.volley.Response;

class DownloadErrorListener implements Response.ErrorListener {
  final RequestManager requestManager;
  final RequestManager.DownloadCallback callback;

  DownloadErrorListener(RequestManager requestManager, RequestManager.DownloadCallback downloadCallback) {
    this.requestManager = requestManager;
    this.callback = downloadCallback;
  }

  @Override
  public void onErrorResponse(com.android.volley.VolleyError volleyError) {
    // With no callback supplied, download errors are not reported anywhere.
    if (callback != null) {
      callback.onFailure();
    }
  }
}
