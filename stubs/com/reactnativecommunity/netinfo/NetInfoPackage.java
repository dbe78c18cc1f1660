// Stand-in for the React Native package of @react-native-community/netinfo, whose JS side does not run here: it registers nothing.
package com.reactnativecommunity.netinfo;

import com.facebook.react.ReactPackage;

public class NetInfoPackage implements ReactPackage {
}
