package com.norrera.net.request;

import d.c.a.n;

class DownloadSuccessListener implements n.b_2<String> {
  final RequestManager.DownloadCallback callback;
  final RequestManager requestManager;

  DownloadSuccessListener(RequestManager requestManager, RequestManager.DownloadCallback downloadCallback) {
    this.callback = downloadCallback;
    this.requestManager = requestManager;
  }

  @Override
  public void a(String response) {
    // Logging happens before the null check, so the response is logged even when there is no
    // callback.
    requestManager.logger.log("DOWNLOAD REQUEST response: " + response);

    if (callback != null) {
      callback.onSuccess(response);
    }
  }
}
