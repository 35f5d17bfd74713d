package com.welvodor.breader.commonlib.advertisement.splash;

/**
 * The launch screen's side of the GDT splash zoom-out: the one SplashZoomManager instance.
 */
public class GdtSplashZoomOutManager extends SplashZoomManager {

    private static final GdtSplashZoomOutManager INSTANCE = new GdtSplashZoomOutManager();

    private GdtSplashZoomOutManager() {
    }

    public static GdtSplashZoomOutManager getInstance() {
        return INSTANCE;
    }
}
