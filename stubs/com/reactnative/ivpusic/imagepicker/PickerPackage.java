// Stand-in for the React Native package of react-native-image-crop-picker, whose JS side does not run here: it registers nothing.
package com.reactnative.ivpusic.imagepicker;

import com.facebook.react.ReactPackage;

public class PickerPackage implements ReactPackage {
}
