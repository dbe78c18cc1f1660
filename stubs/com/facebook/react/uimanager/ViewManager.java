// Stand-in for React Native (not runnable here: its JS engine is native); only the members the app calls.
package com.facebook.react.uimanager;

/** A native view type offered to JS under getName(). */
public abstract class ViewManager {
    public abstract String getName();
}
