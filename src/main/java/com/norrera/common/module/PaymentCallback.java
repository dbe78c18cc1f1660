/*
 * Settles a JavaScript promise from a PayCallback result. Success resolves 0. Pending rejects with
 * code "-2", error rejects with "-1", and failure rejects with its own code as a string.
 */
package com.norrera.common.module;

import com.norrera.pay.PayCallback;
import com.facebook.react.bridge.Promise;

class PaymentCallback implements PayCallback {
   final RLMobileModule module;
   final Promise promise;

   PaymentCallback(RLMobileModule module, Promise promise) {
      this.module = module;
      this.promise = promise;
   }

   @Override
   public void onPending() {
      this.promise.reject(String.valueOf(-2), "取消支付");
   }

   @Override
   public void onSuccess() {
      this.promise.resolve(0);
   }

   @Override
   public void onError() {
      this.promise.reject(String.valueOf(-1), "支付失败");
   }

   @Override
   public void onFailure(int code) {
      this.promise.reject(String.valueOf(code), "支付失败");
   }
}
