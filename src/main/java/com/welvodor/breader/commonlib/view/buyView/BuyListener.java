package com.welvodor.breader.commonlib.view.buyView;

/**
 * What the purchase view asks of the reader: buy the chapter, become VIP, open the batch offers,
 * or read the chapter with ads.
 */
public interface BuyListener {
    void buyChapter(int chapterNum, String chapterId, boolean isBuyNew);

    void buyVip(int chapterNum);

    void openBuyBatchView();

    void readWithAd(int chapterNum, String buyUrl, boolean isNovelQueue);
}
