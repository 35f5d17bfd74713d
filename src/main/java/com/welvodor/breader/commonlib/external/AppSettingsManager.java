package com.welvodor.breader.commonlib.external;

/**
 * Settings of the launch screen that come from the static app config.
 */
public class AppSettingsManager {

    private static AppSettingsManager sInstance;

    public static AppSettingsManager getInstance() {
        if (sInstance == null) {
            synchronized (AppSettingsManager.class) {
                if (sInstance == null) {
                    sInstance = new AppSettingsManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * How long the splash screen waits for an ad, in milliseconds (at least 5000 when unset).
     */
    public int getSplashFetchDelayTime() {
        return AppStaticConfigManager.getInstance().getSplashFetchDelayTime();
    }
}
