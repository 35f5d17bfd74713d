/*
 * Decides whether to show the splash ad activity when the app comes back to the foreground.
 * onBackground records the time the app left the foreground. onForeground compares the elapsed
 * time with a delay from AdConfigManager2 and, once that delay is reached, logs an event and
 * starts SplashADActivity. Until onBackground has been called once, backgroundTime stays 0 and no
 * ad is shown.
 */
package com.welvodor.breader.commonlib.advertisement.splash;

import android.app.Activity;
import android.content.Intent;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.advert.AdConfigManager2;
import com.welvodor.breader.commonlib.statistics.EventTracker;

/**
 * 前台是否显示闪屏广告的逻辑控制器
 */
public class SplashForegroundGate {

    private static SplashForegroundGate instance;

    /**
     * 在后台的时间起始值
     */
    private long backgroundTime;

    private SplashForegroundGate() {
    }

    public static SplashForegroundGate getInstance() {
        if (instance == null) {
            synchronized (SplashForegroundGate.class) {
                if (instance == null) {
                    instance = new SplashForegroundGate();
                }
            }
        }
        return instance;
    }

    /**
     * Overwritten on every call and never cleared here, so each check measures from the most
     * recent backgrounding.
     */
    public void onBackground() {
        backgroundTime = System.currentTimeMillis();
    }

    /**
     * Failures in config lookup, event logging or starting the activity are caught and printed, so
     * they never reach the caller.
     */
    public void onForeground(Activity activity) {
        try {
            if (shouldShowSplashAd()) {

                EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_PAGE_OPEN");

                Intent adIntent = new Intent(activity, SplashADActivity.class);
                activity.startActivity(adIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Example: with a delay of 30000 ms and backgroundTime 1000000, a check at 1031000 gives 31000
     * and shows the ad, while a check at 1020000 gives 20000 and does not.
     */
    private boolean shouldShowSplashAd() {
        long splashAdDelay = AdConfigManager2.getInstance().getForegroundSplashAdDelay();
        long curTime = System.currentTimeMillis();
        return (backgroundTime > 0 && (curTime - backgroundTime >= splashAdDelay));
    }
}
