package com.norrera.common.NativeViews;

import com.facebook.react.ReactPackage;

/**
 * The app's own native views for JS; it offers none yet.
 */
public class NativeViewsPackage implements ReactPackage {
}
