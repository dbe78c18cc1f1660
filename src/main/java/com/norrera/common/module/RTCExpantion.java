/*
 * Registers a React Native native module under the JS name RTCExpantionModule, with one bridge
 * method that receives an audio-track usage attribute as a string.
 */
package com.norrera.common.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RTCExpantion extends ReactContextBaseJavaModule {

    private static final String REACT_CLASS = "RTCExpantionModule";

    public RTCExpantion(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @ReactMethod
    public void setAudioTrackUsageAttribute(String attr) {
        attr.equals("0");
    }
}
