// Stand-in for react-native-splash-screen's SplashScreen: the JS that would hide a splash does not run
// here, so none is shown.
package org.devio.rn.splashscreen;

import android.app.Activity;

public class SplashScreen {
    public static void show(Activity activity, boolean fullScreen) {
    }
}
