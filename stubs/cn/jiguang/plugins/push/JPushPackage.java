// Stand-in for the React Native package of jpush-react-native, whose JS side does not run here: it registers nothing.
package cn.jiguang.plugins.push;

import com.facebook.react.ReactPackage;

public class JPushPackage implements ReactPackage {
}
