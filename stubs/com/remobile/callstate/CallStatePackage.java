// Stand-in for the React Native package of react-native-call-state, whose JS side does not run here: it registers nothing.
package com.remobile.callstate;

import com.facebook.react.ReactPackage;

public class CallStatePackage implements ReactPackage {
}
