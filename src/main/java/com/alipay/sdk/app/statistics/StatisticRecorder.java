/*
 * Delivers a cashier statistics log over the network from a Runnable. One pending record is kept
 * in preferences under a single key, so a failed delivery can be retried on a later run. The
 * stored record and the current log share that key, so a new failure overwrites any older unsent
 * record.
 */
package com.alipay.sdk.app.statistics;

import android.content.Context;
import android.text.TextUtils;

import pay.sdk.core.util.PrefsStore;

import java.io.IOException;

/**
 * Sends any previously stored record first, then the current one;
 * the current one is stored for later when sending fails with an IOException.
 */
final class StatisticRecorder implements Runnable
{
    final Context context;
    final String statisticLog;

    StatisticRecorder(Context context, String log)
    {
        this.context = context;
        this.statisticLog = log;
    }

    public final void run()
    {
      pay.sdk.core.net.report.LogSender traceLogger = new pay.sdk.core.net.report.LogSender();
      try {
        String restoredLog = PrefsStore.getString(this.context, "alipay_cashier_statistic_record", null);
        // The stored record is deleted only when send returns a non-null result. Any exception
        // leaves it in place for the next run.
        if ((!TextUtils.isEmpty(restoredLog)) && (traceLogger.send(this.context, restoredLog) != null)) {
          PrefsStore.remove(this.context, "alipay_cashier_statistic_record");
        }
      } catch (Throwable ignored){
      }

      try {
        if (!TextUtils.isEmpty(this.statisticLog))
            traceLogger.send(this.context, this.statisticLog);
      } catch (IOException ex) {
        // Only an IOException stores the log for retry. Any other failure drops it silently.
        PrefsStore.putString(this.context, "alipay_cashier_statistic_record", this.statisticLog);
      } catch (Throwable e) {}
    }
}
