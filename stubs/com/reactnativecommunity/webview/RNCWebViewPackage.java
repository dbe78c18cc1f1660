// Stand-in for the React Native package of react-native-webview, whose JS side does not run here: it registers nothing.
package com.reactnativecommunity.webview;

import com.facebook.react.ReactPackage;

public class RNCWebViewPackage implements ReactPackage {
}
