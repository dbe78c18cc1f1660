/*
 * Glide target that finishes a webpage share once the thumbnail bitmap is loaded: it attaches the
 * compressed thumbnail, sends the request through WxApi.api with the scene chosen by the caller,
 * and invokes the callback with 1 if sending or loading fails.
 */
package com.norrera.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.Callback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

final class WxBitmapShareTarget extends SimpleTarget<Bitmap> {
    final WXMediaMessage message;
    final int scene;
    final Callback callback;

    WxBitmapShareTarget(WXMediaMessage message, int scene, Callback callback) {
          this.message = message;
          this.scene = scene;
          this.callback = callback;
        }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
          message.thumbData = WxApi.compressThumb(resource, false);
          SendMessageToWX.Req req = new SendMessageToWX.Req();
          // The transaction is the current time in milliseconds, so two shares sent in the same
          // millisecond carry the same value.
          req.transaction = String.valueOf(System.currentTimeMillis());
          req.message = message;
          req.scene = scene;
          // Every share parks its callback under the same fixed key, so a newer share replaces the
          // entry of an older one.
          WeakCache.getInstance().put("YOUR_WECHAT_APP_ID", callback);
          if (!WxApi.api.sendReq(req) && callback != null) {
              // 1 reports that the share could not be sent.
              callback.invoke(1);
            }
        }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
          super.onLoadFailed(errorDrawable);
          // Load failure reports the same 1 as a failed send, so the caller cannot tell the two
          // apart.
          if (callback != null) {
              callback.invoke(1);
            }
        }
  }
