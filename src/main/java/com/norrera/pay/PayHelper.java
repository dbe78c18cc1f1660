/*
 * Starts Alipay and WeChat payments and maps what comes back onto PayCallback. payAlipay hands the
 * order string to the Alipay SDK, waits for its result map and reports success, failure with the
 * numeric status, or error. payWechat builds a WeChat PayReq from a JSON order, parks the callback
 * weakly in WeakCache under the prepay id and sends the request; in this method the callback hears
 * only about errors. Every callback call checks for null first.
 */
package com.norrera.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.norrera.common.module.PayResult;
import com.norrera.util.WeakCache;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class PayHelper {
  public static void payAlipay(Activity activity, String orderInfo, PayCallback callback) {
    // Empty order text or a null activity ends here with onError, before any SDK object is made.
    if (TextUtils.isEmpty(orderInfo) || activity == null) {
      if (callback != null) {
        callback.onError();
      }
      return;
    }

    // 构造PayTask 对象
    try {
      PayTask alipay = new PayTask(activity);
      // 调用支付接口，获取支付结果
      Map<String, String> result = alipay.payV2(orderInfo, true);
      PayResult payResult = new PayResult(result);
      payResult.getResult();
      String resultStatus = payResult.getResultStatus();
      // Only the status "9000" counts as success. Any other status is parsed as an int, so "4000"
      // reaches onFailure as 4000; a null or non-numeric status makes Integer.valueOf throw
      // NumberFormatException, which the catch below turns into onError.
      if (TextUtils.equals(resultStatus, "9000")) {
        if (callback != null) {
          callback.onSuccess();
        }
      } else {
        if (callback != null) {
          callback.onFailure(Integer.valueOf(resultStatus));
        }
      }
    } catch (Exception e) {
      if (callback != null) {
        callback.onError();
      }
    }
  }

  /**
   * 微信支付
   */
  public static void payWechat(Context context, String data, PayCallback callback) {
    if (TextUtils.isEmpty(data) || context == null) {
      if (callback != null) {
        callback.onError();
      }
      return;
    }
    try {
      // Each of the seven keys is read with getString, so a missing one throws JSONException and
      // the request is never sent; the catch reports onError.
      final JSONObject json = new JSONObject(data);
      String appId = json.getString("appid");
      final PayReq req = new PayReq();
      req.appId = appId;
      req.partnerId = json.getString("partnerid");
      req.prepayId = json.getString("prepayid");
      req.nonceStr = json.getString("noncestr");
      req.timeStamp = json.getString("timestamp");
      req.packageValue = json.getString("package");
      req.sign = json.getString("sign");
      // The callback is kept only as a weak reference and only when a prepay id exists; a null
      // callback is skipped by WeakCache.put.
      if (!TextUtils.isEmpty(req.prepayId)) {
        WeakCache.getInstance().put(req.prepayId, callback);
      }
      // The WeChat API object is built with the appid taken from the order JSON, not from WxApi's
      // stored instance.
      IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
      api.sendReq(req);
    } catch (Exception e) {
      if (callback != null) {
        callback.onError();
      }
    }
  }
}
