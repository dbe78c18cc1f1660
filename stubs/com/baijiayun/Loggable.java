// Stand-in for WebRTC's Loggable (the com.baijiayun fork, not served): receives log lines.
package com.baijiayun;

public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
