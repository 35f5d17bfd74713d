package com.welvodor.breader.commonlib.adops.callback;

/**
 * What an AdProvider reports a splash ad to when the caller gives both the ad container and a
 * separate container for the skip button.
 */
public interface SplashAdViewCallback extends SplashAdEventListener {
}
