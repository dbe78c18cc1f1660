/*
 * Exposes to JavaScript, under the name StorageModule, a string store kept in the private
 * SharedPreferences file named by preferenceKey. getValue and setValue read and write one string
 * per key. setObject and objectForKey store a string array as one comma-joined string and read it
 * back. Every method looks up the file through MainApplication on each call and answers through
 * its callback.
 */
package com.norrera.common.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norrera.MainApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;

public class StorageModule extends ReactContextBaseJavaModule {
    /**
     * This is read on every call, so assigning a new name makes later calls use a different
     * preferences file.
     */
    public static String preferenceKey = "DBuyFileCache";

    private static final String REACT_CLASS = "StorageModule";

    public StorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void getValue(String key, Callback success) {
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);
        String v = sp.getString(key, null);
        success.invoke(v);
    }

    // Values are stored as a single comma-separated string
    @ReactMethod
    public void objectForKey(String key, Callback success) {
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);
        String v = sp.getString(key, null);
        WritableArray data = new WritableNativeArray();
        if (!TextUtils.isEmpty(v)) {
            // Splitting drops the trailing empty piece, so the stored "a,b," reads back as ["a",
            // "b"]. An item that itself held a comma, such as "x,y", comes back as two items.
            String[] arr = v.split(",");
            for (int i = 0; i < arr.length; i++) {
                if (!TextUtils.isEmpty(arr[i])) {
                    data.pushString(arr[i]);
                }
            }
        }
        success.invoke(data);
    }

    @ReactMethod
    public void setObject(ReadableArray arr, String key, Callback success) {
        // A null or empty array writes nothing and leaves any old value under key, yet success is
        // still invoked.
        if (arr != null && arr.size() > 0) {
            String value = "";
            for (int i = 0; i < arr.size(); i++) {
                // Each item is followed by a comma, so ["a", "b"] is stored as "a,b,".
                value += (arr.getString(i) + ",");
            }
            if (!TextUtils.isEmpty(value)) {
                SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                try {
                    editor.putString(key, value);
                } catch (Exception e) {
                }
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so success fires before the write reaches disk.
                editor.apply();
            }
        }
        success.invoke();
    }

    @ReactMethod
    public void setValue(String key, String value, Callback success) {
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            editor.putString(key, value);
        } catch (Exception e) {
        }
        editor.apply();
        success.invoke();
    }
}
