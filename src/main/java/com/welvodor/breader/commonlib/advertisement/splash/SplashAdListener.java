package com.welvodor.breader.commonlib.advertisement.splash;

/**
 * 闪屏广告回调接口
 */
public interface SplashAdListener {
    /**
     * 获取闪屏广告信息成功
     */
    void onFetchAdSuccess(SplashAd splashAd);

    /**
     * 获取闪屏广告信息失败
     */
    void onFetchAdFail();
}
