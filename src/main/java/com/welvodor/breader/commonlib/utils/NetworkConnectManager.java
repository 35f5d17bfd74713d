package com.welvodor.breader.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melrevia.common.AppContext;

/**
 * Whether the device has a network connection right now.
 */
public class NetworkConnectManager {

    /** True when the active network is connected, whether or not its type has a name. */
    public static boolean isNetWorkConnect() {
        NetworkInfo info = ((ConnectivityManager) AppContext.globalContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
