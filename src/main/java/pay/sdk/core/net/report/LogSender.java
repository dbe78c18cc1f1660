package pay.sdk.core.net.report;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a statistics record to the report server. Its address is the system property
 * {@value #URL_PROPERTY}, by default a server on this machine.
 */
public class LogSender {
    public static final String URL_PROPERTY = "pay.sdk.report.url";
    static final String DEFAULT_URL = "http://127.0.0.1:8090/report";

    /**
     * @return the server's answer when it accepts the record, null when it answers with an error.
     * @throws IOException when the server can't be reached.
     */
    public String send(Context context, String log) throws IOException {
        HttpURLConnection connection =
                (HttpURLConnection) new URL(System.getProperty(URL_PROPERTY, DEFAULT_URL)).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(log.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
