// Stand-in for the React Native package of react-native-incall-manager, whose JS side does not run here: it registers nothing.
package com.zxcpoiu.incallmanager;

import com.facebook.react.ReactPackage;

public class InCallManagerPackage implements ReactPackage {
}
