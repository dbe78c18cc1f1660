// Stand-in for React Native (not runnable here: its JS engine is native); only the members the app calls.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

/** React Native's core modules, which live in the JS engine this stand-in lacks. */
public class MainReactPackage implements ReactPackage {
}
