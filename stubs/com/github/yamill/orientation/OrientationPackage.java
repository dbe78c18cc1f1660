// Stand-in for the React Native package of react-native-orientation, whose JS side does not run here: it registers nothing.
package com.github.yamill.orientation;

import com.facebook.react.ReactPackage;

public class OrientationPackage implements ReactPackage {
}
