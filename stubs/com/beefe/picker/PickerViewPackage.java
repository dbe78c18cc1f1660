// Stand-in for the React Native package of react-native-picker, whose JS side does not run here: it registers nothing.
package com.beefe.picker;

import com.facebook.react.ReactPackage;

public class PickerViewPackage implements ReactPackage {
}
