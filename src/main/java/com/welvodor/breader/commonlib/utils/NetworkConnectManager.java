package com.welvodor.breader.commonlib.utils;

import android.text.TextUtils;

import com.melrevia.common.utils.CommonUtils;

/**
 * Whether the device has a network connection right now.
 */
public class NetworkConnectManager {

    /** True when the active network is connected (CommonUtils gives an empty type otherwise). */
    public static boolean isNetWorkConnect() {
        return !TextUtils.isEmpty(CommonUtils.getNetWorkType());
    }
}
