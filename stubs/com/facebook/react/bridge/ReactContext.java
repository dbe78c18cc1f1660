// Stand-in for React Native (not runnable here: its JS engine is native); only the members the app calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactContext extends ContextWrapper {
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /** Each event sent to JS: {name, data}. */
    private final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());
    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (name, data) -> events.add(new Object[] {name, data});

    public ReactContext(Context base) {
        super(base);
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** The UI queue is the main thread: the task runs after the caller returns. */
    public void runOnUiQueueThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        return (T) emitter;
    }

    public List<Object[]> getEmittedEvents() {
        return events;
    }
}
