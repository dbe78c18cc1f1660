/*
 * Runs NetworkModule and parts of RLMobileModule against a com.sun.net.httpserver server on a free
 * local port, which the app reaches through the "norrera.server.url" system property set before
 * launch. The single "/" handler records each request as "METHOD path userId-header body" in
 * received, then answers by path prefix: "/fail" gets 500 with a JSON name, "/missing" gets 404
 * with plain text, "/file" gets fixed bytes, and anything else gets 200 {"ok":1}. Tests assert on
 * both the recorded requests and the callback lines JS would receive. After each test, the log
 * writer and the server are stopped and the property is cleared.
 */
package com.norrera;

import static com.norrera.BridgeTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.norrera.common.module.RLMobileModule;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HTTP for JS, image saving, app update and log upload against an API server on this machine. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class NetworkTest {
    /**
     * Created fresh for each test, so the order in received matches the order of calls within that
     * test.
     */
    HttpServer server;
    /**
     * Filled by the server's handler; index 0 is the first request of the current test.
     */
    final List<String> received = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; the real one is read back from getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The body is read completely before the answer is sent. When the userId header is
            // absent, getFirst gives null, which is recorded as the text "null".
            exchange.getRequestBody().transferTo(body);
            received.add(exchange.getRequestMethod() + " " + path + " " + exchange.getRequestHeaders().getFirst("userId") + " " + body);
            // Checks run "/fail", then "/missing", then "/file", else the default. For example,
            // "/fail" gets 500 and its JSON body, while "/room/list?page=2" gets 200 and {"ok":1}.
            int status = path.startsWith("/fail") ? 500 : path.startsWith("/missing") ? 404 : 200;
            byte[] answer = (path.startsWith("/fail") ? "{\"name\":\"房间不存在\"}" : path.startsWith("/missing") ? "oops"
                    : path.startsWith("/file") ? "PK-bytes" : "{\"ok\":1}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The trailing slash matters, because relative paths such as "room" and "/room/list" both
        // map to single-slash paths in the recorded lines.
        System.setProperty("norrera.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        AppStart.launch();
    }

    @After
    public void stop() throws Exception {
        // Runs even when a test fails, so the next test can open its own server and property.
        AppStart.stopLogWriter();
        server.stop(0);
        System.clearProperty("norrera.server.url");
    }

    @Test
    public void requestsReachTheServerWithParamsAndLogin() throws Exception {
        // The stored loginUserInfo is where the userId header comes from: every recorded request
        // shows u7.
        AppStart.call("StorageModule", "setValue", "[\"loginUserInfo\", \"{\\\"userId\\\":\\\"u7\\\",\\\"sessionId\\\":\\\"s7\\\"}\"]");
        assertEquals("callback1({\"ok\":1})", last(AppStart.call("NetworkModule", "getService", "[\"/room/list\", \"{\\\"page\\\":2}\"]")));
        // A GET turns the JSON params into a query string, so {"page":2} becomes ?page=2, and the
        // empty body leaves a trailing space in the record.
        assertEquals("GET /room/list?page=2 u7 ", received.get(0));
        assertEquals("callback1({\"ok\":1})", last(AppStart.call("NetworkModule", "postService", "[\"room\", \"{\\\"name\\\":\\\"a\\\"}\"]")));
        assertEquals("POST /room u7 {\"name\":\"a\"}", received.get(1));
        AppStart.call("NetworkModule", "putService", "[\"room/1\", \"{}\"]");
        assertTrue(received.get(2).startsWith("PUT /room/1"));
    }

    @Test
    public void errorBodiesBecomeAMessageForJs() throws Exception {
        // A 500 with a JSON body is passed to JS as it is. A 404 whose body is not JSON is
        // replaced by a fixed name message.
        assertEquals("callback2(500, {\"name\":\"房间不存在\"})", last(AppStart.call("NetworkModule", "getService", "[\"fail\", \"{}\"]")));
        assertEquals("callback2(404, {\"name\":\"请求数据失败\"})", last(AppStart.call("NetworkModule", "postService", "[\"missing\", \"{}\"]")));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, putService answers -1 without sending anything, which is why
        // exactly two requests were recorded.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("callback2(-1, {\"name\":\"没有网络连接\"})", last(AppStart.call("NetworkModule", "putService", "[\"room\", \"{}\"]")));
        assertTrue(received.size() == 2);
    }

    @Test
    public void uploadSendsTheFileAsMultipart() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.txt");
        Files.write(file.toPath(), "icon-bytes".getBytes(StandardCharsets.UTF_8));
        // The upload goes out as multipart, with the part named "file" and filename taken from the
        // local file's name, and the file bytes in the body.
        assertEquals("callback1({\"ok\":1})", last(AppStart.call("NetworkModule", "upload", "[\"user/icon\", \"" + file + "\"]")));
        assertTrue(received.get(0).startsWith("POST /user/icon"));
        assertTrue(received.get(0).contains("name=\"file\"; filename=\"icon.txt\"") && received.get(0).contains("icon-bytes"));
        // changeUserIcon sends the same file bytes as upload.
        AppStart.call("NetworkModule", "changeUserIcon", "[\"user/icon\", \"" + file + "\"]");
        assertTrue(received.get(1).contains("icon-bytes"));
        // A failing upload passes the server's status and JSON body on to JS the same way a
        // failing request does.
        assertEquals("callback2(500, {\"name\":\"房间不存在\"})", last(AppStart.call("NetworkModule", "upload", "[\"fail\", \"" + file + "\"]")));
    }

    @Test
    public void downloadImageSavesToTheGallery() throws Exception {
        // Storage permission and a DCIM folder must exist first, since the image is saved under
        // DCIM.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs(); // a device has one
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(png));
        // HttpServer sends each request to the context with the longest matching path prefix, so
        // "/img" takes over from "/" for this request and serves the PNG bytes.
        server.createContext("/img", exchange -> {
            byte[] bytes = Files.readAllBytes(png.toPath());
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        // The PNG download must land in DCIM as exactly one .jpg file.
        assertEquals("callback1(success)", last(AppStart.call("NetworkModule", "downloadImage", "[\"img/a.png\"]")));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
    }

    /**
     * A second downloadApk started while the first is still running is rejected at once with code
     * 500. The first then finishes with code 200 and starts an install intent whose data file
     * holds the "/file" route's bytes.
     */
    @Test
    public void downloadApkRunsOneDownloadAtATime() throws Exception {
        RLMobileModule module = AppStart.module("RLMobileModule");
        AppStart.Pending first = new AppStart.Pending("first");
        AppStart.Pending second = new AppStart.Pending("second");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file/app.apk";
        module.downloadApk(url, first);
        module.downloadApk(url, second);
        assertEquals("{code:500, message:\"下载失败\"}", second.received.get(0));
        // Polls up to 200 times at 20 ms (about 4 s), idling the main looper so results posted to
        // it get delivered, until the first promise is done.
        for (int i = 0; i < 200 && !first.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("{code:200, message:\"下载成功\"}", first.received.get(0));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("PK-bytes", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void loganWritesAndUploadsTodaysLog() throws Exception {
        // Writes a level-3 entry; uploading today's log then resolves true and posts it to
        // /logan/upload, with the text under "c" and the level under "f".
        AppStart.call("RLMobileModule", "loganLog", "[3, \"hello logan\"]");
        assertEquals("resolve(true)", last(AppStart.call("RLMobileModule", "loganUpload", "[]")));
        assertTrue(received.get(0).startsWith("POST /logan/upload"));
        assertTrue(received.get(0).contains("\"c\":\"hello logan\"") && received.get(0).contains("\"f\":3"));
    }

    @Test
    public void logFilesAndBundlePathsAreInTheMeetingFolder() throws Exception {
        // getLogFile lists the "log.txt" file but not key.dk. getFilePathInMainBundle joins the
        // meeting folder with name "a" and type "b" as "a.b"; the replace collapses a doubled
        // slash at the join.
        File dir = new File(MainApplication.getMeetingDir());
        Files.write(new File(dir, "20260101log.txt").toPath(), new byte[] {1});
        Files.write(new File(dir, "key.dk").toPath(), new byte[] {1});
        String files = last(AppStart.call("RLMobileModule", "getLogFile", "[]"));
        assertTrue(files, files.contains("\"fileName\":\"20260101log.txt\"") && !files.contains("key.dk"));
        assertEquals("callback1(" + dir + "/a.b)", last(AppStart.call("RLMobileModule", "getFilePathInMainBundle", "[\"a\", \"b\"]")).replace("//", "/"));
    }
}
