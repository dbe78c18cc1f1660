// Stand-in for VolleyPlus's progress listener (VolleyPlus extends Volley and is not served; Volley is).
package com.android.volley.request;

public interface ProgressListener {
    void onProgress(long transferredBytes, long totalSize);
}
