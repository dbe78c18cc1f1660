package com.norrera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the app as Android starts it (MainApplication, then MainActivity to onResume), with
 * the JS side played from a file of bridge calls, one a line: module, method, a JSON array of the
 * arguments JS passes (callbacks and promises are added where the method takes them). Each
 * callback, promise, event and started screen is printed; each screen shown is saved as a PNG in
 * target/start-screens. The file is -Dcalls=PATH (by default the example); ${meetingUrl} in it stands
 * for the meeting web-API stand-in, started first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static final List<String> out = new ArrayList<>();
    static Activity current;
    private static int shots;
    private static Dialog lastDialog;
    static String meetingUrl;

    @Test
    public void start() throws Exception {
        out.clear();
        String calls = System.getProperty("calls", "src/test/resources/start/example-calls.txt");
        // The device: a front camera, and camera and mic allowed by the user, so a meeting publishes.
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        launch();
        // The app's own API server (ServerConfig) is, here, the meeting web-API stand-in too.
        if (System.getProperty("norrera.server.url") == null) {
            System.setProperty("norrera.server.url", meetingUrl);
        }
        for (String line : Files.readAllLines(new File(calls).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 3);
            call(parts[0], parts[1], parts.length > 2 ? parts[2].replace("${meetingUrl}", meetingUrl) : "[]");
        }
        assertTrue(String.join("\n", out), out.stream().noneMatch(l -> l.startsWith("  error")));
    }

    /** MainApplication is up (Robolectric made it from the manifest); MainActivity to onResume. */
    static Activity launch() {
        try {
            meetingUrl = meetingapi.MeetingApiServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // A device has an ANDROID_ID; Robolectric's has none until one is set.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f1c0a9e7b3d2468");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        show(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
        follow();
        return current;
    }

    /**
     * Ends the log writer MainApplication starts: the next test's MainApplication would otherwise
     * wait up to the writer's 5 s idle sleep while it replaces it.
     */
    static void stopLogWriter() throws ReflectiveOperationException {
        Object writer = cn.dalsano.pelnotec.util.log.LogFileWriterThread.getInstance();
        java.lang.reflect.Field running = writer.getClass().getDeclaredField("isRuning");
        java.lang.reflect.Field thread = writer.getClass().getDeclaredField("mWriteThread");
        running.setAccessible(true);
        thread.setAccessible(true);
        running.set(writer, false);
        if (thread.get(writer) != null) {
            ((Thread) thread.get(writer)).interrupt();
        }
    }

    static ReactInstanceManager host() {
        return MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
    }

    @SuppressWarnings("unchecked")
    static <T extends NativeModule> T module(String name) {
        return (T) host().getNativeModule(name);
    }

    /** Calls a module method as the bridge does and returns what it printed. */
    static List<String> call(String moduleName, String methodName, String jsonArgs) throws Exception {
        int from = out.size();
        print("> " + moduleName + "." + methodName + " " + jsonArgs);
        NativeModule module = module(moduleName);
        Method method = null;
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
                method = m;
            }
        }
        if (method == null) {
            print("  error: no method " + methodName);
            return out.subList(from, out.size());
        }
        JSONArray args = new JSONArray(jsonArgs);
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        List<Pending> pending = new ArrayList<>();
        for (int i = 0, a = 0; i < types.length; i++) {
            if (types[i] == Callback.class || types[i] == Promise.class) {
                Pending p = new Pending("callback" + (pending.size() + 1));
                pending.add(p);
                values[i] = p;
            } else {
                values[i] = decode(args.isNull(a) ? null : args.get(a), types[i]);
                a++;
            }
        }
        int events = host().getCurrentReactContext().getEmittedEvents().size();
        try {
            Object result = method.invoke(module, values);
            if (method.getReturnType() != void.class) {
                print("  returns " + json(result));
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            print("  error: " + e.getCause());
        }
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!pending.isEmpty() && pending.stream().noneMatch(p -> p.done) && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        List<Object[]> emitted = host().getCurrentReactContext().getEmittedEvents();
        for (Object[] event : emitted.subList(events, emitted.size())) {
            print("  event " + event[0] + " " + json(event[1]));
        }
        follow();
        return out.subList(from, out.size());
    }

    /** Starts each screen the app asked for, as Android would, and shows it. */
    static void follow() {
        Intent next;
        while ((next = nextStarted()) != null) {
            ComponentName component = next.getComponent();
            if (component == null) {
                print("  intent " + next.getAction() + " " + next.getData());
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                print("  activity " + type.getSimpleName());
                show(Robolectric.buildActivity(type, next).setup().get());
            } catch (ReflectiveOperationException | ClassCastException e) {
                print("  intent " + component.getClassName());
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            print("  dialog shown");
            save(dialog.getWindow().getDecorView(), "dialog");
        }
    }

    private static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null || current == null ? next : shadowOf(current).getNextStartedActivity();
    }

    static void show(Activity activity) {
        current = activity;
        host().onHostResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private static void save(View view, String name) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(name.equals("dialog") ? 400 : 800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/start-screens", String.format("%02d-%s.png", ++shots, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            print("  screen " + file);
        } catch (Exception e) {
            print("  screen not saved: " + e);
        }
    }

    static void print(String line) {
        out.add(line);
        System.out.println(line);
    }

    private static Object decode(Object value, Class<?> type) throws Exception {
        if (type == ReadableMap.class) {
            JSONObject object = (JSONObject) value;
            List<Object> pairs = new ArrayList<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                pairs.add(key);
                Object item = object.isNull(key) ? null : object.get(key);
                pairs.add(decode(item, item instanceof JSONObject ? ReadableMap.class : item instanceof JSONArray ? ReadableArray.class : Object.class));
            }
            return JavaOnlyMap.of(pairs.toArray());
        }
        if (type == ReadableArray.class) {
            JSONArray array = (JSONArray) value;
            Object[] items = new Object[array.length()];
            for (int i = 0; i < items.length; i++) {
                Object item = array.isNull(i) ? null : array.get(i);
                items[i] = decode(item, item instanceof JSONObject ? ReadableMap.class : item instanceof JSONArray ? ReadableArray.class : Object.class);
            }
            return JavaOnlyArray.of(items);
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            return type == int.class ? (Object) number.intValue() : type == Object.class ? (Object) number.doubleValue() : number;
        }
        return value;
    }

    static String json(Object value) {
        Object plain = value instanceof ReadableMap ? ((ReadableMap) value).toHashMap()
                : value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value;
        return String.valueOf(JSONObject.wrap(plain));
    }

    /** A JS function or promise handed to a method: it prints what it receives, once. */
    static class Pending implements Callback, Promise {
        final String name;
        volatile boolean done;
        final List<Object> received = new ArrayList<>();

        Pending(String name) {
            this.name = name;
        }

        private synchronized void settle(String line, Object... values) {
            if (done) {
                print("  error: " + name + " invoked twice");
            }
            done = true;
            received.addAll(java.util.Arrays.asList(values));
            print("  " + line);
        }

        @Override
        public void invoke(Object... args) {
            StringBuilder text = new StringBuilder();
            for (Object arg : args) {
                text.append(text.length() == 0 ? "" : ", ").append(json(arg));
            }
            settle(name + "(" + text + ")", args);
        }

        @Override
        public void resolve(Object value) {
            settle("resolve(" + json(value) + ")", value);
        }

        @Override
        public void reject(String code, String message) {
            settle("reject(" + code + ", " + message + ")", code, message);
        }
    }
}
