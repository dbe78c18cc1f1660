// Stand-in for the React Native package of react-native-reanimated, whose JS side does not run here: it registers nothing.
package com.swmansion.reanimated;

import com.facebook.react.ReactPackage;

public class ReanimatedPackage implements ReactPackage {
}
