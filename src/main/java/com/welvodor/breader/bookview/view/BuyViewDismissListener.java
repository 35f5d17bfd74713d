/*
 * Reacts to the batch purchase panel closing. Closing all purchase views deletes the book's stored
 * directory and reopens the chapter. A plain dismiss, when the panel was opened with animation,
 * slides the batch panel down and the chapter purchase view back up over 300 ms.
 */
package com.welvodor.breader.bookview.view;

import android.animation.ObjectAnimator;

import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.bookview.view.menuView.BuyBatchView;
import com.welvodor.breader.commonlib.db.ChapterDao;

class BuyViewDismissListener implements BuyBatchView.OnDismissListener {

    final BatchInfoCallback parent;

    BuyViewDismissListener(BatchInfoCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCLoseAllBuyView() {
        if (parent.activity.buyChapterView != null) {
            parent.activity.buyChapterView.closeView();
        }
        if (parent.activity.accountPanelView != null) {
            parent.activity.accountPanelView.closeView();
        }
        // The whole stored directory of the book is deleted before the chapter is reopened from
        // offset 0.
        new ChapterDao().deleteAllDirectory(parent.activity.bookInfo.bookId);
        parent.activity.openChapter(parent.chapterNum, 0, false, false);
    }

    @Override
    public boolean onDismiss() {
        if (parent.animate) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(parent.activity.accountPanelView.rootView, "translationY", 0f, CommonUtils.getScreenHeight());
            animator.setDuration(300);
            animator.start();
            // BuyViewHideListener hides the panel and resets its offset once this slide ends.
            animator.addListener(new BuyViewHideListener(this));

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(parent.activity.buyChapterView.contentView, "translationY", CommonUtils.getScreenHeight(), 0f);
            animator2.setDuration(300);
            animator2.start();
            return true;
        }
        // Without animation nothing is moved and false is returned.
        return false;
    }
}
