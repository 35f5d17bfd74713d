package com.welvodor.breader.commonlib.adops.listener;

import com.welvodor.breader.commonlib.adops.callback.BannerAdCallback;

/**
 * The app's listener for a banner attached through AdManager. It is a BannerAdCallback, so
 * AdManager hands it to the provider as it is.
 */
public interface AdBannerListener extends BannerAdCallback {
}
