package com.welvodor.breader.commonlib.advertisement.splash;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedAd;

/**
 * A loaded splash ad of one config item, kept in SplashAdCache until a splash screen shows it;
 * it expires like any cached ad.
 */
public class SplashAd extends CachedAd {

    public SplashAd(AdConfigModel.AdPosItem adPosItem) {
        super(adPosItem);
    }
}
