package com.dianping.logan;

/**
 * Singleton that forwards each call to the LoganProtocolHandler obtained from CLoganProtocol, and ignores calls
 * while none is available.
 */
class LoganProtocol implements LoganProtocolHandler {

    private static LoganProtocol a;

    private LoganProtocol() {}

    static LoganProtocol b() {
        if (a == null) {
            synchronized (LoganProtocol.class) {
                if (a == null) {
                    a = new LoganProtocol();
                }
            }
        }
        return a;
    }

    private LoganProtocolHandler b;

    private boolean c;

    private OnLoganProtocolStatus d;

    @Override
    public void a() {
        if (b != null) {
            b.a();
        }
    }

    @Override
    public void a(int handle, String dirPath, long startMillis, String endDate, long endMillis, boolean overwrite) {
        if (b != null) {
            b.a(handle, dirPath, startMillis, endDate, endMillis, overwrite);
        }
    }

    @Override
    public void a(String userId) {
        if (b != null) {
            b.a(userId);
        }
    }

    @Override
    public void a(String rootDir, String key, int keyLen, String iv, String ivLen) {
        if (c) {
            return;
        }
        // Initialises once on success. On failure b stays null, later calls do nothing, and
        // another init call retries.
        if (CLoganProtocol.b()) {
            b = CLoganProtocol.c();
            // The stored sink is handed over before init; a sink set afterwards via a(OnLoganProtocolStatus) is not
            // forwarded.
            b.a(d);
            b.a(rootDir, key, keyLen, iv, ivLen);
            c = true;
        } else {
            b = null;
        }
    }

    @Override
    public void a(boolean debug) {
        if (b != null) {
            b.a(debug);
        }
    }

    @Override
    public void a(OnLoganProtocolStatus sink) {
        this.d = sink;
    }


}
