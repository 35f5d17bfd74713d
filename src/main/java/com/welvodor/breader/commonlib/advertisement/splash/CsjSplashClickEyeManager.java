package com.welvodor.breader.commonlib.advertisement.splash;

import android.view.View;
import android.view.ViewGroup;

/**
 * The launch screen's side of the pangle splash "click eye": the one SplashClickEyeManager
 * instance, with the shrink that runs within the launch screen itself.
 */
public class CsjSplashClickEyeManager extends SplashClickEyeManager {

    private static final CsjSplashClickEyeManager INSTANCE = new CsjSplashClickEyeManager();

    /** Told when the splash view starts and ends moving into its small window. */
    public interface AnimationCallBack extends ClickEyeAnimationListener {
    }

    private CsjSplashClickEyeManager() {
    }

    public static CsjSplashClickEyeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Moves splashView into a small window at the bottom right of splashViewContainer and returns
     * it; decorView is the window it is shown in.
     */
    public View startSplashClickEyeAnimation(View splashView, ViewGroup decorView, ViewGroup splashViewContainer,
                                             AnimationCallBack callBack) {
        if (splashView == null || splashViewContainer == null) {
            return null;
        }
        return moveToClickEye(splashView, splashViewContainer, callBack);
    }
}
