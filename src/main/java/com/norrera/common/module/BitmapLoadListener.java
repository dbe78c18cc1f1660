/*
 * Handles the end of a RequestManager download. On success it decodes the downloaded file at
 * reduced size and passes the bitmap, with the JavaScript callback, to NetworkModule.saveBitmap.
 * On failure it sends the string "failed" to that callback when one is set.
 */
package com.norrera.common.module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.norrera.net.request.RequestManager;
import com.facebook.react.bridge.Callback;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class BitmapLoadListener implements RequestManager.DownloadCallback{
    final NetworkModule module;
    final Callback callback;
    BitmapLoadListener(NetworkModule module, Callback callback){
        this.module = module;
        this.callback = callback;
    }
    @Override
    public void onSuccess(String path) {
        Log.d("haha", "success");
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension, so a 4000x3000 image decodes to 2000x1500, a
        // quarter of the pixels.
        opt.inSampleSize = 2;
        Bitmap bp = NBSBitmapFactoryInstrumentation.decodeFile(path, opt);
        module.saveBitmap(bp, callback);
    }

    @Override
    public void onFailure() {
        Log.d("haha", "error");
        if(callback != null){
            callback.invoke("failed");
        }
    }
}
