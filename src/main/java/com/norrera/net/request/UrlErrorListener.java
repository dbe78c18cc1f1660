package com.norrera.net.request;

import d.c.a.n;

class UrlErrorListener implements n.a_2 {

  final RequestManager requestManager;
  final RequestManager.ApiCallback callback;
  final String url;

  UrlErrorListener(RequestManager requestManager, RequestManager.ApiCallback apiCallback, String url) {
    this.requestManager = requestManager;
    this.callback = apiCallback;
    this.url = url;
  }

  @Override
  public void a(d.c.a.a.h_2 volleyError) {

    // Same mapping as JsonErrorListener: volleyError.a when present, otherwise an i_2 built from
    // 1000 and nulls.
    if (callback != null) {

      if (volleyError.a!=null){
        callback.onError(volleyError.a);
      }else{
        callback.onError(new d.c.a.i_2(1000, null, null, false));
      }


    }
  }
}
