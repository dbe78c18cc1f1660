// Stand-in for the React Native package of react-native-sound, whose JS side does not run here: it registers nothing.
package com.zmxv.RNSound;

import com.facebook.react.ReactPackage;

public class RNSoundPackage implements ReactPackage {
}
