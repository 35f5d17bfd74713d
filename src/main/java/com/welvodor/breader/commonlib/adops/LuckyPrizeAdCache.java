/*
 * Keeps lucky-prize ad lists supplied from the per-position queues of BaseAdCache. Check and
 * preload methods read a comma-separated position list from AdConfigManager2 or static config and
 * parse each entry. Each position is then preloaded, or its queue is passed to the expiry step.
 * The get methods build display lists with one ad per position, falling back to the expired queue
 * in addAdToList. Under the new cache policy a saved screen index cycles through three screen
 * configs: display reads and advances it, and the preload that follows reads the new value.
 * onBackground and onForeground share a static timestamp that gates the expiry checks.
 */
package com.welvodor.breader.commonlib.adops;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.adhelper.AdDataEventLogger;
import com.welvodor.breader.commonlib.advert.AdConfigManager2;
import com.welvodor.breader.commonlib.advert.LuckyPrizeStaticConfig;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedAd;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.advertisement.ui.LuckyPrizeDialogLauncher;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdDataRequestEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventUtils;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class LuckyPrizeAdCache extends BaseAdCache {

    /**
     * Negative position value; supplyLuckyPrizeBannerAdIfNeed stops on any position below zero.
     */
    public static final int ERROR_AD_POS = -1;
    /**
     * Lazily created singleton, volatile so the double-checked read in getInstance sees a fully
     * constructed object.
     */
    private static volatile LuckyPrizeAdCache instance;
    /**
     * Wall-clock millis of the last onBackground call. It starts at 0, so an onForeground with no
     * earlier onBackground sees a huge gap and runs the checks.
     */
    private static long lastBackgroundTime = 0;

    private LuckyPrizeAdCache() {
    }

    /**
     * The unsynchronized null test skips the lock once the instance exists, and the second test
     * inside the lock stops two threads from both creating one.
     */
    public static LuckyPrizeAdCache getInstance() {
        if (instance == null) {
            synchronized (LuckyPrizeAdCache.class) {
                if (instance == null) {
                    instance = new LuckyPrizeAdCache();
                }
            }
        }
        return instance;
    }

    public int getLuckyPrizeRewardVideoAdPos() {
        return ERROR_AD_POS;
    }

    /**
     * Returns the position list for the screen the saved index points at, then advances and saves
     * the index so the next call shows the next screen. The index cycles 0, 1, 2, 0. A stored
     * value outside 0..2 matches no case, so the fixed list is used and the index wraps: 5 becomes
     * 6 and then 0.
     */
    private String getCurrentDisplayAdListInfo() {
        String adListInfo = null;
        // The rotation state lives in preferences, so the screen order carries on across app
        // restarts.
        int index = PreferenceUtils.getPreferences("KEY_CURRENT_RED_PACKET_SCREEN_INDEX", 0);
        switch (index) {
            case 0:
                adListInfo = AdConfigManager2.getInstance().getFirstScreenAdConfig();
                break;
            case 1:
                adListInfo = AdConfigManager2.getInstance().getSecondScreenAdConfig();
                break;
            case 2:
                adListInfo = AdConfigManager2.getInstance().getThirdScreenAdConfig();
                break;
        }
        AdEventLogger.currentLuckyPrizeIndex("display", String.valueOf(index));
        // The advance is saved before the empty check, so the rotation moves on even when this
        // screen has no config.
        index++;
        if (index > 2) {
            index = 0;
        }
        PreferenceUtils.setPreferences("KEY_CURRENT_RED_PACKET_SCREEN_INDEX", index);
        // An empty or missing screen config falls back to the fixed position list and the gap is
        // logged.
        if (TextUtils.isEmpty(adListInfo)) {
            AdEventLogger.commonExceptionEvent("getCurrentDisplayAdListInfo",
                    "TextUtils.isEmpty(luckyPrizeAdListInfo)");
            adListInfo = "66,64,36,38,68,39,31";
        }
        return adListInfo;
    }

    /**
     * Reads the saved screen index without advancing it. Because getCurrentDisplayAdListInfo has
     * already stepped the index, this picks the screen the next display will use. If display just
     * used screen 2 and saved 0, this preloads the first-screen list.
     */
    private String getPreloadAdListInfo() {
        int index = PreferenceUtils.getPreferences("KEY_CURRENT_RED_PACKET_SCREEN_INDEX", 0);
        // Values above 2 map to the first screen; a negative value matches no case and gets the
        // fixed list.
        if (index > 2) {
            index = 0;
        }
        AdEventLogger.currentLuckyPrizeIndex("preload", String.valueOf(index));
        String currentScreenAdListInfo = null;
        switch (index) {
            case 0:
                currentScreenAdListInfo = AdConfigManager2.getInstance().getFirstScreenAdConfig();
                break;
            case 1:
                currentScreenAdListInfo = AdConfigManager2.getInstance().getSecondScreenAdConfig();
                break;
            case 2:
                currentScreenAdListInfo = AdConfigManager2.getInstance().getThirdScreenAdConfig();
                break;
        }
        if (TextUtils.isEmpty(currentScreenAdListInfo)) {
            currentScreenAdListInfo = "66,64,36,38,68,39,31";
        }
        return currentScreenAdListInfo;
    }

    /**
     * Only users in the unlimited group are checked. Each lucky-prize position is preloaded when
     * its queue is empty; otherwise its queue is passed to the expiry step, so exactly one branch
     * runs per position.
     */
    public void checkLuckyPrizeCacheAdQueue(String source) {
        try {
            if (!AppConfigManager.getInstance().isUnlimitedGroup()) {
                return;
            }
            AdEventLogger.checkAdSource("luckyPrize", source);
            String luckyPrizeAdListInfo = AdConfigManager2.getInstance().getLuckyPrizeAdPosInfo();
            // A missing config falls back to a fixed list, so the check still covers a default set
            // of positions.
            if (TextUtils.isEmpty(luckyPrizeAdListInfo)) {
                luckyPrizeAdListInfo = "66,64,36,38,68,39,31";
                AdEventLogger.commonExceptionEvent("checkCacheAdQueue",
                        "TextUtils.isEmpty(luckyPrizeAdListInfo)");
            }
            String[] adPositionList = luckyPrizeAdListInfo.split(",");
            if (adPositionList == null || adPositionList.length == 0) {
                AdEventLogger.commonExceptionEvent("checkCacheAdQueue",
                        "adPositionList == null || adPositionList.length == 0");
                return;
            }
            int len = adPositionList.length;
            // A non-numeric entry makes parseInt throw; the catch logs it, and the positions after
            // it are not checked in this call.
            for (int i = 0; i < len; i++) {
                String adPosition = adPositionList[i];
                int adPos = Integer.parseInt(adPosition);
                Queue<CachedAd> queue = getQueue(adPos);
                if (queue.isEmpty()) {
                    preloadAdByAdPosition(adPos);
                } else {
                    moveExpiredAdToExpiredAdQueue(queue, adPos);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AdEventLogger.commonExceptionEvent("checkFirstScreenAdQueue",
                    e.getMessage());
        }
    }


    /**
     * 检查特殊场景缓存的红包队列
     */
    public void checkSpecialLPCacheAdQueue(String source) {
        // Same flow as checkLuckyPrizeCacheAdQueue, but over the special-location position list
        // with its own fixed fallback list.
        try {
            if (!AppConfigManager.getInstance().isUnlimitedGroup()) {
                return;
            }
            AdEventLogger.checkAdSource("luckyPrize", source);
            String luckyPrizeAdListInfo = AdConfigManager2.getInstance().getSpecialLocationLPAdPosInfo();
            if (TextUtils.isEmpty(luckyPrizeAdListInfo)) {
                luckyPrizeAdListInfo = "298,299,302,303,300,301";
                AdEventLogger.commonExceptionEvent("checkCacheAdQueue",
                        "TextUtils.isEmpty(luckyPrizeAdListInfo)");
            }
            String[] adPositionList = luckyPrizeAdListInfo.split(",");
            if (adPositionList == null || adPositionList.length == 0) {
                AdEventLogger.commonExceptionEvent("checkCacheAdQueue",
                        "adPositionList == null || adPositionList.length == 0");
                return;
            }
            int len = adPositionList.length;
            for (int i = 0; i < len; i++) {
                String adPosition = adPositionList[i];
                int adPos = Integer.parseInt(adPosition);
                Queue<CachedAd> queue = getQueue(adPos);
                if (queue.isEmpty()) {
                    preloadAdByAdPosition(adPos);
                } else {
                    moveExpiredAdToExpiredAdQueue(queue, adPos);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AdEventLogger.commonExceptionEvent("checkFirstScreenAdQueue",
                    e.getMessage());
        }
    }

    /**
     * Builds the lucky-prize display list with one ad per configured position where one is
     * available. Under the new policy it rotates screens and then preloads the next screen;
     * otherwise it walks the static red-packet list in order. An exception stops the walk and
     * returns whatever ads were already added, possibly none.
     */
    public List<CachedNativeAd> getLuckyPrizeAdList() {
        List<CachedNativeAd> adList = new ArrayList<>();
        try {
            // The policy flag is read on every call, so a config change takes effect on the next
            // list build.
            boolean newPolicy = LuckyPrizeStaticConfig.getInstance().useLuckyPrizeNewCachePolicy();
            if (newPolicy) {
                String currentDisplayAdListInfo = getCurrentDisplayAdListInfo();
                String[] adList1 = currentDisplayAdListInfo.split(",");
                for (String item : adList1) {
                    int adPosition = Integer.parseInt(item);
                    CachedNativeAd adByPosition = getCachedAdByPosition(adPosition);
                    addAdToList(adList, adPosition, adByPosition);

                }
                // Must run after getCurrentDisplayAdListInfo, whose index advance makes this
                // preload target the following screen rather than the one just shown.
                preloadLuckyPrizeAd(false);
                AdEventLogger.luckyPrizeCachePolicyEvent("getLuckyPrize", "true");
            } else {
                List<AppStaticConfigInfo.AdStaticConfig> listRedAd = AppStaticConfigManager.getInstance()
                        .getCurrentRedPacketList();
                for (int i = 0, size = listRedAd.size(); i < size; i++) {
                    AppStaticConfigInfo.AdStaticConfig config = listRedAd.get(i);
                    // Null entries in the static list are skipped without logging.
                    if (config != null) {
                        int adPos = config.getAdPos();
                        CachedNativeAd adByPosition = getCachedAdByPosition(adPos);
                        addAdToList(adList, adPos, adByPosition);
                    }
                }
                AdEventLogger.luckyPrizeCachePolicyEvent("getLuckyPrize", "false");
            }
            // Logging the size lets an empty result be told apart from a short one.
            if (adList.isEmpty()) {
                AdEventLogger.luckyPrizeAdListEmptyEvent("commonLuckyPrize");
            } else {
                AdDataEventLogger.luckyPrizeListSizeEvent("commonLuckyPrize", adList.size());
            }

        } catch (Throwable e) {
            e.printStackTrace();
            AdEventLogger.commonExceptionEvent("getLuckyPrizeAdList",
                    e.getMessage());
        }
        return adList;
    }


    /**
     * Same per-position build as the main list, but from the special-location config, with no
     * screen rotation, no fixed fallback list and no preload afterwards.
     */
    public List<CachedNativeAd> getSpecialLPAdList() {
        List<CachedNativeAd> adList = new ArrayList<>();
        try {
            String luckyPrizeAdListInfo = AdConfigManager2.getInstance().getSpecialLocationLPAdPosInfo();
            String[] split = luckyPrizeAdListInfo.split(",");
            if (split == null || split.length == 0) {
                AdEventLogger.commonExceptionEvent("getSpecialLPAd", "adList == null || adList.length == 0");
                return adList;
            }
            for (String item : split) {
                int adPosition = Integer.parseInt(item);
                CachedNativeAd adByPosition = getCachedAdByPosition(adPosition);
                addAdToList(adList, adPosition, adByPosition);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AdEventLogger.commonExceptionEvent("getSpecialLPAdList",
                    e.getMessage());
        }
        // Logged outside the try, so the size event fires even when parsing failed partway.
        if (adList.isEmpty()) {
            AdEventLogger.luckyPrizeAdListEmptyEvent("specialLocationLuckyPrize");
        } else {
            AdDataEventLogger.luckyPrizeListSizeEvent("specialLocationLuckyPrize", adList.size());
        }
        return adList;
    }

    public int getRewardVideoAdLocation() {
        return ERROR_AD_POS;
    }


    /**
     * Collects cached ads for the bottoming positions, skipping null configs and positions with
     * nothing cached; the expired queue is not used here. Only when nothing at all was found does
     * it add the local list from BottomAdProvider.
     */
    public List<CachedNativeAd> getBottomNativeAdList() {
        List<CachedNativeAd> cachedAds = new ArrayList<>();
        List<AppStaticConfigInfo.AdStaticConfig> adList = LuckyPrizeStaticConfig.getInstance().getNewBottomingAdList();
        for (AppStaticConfigInfo.AdStaticConfig adStaticConfig : adList) {
            if (adStaticConfig == null) {
                AdEventLogger.commonExceptionEvent("getBottomNativeAdList", "adStaticConfig == null");
                continue;
            }
            CachedNativeAd adByPosition = getCachedAdByPosition(adStaticConfig.getAdPos());
            if (adByPosition != null) {
                cachedAds.add(adByPosition);
            }
        }
        if (cachedAds.isEmpty()) {
            cachedAds.addAll(BottomAdProvider.getInstance().getLocalBottomNativeAdList());
        }
        return cachedAds;
    }

    /**
     * Picks a position from the sign of a numeric id: "12" gives 226, and "0" or "-3" gives 225. A
     * non-numeric id throws NumberFormatException to the caller, since nothing here catches it.
     */
    public int getDefaultRewardVideoAdPos(String id) {
        if (Integer.parseInt(id) > 0) {
            return 226;
        } else {
            return 225;
        }
    }

    /**
     * Category name this cache reports to BaseAdCache.
     */
    @Override
    protected String getAdCategory() {
        return "ad_list";
    }

    /**
     * The argument is used directly as the position key for the cache lookup.
     */
    public CachedNativeAd getLuckyPrizeRewardVideoAd(int locationOrPos) {
        return getCachedAdByPosition(locationOrPos);
    }

    /**
     * Returns true as soon as any configured lucky-prize position has a non-empty queue. Returns
     * false when none do or when reading or parsing the list throws.
     */
    public boolean luckyPrizeCachedAdAvailable() {
        try {
            String luckyPrizeAdListInfo = AdConfigManager2.getInstance().getLuckyPrizeAdPosInfo();
            String[] split = luckyPrizeAdListInfo.split(",");

            for (String item : split) {
                int adPosition = Integer.parseInt(item);
                Queue<CachedAd> queue = getQueue(adPosition);
                if (queue != null && !queue.isEmpty()) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AdEventLogger.commonExceptionEvent("luckyPrizeCachedAdAvailable",
                    e.getMessage());
        }
        return false;
    }

    /**
     * Runs the expiry step on every lucky-prize position queue, empty or not, and starts no
     * preload itself.
     */
    public void moveExpiredLuckyPrizeAdAndSupply() {
        try {
            String luckyPrizeAdListInfo = AdConfigManager2.getInstance().getLuckyPrizeAdPosInfo();
            String[] split = luckyPrizeAdListInfo.split(",");
            for (String item : split) {
                int adPosition = Integer.parseInt(item);
                Queue<CachedAd> queue = getQueue(adPosition);
                moveExpiredAdToExpiredAdQueue(queue, adPosition);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AdEventLogger.commonExceptionEvent("moveExpiredLuckyPrizeAdAndSupply",
                    e.getMessage());
        }
    }

    /**
     * Adds the ad for one position to the display list. A cached ad is always added, even one
     * already marked expired, which is only logged. With no cached ad it tries the expired queue
     * and adds that ad only if it allows expired use. Each added ad is tagged with the pop-up or
     * plain list category, depending on the current dialog style.
     */
    private void addAdToList(@NonNull List<CachedNativeAd> adList, Integer adPosition, CachedNativeAd adByPosition) {
        if (adByPosition == null) {
            AdEventLogger.commonAdQueueIsNullEvent(adPosition);
            CachedNativeAd expiredNativeAd = getExpiredNativeAd(adPosition);
            if (expiredNativeAd == null) {
                AdEventLogger.expiredAdQueueIsNullEvent(adPosition);
                AdDataRequestEvent.newAdListAdEvent(adPosition).trackFailed(BKEventConstants.Code.DATA_EMPTY, "过期队列没有广告");
            } else {
                // An expired ad that does not allow expired use is dropped, and no failure event
                // is tracked for it.
                if (expiredNativeAd.isCanUseExpired()) {
                    adList.add(expiredNativeAd);
                    if (LuckyPrizeDialogLauncher.useNewLuckyPrize()) {
                        BKEventUtils.setupAdCategory(expiredNativeAd, "ad_list_pop");
                    } else {
                        BKEventUtils.setupAdCategory(expiredNativeAd, "ad_list");
                    }
                    AdEventLogger.useExpiredAdEvent(expiredNativeAd.adPosItem);
                    AdDataRequestEvent.newAdListAdEvent(adPosition).trackSuccess(expiredNativeAd);
                }
            }
        } else {
            if (adByPosition.isCacheAdExpired()) {
                AdEventLogger.getLuckyPrizeAdExpiredEvent(adByPosition.adPosItem);
            }
            adList.add(adByPosition);
            if (LuckyPrizeDialogLauncher.useNewLuckyPrize()) {
                BKEventUtils.setupAdCategory(adByPosition, "ad_list_pop");
            } else {
                BKEventUtils.setupAdCategory(adByPosition, "ad_list");
            }
            AdDataRequestEvent.newAdListAdEvent(adPosition).trackSuccess(adByPosition);
        }
    }

    /**
     * Preloads every position of one list. Under the new policy a cold start uses the first-screen
     * config directly and ignores the saved index, while a warm call uses getPreloadAdListInfo.
     * Under the old policy it preloads the whole lucky-prize list.
     */
    public void preloadLuckyPrizeAd(boolean isCold) {
        try {
            boolean newPolicy = LuckyPrizeStaticConfig.getInstance().useLuckyPrizeNewCachePolicy();
            if (newPolicy) {
                String spPosInfo = isCold ? AdConfigManager2.getInstance().getFirstScreenAdConfig() : getPreloadAdListInfo();
                String[] adArray = spPosInfo.split(",");
                if (adArray != null && adArray.length != 0) {
                    for (String item : adArray) {
                        int adPos = Integer.parseInt(item);
                        preloadAdByAdPosition(adPos);
                    }
                } else {
                    AdEventLogger.commonExceptionEvent("preloadLuckyPrizeAd",
                            "adArray == null || adArray.length ==0");
                }
                AdEventLogger.luckyPrizeCachePolicyEvent("preload", "true");
            } else {
                String listPosInfo = AdConfigManager2.getInstance().getLuckyPrizeAdPosInfo();
                String[] adList = listPosInfo.split(",");
                // A parse failure ends the loop here and is logged by the catch, so later
                // positions are not preloaded.
                for (String posItem : adList) {
                    int adPos = Integer.parseInt(posItem);
                    preloadAdByAdPosition(adPos);
                }
                AdEventLogger.luckyPrizeCachePolicyEvent("preload", "false");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AdEventLogger.commonExceptionEvent("preloadLuckyPrizeAd",
                    e.getMessage());
        }
    }

    /**
     * Preloads each position in the lucky-prize banner list from static config, skipping null
     * entries.
     */
    public void preloadLuckyPrizeRewardVideoAd() {
        try {
            List<AppStaticConfigInfo.AdStaticConfig> adList = LuckyPrizeStaticConfig.getInstance().getLuckyPrizeBannerAdList();
            for (AppStaticConfigInfo.AdStaticConfig adStaticConfig : adList) {
                if (adStaticConfig != null) {
                    int adPos = adStaticConfig.getAdPos();
                    preloadAdByAdPosition(adPos);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AdEventLogger.commonExceptionEvent("preloadLuckyPrizeRewardVideoAd",
                    e.getMessage());
        }
    }

    /**
     * Preloads each position in the new lucky-prize list; a bad entry stops the loop at that
     * point.
     */
    public void preloadNewLuckyPrizeAd() {
        try {
            String listPosInfo = AdConfigManager2.getInstance().getNewLuckyPrizePosListInfo();
            String[] adList = listPosInfo.split(",");
            if (adList == null || adList.length == 0) {
                AdEventLogger.commonExceptionEvent("preloadNewLuckyPrizeAd", "adList == null || adList.length == 0");
                return;
            }
            for (int i = 0; i < adList.length; i++) {
                int adPos = Integer.parseInt(adList[i]);
                preloadAdByAdPosition(adPos);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AdEventLogger.commonExceptionEvent("preloadNewLuckyPrizeAd",
                    e.getMessage());
        }
    }

    /**
     * Preloads each special-location position; a bad entry stops the loop at that point.
     */
    public void preloadSpecialLPAd() {
        try {
            String listPosInfo = AdConfigManager2.getInstance().getSpecialLocationLPAdPosInfo();
            String[] adList = listPosInfo.split(",");
            if (adList == null || adList.length == 0) {
                AdEventLogger.commonExceptionEvent("preloadSpecialLPAd", "adList == null || adList.length == 0");
                return;
            }
            for (int i = 0; i < adList.length; i++) {
                int adPos = Integer.parseInt(adList[i]);
                preloadAdByAdPosition(adPos);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AdEventLogger.commonExceptionEvent("preloadSpecialLPAd",
                    e.getMessage());
        }
    }

    /**
     * Empties the queue for one position; a null or already empty queue is left alone.
     */
    public void clearAdQueue(int adPosition) {
        Queue<CachedAd> queue = getQueue(adPosition);
        if (queue != null && !queue.isEmpty()) {
            queue.clear();
        }
    }

    /**
     * Records the time the app went to the background, for the gap test in onForeground.
     */
    public void onBackground() {
        AdEventLogger.checkAdQueueExpiredEvent("onBackground", "wait");
        lastBackgroundTime = System.currentTimeMillis();
    }

    /**
     * Runs the expiry checks only when the app stayed in the background for at least the
     * configured number of minutes. A 750000 ms gap is 12 whole minutes: with a setting of 10 the
     * checks run, and with 15 they wait.
     */
    public void onForeground() {
        try {
            int wholePublicConfigExpiredTime = LuckyPrizeStaticConfig.getInstance().getCheckAdQueueExpired();
            // Integer division truncates to whole minutes, so a 59-second gap counts as 0.
            long diff = (System.currentTimeMillis() - lastBackgroundTime) / 1000 / 60;
            if (diff >= wholePublicConfigExpiredTime) {
                // Lucky-prize queues are checked only for the unlimited group, while book-read ads
                // are checked for every user.
                if (AppConfigManager.getInstance().isUnlimitedGroup()) {
                    checkLuckyPrizeCacheAdQueue("onForeground");
                    checkSpecialLPCacheAdQueue("onForeground");
                    AdEventLogger.checkAdQueueExpiredEvent("onForeground", "checkLuckyPrizeCacheAdQueue");
                }
                BookReadAdCache.getInstance().checkBookReadAdExpired("onForeground");
                AdEventLogger.checkAdQueueExpiredEvent("onForeground", "checkBookReadAdExpired");
            } else {
                AdEventLogger.checkAdQueueExpiredEvent("onForeground", "wait");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the config for the lucky-prize reward-video position and acts on the answer. When
     * the position has no data, its queue is cleared and its config data removed. When it has data
     * and the queue is empty, the banner list is preloaded. A negative position ends the call
     * before any request is made.
     */
    public void supplyLuckyPrizeBannerAdIfNeed() {
        final int adType = getLuckyPrizeRewardVideoAdPos();
        if (adType < 0) {
            return;
        }
        final Queue<CachedAd> bannerAdQueue = getQueue(adType);
        if (bannerAdQueue == null) {
            AdEventLogger.commonExceptionEvent("supplyLuckyPrizeBannerAdIfNeed", "bannerAdQueue == null");
        } else {
            AdConfigManager.requestAdListConfigInternal(
                    "LUCKY_PRIZE_REWARD_VIDEO_AD",
                    String.valueOf(adType),
                    new AdConfigManager.RequestAdConfigListener() {
                        @Override
                        public void onSuccess(AdConfigModel adConfigModel) {
                            // Position info is read after the request succeeds, so the decision
                            // uses the freshly loaded config; hasData must be exactly 1 to keep
                            // the queue.
                            AdConfigModel.AdPosInfo adPosInfo = AdConfigManager.getAdPosInfo(adType);
                            if (adPosInfo == null || adPosInfo.hasData != 1) {
                                if (bannerAdQueue != null) {
                                    bannerAdQueue.clear();
                                }
                                AdConfigManager.removeAdPositionData(adType);
                            } else {
                                if (bannerAdQueue != null && bannerAdQueue.isEmpty()) {
                                    preloadLuckyPrizeRewardVideoAd();
                                }
                            }
                        }

                        @Override
                        public void onFailed() {
                            AdEventLogger.commonExceptionEvent("supplyLuckyPrizeBannerAdIfNeed", "onFailed");
                        }
                    });
        }
    }

    /**
     * Points the rotation back at the first screen, so the next display uses the first-screen
     * config and a warm preload targets it too.
     */
    public void resetLuckyPrizeIndex() {
        PreferenceUtils.setPreferences("KEY_CURRENT_RED_PACKET_SCREEN_INDEX", 0);
    }
}
