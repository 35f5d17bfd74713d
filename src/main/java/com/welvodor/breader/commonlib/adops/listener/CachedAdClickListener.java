package com.welvodor.breader.commonlib.adops.listener;

import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

/**
 * Told when the user clicks a native ad, after the ad handled the click.
 */
public interface CachedAdClickListener {
    void onClick(CachedNativeAd ad);
}
