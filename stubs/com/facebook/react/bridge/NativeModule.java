// Stand-in for React Native (not runnable here: its JS engine is native); only the members the app calls.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
