package com.welvodor.breader.commonlib.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

/**
 * Spins a view once round (a refresh icon) as soon as it is made; the callback hears when the
 * spin has ended.
 */
public class AnimationHelper {
    private OnAnimCallback mCallback;

    /** Told when the spin has ended. */
    public interface OnAnimCallback {
        void onAnimEnd();
    }

    public AnimationHelper(Activity activity, View view) {
        ObjectAnimator spin = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        spin.setDuration(500);
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCallback != null) {
                    mCallback.onAnimEnd();
                }
            }
        });
        spin.start();
    }

    public void setmCallback(OnAnimCallback callback) {
        this.mCallback = callback;
    }
}
