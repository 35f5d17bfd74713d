package com.welvodor.breader.commonlib.adops.listener;

import com.welvodor.breader.commonlib.adops.callback.NativeAdCallback;

/**
 * The app's listener for one native ad fetch through AdManager. It is a NativeAdCallback, so
 * AdManager hands it to the ad SDK provider as it is.
 */
public interface NativeAdFetchListener extends NativeAdCallback {
}
