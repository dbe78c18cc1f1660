package tools.scan;

import com.facebook.react.bridge.Callback;

/**
 * Holds the JS callback waiting for the next QR code scanned; it hears one code at most.
 */
public class ScanManager {
    private static final ScanManager instance = new ScanManager();
    private Callback callback;
    private boolean scanning;

    public static ScanManager getInstance() {
        return instance;
    }

    public synchronized void setCallback(boolean isScan, Callback callback) {
        this.scanning = isScan;
        this.callback = callback;
    }

    public synchronized boolean isScanning() {
        return scanning;
    }

    /** The scanner read a code: the waiting callback gets it. */
    public synchronized void onResult(String code) {
        if (callback != null) {
            callback.invoke(code);
        }
        callback = null;
        scanning = false;
    }
}
