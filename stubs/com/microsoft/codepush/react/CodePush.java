// Stand-in for react-native-code-push: no update server is asked; the bundle is the one shipped in assets.
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;

public class CodePush implements ReactPackage {
    public CodePush(String deploymentKey, Context context, boolean isDebugMode, String serverUrl, int publicKeyResourceDescriptor) {
    }

    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }
}
