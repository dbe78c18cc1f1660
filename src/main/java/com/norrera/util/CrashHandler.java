/*
 * An uncaught-exception handler that writes the full stack trace of the failing throwable to the
 * debug log and does nothing else. Its single instance is created eagerly when the class loads,
 * which also reads MainApplication.getInstance() and the default handler current at that moment.
 */
package com.norrera.util;

import android.content.Context;
import android.util.Log;

import com.norrera.MainApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CrashHandler implements
    Thread.UncaughtExceptionHandler {

  public static String crashFlag = "isCrash";
  private static CrashHandler INSTANCE = new CrashHandler();
  @SuppressWarnings("unused")
  private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  /**
   * Captured at class initialization, so it is whichever handler was the default before this class
   * was first used.
   */
  private static final Thread.UncaughtExceptionHandler defaultHandler = Thread
      .getDefaultUncaughtExceptionHandler();
  @SuppressWarnings("unused")
  private Context context = MainApplication.getInstance();

  private CrashHandler() {
    // This constructor is intentionally empty. Nothing special is needed
    // here.
  }


  private static String getStackTrace(Throwable t) {
    final StringWriter result = new StringWriter();
    final PrintWriter printWriter = new PrintWriter(result, true);
    // printStackTrace includes the cause chain and any suppressed exceptions, so the returned
    // string can be long.
    t.printStackTrace(printWriter);
    printWriter.flush();
    result.flush();
    return result.toString();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    Log.d("******CrashHandler", "uncaughtException : " + getStackTrace(ex));
  }
}
