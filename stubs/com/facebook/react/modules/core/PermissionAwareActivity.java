// Stand-in for React Native (not runnable here: its JS engine is native); only the members the app calls.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
