package com.dianping.logan;

import android.text.TextUtils;

public class LoganConfig {

    /**
     * Defaults are 10 MiB (10,485,760 bytes) per file and 50 MiB in total.
     */
    long c = 10 * 1024 * 1024;
    long f = 50 * 1024 * 1024;
    String a;
    String b;
    /**
     * Seven days is 604,800,000 ms, and the L suffix keeps the product a long.
     */
    long d = 7 * 24 * 60 * 60 * 1000L;
    byte[] g;
    byte[] h;
    long e = 500;

    private LoganConfig() {
    }

    private void a(String cacheDir) {
        this.a = cacheDir;
    }

    private void b(long maxFileSize) {
        this.c = maxFileSize;
    }

    private void c(long maxCacheSize) {
        this.f = maxCacheSize;
    }

    private void b(String userId) {
        this.b = userId;
    }

    private void a(long retentionMillis) {
        this.d = retentionMillis;
    }

    private void b(byte[] key) {
        this.g = key;
    }

    private void a(byte[] iv) {
        this.h = iv;
    }

    /**
     * Valid only when the directory and user id are non-empty and both key and IV are set.
     */
    boolean a() {
        return !(TextUtils.isEmpty(a) || TextUtils.isEmpty(b) || g == null || h == null);
    }

    /**
     * Builder. c, g and d have no setters here, so built configs always carry their defaults.
     */
    public static final class Builder {
        long c = 10 * 1024 * 1024;
        long g = 50 * 1024 * 1024;
        String a;
        String b;
        /**
         * Computed in int arithmetic; 604,800,000 is below Integer.MAX_VALUE, so the value does
         * not overflow.
         */
        long d = 7 * 24 * 60 * 60 * 1000;

        byte[] e;
        byte[] f;

        public Builder() {
        }

        public Builder a(String dir) {
            this.a = dir;
            return this;
        }

        public Builder b(String userId) {
            this.b = userId;
            return this;
        }

        public Builder a(byte[] iv) {
            this.f = iv;
            return this;
        }

        public Builder b(byte[] key) {
            this.e = key;
            return this;
        }

        public LoganConfig a() {
            LoganConfig config = new LoganConfig();
            config.a(a);
            config.b(b);
            config.b(c);
            config.c(g);
            config.a(d);
            config.b(e);
            config.a(f);
            return config;
        }

    }
}
