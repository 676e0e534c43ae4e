/*
 * Reports whether an active network exists and is connected, asking ConnectivityManager through
 * the application context.
 */
package com.fenrazo.common.locatedb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrazo.common.GlobalApplication;

/**
 * 网络状态
 */
public class NetworkUtil {

    /** 当前是否有可用的网络连接 */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) GlobalApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both yield false rather than throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
