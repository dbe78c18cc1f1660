/*
 * Volley success listener for download requests that logs the response string through the
 * RequestManager's logger and then passes it to the DownloadCallback.
 */
package com.norrera.net.request;

import com.android.volley.Response;

class DownloadSuccessListener implements Response.Listener<String> {
  final RequestManager.DownloadCallback callback;
  final RequestManager requestManager;

  DownloadSuccessListener(RequestManager requestManager, RequestManager.DownloadCallback downloadCallback) {
    this.callback = downloadCallback;
    this.requestManager = requestManager;
  }

  @Override
  public void onResponse(String response) {
    requestManager.logger.log("DOWNLOAD REQUEST response: " + response);

    // Logging happens even when no callback was given.
    if (callback != null) {
      callback.onSuccess(response);
    }
  }
}
