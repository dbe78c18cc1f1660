// Stand-in for React Native (not runnable here: its JS engine is native); only the members the app calls.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** The JS event emitter; ReactContext.getJSModule hands out one that records each event. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
