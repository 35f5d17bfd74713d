/*
 * Runs on the activity handler after a reward video to unlock the current chapter, reaching the
 * event handler through RewardVideoAdListener and RewardVideoLoadCallback.
 */
package com.welvodor.breader.bookview.view;

import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.db.ChapterDao;

/**
 * 视频成功播放完毕，延时解锁阅读章节
 *
 */
class ChapterUnlockRunnable implements Runnable {

    final RewardVideoAdListener parent;

    ChapterUnlockRunnable(RewardVideoAdListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Both flags are cleared first; RewardVideoAdListener.buyChapter needs both true, so a
        // later close or reward callback cannot schedule another unlock.
        parent.parent.parent.chapterAdFlag = false;
        parent.parent.parent.autoFlipPending = false;

        // 免广告期内：删除 VIP 章节后重新打开章节；否则购买章节
        long endTime = PreferenceUtils.getPreferences("rewardVideoFreeAdKey", 0L);
        if (endTime > 0) {
            new ChapterDao().deleteVipChapter(parent.parent.parent.activity.bookInfo.bookId);
            parent.parent.parent.activity.openChapter(parent.parent.chapterNum, 0, false, false);
        } else {
            // The last argument true is the isBuyNew flag, as BuyChapterListener names it.
            parent.parent.parent.activity.purchaseChapter(parent.parent.parent.activity.bookInfo.getBookId(), parent.parent.chapterNum, parent.parent.parent.bookInfo.getChapterId(), true);
        }
    }
}
