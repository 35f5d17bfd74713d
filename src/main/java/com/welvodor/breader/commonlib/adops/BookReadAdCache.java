/*
 * Specializes the base ad cache for the reading page as a lazily created singleton. The
 * reading-page positions come from the static config's book-view list. preloadBookViewAd refills
 * all of those positions. getBookReadCacheAd takes an ad from the currently configured position
 * and falls back to the other queues and then to a bottom ad. checkBookReadAdExpired drops expired
 * ads and refills the queues it empties. Two more fixed positions serve the chapter-head and
 * book-exit ads through the base take and preload methods.
 */
package com.welvodor.breader.commonlib.adops;

import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.advertisement.model.CachedAd;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Queue;

/**
 * 读书页广告缓存
 */
public class BookReadAdCache extends BaseAdCache {

    /**
     * Double-checked locking: volatile makes the constructed instance visible to threads that skip
     * the synchronized block.
     */
    private static volatile BookReadAdCache instance = null;
    /**
     * Set while a preload round is in its cool-down. The main-looper handler clears it 3 seconds
     * after it was set.
     */
    private boolean preloading;

    private BookReadAdCache() {
    }

    public static BookReadAdCache getInstance(){
        if(instance == null){
            synchronized (BookReadAdCache.class){
                if(instance == null){
                    instance = new BookReadAdCache();
                }
            }
        }

        return instance;
    }

    private int getReadAdInterval() {
        return 2;
    }

    /**
     * True once chapterInPageCount reaches the interval of 2, so 0 or 1 returns false and 2 or
     * more returns true.
     */
    public boolean intervalReadyToDisplayBookReadAd(int chapterInPageCount) {
        boolean isReadyToDisplayBookReadAd = false;
        if (chapterInPageCount >= getReadAdInterval()) {
            isReadyToDisplayBookReadAd = true;
        }

        return isReadyToDisplayBookReadAd;
    }

    public boolean readyToDisplayBookReadAd(int chapterInPageCount, boolean isNeedPreload){
        if(isNeedPreload) {
            preloadBookViewAd();
        }
        return intervalReadyToDisplayBookReadAd(chapterInPageCount);
    }

    public void preloadChapterHeadAd(){
        preloadAdByAdPosition(294);
    }

    public CachedNativeAd getChapterHeadAd() {
       return getCachedAdByPosition(294);
    }

