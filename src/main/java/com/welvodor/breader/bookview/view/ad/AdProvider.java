/*
 * Answers whether a chapter index holds an ad, whether its ad is ready, and returns the cached ad.
 */
package com.welvodor.breader.bookview.view.ad;

import com.welvodor.breader.commonlib.advertisement.model.CachedAd;

public interface AdProvider {
    boolean isAdChapter(int chapterIndex);
    boolean isAdReady(int chapterIndex, boolean preload, int finalPosId);
    CachedAd getAd(boolean preload);
}
