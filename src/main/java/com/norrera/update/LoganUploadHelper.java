package com.norrera.update;

import android.app.Activity;

import com.dianping.logan.Logan;
import com.facebook.react.bridge.Promise;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoganUploadHelper {
    /**
     * Flushes Logan and sends today's log file; the promise (may be null) hears the outcome.
     */
    public static void upload(Promise promise, Activity activity) {
        Logan.f();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Logan.s(new String[] {today}, new LogUploader(promise));
    }
}
