/*
 * Turns a meeting SDK result into a JavaScript map holding errorCode, errorMsg and roomNumber, and
 * passes it to the callback given at construction.
 */
package com.norrera.common.module;

import cn.dalsano.pelnotec.BMMeetingUISDKListener;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;

class MeetingResultListener implements BMMeetingUISDKListener {
    final RLMobileModule module;
    final Callback callback;

    MeetingResultListener(RLMobileModule module, Callback callback) {
        this.module = module;
        this.callback = callback;
    }

    @Override
    public void onResult(int code, String meetingNo, String error) {
        // With no callback the result is dropped and no map is built.
        if (callback != null) {
            WritableMap params = Arguments.createMap();
            params.putInt("errorCode", code);
            params.putString("errorMsg", error);
            params.putString("roomNumber", meetingNo);
            callback.invoke(params);
        }
    }
}
