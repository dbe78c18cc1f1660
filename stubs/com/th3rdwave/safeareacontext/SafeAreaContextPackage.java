// Stand-in for the React Native package of react-native-safe-area-context, whose JS side does not run here: it registers nothing.
package com.th3rdwave.safeareacontext;

import com.facebook.react.ReactPackage;

public class SafeAreaContextPackage implements ReactPackage {
}
