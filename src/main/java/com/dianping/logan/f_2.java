package com.dianping.logan;

/**
 * Singleton that forwards each call to the g_2 obtained from CLoganProtocol, and ignores calls
 * while none is available.
 */
class f_2 implements g_2 {

    private static f_2 a;

    private f_2() {}

    static f_2 b() {
        if (a == null) {
            synchronized (f_2.class) {
                if (a == null) {
                    a = new f_2();
                }
            }
        }
        return a;
    }

    private g_2 b;

    private boolean c;

    private l d;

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
            // The stored sink is handed over before init; a sink set afterwards via a(l) is not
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
    public void a(l sink) {
        this.d = sink;
    }


}
