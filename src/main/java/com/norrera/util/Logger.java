/*
 * Named loggers kept one per tag in a static table; output stays off until a caller sets enabled
 * on that instance.
 */
package com.norrera.util;

import android.util.Log;

import java.util.Hashtable;

public class Logger {

  public boolean enabled = false;

  private String tag;

  private static Hashtable<String, Logger> loggers = new Hashtable();

  private Logger(String tag) {
    this.tag = tag;
  }

  /**
   * Same tag, same instance, so enabling it affects every holder of that tag.
   */
  public static Logger getLogger(String tag) {
    Logger logger = loggers.get(tag);
    if (logger == null) {
      logger = new Logger(tag);
      loggers.put(tag, logger);
    }
    return logger;
  }

  public void log(String content) {
    if (!enabled) {
      return;
    }

    // Each call writes one info header naming the thread and tag, then the content at debug level.
    Log.i("dbuy", "****" + "DBuy Log{" + "Thread:" + Thread.currentThread().getName() + "}" + "[" + this.tag + ":]" + " ****");
    int position = 0;
    // Chunks of at most 3072 chars: 7000 chars log as 0-3072, 3072-6144 and 6144-7000. Empty
    // content logs only the header; null content throws at content.length() after the header.
    while (position < content.length()) {
      try {
        int newPosition = position + 3072;
        String print = content.length() > newPosition ? content.substring(position, newPosition) : content.substring(position);
        Log.d("dbuy", print);
        position = newPosition;
      } catch (Exception e) {
        e.printStackTrace();
        break;
      }
    }
  }
}
