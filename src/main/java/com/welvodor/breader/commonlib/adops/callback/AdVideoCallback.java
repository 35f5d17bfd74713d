package com.welvodor.breader.commonlib.adops.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedVideoAd;

/**
 * The app's callback for a video attached through AdManager: every event does nothing unless
 * overridden, and a provider failure arrives as onFailed with an error code and message.
 */
public abstract class AdVideoCallback implements VideoAdCallback {

    /** The code passed on for a failure the provider reports without one. */
    public static final int ERROR_VIDEO_FAILED = -1;

    @Override
    public void onCreate(CachedVideoAd videoAd) {
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onCached() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onPlayCompletion() {
    }

    @Override
    public void onClose() {
    }

    /**
     * Passes the provider's failure on to onFailed(int, String, AdPosItem).
     */
    @Override
    public void onFailed(AdConfigModel.AdPosItem adPosItem) {
        onFailed(ERROR_VIDEO_FAILED, "video ad failed", adPosItem);
    }

    /**
     * The video could not be fetched or played; adPosItem is the failing item, or null.
     */
    public void onFailed(@NonNull int errorCode, @NonNull String message, @Nullable AdConfigModel.AdPosItem adPosItem) {
    }
}
