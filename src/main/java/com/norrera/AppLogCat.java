/*
 * Sends messages from the LogCat base class to the Android system log under one fixed tag, picking
 * the priority from the level; the constructor passes the save and lifetime settings up to LogCat
 * and keeps the application.
 */
package com.norrera;

import android.content.Context;
import android.util.Log;

import cn.dalsano.pelnotec.util.log.LogCat;

class AppLogCat extends LogCat {
    final MainApplication app;

    AppLogCat(MainApplication app, Context context, boolean isLoggable, String savePath, long logLifeTime) {
        super(context, isLoggable, savePath, logLifeTime);
        this.app = app;
    }

    @Override
    public void logging(LogLevel logLevel, String msg) {
        // super.logging is not called, so only the system log gets the message, and a level
        // without a case here is dropped.
        switch (logLevel) {
            case DEBUG:
                Log.d("MainApption", msg);
                break;
            case INFO:
                Log.i("MainApption", msg);
                break;
            case ERROR:
                Log.e("MainApption", msg);
                break;
            case WARN:
                Log.w("MainApption", msg);
                break;
        }
    }
}
