package com.welvodor.breader.commonlib.adops.callback;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedVideoAd;

/**
 * What an AdProvider reports a reward or full-screen video to, in order: onCreate with the ad
 * that will play it, onLoad once the request started, onCached when the video is ready to show,
 * then onShow, onClick, onPlayCompletion and onClose. onFailed gets the failing item, or null when
 * the provider gave up waiting.
 */
public interface VideoAdCallback {
    void onCreate(CachedVideoAd videoAd);

    void onLoad();

    void onCached();

    void onShow();

    void onClick();

    void onPlayCompletion();

    void onClose();

    void onFailed(AdConfigModel.AdPosItem adPosItem);
}
