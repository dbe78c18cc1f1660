/*
 * Runs the app under Robolectric and drives its React Native modules the way the bridge would,
 * recording each observable effect as a line in out. call invokes one @ReactMethod by reflection,
 * decoding JSON arguments and supplying Pending objects for callbacks and promises. It then idles
 * the main looper and diffs events, notifications, player states and overlays against their state
 * before the call. follow opens whatever screens were started. Static fields carry this state
 * between calls, so start() clears out, players and playerStates first.
 */
package com.norrera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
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
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The start: the app as Android starts it (MainApplication, then MainActivity to onResume), with
 * the JS side played from a file of bridge calls, one a line: module, method, a JSON array of the
 * arguments JS passes (callbacks and promises are added where the method takes them). Each
 * callback, promise, event and started screen is printed; each screen shown is saved as a PNG in
 * target/start-screens. The file is -Dcalls=PATH (by default the example); ${meetingUrl} in it stands
 * for the meeting web-API stand-in, started first, and ${imageUrl} for a PNG the start serves.
 * The device is a plain phone: a front camera, a phone's public folders, a media player that plays
 * the app's own sound, and a user who allows every permission prompt and drawing over other apps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Every printed line, in order. call returns sublist views of it, which a later clear() makes
     * unusable.
     */
    static final List<String> out = new ArrayList<>();
    /**
     * The activity shown last; nextStarted and the permission answer in follow use it.
     */
    static Activity current;
    /**
     * Running counter that gives each saved PNG a two-digit sequence prefix.
     */
    private static int shots;
    /**
     * The dialog already reported, so follow prints each new dialog once.
     */
    private static Dialog lastDialog;
    /**
     * Base URL from the meeting API server; launch sets it and play substitutes it for
     * ${meetingUrl}.
     */
    static String meetingUrl;
    /** The start's phone: its user allows every prompt (set in start(), off for other tests). */
    private static boolean userAllows;
    /**
     * Every MediaPlayer created since start() began, gathered by the create listener.
     */
    private static final List<android.media.MediaPlayer> players = new ArrayList<>();
    /**
     * Each player's state as last printed; call prints a sound line only when it differs.
     */
    private static final java.util.Map<android.media.MediaPlayer, ShadowMediaPlayer.State> playerStates = new java.util.HashMap<>();

    @Test
    public void start() throws Exception {
        out.clear();
        String calls = System.getProperty("calls", "src/test/resources/start/example-calls.txt");
        // The device: a front camera, and camera and mic allowed by the user, so a meeting publishes.
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera id 0 as facing front.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        // Its external storage has a phone's public folders, and its media player plays the app's
        // own alarm sound for as long as the file lasts.
        for (String folder : new String[] {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
                Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_MOVIES}) {
            new File(Environment.getExternalStorageDirectory(), folder).mkdirs();
        }
        Uri alarm = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/2131689495");
        byte[] wav;
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(alarm)) {
            wav = in.readAllBytes();
        }
        // Reads the WAV's chunk sizes, little-endian as RIFF stores them, to find the sound's
        // length.
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // Chunks begin after the 12-byte RIFF header. Each has a 4-byte id and a 4-byte size, so
        // the next id lies 8 + size further on.
        int chunk = 12;
        while (!new String(wav, chunk, 4, StandardCharsets.US_ASCII).equals("data")) {
            chunk += 8 + header.getInt(chunk + 4);
        }
        // Duration in ms is data size × 1000 / byte rate, read at offset 28 where the format chunk
        // comes first. E.g. 88,200 data bytes at 44,100 bytes/s give 2000 ms; the long multiply
        // keeps the product from overflowing int.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), alarm),
                new ShadowMediaPlayer.MediaInfo((int) (header.getInt(chunk + 4) * 1000L / header.getInt(28)), 0));
        players.clear();
        playerStates.clear();
        // Records each player the app creates, so call can report its state changes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Its user allows each prompt, from the one MainActivity shows at start on.
        userAllows = true;
        // The finally resets the static flag even when play throws.
        try {
            play(calls);
        } finally {
            userAllows = false;
        }
    }

    private void play(String calls) throws Exception {
        // launch must come first: it starts the meeting server and sets meetingUrl, used below.
        launch();
        // An image for downloadImage, served by the start itself: ${imageUrl} in the calls file.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request gets a newly drawn 64×64 solid PNG, compressed in memory first so its
        // length is known before the headers are sent.
        images.createContext("/start.png", exchange -> {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            image.eraseColor(0xFF2E7D32);
            image.compress(Bitmap.CompressFormat.PNG, 100, png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        String imageUrl = "http://127.0.0.1:" + images.getAddress().getPort() + "/start.png";
        // The app's own API server (ServerConfig) is, here, the meeting web-API stand-in too.
        if (System.getProperty("norrera.server.url") == null) {
            System.setProperty("norrera.server.url", meetingUrl);
        }
        for (String line : Files.readAllLines(new File(calls).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // A limit of 3 keeps the JSON, which may hold spaces, as one part: "M m [1, 2]" splits
            // to M, m and "[1, 2]". A line without JSON gets "[]".
            String[] parts = line.split("\\s+", 3);
            call(parts[0], parts[1], parts.length > 2 ? parts[2].replace("${meetingUrl}", meetingUrl).replace("${imageUrl}", imageUrl) : "[]");
        }
        images.stop(0);
        // Fails with the whole transcript as the message if any call printed an error line.
        assertTrue(String.join("\n", out), out.stream().noneMatch(l -> l.startsWith("  error")));
    }

    /** MainApplication is up (Robolectric made it from the manifest); MainActivity to onResume. */
    static Activity launch() {
        try {
            // Each launch starts the server anew and replaces meetingUrl.
            meetingUrl = meetingapi.MeetingApiServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // A device has an ANDROID_ID; Robolectric's has none until one is set.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f1c0a9e7b3d2468");
        // The manifest's launcher intent, so MainActivity starts as Android would start it.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives the activity through create, start and resume; follow then handles
        // whatever it started meanwhile, such as a permission prompt.
        show(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
        follow();
        return current;
    }

    /**
     * Ends the log writer MainApplication starts: the next test's MainApplication would otherwise
     * wait up to the writer's 5 s idle sleep while it replaces it.
     */
    static void stopLogWriter() throws ReflectiveOperationException {
        // Private fields are reached by reflection; if either is renamed, this throws
        // NoSuchFieldException.
        Object writer = cn.dalsano.pelnotec.util.log.LogFileWriterThread.getInstance();
        java.lang.reflect.Field running = writer.getClass().getDeclaredField("isRuning");
        java.lang.reflect.Field thread = writer.getClass().getDeclaredField("mWriteThread");
        running.setAccessible(true);
        thread.setAccessible(true);
        // The flag is cleared first, then the interrupt wakes the thread from its sleep.
        running.set(writer, false);
        // No thread means the writer never started, so there is nothing to wake.
        if (thread.get(writer) != null) {
            ((Thread) thread.get(writer)).interrupt();
        }
    }

    static ReactInstanceManager host() {
        // The running application's React instance manager; module and call go through it.
        return MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
    }

    @SuppressWarnings("unchecked")
    static <T extends NativeModule> T module(String name) {
        // Unchecked cast: a wrong T fails only where the caller uses the result.
        return (T) host().getNativeModule(name);
    }

    /** Calls a module method as the bridge does and returns what it printed. */
    static List<String> call(String moduleName, String methodName, String jsonArgs) throws Exception {
        // Lines from this index on form this call's result.
        int from = out.size();
        print("> " + moduleName + "." + methodName + " " + jsonArgs);
        NativeModule module = module(moduleName);
        Method method = null;
        // getMethods lists public methods, inherited ones too; of overloads with the same name,
        // the last one found wins.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
                method = m;
            }
        }
        // An unknown method becomes an error line, which later fails play.
        if (method == null) {
            print("  error: no method " + methodName);
            return out.subList(from, out.size());
        }
        JSONArray args = new JSONArray(jsonArgs);
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        List<Pending> pending = new ArrayList<>();
        // i walks the Java parameters and a the JSON arguments. Callbacks and promises take no
        // JSON slot, so (String, Callback) with ["x"] gets "x" and callback1.
        for (int i = 0, a = 0; i < types.length; i++) {
            if (types[i] == Callback.class || types[i] == Promise.class) {
                // Named by position among this call's callbacks: callback1, callback2 and so on.
                Pending p = new Pending("callback" + (pending.size() + 1));
                pending.add(p);
                values[i] = p;
            } else {
                // A JSON null, or an index past the array's end, becomes Java null.
                values[i] = decode(args.isNull(a) ? null : args.get(a), types[i]);
                a++;
            }
        }
        // Sizes before the call, so only what the call adds is printed afterwards.
        int events = host().getCurrentReactContext().getEmittedEvents().size();
        int notes = notifications().getAllNotifications().size();
        List<View> windows = overlays();
        try {
            // Bridge methods mostly answer through callbacks; a non-void return is printed as
            // well.
            Object result = method.invoke(module, values);
            if (method.getReturnType() != void.class) {
                print("  returns " + json(result));
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            // An exception from the method becomes an error line instead of ending the run.
            print("  error: " + e.getCause());
        }
        // Idles the main looper every 20 ms for at most five seconds, until any Pending settles.
        // With no callbacks the do-while runs once.
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!pending.isEmpty() && pending.stream().noneMatch(p -> p.done) && System.currentTimeMillis() < end);
        // A final idle runs work posted after the Pending settled.
        shadowOf(Looper.getMainLooper()).idle();
        List<Object[]> emitted = host().getCurrentReactContext().getEmittedEvents();
        // Each emitted entry is a name followed by its payload.
        for (Object[] event : emitted.subList(events, emitted.size())) {
            print("  event " + event[0] + " " + json(event[1]));
        }
        List<android.app.Notification> posted = notifications().getAllNotifications();
        for (android.app.Notification note : posted.subList(notes, posted.size())) {
            print("  notification " + note.extras.get(android.app.Notification.EXTRA_TITLE) + ": "
                    + note.extras.get(android.app.Notification.EXTRA_TEXT));
        }
        for (android.media.MediaPlayer player : players) {
            ShadowMediaPlayer shadow = shadowOf(player);
            // put returns the state recorded before, null for a new player, so each new player and
            // each state change is printed once.
            if (shadow.getState() != playerStates.put(player, shadow.getState())) {
                print("  sound " + shadow.getSourceUri() + " " + shadow.getState() + ", " + shadow.getDurationRaw() + " ms");
            }
        }
        List<View> windowsNow = overlays();
        // Windows present now but not before were opened by this call.
        for (View window : windowsNow) {
            if (!windows.contains(window)) {
                print("  overlay shown");
                save(window, "overlay");
            }
        }
        // Windows present before but gone now were closed by it.
        for (View window : windows) {
            if (!windowsNow.contains(window)) {
                print("  overlay hidden");
            }
        }
        // Screens the call started are shown before its lines are returned.
        follow();
        return out.subList(from, out.size());
    }

    /** Starts each screen the app asked for, as Android would, and shows it. */
    static void follow() {
        Intent next;
        // Drains started intents, taking the application's first and then the current activity's.
        while ((next = nextStarted()) != null) {
            ComponentName component = next.getComponent();
            // The permission prompt arrives as a started intent; it is answered only while the
            // user allows.
            if (userAllows && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                // The user allows; Android hands the answer to the activity as a result for its request.
                String[] asked = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                // Granted before the result is delivered, so the activity's result handler finds
                // them granted.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                print("  user allows " + String.join(", ", asked));
                // A zero-filled int array means PERMISSION_GRANTED for each name asked.
                Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]);
                // Calls Activity's hidden dispatchActivityResult with the permission-request tag.
                // The activity then gets the answer in onRequestPermissionsResult, under the
                // request code it used.
                ReflectionHelpers.callInstanceMethod(Activity.class, current, "dispatchActivityResult",
                        ClassParameter.from(String.class, "@android:requestPermissions:"),
                        ClassParameter.from(int.class, shadowOf(current).getLastRequestedPermission().requestCode),
                        ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, answer),
                        ClassParameter.from(String.class, "start"));
                shadowOf(Looper.getMainLooper()).idle();
                continue;
            }
            // Intents without a component, such as settings pages or links, are printed, not
            // started.
            if (component == null) {
                print("  intent " + next.getAction() + " " + next.getData());
                if (userAllows && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction())) {
                    ShadowSettings.setCanDrawOverlays(true);
                    print("  user allows drawing over other apps");
                    // Delivered only if the intent was started for a result; the shadow throws
                    // otherwise, and that is ignored.
                    try {
                        shadowOf(current).receiveResult(next, Activity.RESULT_CANCELED, null);
                    } catch (RuntimeException notForResult) {
                        // opened with startActivity: nothing waits for its result
                    }
                }
                continue;
            }
            try {
                // A class that cannot be found, or is not an Activity, is printed as a plain
                // intent.
                Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                print("  activity " + type.getSimpleName());
                show(Robolectric.buildActivity(type, next).setup().get());
            } catch (ReflectiveOperationException | ClassCastException e) {
                print("  intent " + component.getClassName());
            }
        }
        // Only the newest dialog is checked, so two dialogs opened by one call show as one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            print("  dialog shown");
            save(dialog.getWindow().getDecorView(), "dialog");
        }
    }

    private static org.robolectric.shadows.ShadowNotificationManager notifications() {
        // Shadow of the notification manager; call compares its list length before and after a
        // call.
        return shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE));
    }

    /** Windows drawn over other apps, such as the screen-sharing banner. */
    static List<View> overlays() {
        List<View> found = new ArrayList<>();
        Object windows = RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        // Keeps only the views the window manager holds with the application-overlay window type.
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews()) {
            if (((android.view.WindowManager.LayoutParams) view.getLayoutParams()).type
                    == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                found.add(view);
            }
        }
        return found;
    }

    private static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The application's queue first; the current activity's only when the application has
        // none.
        return next != null || current == null ? next : shadowOf(current).getNextStartedActivity();
    }

    static void show(Activity activity) {
        current = activity;
        // Tells React the host activity resumed, so modules that need the current activity find
        // it.
        host().onHostResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Saved after the looper idles, once pending posts and layout have run.
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private static void save(View view, String name) {
        // Width is exactly 480 px. Screens are 800 high and dialogs 400, while overlays take at
        // most 800 so they keep their own height.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                name.equals("overlay") ? View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST)
                        : View.MeasureSpec.makeMeasureSpec(name.equals("dialog") ? 400 : 800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // ++shots numbers files in the order saved: 01-MainActivity.png, 02-dialog.png and so on.
        File file = new File("target/start-screens", String.format("%02d-%s.png", ++shots, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            print("  screen " + file);
        } catch (Exception e) {
            // A failed save is printed, but the line does not start with "  error", so it does not
            // fail play.
            print("  screen not saved: " + e);
        }
    }

    static void print(String line) {
        // Goes both to the transcript and to stdout, so a run can be followed as it happens.
        out.add(line);
        System.out.println(line);
    }

    private static Object decode(Object value, Class<?> type) throws Exception {
        // Maps become JavaOnlyMap from alternating keys and values; nested values are decoded by
        // their JSON type.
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
        // int parameters get an int. Untyped nested values get a double, as bridge maps carry JS
        // numbers, and other types get the number as parsed. So 3 reaches an int parameter as 3
        // but sits in a map as 3.0.
        if (value instanceof Number) {
            Number number = (Number) value;
            return type == int.class ? (Object) number.intValue() : type == Object.class ? (Object) number.doubleValue() : number;
        }
        // Strings, booleans and null pass through unchanged.
        return value;
    }

    static String json(Object value) {
        // Bridge maps and arrays become plain collections first, so JSONObject.wrap can render
        // them.
        Object plain = value instanceof ReadableMap ? ((ReadableMap) value).toHashMap()
                : value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value;
        return String.valueOf(JSONObject.wrap(plain));
    }

    /** A JS function or promise handed to a method: it prints what it receives, once. */
    static class Pending implements Callback, Promise {
        final String name;
        /**
         * volatile because the thread that settles it may differ from the looping thread in call
         * that reads it.
         */
        volatile boolean done;
        final List<Object> received = new ArrayList<>();

        Pending(String name) {
            this.name = name;
        }

        private synchronized void settle(String line, Object... values) {
            // A second settle still prints and records, but it adds an error line that fails play.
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
                // Arguments are joined with ", ", each rendered as JSON.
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
