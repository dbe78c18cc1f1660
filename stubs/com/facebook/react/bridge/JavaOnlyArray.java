// Stand-in for React Native (not runnable here: its JS engine is native); only the members the app calls.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;

/** An array kept in Java: what JS arrays become on their way to a module, and back. */
public class JavaOnlyArray implements WritableArray {
    private final ArrayList<Object> values = new ArrayList<>();

    public static JavaOnlyArray of(Object... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        array.values.addAll(Arrays.asList(values));
        return array;
    }

    static Object plain(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        return value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public String getString(int index) {
        return (String) values.get(index);
    }

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public void pushMap(WritableMap map) {
        values.add(map);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> copy = new ArrayList<>();
        values.forEach(value -> copy.add(plain(value)));
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
