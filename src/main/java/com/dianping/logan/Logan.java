/*
 * Static facade over one LoganControlCenter: each write, flush and send passes a null check and is
 * forwarded to it, and protocol status comes back through a package-level hook.
 */
package com.dianping.logan;

/**
 * Static entry point. Every public call except setDebug(boolean) throws until init(LoganConfig)
 * has run.
 */
public class Logan {

    /**
     * Set by init; instance() keeps the first center it ever built, so a second init with another
     * config still gets the first one.
     */
    private static LoganControlCenter sLoganControlCenter;
    private static OnLoganProtocolStatus sLoganProtocolStatus;
    /**
     * Read once, when the log thread starts its run, so setDebug only reaches the protocol if
     * called before that point.
     */
    static boolean sDebug;

    public static void init(LoganConfig config) {
        sLoganControlCenter = LoganControlCenter.instance(config);
    }

    /**
     * Empty or null text is dropped without error by the model's validity check in
     * LoganControlCenter.add.
     */
    public static void w(String log, int flag) {
        if (sLoganControlCenter == null) {
            throw new RuntimeException("Please initialize Logan first");
        }
        sLoganControlCenter.write(log, flag);
    }

    public static void f() {
        if (sLoganControlCenter == null) {
            throw new RuntimeException("Please initialize Logan first");
        }
        sLoganControlCenter.flush();
    }

    public static void s(String[] dates, SendLogRunnable callback) {
        if (sLoganControlCenter == null) {
            throw new RuntimeException("Please initialize Logan first");
        }
        sLoganControlCenter.send(dates, callback);
    }

    public static void setDebug(boolean debug) {
        Logan.sDebug = debug;
    }

    /**
     * Package-level hook that drops the message while sLoganProtocolStatus is unset.
     */
    static void onListenerLogWriteStatus(String cmd, int code) {
        if (sLoganProtocolStatus != null) {
            sLoganProtocolStatus.loganProtocolStatus(cmd, code);
        }
    }

}
