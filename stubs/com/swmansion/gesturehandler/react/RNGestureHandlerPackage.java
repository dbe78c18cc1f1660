// Stand-in for the React Native package of react-native-gesture-handler, whose JS side does not run here: it registers nothing.
package com.swmansion.gesturehandler.react;

import com.facebook.react.ReactPackage;

public class RNGestureHandlerPackage implements ReactPackage {
}
