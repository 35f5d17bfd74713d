// Stand-in for the GDT (Tencent Youlianghui, com.qq.e) ad SDK, which no registry serves. It does no real work beyond what is written here.
package com.qq.e.ads.splash;

/**
 * A GDT splash ad. Finishing its zoom-out animation does nothing.
 */
public class SplashAD {
    public void zoomOutAnimationFinish() {
    }
}
