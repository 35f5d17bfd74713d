package com.welvodor.breader.commonlib.ad.luckyprize;

import android.app.Activity;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.commonlib.ad.request.LuckyPrizeInfoRequest;

/**
 * Loads the lucky prize (ad-free time) state as a LuckyPrizeInfo: the same request as
 * LuckyPrizeInfoRequest, under the name the listen-book code uses.
 */
public class LuckyPrizeInfoLoader extends LuckyPrizeInfoRequest {

    public LuckyPrizeInfoLoader(Activity activity, DataCallback listener) {
        super(activity, listener);
    }
}
