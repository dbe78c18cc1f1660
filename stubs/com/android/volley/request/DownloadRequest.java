// Stand-in for VolleyPlus's DownloadRequest (VolleyPlus is not served; Volley is): a GET whose body
// is saved to a file; the listener gets the file's path.
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Progress is reported once, after the whole body is written, with both counts equal to its
 * length; a failed write goes to the error listener as a ParseError.
 */
public class DownloadRequest extends Request<String> {
    private final String path;
    private final Response.Listener<String> listener;
    private ProgressListener progressListener;

    public DownloadRequest(String url, String path, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.path = path;
        this.listener = listener;
        setShouldCache(false);
    }

    public void setOnProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(response.data);
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
        if (progressListener != null) {
            progressListener.onProgress(response.data.length, response.data.length);
        }
        return Response.success(path, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
