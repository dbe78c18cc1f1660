package cn.dalsano.pelnotec.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests in the background on one shared client. The listener gets the response body as a
 * String on success (any 2xx answer, whatever its JSON says), or the failure on error; it is called
 * on the HTTP thread unless the handle asks for the UI thread.
 */
public class CommonOkHttpClient {
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(UrlConstants.HTTP_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(UrlConstants.HTTP_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .writeTimeout(UrlConstants.HTTP_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .build();

    public static Call get(Request request, DisposeDataHandle handle) {
        return send(request, handle);
    }

    public static Call post(Request request, DisposeDataHandle handle) {
        return send(request, handle);
    }

    private static Call send(Request request, final DisposeDataHandle handle) {
        Call call = sClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handle, false, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    deliver(handle, true, body);
                } else {
                    deliver(handle, false, new IOException("HTTP " + response.code() + " " + body));
                }
            }
        });
        return call;
    }

    private static void deliver(final DisposeDataHandle handle, final boolean success, final Object result) {
        if (handle == null || handle.mListener == null) {
            return;
        }
        Runnable callback = () -> {
            if (success) {
                handle.mListener.onSuccess(result);
            } else {
                handle.mListener.onFailure(result);
            }
        };
        if (handle.runUIThreadEnable) {
            new Handler(Looper.getMainLooper()).post(callback);
        } else {
            callback.run();
        }
    }
}
