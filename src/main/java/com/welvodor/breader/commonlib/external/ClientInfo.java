package com.welvodor.breader.commonlib.external;

import com.melrevia.common.utils.CommonUtils;

/**
 * Describes this client in one string (the X-Client value of the logs): app version, platform,
 * channel, system version and phone model, separated by ";".
 */
public class ClientInfo {

    public static String getXClient() {
        return CommonUtils.getVersionName() + ";android;" + ChannelUtils.getChannel() + ";"
                + CommonUtils.getSystemVersion() + ";" + CommonUtils.getPhoneModel();
    }
}
