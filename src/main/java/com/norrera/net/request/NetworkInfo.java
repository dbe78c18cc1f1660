package com.norrera.net.request;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * The active network, for the request headers mt and apn.
 */
public class NetworkInfo {
    static android.net.NetworkInfo active(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** WIFI, MOBILE and so on; NONE without a connected network. */
    public static String getNetworkType(Context context) {
        android.net.NetworkInfo info = active(context);
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    public static String getApn(Context context) {
        android.net.NetworkInfo info = active(context);
        return info == null || info.getExtraInfo() == null ? "" : info.getExtraInfo();
    }
}
