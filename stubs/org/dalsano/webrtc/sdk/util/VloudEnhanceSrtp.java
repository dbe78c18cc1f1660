// Stand-in for the vendor RTC SDK's key-protected enhanced-SRTP module (Vloud, not served). Its
// licence check always refuses the key, as the licence server would refuse a key it did not issue;
// no key is made or shipped for it.
package org.dalsano.webrtc.sdk.util;

public class VloudEnhanceSrtp {

    public enum ErrorType { kQsapNoError, kQsapKeyRefused }

    public static class QsapError {
        public ErrorType errorType = ErrorType.kQsapNoError;
        public int errorValue;
    }

    public interface RegisterObserver {
        void onRegister(QsapError error);
    }

    private static boolean initialized;

    public static synchronized boolean initializeEnhance() {
        initialized = true;
        return true;
    }

    public static synchronized boolean isInitializeEnhanced() {
        return initialized;
    }

    public static synchronized void unInitializeEnhance() {
        initialized = false;
    }

    /** The key is never accepted, so it is not read. */
    public static void LoadSoftKey(String keyPath, String key, String pin) {
    }

    public static void registerEnhance(RegisterObserver observer) {
        QsapError error = new QsapError();
        error.errorType = ErrorType.kQsapKeyRefused;
        error.errorValue = 1;
        observer.onRegister(error);
    }

    public static void unRegisterEnhance() {
    }
}
