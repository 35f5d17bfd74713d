/*
 * Finishes the animated close of the batch purchase panel: when the slide-down ends, the panel's
 * root view is hidden and its translation reset to 0, so the next slide-in starts from a known
 * position. The other animator events are ignored.
 */
package com.welvodor.breader.bookview.view;

import android.animation.Animator;
import android.view.View;

class BuyViewHideListener implements Animator.AnimatorListener {

    final BuyViewDismissListener parent;

    BuyViewHideListener(BuyViewDismissListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        parent.parent.activity.accountPanelView.rootView.setVisibility(View.GONE);
        parent.parent.activity.accountPanelView.rootView.setTranslationY(0);
    }

    @Override
    public void onAnimationCancel(Animator arg0) {

    }

    @Override
    public void onAnimationRepeat(Animator arg0) {

    }

    @Override
    public void onAnimationStart(Animator arg0) {

    }
}
