// Stand-in for the React Native package of react-native-linear-gradient, whose JS side does not run here: it registers nothing.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

public class LinearGradientPackage implements ReactPackage {
}
