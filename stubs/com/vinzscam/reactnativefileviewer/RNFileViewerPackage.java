// Stand-in for the React Native package of react-native-file-viewer, whose JS side does not run here: it registers nothing.
package com.vinzscam.reactnativefileviewer;

import com.facebook.react.ReactPackage;

public class RNFileViewerPackage implements ReactPackage {
}
