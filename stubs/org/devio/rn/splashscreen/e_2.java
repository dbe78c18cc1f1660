// Stand-in for react-native-splash-screen's SplashScreen (called under its obfuscated name): the JS
// that would hide a splash does not run here, so none is shown.
package org.devio.rn.splashscreen;

import android.app.Activity;

public class e_2 {
    public static void a(Activity activity, boolean fullScreen) {
    }
}
