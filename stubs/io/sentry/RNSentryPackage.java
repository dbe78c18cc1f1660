// Stand-in for the React Native package of @sentry/react-native, whose JS side does not run here: it registers nothing.
package io.sentry;

import com.facebook.react.ReactPackage;

public class RNSentryPackage implements ReactPackage {
}
