// Stand-in for the React Native package of @react-native-community/async-storage, whose JS side does not run here: it registers nothing.
package com.reactnativecommunity.asyncstorage;

import com.facebook.react.ReactPackage;

public class AsyncStoragePackage implements ReactPackage {
}
