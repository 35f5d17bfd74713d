package com.welvodor.breader.commonlib.adops.callback;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;

/**
 * The app's listener for a splash ad attached through AdManager. onAdFail gets the item that
 * failed, so the caller can try its next node.
 */
public interface SplashAdEventListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFail(String errorCode, AdConfigModel.AdPosItem adPosItem);

    /**
     * A CSJ (pangle) splash ad was loaded; only listeners that set up its click-eye (zoom-out)
     * follow-up need it.
     */
    default void onCsjAdLoad(TTSplashAd ttSplashAd) {
    }
}
