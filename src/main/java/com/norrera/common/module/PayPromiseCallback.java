/*
 * Relays a payment result to a React Native promise. Success resolves with 0. Pending rejects with
 * code "-2", error rejects with "-1", and failure rejects with the numeric code that the payment
 * layer passes in, turned into a string.
 */
package com.norrera.common.module;

import com.norrera.pay.PayCallback;
import com.facebook.react.bridge.Promise;

/**
 * <p>支付回调</p>
 */
class PayPromiseCallback implements PayCallback {

    final RLMobileModule module;
    final Promise promise;
    PayPromiseCallback(RLMobileModule module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public void onPending() {
        promise.reject(String.valueOf(-2), "取消支付");
    }

    @Override
    public void onSuccess() {
        promise.resolve(0);
    }

    @Override
    public void onError() {
        promise.reject(String.valueOf(-1), "支付失败");
    }

    @Override
    public void onFailure(int code) {
        promise.reject(String.valueOf(code), "支付失败");
    }
}
