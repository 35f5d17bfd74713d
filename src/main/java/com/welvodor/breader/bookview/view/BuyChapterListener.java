/*
 * Routes the buttons of the chapter purchase view back into the reader activity: single-chapter
 * purchase, VIP sign-up, opening the batch panel, and unlocking by watching an ad. Purchasing
 * first checks an end time stored under "rewardVideoFreeAdKey": while that time lies in the future
 * the chapter is reopened without paying, and once it has passed it is reset and a normal purchase
 * follows.
 */
package com.welvodor.breader.bookview.view;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.db.ChapterDao;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.view.buyView.BuyListener;

class BuyChapterListener implements BuyListener {

    final BookInfoCallback parent;

    BuyChapterListener(BookInfoCallback parent) {
        this.parent = parent;
    }

    @Override
    public void buyChapter(int chapterNum, String chapterId, boolean isBuyNew) {
        // A stored value of 0 means no free period is recorded.
        long endTime = PreferenceUtils.getPreferences("rewardVideoFreeAdKey", 0L);
        if (endTime > 0) {
            if (CommonUtils.getCurrentTimeMillis() > endTime) {
                // Resetting to 0 sends later calls straight to the purchase branch.
                PreferenceUtils.setPreferences("rewardVideoFreeAdKey", 0L);
                parent.activity.purchaseChapter(parent.activity.bookInfo.getBookId(), chapterNum, chapterId, isBuyNew);
            } else {
                if (parent.activity.buyChapterView != null) {
                    parent.activity.buyChapterView.closeView();
                }
                // Stored VIP chapters of this book are deleted before the chapter is reopened at
                // offset 0.
                new ChapterDao().deleteVipChapter(parent.activity.bookInfo.bookId);
                parent.activity.openChapter(chapterNum, 0, false, false);
            }
        } else {
            parent.activity.purchaseChapter(parent.activity.bookInfo.getBookId(), chapterNum, chapterId, isBuyNew);
        }
    }

    @Override
    public void buyVip(int chapterNum) {
        // Stored before leaving for the VIP screen, which is started with request code 2000.
        parent.activity.pendingChapter = chapterNum;
        Navigator.startVipActivity(parent.activity, 2000);
    }

    @Override
    public void openBuyBatchView() {
        // Uses the chapter number captured by BookInfoCallback rather than a value from the view.
        parent.activity.loadChapterPayInfo(true, parent.chapterNum);
    }

    @Override
    public void readWithAd(int chapterNum, String bookId, boolean isNovelQueue) {
        parent.activity.loadAdChapter(parent.activity.bookInfo.getBookId(), chapterNum, bookId, isNovelQueue);
    }
}
