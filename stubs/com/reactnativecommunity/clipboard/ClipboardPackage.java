// Stand-in for the React Native package of @react-native-community/clipboard, whose JS side does not run here: it registers nothing.
package com.reactnativecommunity.clipboard;

import com.facebook.react.ReactPackage;

public class ClipboardPackage implements ReactPackage {
}
