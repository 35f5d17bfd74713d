package com.welvodor.breader.bookview.view.bottomad;

import android.view.MotionEvent;
import android.view.View;

import com.welvodor.breader.bookview.view.chapterhead.FloatPageAd;
import com.welvodor.breader.commonlib.advertisement.model.CachedAd;

/**
 * What the reader view asks of its screen: chapters, bookmarks, the menu, ads and rewards.
 */
public interface BookViewEvents {

    boolean bookViewMenuIsShow();

    void closeBookViewMenu();

    void openMenu(boolean button);

    void addBookMark(String chapterName, int chapterNum, int elementOffset, String firstLine);

    /** Deletes the chapter's bookmarks whose offset lies in [pageNum, baseY), the page's span. */
    void deleteBookMark(int chapterIndex, int orientation, int pageNum, int baseX, int baseY);

    /** Whether the chapter has a bookmark with an offset in [pageIndex, pageY), the page's span. */
    boolean isHaveBookmark(int chapterNum, int orientation, int pageIndex, int pageX, int pageY);

    String getChapterName(int chapterNum);

    CachedAd getCachedAd(boolean b);

    /** True when the screen takes the touch itself, so no page is turned. */
    boolean interceptFlipEvent(View v, MotionEvent event);

    boolean isAdReady(int chapterNum, boolean isNight, int styleIndex);

    boolean isAdChapter(int chapterNum);

    boolean isOpenChaptering();

    /** Whether the chapter is cached and current, so it can be laid out now. */
    boolean isChapterAvailable(int chapterNum);

    /** Opens a chapter: 1 and up absolute, -1 the next and -2 the previous one. */
    void openNewChapter(int chapterNum, boolean background, boolean needSave);

    void openNewChapter(boolean hasReward, int rewardNum);

    /** The reader has laid out and shown the opened chapter. */
    void renderFinish();

    void chapterRewardBtnClick(int chapterNum);

    void effectiveRead(boolean isEffective);

    void taskFinishNoAd();

    void clickBottomStrongOperationAd();

    void clickBottomDownloadAd();

    void closeAd(String positionId);

    /** A chapter became current: fetch it and the one after into the cache. */
    void openToNewChapter(int chapterNum);

    void showBuyChapterView(int chapterNumber);

    /** Pages were turned into another chapter. */
    void startAutoAnimToNextChapter(int chapterNum, boolean needPreloadAd);

    /** Shows an ad the page reached: a video mid-chapter, else a native ad as a page of its own. */
    void handleNativeAd(CachedAd ad, boolean isChapterMid, FloatPageAd.FloatAdShownCallback callback);
}
