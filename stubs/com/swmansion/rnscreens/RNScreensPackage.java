// Stand-in for the React Native package of react-native-screens, whose JS side does not run here: it registers nothing.
package com.swmansion.rnscreens;

import com.facebook.react.ReactPackage;

public class RNScreensPackage implements ReactPackage {
}
