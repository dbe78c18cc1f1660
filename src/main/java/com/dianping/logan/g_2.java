package com.dianping.logan;

/**
 * Logging backend contract implemented by f_2 and by the object CLoganProtocol supplies.
 */
public interface g_2 {

    void a(String dirPath, String keyStr, int keySize, String ivStr, String ivSize);

    void a(int handle, String dirPath, long startMillis, String endDate, long endMillis, boolean overwrite);

    void a();

    void a(String userId);

    void a(boolean debug);

    void a(l sink);
}
