/*
 * run hands control to SendLogRunnable, which may call sendLog with a file. sendLog posts that
 * file with HttpURLConnection and settles the promise from the status code. Afterwards run settles
 * with the no-log message, which only counts if sendLog has not settled already. The settled flag
 * makes the promise answer at most once, and a null promise is never touched.
 */
package com.norrera.update;

import com.dianping.logan.SendLogRunnable;
import com.facebook.react.bridge.Promise;
import com.norrera.util.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Sends a day's Logan file to the API server (POST logan/upload, the file as the body) and settles
 * the JS promise, if any: resolve(true) when the server took it, else reject.
 */
public class LogUploader extends SendLogRunnable {
    private final Promise promise;
    private boolean settled;

    LogUploader(Promise promise) {
        this.promise = promise;
    }

    @Override
    public void sendLog(File logFile) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(UrlUtils.resolveUrl("logan/upload")).openConnection();
            // Connect and read each time out after 30 seconds, and a timeout ends in the
            // IOException branch.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("fileName", logFile.getName());
            try (OutputStream out = connection.getOutputStream()) {
                // The whole file is read into memory and written as the request body.
                out.write(Files.readAllBytes(logFile.toPath()));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Integer division keeps the hundreds digit: 204 gives 2 and resolves, while 404 gives
            // 4 and rejects with the code in the message.
            if (code / 100 == 2) {
                settle(null);
            } else {
                settle("上传失败 : " + code);
            }
        } catch (IOException e) {
            settle("上传失败 : " + e.getMessage());
        }
    }

    @Override
    public void run() {
        super.run();
        settle("没有日志");
    }

    private void settle(String error) {
        if (settled || promise == null) {
            return;
        }
        settled = true;
        if (error == null) {
            promise.resolve(true);
        } else {
            promise.reject("-1", error);
        }
    }
}
