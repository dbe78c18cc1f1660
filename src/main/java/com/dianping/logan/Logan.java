package com.dianping.logan;

/**
 * Static entry point. Every public call except a(boolean) throws until a(LoganConfig) has run.
 */
public class Logan {

    private static LoganControlCenter b;
    private static OnLoganProtocolStatus a;
    static boolean c;

    public static void a(LoganConfig config) {
        b = LoganControlCenter.a(config);
    }

    public static void b(String log, int flag) {
        if (b == null) {
            throw new RuntimeException("Please initialize Logan first");
        }
        b.a(log, flag);
    }

    public static void a() {
        if (b == null) {
            throw new RuntimeException("Please initialize Logan first");
        }
        b.a();
    }

    public static void a(String[] dates, SendLogRunnable callback) {
        if (b == null) {
            throw new RuntimeException("Please initialize Logan first");
        }
        b.a(dates, callback);
    }

    public static void a(boolean debug) {
        Logan.c = debug;
    }

    /**
     * Package-level hook that drops the message while a is unset.
     */
    static void a(String log, int flag) {
        if (a != null) {
            a.a(log, flag);
        }
    }

}
