// Stand-in for WebRTC's Java logging (the com.baijiayun fork, not served): lines go to an injected
// Loggable when one is set, else to android.util.Log, from the chosen severity up.
package com.baijiayun;

import android.util.Log;

public class Logging {
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR }

    private static Loggable loggable;
    private static Severity minSeverity = Severity.LS_INFO;

    public static synchronized void injectLoggable(Loggable injected, Severity severity) {
        loggable = injected;
        minSeverity = severity;
    }

    public static synchronized void enableLogToDebugOutput(Severity severity) {
        minSeverity = severity;
    }

    public static void d(String tag, String message) {
        log(Severity.LS_INFO, tag, message);
    }

    public static synchronized void log(Severity severity, String tag, String message) {
        if (severity.ordinal() < minSeverity.ordinal()) {
            return;
        }
        if (loggable != null) {
            loggable.onLogMessage(message, severity, tag);
        } else {
            Log.println(severity == Severity.LS_ERROR ? Log.ERROR
                    : severity == Severity.LS_WARNING ? Log.WARN : Log.INFO, tag, message);
        }
    }
}
