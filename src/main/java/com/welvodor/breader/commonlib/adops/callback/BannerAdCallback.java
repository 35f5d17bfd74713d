package com.welvodor.breader.commonlib.adops.callback;

/**
 * What an AdProvider reports the life of an attached banner view to.
 */
public interface BannerAdCallback {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed();
}
