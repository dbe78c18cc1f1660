// Stand-in for VolleyPlus's MultiPartRequest (VolleyPlus is not served; Volley is): a
// multipart/form-data request of text fields and files.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text fields come first, then files, each in the order added, and adding a name again replaces
 * its earlier value. Every file is read whole into memory. The progress listener hears the body
 * size so far once per file. An unreadable file makes getBody throw IllegalStateException.
 */
public abstract class MultiPartRequest<T> extends Request<T> {
    private static final String BOUNDARY = "----volley-multipart-boundary";
    private final Response.Listener<T> listener;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> files = new LinkedHashMap<>();
    private ProgressListener progressListener;

    public MultiPartRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        setShouldCache(false);
    }

    public void addMultipartParam(String name, String value) {
        params.put(name, value);
    }

    public void addFile(String name, String filePath) {
        files.put(name, filePath);
    }

    public void setOnProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public String getProtocolCharset() {
        return getParamsEncoding();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                        + param.getValue() + "\r\n");
            }
            for (Map.Entry<String, String> file : files.entrySet()) {
                File source = new File(file.getValue());
                write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                        + source.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                body.write(Files.readAllBytes(source.toPath()));
                write(body, "\r\n");
                if (progressListener != null) {
                    progressListener.onProgress(body.size(), body.size());
                }
            }
            write(body, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            throw new IllegalStateException("cannot read a file to upload", e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream body, String text) {
        body.writeBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
