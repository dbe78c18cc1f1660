package com.dianping.logan;

/**
 * Logging backend contract implemented by LoganProtocol and by the object CLoganProtocol supplies.
 */
public interface LoganProtocolHandler {

    void logan_init(String cachePath, String dirPath, int maxFile, String encryptKey16, String encryptIv16);

    void logan_write(int flag, String log, long localTime, String threadName, long threadId, boolean isMain);

    void logan_flush();

    void logan_open(String fileName);

    void logan_debug(boolean debug);

    void setOnLoganProtocolStatus(OnLoganProtocolStatus listener);
}
