// Stand-in for React Native (not runnable here: its JS engine is native); only the members the app calls.
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map kept in Java: what JS objects become on their way to a module, and back. */
public class JavaOnlyMap implements WritableMap {
    private final HashMap<String, Object> values = new HashMap<>();

    /** Keys and values in turn; a value is a String, Boolean, Double, null, JavaOnlyMap or JavaOnlyArray. */
    public static JavaOnlyMap of(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) values.get(name);
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> copy = new HashMap<>();
        values.forEach((key, value) -> copy.put(key, JavaOnlyArray.plain(value)));
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
