/*
 * Hooks into Bugly crash handling. When a crash is handled it writes the error message, or a fixed
 * marker for the extra-data step, to the app logger and adds nothing to the report.
 */
package com.norrera;

import d.d.a.AppLogger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

class CrashCallback extends CrashReport.CrashHandleCallback {
    final MainApplication app;

    CrashCallback(MainApplication app) {
        this.app = app;
    }

    @Override
    public Map<String, String> onCrashHandleStart(int crashType,
                                 String errorType,
                                 String errorMessage,
                                 String errorStack) {
        AppLogger.log("BoomApp.initBugCatch : onCrashHandleStart : " + errorMessage);
        // Returning null attaches no key-value user data to the crash report.
        return null;
    }

    @Override
    public byte[] onCrashHandleStart2GetExtraDatas(int crashType,
                    String errorType,
                    String errorMessage,
                    String errorStack) {
        AppLogger.log("BoomApp.initBugCatch().onCrashHandleStart2GetExtraDatas() ");
        // Null attaches no binary extra data.
        return null;
    }
}
