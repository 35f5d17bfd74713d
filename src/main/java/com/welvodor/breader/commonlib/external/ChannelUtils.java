package com.welvodor.breader.commonlib.external;

/**
 * The distribution channel this install came from, as AppConfig resolves it.
 */
public class ChannelUtils {

    public static String getChannel() {
        return AppConfig.getChannel();
    }
}
