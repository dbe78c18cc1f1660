// Stand-in for the React Native package of react-native-splash-screen, whose JS side does not run here: it registers nothing.
package org.devio.rn.splashscreen;

import com.facebook.react.ReactPackage;

public class SplashScreenReactPackage implements ReactPackage {
}
