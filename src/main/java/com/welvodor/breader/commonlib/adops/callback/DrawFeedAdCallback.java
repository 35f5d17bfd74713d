package com.welvodor.breader.commonlib.adops.callback;

import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

/**
 * What an AdProvider reports a draw-feed ad fetch to.
 */
public interface DrawFeedAdCallback {
    void onFetchSucc(CachedNativeAd cachedNativeAd);

    void onFetchFail(int errorCode, String errorMsg);
}
