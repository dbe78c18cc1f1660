/*
 * A process-wide map from string keys to weakly held objects, used by the payment and share code
 * to park callbacks.
 */
package com.norrera.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeakCache {
  private static volatile WeakCache instance;
  private Map cache = new HashMap();

  public static WeakCache getInstance() {
    if (instance == null) {
      synchronized (WeakCache.class) {
        if (instance == null) {
          instance = new WeakCache();
        }
      }
    }
    return instance;
  }

  public void remove(String key) {
    this.cache.remove(key);
  }

  /**
   * A null value is ignored, leaving any earlier entry under that key in place.
   */
  public void put(String key, Object value) {
    if (value == null) {
      return;
    }
    WeakReference ref = new WeakReference(value);
    this.cache.put(key, ref);
  }

  /**
   * null means the key is absent or its object has been collected; collected entries stay in the
   * map until remove is called.
   */
  public Object get(String key) {
    WeakReference ref = (WeakReference) this.cache.get(key);
    if (ref != null) {
      return ref.get();
    }
    return null;
  }
}
