package cn.dalsano.pelnotec.util;

import e.a.b.b_2;

public class DisposableUtil {


    /**
     * Accepts null and skips instances already reporting disposed, so calling this twice on the
     * same reference does nothing the second time.
     */
    public static void dispose(b_2 disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


}
