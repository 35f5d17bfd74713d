package com.welvodor.breader.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melrevia.common.AppContext;

/**
 * Whether the device has a network connection right now.
 */
public class NetworkConnectManager {

    /** True when the active network is connected; false without one or when it cannot be read. */
    public static boolean isNetWorkConnect() {
        try {
            ConnectivityManager manager = (ConnectivityManager) AppContext.globalContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
