package com.welvodor.breader.commonlib.advertisement.config;

import android.text.TextUtils;

import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.advert.AdConfigManager2;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the ad config from the server (one AdPosInfo per ad position, stored in preferences so it
 * holds from the next start) and hands out the items of a position in turn, each with the
 * position's other items chained behind it as fallbacks. The global ad switches come from
 * AdConfigManager2's settings.
 */
public class AdConfigManager {

    private static final String KEY_AD_CONFIG_INFO = "KEY_AD_CONFIG_INFO";

    /**
     * Advertisers this client can show, one bit per advertiser id: 4 CSJ (pangle), 8 GDT,
     * 4096 GroMore.
     */
    private static final int SUPPORT_ADVERTISERS = 4 | 8 | 4096;

    private static volatile AdConfigManager instance;

    /** Guarded by AdConfigManager.class, like the other static state. */
    private static final Map<Integer, AdConfigModel.AdPosInfo> adPosInfoMap = new HashMap<>();
    /** Offset of the item each position hands out next. */
    private static final Map<Integer, Integer> nextItemOffset = new HashMap<>();
    /** Positions already fetched on their own since the last full config. */
    private static final Set<Integer> supplementedPositions = new HashSet<>();
    private static boolean loaded;

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Result of an ad config request; onSuccess gets the answer after it was stored.
     */
    public interface RequestAdConfigListener {
        void onSuccess(AdConfigModel adConfigModel);

        void onFailed();
    }

    /** The advertisers to ask the server for, as a bit set (see SUPPORT_ADVERTISERS). */
    public static int getSupportAdvertisers() {
        return SUPPORT_ADVERTISERS;
    }

    /**
     * Fetches the config of every position and replaces the stored one.
     */
    public static void requestAdConfig() {
        requestAdListConfigInternal("requestAdConfig", "", null);
    }

    /**
     * Fetches the config of the comma-separated positions (all positions when empty) and stores
     * it; source names the caller in the request event. listener may be null.
     */
    public static void requestAdListConfigInternal(String source, String adPosList, final RequestAdConfigListener listener) {
        EventTracker.onEvent(AppContext.globalContext, "AD_CONFIG_REQUEST", "source", String.valueOf(source));
        new AdConfigRequest(getSupportAdvertisers(), adPosList, 0, true, new DataCallback() {
            @Override
            public void success(Object data) {
                if (listener == null) {
                    return;
                }
                if (data instanceof AdConfigModel) {
                    listener.onSuccess((AdConfigModel) data);
                } else {
                    listener.onFailed();
                }
            }

            @Override
            public void fail(String msg) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        }, false);
    }

    /**
     * Stores an answer: a full config (replaceAll) replaces everything, otherwise each position
     * in the answer replaces its old entry and starts its turn from its first item again.
     */
    static synchronized void saveAdConfig(AdConfigModel model, boolean replaceAll) {
        ensureLoaded();
        if (replaceAll) {
            adPosInfoMap.clear();
            nextItemOffset.clear();
            supplementedPositions.clear();
        }
        if (model != null && model.adInfoList != null) {
            for (AdConfigModel.AdPosInfo info : model.adInfoList) {
                if (info != null) {
                    adPosInfoMap.put(info.adPos, info);
                    nextItemOffset.remove(info.adPos);
                }
            }
        }
        persist();
    }

    public static synchronized AdConfigModel.AdPosInfo getAdPosInfo(int adPos) {
        ensureLoaded();
        return adPosInfoMap.get(adPos);
    }

