package com.norrera.net.request;

import d.c.a.n;

class DownloadErrorListener implements n.a_2 {
  final RequestManager requestManager;
  final RequestManager.DownloadCallback callback;

  DownloadErrorListener(RequestManager requestManager, RequestManager.DownloadCallback downloadCallback) {
    this.requestManager = requestManager;
    this.callback = downloadCallback;
  }

  @Override
  public void a(d.c.a.a.h_2 volleyError) {
    // The error itself is dropped, because onFailure takes no arguments. Callers only learn that
    // the download failed.
    if (callback != null) {
      callback.onFailure();
    }
  }
}
