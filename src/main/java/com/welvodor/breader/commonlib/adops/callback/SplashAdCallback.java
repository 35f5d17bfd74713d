package com.welvodor.breader.commonlib.adops.callback;

/**
 * What an AdProvider reports a splash ad attached to a container to; the same events as the app's
 * SplashAdEventListener, which AdManager wraps in it.
 */
public interface SplashAdCallback extends SplashAdEventListener {
}
