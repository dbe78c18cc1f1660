/*
 * Glide target that completes a mini program share the way WxBitmapShareTarget does, except the
 * scene is fixed at 0 instead of coming from the caller.
 */
package com.norrera.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.Callback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

final class WxMiniProgramShareTarget extends SimpleTarget<Bitmap> {
    final WXMediaMessage message;
    final Callback callback;

    WxMiniProgramShareTarget(WXMediaMessage message, Callback callback) {
          this.message = message;
          this.callback = callback;
        }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
          // false leaves the Glide-supplied bitmap alone; only the scaled copy is freed.
          message.thumbData = WxApi.compressThumb(resource, false);
          SendMessageToWX.Req req = new SendMessageToWX.Req();
          req.transaction = String.valueOf(System.currentTimeMillis());
          req.message = message;
          req.scene = 0;
          // Same fixed key as webpage shares, so the latest share of either kind owns the parked
          // callback.
          WeakCache.getInstance().put("YOUR_WECHAT_APP_ID", callback);
          // The callback hears from here only when sendReq returns false; a successful send
          // invokes nothing.
          if (!WxApi.api.sendReq(req) && callback != null) {
              callback.invoke(1);
            }
        }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
          super.onLoadFailed(errorDrawable);
          if (callback != null) {
              callback.invoke(1);
            }
        }
  }
