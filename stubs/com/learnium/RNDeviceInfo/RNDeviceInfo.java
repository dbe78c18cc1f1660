// Stand-in for the React Native package of react-native-device-info, whose JS side does not run here: it registers nothing.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
