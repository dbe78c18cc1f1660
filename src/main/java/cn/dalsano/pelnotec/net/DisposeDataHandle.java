package cn.dalsano.pelnotec.net;

/**
 * Packs a DisposeDataListener together with an optional Class, an optional source string and a
 * flag for whether the callback runs on the UI thread (回调是否在UI线程内执行). Each constructor sets only
 * the fields it takes; the others keep null. The three constructors without the flag leave
 * runUIThreadEnable false.
 */
public class DisposeDataHandle {
    public DisposeDataListener mListener = null;
    public Class<?> mClass = null;
    public String mSource = null;
    public boolean runUIThreadEnable = false; /** 回调是否在UI线程内执行 */

    public DisposeDataHandle(boolean runUIThreadEnable, DisposeDataListener listener) {
        this.mListener = listener;
        this.runUIThreadEnable = runUIThreadEnable;
    }

    public DisposeDataHandle(boolean runUIThreadEnable, DisposeDataListener listener, Class<?> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
        this.runUIThreadEnable = runUIThreadEnable;
    }

    public DisposeDataHandle(boolean runUIThreadEnable, DisposeDataListener listener, String source) {
        this.mListener = listener;
        this.mSource = source;
        this.runUIThreadEnable = runUIThreadEnable;
    }

    public DisposeDataHandle(DisposeDataListener listener) {
        this.mListener = listener;
    }

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }

    public DisposeDataHandle(DisposeDataListener listener, String source) {
        this.mListener = listener;
        this.mSource = source;
    }
}
