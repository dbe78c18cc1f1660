package com.dianping.logan;

/**
 * Static entry point. Every public call except a(boolean) throws until a(c_2) has run.
 */
public class a_2 {

    private static d_2 b;
    private static l a;
    static boolean c;

    public static void a(c_2 config) {
        b = d_2.a(config);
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

    public static void a(String[] dates, o callback) {
        if (b == null) {
            throw new RuntimeException("Please initialize Logan first");
        }
        b.a(dates, callback);
    }

    public static void a(boolean debug) {
        a_2.c = debug;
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
