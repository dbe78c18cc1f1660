/*
 * Disposes an RxJava Disposable only when it is non-null and not yet disposed.
 */
package cn.dalsano.pelnotec.util;

import io.reactivex.disposables.Disposable;

public class DisposableUtil {


    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


}
