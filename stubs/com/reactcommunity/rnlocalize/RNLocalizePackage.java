// Stand-in for the React Native package of react-native-localize, whose JS side does not run here: it registers nothing.
package com.reactcommunity.rnlocalize;

import com.facebook.react.ReactPackage;

public class RNLocalizePackage implements ReactPackage {
}
