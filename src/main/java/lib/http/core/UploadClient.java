package lib.http.core;

import com.android.volley.request.ProgressListener;

public class UploadClient {
    /**
     * Progress of a transfer; the same listener type the upload and download requests take.
     */
    public interface UploadProgressCallback extends ProgressListener {
        @Override
        void onProgress(long totalSize, long writeSize);
    }
}
