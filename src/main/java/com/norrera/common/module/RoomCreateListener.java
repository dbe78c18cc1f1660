/*
 * Adapts the meeting SDK's room-creation result for JavaScript. RLMobileModule.createRoom builds
 * one instance per call, holding the JS Callback. When the SDK calls onResult, the result is
 * logged and, if a callback was given, passed on as a map of errorCode, errorMsg (the SDK message)
 * and roomNumber.
 */
package com.norrera.common.module;

import android.util.Log;

import cn.dalsano.pelnotec.BMMeetingUISDKListener;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;

class RoomCreateListener implements BMMeetingUISDKListener {

    final RLMobileModule module;
    final Callback callback;

    RoomCreateListener(final RLMobileModule module, final Callback callback) {
        super();
        this.module = module;
        this.callback = callback;
    }

    @Override
    public void onResult(int errorCode, String roomNumber, String msg) {
        Log.d("***RLMobileModule", "createRoom : " + errorCode + " : " + roomNumber + " : " +msg);
        if (callback != null) {
            WritableMap data = Arguments.createMap();
            data.putInt("errorCode", errorCode);
            data.putString("errorMsg", msg);
            data.putString("roomNumber", roomNumber);
            callback.invoke(data);
        }
    }
}
