// Stand-in for the React Native package of react-native-background-timer, whose JS side does not run here: it registers nothing.
package com.ocetnik.timer;

import com.facebook.react.ReactPackage;

public class BackgroundTimerPackage implements ReactPackage {
}
