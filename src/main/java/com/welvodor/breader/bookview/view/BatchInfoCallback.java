/*
 * Handles the result of the batch pay-info request for the reader activity: a failure message is
 * toasted, and on success either the whole-book purchase panel or the batch chapter purchase panel
 * is shown. Both panels are created lazily and cached on the activity, so later calls reuse the
 * same view. When animate is set, the batch panel slides up from the bottom of the screen while
 * the chapter purchase view slides down over the same 300 ms. A BuyViewDismissListener attached to
 * the batch panel reverses this on dismiss.
 */
package com.welvodor.breader.bookview.view;

import android.animation.ObjectAnimator;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.bookview.model.BatchListInfo;
import com.welvodor.breader.bookview.view.menuView.BuyBatchView;
import com.welvodor.breader.bookview.view.menuView.BuyBookView;

class BatchInfoCallback implements DataCallback {

    final BKBookViewActivity activity;
    /**
     * When true, the panel switch is animated; BuyViewDismissListener reads the same flag to
     * decide how to close.
     */
    final boolean animate;
    final int chapterNum;

    BatchInfoCallback(BKBookViewActivity activity, boolean animate, int chapterNum) {
        this.activity = activity;
        this.animate = animate;
        this.chapterNum = chapterNum;
    }

    @Override
    public void fail(String s) {
        CommonUtils.showToast(s, false);
    }

    @Override
    public void success(Object o) {
        BatchListInfo batchListInfo = (BatchListInfo) o;
        // The book-level flag in the response chooses between buying the whole book and buying
        // chapters in a batch.
        if (batchListInfo.getBookInfo().isBuyBook()) {
            String bookName = activity.bookInfo != null ? activity.bookInfo.getBookName() : "";
            if (activity.buyBookView == null) {
                activity.buyBookView = new BuyBookView(activity);
            }
            activity.buyBookView.showView(activity.bookInfo.getBookId(), bookName,
                batchListInfo.getBookInfo().getBookPrice(), batchListInfo.getAccountInfo());
        } else {
            if (activity.accountPanelView == null) {
                activity.accountPanelView = new BuyBatchView(activity);
            }
            // The listener is set again on every success because it carries this callback's
            // animate and chapterNum values.
            activity.accountPanelView.setOnDismissListener(new BuyViewDismissListener(this));
            activity.accountPanelView.showView(batchListInfo, activity.bookInfo.getBookId(), chapterNum);


            if (animate) {
                activity.accountPanelView.hideBg();
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(activity.accountPanelView.rootView, "translationY", CommonUtils.getScreenHeight(), 0f);
                animator2.setDuration(300);
                animator2.start();

                // Moves the chapter purchase view from 0 down to the screen height, so only the
                // batch panel stays in view.
                ObjectAnimator animator = ObjectAnimator.ofFloat(activity.buyChapterView.contentView, "translationY", 0f, CommonUtils.getScreenHeight());
                animator.setDuration(300);
                animator.start();
            }
        }
    }
}
