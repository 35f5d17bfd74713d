package com.welvodor.breader.commonlib.advertisement.model;

import android.app.Activity;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;

/**
 * A loaded video ad (full-screen or reward) waiting to be played; the ad SDK's wrapper plays it.
 */
public abstract class CachedVideoAd extends CachedAd {

    protected CachedVideoAd(AdConfigModel.AdPosItem adPosItem) {
        super(adPosItem);
    }

    /** Plays the video over the activity. */
    public abstract void show(Activity activity);

    /** Drops the ad without playing it. */
    public abstract void cancel();
}
