// Stand-in for the React Native package of react-native-svg, whose JS side does not run here: it registers nothing.
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
