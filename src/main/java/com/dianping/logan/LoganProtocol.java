package com.dianping.logan;

/**
 * Singleton that forwards each call to the LoganProtocolHandler obtained from CLoganProtocol, and
 * ignores calls while none is available.
 */
class LoganProtocol implements LoganProtocolHandler {

    private static LoganProtocol sLoganProtocol;

    private LoganProtocol() {}

    static LoganProtocol newInstance() {
        if (sLoganProtocol == null) {
            synchronized (LoganProtocol.class) {
                if (sLoganProtocol == null) {
                    sLoganProtocol = new LoganProtocol();
                }
            }
        }
        return sLoganProtocol;
    }

    private LoganProtocolHandler mCurProtocol;

    private boolean mIsInit;

    private OnLoganProtocolStatus mLoganProtocolStatus;

    @Override
    public void logan_flush() {
        if (mCurProtocol != null) {
            mCurProtocol.logan_flush();
        }
    }

    @Override
    public void logan_write(int flag, String log, long localTime, String threadName, long threadId, boolean isMain) {
        if (mCurProtocol != null) {
            mCurProtocol.logan_write(flag, log, localTime, threadName, threadId, isMain);
        }
    }

    @Override
    public void logan_open(String fileName) {
        if (mCurProtocol != null) {
            mCurProtocol.logan_open(fileName);
        }
    }

    @Override
    public void logan_init(String cachePath, String dirPath, int maxFile, String encryptKey16, String encryptIv16) {
        if (mIsInit) {
            return;
        }
        // Initialises once on success. On failure mCurProtocol stays null, later calls do nothing, and
        // another init call retries.
        if (CLoganProtocol.isCloganSuccess()) {
            mCurProtocol = CLoganProtocol.newInstance();
            // The stored listener is handed over before init; one set afterwards via
            // setOnLoganProtocolStatus is not forwarded.
            mCurProtocol.setOnLoganProtocolStatus(mLoganProtocolStatus);
            mCurProtocol.logan_init(cachePath, dirPath, maxFile, encryptKey16, encryptIv16);
            mIsInit = true;
        } else {
            mCurProtocol = null;
        }
    }

    @Override
    public void logan_debug(boolean debug) {
        if (mCurProtocol != null) {
            mCurProtocol.logan_debug(debug);
        }
    }

    @Override
    public void setOnLoganProtocolStatus(OnLoganProtocolStatus listener) {
        this.mLoganProtocolStatus = listener;
    }


}
