// Stand-in for the React Native package of react-native-incall-manager, whose JS side does not run here: it
// registers nothing, and has no pending permission request to answer.
package com.zxcpoiu.incallmanager;

import com.facebook.react.ReactPackage;

public class InCallManagerPackage implements ReactPackage {
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
