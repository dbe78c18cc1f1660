/*
 * Outcome callbacks that PayHelper invokes for one payment attempt; failureCode carries the
 * numeric status.
 */
package com.norrera.pay;

public interface PayCallback {
  void onError();

  void onSuccess();

  void onFailure(int failureCode);

  void onPending();
}
