package com.welvodor.breader.commonlib.utils;

import com.melrevia.common.utils.CommonUtils;

/**
 * Whether the device has a network connection right now.
 */
public class NetworkConnectManager {

    /** True when the active network is connected (CommonUtils names its type only then). */
    public static boolean isNetWorkConnect() {
        return !CommonUtils.getNetWorkType().isEmpty();
    }
}