    /**
     * A call made within 3 seconds of a started round returns at once. The flag is set before the
     * loop, so a round that throws still blocks preloads until the timer clears it. Positions are
     * preloaded in list order, and null entries are skipped.
     */
    public void preloadBookViewAd(){
        try {
            if (preloading) {
                return;
            }
            preloading = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    preloading = false;
                }
            },3000);

            List<AppStaticConfigInfo.AdStaticConfig> bookViewAdList = AppStaticConfigManager.getInstance().getBookViewAdList();
            int size = bookViewAdList.size();
            for (int index = 0; index < size; index++) {
                AppStaticConfigInfo.AdStaticConfig adStaticConfig = bookViewAdList.get(index);
                if(adStaticConfig!= null){
                    preloadAdByAdPosition(adStaticConfig.getAdPos());
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
            AdEventLogger.commonExceptionEvent("preloadBookViewAd",e.getMessage());
        }

    }

    /**
     * Checks only the head of each configured position's queue, in list order. The head is polled
     * whether or not it is accepted, so an unusable expired ad is discarded and the next position
     * is tried. Example: heads [A expired and not usable, B fresh] drops A and returns B. No
     * refill is requested here.
     */
    public CachedNativeAd getBookReadAdByAllAdQueue(){
        CachedNativeAd cachedNativeAd = null;
        boolean isGetValidAd;
        List<AppStaticConfigInfo.AdStaticConfig> bookViewAdList = AppStaticConfigManager.getInstance().getBookViewAdList();
        int size = bookViewAdList.size();
        for (int index = 0; index < size; index++) {
            AppStaticConfigInfo.AdStaticConfig adStaticConfig = bookViewAdList.get(index);
            if (adStaticConfig != null) {
                int adPos = adStaticConfig.getAdPos();
                Queue<CachedAd> queue = getQueue(adPos);
                if (!queue.isEmpty()) {
                    CachedAd cachedAd = queue.poll();
                    if (cachedAd instanceof CachedNativeAd) {
                        cachedNativeAd = (CachedNativeAd) cachedAd;
                        // Accepted unless it is expired and not allowed to be used once expired.
                        isGetValidAd = !(cachedNativeAd.isExpired() && !cachedNativeAd.isCanUseExpired());
                        if(isGetValidAd){
                            break;
                        }
                        cachedNativeAd = null;
                    }
                }
            }
        }

        if(cachedNativeAd == null){
            AdEventLogger.bookViewAdQueueEmptyEvent();
        }
        return cachedNativeAd;
    }

    public CachedAd getBookReadCacheAd(){
        // The position is read before updateBookViewAdConfig is called, so this call uses the
        // value as it stood beforehand.
        int adPos = AppStaticConfigManager.getInstance().getBookViewCurrentShowAd();
        AppStaticConfigManager.getInstance().updateBookViewAdConfig();

        // The base take has already removed this ad and requested a refill. An expired ad that
        // cannot be used is therefore already gone from its queue when the fallbacks run.
        CachedAd ad = getCachedAdByPosition(adPos);
        if(ad == null){
            CachedNativeAd cachedNativeAd;
            AdEventLogger.commonAdQueueIsNullEvent(adPos);
            // Fallback order: the heads of all book-view queues, then a bottom ad.
            cachedNativeAd = getBookReadAdByAllAdQueue();
            if(cachedNativeAd != null){
                AdEventLogger.getBookViewAdResultEvent(true);
                return cachedNativeAd;
            }
            cachedNativeAd = getBottomNativeAd();
            AdEventLogger.getBookViewAdResultEvent(cachedNativeAd != null);
            return cachedNativeAd;
        }

        if(ad != null && !ad.isExpired()){
            AdEventLogger.getBookViewAdResultEvent(true);
            return ad;
        }

        if(ad != null && ad.isExpired()){
            if(ad.isCanUseExpired()) {
                AdEventLogger.getBookViewAdResultEvent(true);
                AdEventLogger.useBookViewExpiredAdEvent(ad.adPosItem);
                return ad ;
            }

            CachedNativeAd cachedNativeAd = getBookReadAdByAllAdQueue();
            if(cachedNativeAd != null){
                AdEventLogger.getBookViewAdResultEvent(true);
                return cachedNativeAd;
            }

            cachedNativeAd = getBottomNativeAd();
            AdEventLogger.getBookViewAdResultEvent(cachedNativeAd != null);
            return cachedNativeAd;
        }

        AdEventLogger.getBookViewAdResultEvent(false);
        return null;
    }

    public void preloadBookExitAd() {
        preloadAdByAdPosition(231);
    }

    public CachedNativeAd getBookExitAd() {
        return getCachedAdByPosition(231);
    }

    /**
     * Category tag written onto this cache's config items when event reporting is on.
     */
    @Override
    protected String getAdCategory() {
        return "book_view";
    }

    public void resetAdInterval() {
    }

    /**
     * Unlike moveExpiredAdToExpiredAdQueue, expired ads are discarded rather than kept, and the
     * test is isExpired, not isCacheAdExpired. Queues that were already empty are not refilled;
     * only the queues this pass empties get a preload.
     */
    public void checkBookReadAdExpired(String refreshType) {
        AdEventLogger.checkAdSource("bookView",refreshType);
        List<AppStaticConfigInfo.AdStaticConfig> bookViewAdList = AppStaticConfigManager.getInstance().getBookViewAdList();
        int size = bookViewAdList.size();
        for (int index = 0; index < size; index++) {
            AppStaticConfigInfo.AdStaticConfig adStaticConfig = bookViewAdList.get(index);
            if (adStaticConfig != null) {
                int adPos = adStaticConfig.getAdPos();
                Queue<CachedAd> queue = getQueue(adPos);
                if(!queue.isEmpty()) {
                    Iterator<CachedAd> iterator = queue.iterator();
                    while (iterator.hasNext()) {
                        CachedAd ad = iterator.next();
                        if (ad != null && ad.isExpired()) {
                            AdEventLogger.cacheAdExpiredEvent(ad.adPosItem, ad.getCacheAdRealExpiredTime());
                            iterator.remove();
                        }
                    }

                    if(queue.isEmpty()){
                        preloadAdByAdPosition(adPos);
                        EventTracker.onEvent(AppContext.globalContext,"AD_QUEUE_EMPTY_REMOVE_EXPIRED_AD", "adPosition",
                                String.valueOf(adPos));
                    }
                }
            }
        }
    }

    /**
     * Last-resort ad taken from the bottom ad provider for the large ad type.
     */
    public CachedNativeAd getBottomNativeAd() {
       return BottomAdProvider.getInstance().getNewBottomAdByType("LARGE_AD");
    }
}
