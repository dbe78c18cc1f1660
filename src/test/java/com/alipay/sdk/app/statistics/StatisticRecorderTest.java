/*
 * Checks that a statistic record is kept in preferences when sending fails. The kept record is
 * then sent first once a server answers, followed by the new record. The report address comes from
 * a system property under LogSender's key; pointAt sets it and clearSetting removes it after each
 * test. A closed loopback port makes the first send fail. A JDK HttpServer on an ephemeral port
 * then collects each request body in order of arrival.
 */
package com.alipay.sdk.app.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pay.sdk.core.net.report.LogSender;
import pay.sdk.core.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class StatisticRecorderTest {
    /**
     * Preference key under which the recorder keeps a record it could not send.
     */
    private static final String KEY = "alipay_cashier_statistic_record";

    @After
    public void clearSetting() {
        // Clears the address so later tests do not post to a port this test has closed.
        System.clearProperty(LogSender.URL_PROPERTY);
    }

    @Test
    public void aRecordThatCannotBeSentIsKeptAndSentWithTheNextOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Binds a free loopback port and closes it on leaving the block, so nothing listens there
        // for the first send.
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            pointAt(gone.getLocalPort());
        }
        // run() executes on the test thread, and the assertion right after expects the record
        // stored by then.
        new StatisticRecorder(context, "first").run();
        // The unsent record is stored as its plain text.
        assertEquals("first", PrefsStore.getString(context, KEY, null));

        List<String> received = Collections.synchronizedList(new ArrayList<>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request body is one record; the handler answers 200 with the two-byte body "ok".
        server.createContext("/report", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        try {
            pointAt(server.getAddress().getPort());
            new StatisticRecorder(context, "second").run();
        } finally {
            server.stop(0);
        }
        // The kept record arrives first, in its own request, then the new one.
        assertEquals(List.of("first", "second"), received);
        // Once both are sent, the stored record is removed.
        assertNull(PrefsStore.getString(context, KEY, null));
    }

    private static void pointAt(int port) {
        System.setProperty(LogSender.URL_PROPERTY, "http://127.0.0.1:" + port + "/report");
    }
}
