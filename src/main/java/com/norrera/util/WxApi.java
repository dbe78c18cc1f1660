/*
 * Wraps one static WeChat IWXAPI, created and registered with app id YOUR_WECHAT_APP_ID on first
 * need, and starts webpage and mini program shares. Each share method fills a WXMediaMessage, then
 * has Glide load the thumbnail image; the matching target class sends the request when the bitmap
 * arrives. The targets read WxApi.api directly, so unregister must not run between starting a
 * share and the image arriving. Thumbnails go through compressThumb.
 */
package com.norrera.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Callback;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WxApi {
    static IWXAPI api;

    public static void register(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
      }

    public static void unregister(Context context) {
        // A null context returns before anything is unregistered.
        if (context == null) {
          return;
        }
        if (api != null) {
          api.unregisterApp();
          // Clearing the field makes the next getApi or share call create and register a new
          // instance.
          api = null;
        }
      }

    public static IWXAPI getApi(Context context) {
        if (api == null) {
          register(context);
        }
        return api;
      }

    static byte[] compressThumb(Bitmap bitmap, boolean recycle) {
        // Scaled to exactly 120 by 120, so a non-square image is stretched; PNG ignores the
        // quality value 100.
        Bitmap compressed = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        compressed.compress(Bitmap.CompressFormat.PNG, 100, baos);

        // The caller's bitmap is freed only when asked; the scaled copy is always freed once its
        // bytes are written.
        if (recycle) {
          bitmap.recycle();
        }
        compressed.recycle();

        byte[] result = baos.toByteArray();
        try {
          baos.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
        return result;
      }

    public static void shareWebpage(Context context,
                                    String link, String title, String description,
                                    String imageUrl, int scene, Callback callback) {
        if (api == null) {
          register(context);
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = link;
        WXMediaMessage message = new WXMediaMessage(webPage);
        message.title = title;
        message.description = description;
        // Loading is asynchronous: this method returns before anything is sent, and the callback
        // hears only of failures, as 1.
        Glide.with(context).asBitmap().load(imageUrl).into(new WxBitmapShareTarget(message, scene, callback));
      }

    public static void shareMiniProgram(Context context, String link,
                                        String title, String description, String imageUrl,
                                        String userName, String path, Callback callback) {
        if (api == null) {
          register(context);
        }

        //小程序消息对象
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = link;
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.userName = userName;//小程序原始id
        miniProgramObj.path = path;//小程序页面路径
        //用WXMiniProgramObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;//小程序消息title
        msg.description = description;//小程序消息desc
        // Unlike shareWebpage there is no scene parameter; WxMiniProgramShareTarget supplies it.
        Glide.with(context).asBitmap().load(imageUrl).into(new WxMiniProgramShareTarget(msg, callback));
      }
}
