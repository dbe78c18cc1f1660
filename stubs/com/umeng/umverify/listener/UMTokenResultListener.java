// Stand-in for UMeng U-Verify one-tap sign-in (an outside sign-in service); see UMVerifyHelper.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
