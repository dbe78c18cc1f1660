// Stand-in for the React Native package of react-native-camera, whose JS side does not run here: it registers nothing.
package org.reactnative.camera;

import com.facebook.react.ReactPackage;

public class RNCameraPackage implements ReactPackage {
}
