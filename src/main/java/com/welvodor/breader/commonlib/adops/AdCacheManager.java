package com.welvodor.breader.commonlib.adops;

import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.advert.LuckyPrizeStaticConfig;
import com.welvodor.breader.commonlib.advertisement.model.CachedAd;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * The general ad cache: the reader's page ads (positions 5 and 10), the task center's red packets,
 * the fake-exposure ("invalid") red packets and, under the old strategy, the lucky prize red
 * packets. Under the new strategy the lucky prize red packets live in LuckyPrizeAdCache and the
 * red packet calls here go there.
 */
public class AdCacheManager extends BaseAdCache {

    /** The reader's single-page ad and its alternative position. */
    private static final int BOOK_VIEW_AD_POS = 5;
    private static final int BOOK_VIEW_SECOND_AD_POS = 10;

    private static volatile AdCacheManager instance;

    /** The book being read, sent with the statistics of the reader ads taken from here. */
    private int currentReadBookId;

    private AdCacheManager() {
    }

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * True when the lucky prize ads are cached by LuckyPrizeAdCache: the lucky prize static
     * config's cache policy is on and the user is in the unlimited group, the only group that
     * cache serves.
     */
    public boolean useNewAdCacheStrategy() {
        return AppConfigManager.getInstance().isUnlimitedGroup()
                && LuckyPrizeStaticConfig.getInstance().useAdCachePolicy();
    }

    public void setCurrentReadBook(int bookId) {
        currentReadBookId = bookId;
    }

    /**
     * Fills the reader's positions (when bookView is set) and the red packets.
     */
    public void preload(boolean bookView) {
        if (bookView) {
            preloadBookViewInternal();
        }
        preloadRedPacket();
    }

    public void preloadBookViewInternal() {
        preloadAdByAdPosition(BOOK_VIEW_AD_POS);
        preloadAdByAdPosition(BOOK_VIEW_SECOND_AD_POS);
    }

    /**
     * Takes the first usable ad of a position (expired ads that may not be used expired are
     * dropped on the way) and refills the position; null when none is left.
     */
    public CachedAd getAd(int adPosition) {
        Queue<CachedAd> queue = getQueue(adPosition);
        CachedAd ad = null;
        while (!queue.isEmpty()) {
            CachedAd head = queue.poll();
            if (head != null && !(head.isExpired() && !head.isCanUseExpired())) {
                ad = head;
                break;
            }
        }
        preloadAdByAdPosition(adPosition);
        if (ad != null && ad.adPosItem != null && currentReadBookId > 0) {
            ad.adPosItem.putStatParam("bookId", String.valueOf(currentReadBookId));
        }
        return ad;
    }

    /**
     * Whether the position holds an ad. When it is empty and preload is set, a refill starts. The
     * page style does not matter here: an ad is drawn in the page's style when it is shown.
     */
    public boolean isCacheReady(int adPosition, int styleIndex, boolean preload) {
        boolean ready = !getQueue(adPosition).isEmpty();
        if (!ready && preload) {
            preloadAdByAdPosition(adPosition);
        }
        return ready;
    }

    /**
     * The reader's page layout changed (font, spacing), so the page count towards the next ad
     * starts again.
     */
    public void invalidAdInterval() {
        BookReadAdCache.getInstance().resetAdInterval();
    }

    /**
     * The lucky prize list to show: one ad for each position of the current red packet screen
     * that has one.
     */
    public List<CachedNativeAd> getRedPacketNativeAd() {
        if (useNewAdCacheStrategy()) {
            return LuckyPrizeAdCache.getInstance().getLuckyPrizeAdList();
        }
        return takeAds(AppStaticConfigManager.getInstance().getCurrentRedPacketList());
    }

    public void preloadRedPacket() {
        if (useNewAdCacheStrategy()) {
            LuckyPrizeAdCache.getInstance().preloadLuckyPrizeAd(false);
            return;
        }
        preloadAll(AppStaticConfigManager.getInstance().getAllRedPacketList());
    }

    /** Whether any red packet position holds an ad. */
    public boolean luckyPrizeCachedAdAvailable() {
        if (useNewAdCacheStrategy()) {
            return LuckyPrizeAdCache.getInstance().luckyPrizeCachedAdAvailable();
        }
        for (AppStaticConfigInfo.AdStaticConfig config : AppStaticConfigManager.getInstance().getAllRedPacketList()) {
            if (config != null && !getQueue(config.getAdPos()).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** The fake-exposure red packet positions of the static config. */
    public void preloadInvalidRedPacketAd() {
        preloadAll(AppStaticConfigManager.getInstance().getRedPacketAdvancedList());
    }

    /** One ad for each fake-exposure red packet position that has one. */
    public List<CachedNativeAd> getRedPacketInvalidNativeAd() {
        return takeAds(AppStaticConfigManager.getInstance().getRedPacketAdvancedList());
    }

    /**
     * Starts a new task center lucky prize: its screens start again from the first one.
     */
    public void createTaskCenterLuckyPrize() {
        PreferenceUtils.setPreferences("KEY_TASK_CENTER_CURRENT_RED_PACKET_SCREEN_INDEX", 0);
    }

    public void preloadTaskCenterRedPacket() {
        preloadAll(AppStaticConfigManager.getInstance().getTaskCenterRedPacketPosList());
    }

    /**
     * One ad for each position of the task center's current screen that has one; the screen
     * moves on for the next call.
     */
    public List<CachedNativeAd> getTaskCenterRedPacketNativeAd() {
        return takeAds(AppStaticConfigManager.getInstance().getTaskCenterRedPacketList());
    }

    private void preloadAll(List<AppStaticConfigInfo.AdStaticConfig> configs) {
        if (configs == null) {
            return;
        }
        for (AppStaticConfigInfo.AdStaticConfig config : configs) {
            if (config != null) {
                preloadAdByAdPosition(config.getAdPos());
            }
        }
    }

    private List<CachedNativeAd> takeAds(List<AppStaticConfigInfo.AdStaticConfig> configs) {
        List<CachedNativeAd> ads = new ArrayList<>();
        if (configs == null) {
            return ads;
        }
        for (AppStaticConfigInfo.AdStaticConfig config : configs) {
            if (config == null) {
                continue;
            }
            CachedNativeAd ad = getCachedAdByPosition(config.getAdPos());
            if (ad != null) {
                ads.add(ad);
            }
        }
        return ads;
    }
}
