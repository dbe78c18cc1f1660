/*
 * Upload progress callback for UploadClient that holds a NetworkModule reference and takes no
 * action on each progress report.
 */
package com.norrera.common.module;

import lib.http.core.UploadClient;

class UploadProgressListener implements UploadClient.UploadProgressCallback{
    final NetworkModule module;
    UploadProgressListener(NetworkModule module){
        this.module = module;
    }
    @Override
    public void onProgress(long totalSize, long writeSize) {
    }
}
