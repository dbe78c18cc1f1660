// Stand-in for React Native (not runnable here: its JS engine is native); only the members the app calls.
package com.facebook.react.bridge;

/** The real one lives in native memory; here it is kept in Java. */
public class WritableNativeArray extends JavaOnlyArray {
}
