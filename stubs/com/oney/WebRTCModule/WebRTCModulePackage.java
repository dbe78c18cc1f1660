// Stand-in for the React Native package of react-native-webrtc, whose JS side does not run here: it registers nothing.
package com.oney.WebRTCModule;

import com.facebook.react.ReactPackage;

public class WebRTCModulePackage implements ReactPackage {
}