    /**
     * The position's next item in turn, as a copy with adPosLocal and adOffsetByClient set and
     * the position's other items (in list order, wrapping round) chained behind it through
     * nextNodeLocal. A position that was never fetched gets fetched on its own once ("supplement")
     * and returns null for now; a position with an empty list returns null.
     */
    public static AdConfigModel.AdPosItem getAvailableAdPosItemAndSupplement(int adPos) {
        if (adPos <= 0) {
            return null;
        }
        List<AdConfigModel.AdPosItem> items = null;
        int start = 0;
        boolean supplement = false;
        synchronized (AdConfigManager.class) {
            AdConfigModel.AdPosInfo info = getAdPosInfo(adPos);
            if (info == null) {
                supplement = supplementedPositions.add(adPos);
            } else {
                items = info.adList;
                if (items != null && !items.isEmpty()) {
                    Integer offset = nextItemOffset.get(adPos);
                    start = offset == null ? 0 : offset % items.size();
                    nextItemOffset.put(adPos, (start + 1) % items.size());
                }
            }
        }
        if (supplement) {
            requestAdListConfigInternal("supplement", String.valueOf(adPos), null);
        }
        if (items == null || items.isEmpty()) {
            return null;
        }
        AdConfigModel.AdPosItem head = null;
        AdConfigModel.AdPosItem tail = null;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            int offset = (start + i) % size;
            AdConfigModel.AdPosItem copy = copyItem(items.get(offset), adPos, offset);
            if (copy == null) {
                continue;
            }
            if (head == null) {
                head = copy;
            } else {
                tail.nextNodeLocal = copy;
            }
            tail = copy;
        }
        return head;
    }

    /**
     * A copy of the position's first item with adPosLocal set, without moving the turn; null
     * when the position has no item.
     */
    public AdConfigModel.AdPosItem getAdPosItemData(int adPos) {
        AdConfigModel.AdPosInfo info = getAdPosInfo(adPos);
        if (info == null) {
            return null;
        }
        return copyItem(info.getFirstAdPosItem(), adPos, 0);
    }

    public static synchronized void removeAdPositionData(int adPos) {
        ensureLoaded();
        adPosInfoMap.remove(adPos);
        nextItemOffset.remove(adPos);
        supplementedPositions.remove(adPos);
        persist();
    }

    /**
     * Drops every position that serves videos, so the next request for one fetches its config
     * afresh.
     */
    public static synchronized void clearRewardVideoAdInfo() {
        ensureLoaded();
        Iterator<Map.Entry<Integer, AdConfigModel.AdPosInfo>> iterator = adPosInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, AdConfigModel.AdPosInfo> entry = iterator.next();
            if (servesVideo(entry.getValue())) {
                iterator.remove();
                nextItemOffset.remove(entry.getKey());
                supplementedPositions.remove(entry.getKey());
            }
        }
        persist();
    }

    private static boolean servesVideo(AdConfigModel.AdPosInfo info) {
        if (info == null || info.adList == null) {
            return false;
        }
        for (AdConfigModel.AdPosItem item : info.adList) {
            if (item != null && item.isVideoAd()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ads show only while the server's global switch is on and the user is not a VIP.
     */
    public static boolean isGlobalAdAvailable() {
        return AdConfigManager2.getInstance().getSetting().globalAdSwitch == 1
                && !UserManager.getInstance().isMonthVipUser();
    }

    /** Seconds an advertised app must have been installed before its reward. */
    public static int getDlRewardDelayTime() {
        return AdConfigManager2.getInstance().getSetting().dlRewardDelayTime;
    }

    /** Seconds an ad's landing page must have been viewed before its reward. */
    public static int getLdRewardDelayTime() {
        return AdConfigManager2.getInstance().getSetting().ldRewardDelayTime;
    }

    public static boolean isShowToastProbabilityInfo() {
        return AdConfigManager2.getInstance().getSetting().showToastProbabilityInfo == 1;
    }

    public boolean getAdCloseSwitch() {
        return AdConfigManager2.getInstance().getAdCloseSwitch();
    }

    /** Forced chapter-head ad exposures allowed per day. */
    public int getForceAdExposureLimitCount() {
        return AdConfigManager2.getInstance().getSetting().forceAdExposureLimitCount;
    }

    /** Every how many chapter-head shows one is forced; at least 1. */
    public int getForceAdExposureInternal() {
        return Math.max(1, AdConfigManager2.getInstance().getSetting().forceAdExposureInternal);
    }

    /** Seconds a forced chapter-head ad stays before it can be passed. */
    public int getForceAdExposureDelay() {
        return AdConfigManager2.getInstance().getSetting().forceAdExposureDelay;
    }

    private static AdConfigModel.AdPosItem copyItem(AdConfigModel.AdPosItem source, int adPos, int offset) {
        if (source == null) {
            return null;
        }
        AdConfigModel.AdPosItem copy = GsonUtils.GsonToBean(GsonUtils.GsonString(source), AdConfigModel.AdPosItem.class);
        if (copy == null) {
            return null;
        }
        copy.nextNodeLocal = null;
        copy.adPosLocal = adPos;
        copy.adOffsetByClient = offset;
        return copy;
    }

    /** Reads the stored config once per process. Callers hold the class lock. */
    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        String json = PreferenceUtils.getPreferences(KEY_AD_CONFIG_INFO);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            AdConfigModel model = GsonUtils.GsonToBean(json, AdConfigModel.class);
            if (model != null && model.adInfoList != null) {
                for (AdConfigModel.AdPosInfo info : model.adInfoList) {
                    if (info != null) {
                        adPosInfoMap.put(info.adPos, info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Callers hold the class lock. */
    private static void persist() {
        AdConfigModel model = new AdConfigModel();
        model.adInfoList = new ArrayList<>(adPosInfoMap.values());
        PreferenceUtils.setPreferences(KEY_AD_CONFIG_INFO, GsonUtils.GsonString(model));
    }
}
