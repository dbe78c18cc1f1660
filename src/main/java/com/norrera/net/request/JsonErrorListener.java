package com.norrera.net.request;

import d.c.a.n;

class JsonErrorListener implements n.a_2 {
  final RequestManager requestManager;
  final RequestManager.ApiCallback callback;

  JsonErrorListener(RequestManager requestManager, RequestManager.ApiCallback apiCallback) {
    this.callback = apiCallback;
    this.requestManager = requestManager;
  }

  @Override
  public void a(d.c.a.a.h_2 volleyError) {
    if (callback != null) {
      if (volleyError.a != null) {
        callback.onError(volleyError.a);
      } else {
        callback.onError(new d.c.a.i_2(1000, null, null, false));
      }
    }
  }
}
