package com.dianping.logan;

/**
 * Logging backend contract implemented by LoganProtocol and by the object CLoganProtocol supplies.
 */
public interface LoganProtocolHandler {

    void a(String dirPath, String keyStr, int keySize, String ivStr, String ivSize);

    void a(int handle, String dirPath, long startMillis, String endDate, long endMillis, boolean overwrite);

    void a();

    void a(String userId);

    void a(boolean debug);

    void a(OnLoganProtocolStatus sink);
}
