package com.welvodor.breader.commonlib.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * View animations that draw the eye to a button: an endless breathing scale and a short shake.
 */
public class AnimationUtil {

    /** Scales the view between 100% and 90% around its centre, back and forth, until cleared. */
    public static void showScaleAnim(View view) {
        if (view == null) {
            return;
        }
        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(600);
        scale.setRepeatCount(Animation.INFINITE);
        scale.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scale);
    }

    /** Shakes the view once: a few quick turns of 10 degrees each way around its centre. */
    public static void showShakeAnim(View view) {
        if (view == null) {
            return;
        }
        RotateAnimation shake = new RotateAnimation(0f, 10f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shake.setDuration(600);
        shake.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(shake);
    }
}
