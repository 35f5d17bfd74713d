package com.welvodor.breader.commonlib.config;

/**
 * How long, in seconds, a reader must try a download ad's app or a strong-operation ad before its
 * reward is paid. The server's configs carry no such values, so these are fixed.
 */
public class AdRewardConfig {
    private static final AdRewardConfig INSTANCE = new AdRewardConfig();
    private static final int DOWNLOAD_AD_SECONDS = 30;
    private static final int STRONG_AD_SECONDS = 30;

    public static AdRewardConfig getInstance() {
        return INSTANCE;
    }

    public int getDownloadAdCanRewardDuration() {
        return DOWNLOAD_AD_SECONDS;
    }

    public int getStrongAdCanRewardDuration() {
        return STRONG_AD_SECONDS;
    }
}
