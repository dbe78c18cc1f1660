/*
 * A single shared instance downloads to update.apk in the external cache through RequestManager,
 * then opens the package installer on success. The downloading flag is set on start and cleared on
 * either outcome. startUpdate does not check the flag itself; isDownloading exposes it.
 */
package com.norrera.util;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.norrera.net.request.RequestManager;

import java.io.File;

/**
 * Downloads one APK at a time and hands it to the installer; JS hears 200 or 500.
 */
public class UpdateManager {
    private static final UpdateManager instance = new UpdateManager();
    /**
     * The flag is volatile because the download callbacks may run on a different thread from
     * startUpdate.
     */
    private volatile boolean downloading;

    public static UpdateManager getInstance() {
        return instance;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void startUpdate(ReactContext context, String url, Callback callback) {
        downloading = true;
        // Because the file name is fixed, each download overwrites the previous APK.
        File apk = new File(context.getExternalCacheDir(), "update.apk");
        RequestManager.getInstance().download(url, apk.getAbsolutePath(), new RequestManager.DownloadCallback() {
            @Override
            public void onSuccess(String path) {
                downloading = false;
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
                // The callback gets a JSON-like string, not an object, carrying code 200 or 500.
                callback.invoke("{code:200, message:\"下载成功\"}");
            }

            @Override
            public void onFailure() {
                downloading = false;
                callback.invoke("{code:500, message:\"下载失败\"}");
            }
        }, null);
    }
}
