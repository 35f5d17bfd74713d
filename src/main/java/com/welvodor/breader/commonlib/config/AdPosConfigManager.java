/*
 * Reads ad position lists from the current app static config and joins them into comma-separated
 * strings. Nothing is cached: each getter fetches the config again, so a refreshed config shows up
 * on the next call. Most getters read a list under the config's ad info, while the fake-exposure,
 * single lucky prize and task-center getters read lists held on the config itself. A missing
 * config, missing ad info, or null or empty list gives "" rather than null.
 */
package com.welvodor.breader.commonlib.config;

import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad positions of each slot group, read from the app static config and given as comma-separated
 * text ("2,3,4"), the form the ad caches take. A slot the config leaves out gives "".
 */
public class AdPosConfigManager {

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile AdPosConfigManager instance;

    private AdPosConfigManager() {
    }

    public static AdPosConfigManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made while
        // holding the lock, stops two threads that raced past the outer check from each creating
        // an instance.
        if (instance == null) {
            synchronized (AdPosConfigManager.class) {
                if (instance == null) {
                    instance = new AdPosConfigManager();
                }
            }
        }
        return instance;
    }

    private AppStaticConfigInfo getConfig() {
        return AppStaticConfigManager.getInstance().getAppStaticConfig();
    }

    private AppStaticConfigInfo.ConfigAdInfo getAdInfo() {
        AppStaticConfigInfo config = getConfig();
        // This is null when no static config is loaded yet, and every ad-info getter turns that
        // into "".
        return config == null ? null : config.getAdInfo();
    }

    /** Joins the positions in order with commas, skipping null entries; null or empty gives "". */
    private static String join(List<AppStaticConfigInfo.AdStaticConfig> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (AppStaticConfigInfo.AdStaticConfig item : list) {
            // A null entry is skipped before any comma is added, so entries with positions 2, null
            // and 3 give "2,3" rather than "2,,3".
            if (item == null) {
                continue;
            }
            // A comma goes before every appended position except the first, so a single non-null
            // entry gives just its position.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item.getAdPos());
        }
        return sb.toString();
    }

    /** 底部广告位: adInfo.bottomingAdPosList. */
    public String getBottomAdPosInfo() {
        AppStaticConfigInfo.ConfigAdInfo adInfo = getAdInfo();
        return adInfo == null ? "" : join(adInfo.getBottomingAdPosList());
    }

    /** 假曝光广告位: luckyPrizeFakeExposurePosList. */
    public String getFakeAdPosInfo() {
        AppStaticConfigInfo config = getConfig();
        // This list sits on the config itself, not under its ad info, so only a missing config
        // gives "" here.
        return config == null ? "" : join(config.getLuckyPrizeFakeExposurePosList());
    }

    /** 阅读页广告位: adInfo.adBookPosList. */
    public String getBookViewAdPosInfo() {
        AppStaticConfigInfo.ConfigAdInfo adInfo = getAdInfo();
        return adInfo == null ? "" : join(adInfo.getAdBookPosList());
    }

    /** 第一组预加载广告位: adInfo.preloadOneAdPosList. */
    public String getFirstAdPosInfo() {
        AppStaticConfigInfo.ConfigAdInfo adInfo = getAdInfo();
        return adInfo == null ? "" : join(adInfo.getPreloadOneAdPosList());
    }

    /** 第二组预加载广告位: adInfo.preloadTwoAdPosList. */
    public String getSecondAdPosInfo() {
        AppStaticConfigInfo.ConfigAdInfo adInfo = getAdInfo();
        return adInfo == null ? "" : join(adInfo.getPreloadTwoAdPosList());
    }

    /** 第三组预加载广告位: adInfo.preloadThreeAdPosList. */
    public String getThirdAdPosInfo() {
        AppStaticConfigInfo.ConfigAdInfo adInfo = getAdInfo();
        return adInfo == null ? "" : join(adInfo.getPreloadThreeAdPosList());
    }

    /** 第四组预加载广告位: adInfo.preloadFourAdPosList. */
    public String getFourAdPosInfo() {
        AppStaticConfigInfo.ConfigAdInfo adInfo = getAdInfo();
        return adInfo == null ? "" : join(adInfo.getPreloadFourAdPosList());
    }

    /** 红包广告位: adInfo.adLuckyPrizePosList. */
    public String getLuckyPrizeAdPosInfo() {
        AppStaticConfigInfo.ConfigAdInfo adInfo = getAdInfo();
        return adInfo == null ? "" : join(adInfo.getAdLuckyPrizePosList());
    }

    /** 阅读奖励广告位: adInfo.adReadRewardPosList. */
    public String getReadRewardAdPosInfo() {
        AppStaticConfigInfo.ConfigAdInfo adInfo = getAdInfo();
        return adInfo == null ? "" : join(adInfo.getAdReadRewardPosList());
    }

    /** 宝箱广告位: adInfo.adLuckyBoxList. */
    public String getLuckyBoxAdPosInfo() {
        AppStaticConfigInfo.ConfigAdInfo adInfo = getAdInfo();
        return adInfo == null ? "" : join(adInfo.getAdLuckyBoxList());
    }

    /** 单一抽奖广告位: singleLuckyPrizePosList. */
    public String getSingleLuckyPrizeAdPosInfo() {
        AppStaticConfigInfo config = getConfig();
        // This list is read straight from the config, like the fake-exposure list, so a config
        // without ad info can still return positions.
        return config == null ? "" : join(config.getSingleLuckyPrizePosList());
    }

    /** 任务中心红包广告位: the three screens of the first taskCenterLuckyPrizePosList entry, in order. */
    public String getTaskCenterLuckyPrizeAdPosInfo() {
        AppStaticConfigInfo config = getConfig();
        if (config == null) {
            return "";
        }
        List<AppStaticConfigInfo.TaskCenterLuckyPrize> prizes = config.getTaskCenterLuckyPrizePosList();
        // Only the first entry is used; later entries in the list are ignored, and a null first
        // entry gives "".
        if (prizes == null || prizes.isEmpty() || prizes.get(0) == null) {
            return "";
        }
        AppStaticConfigInfo.TaskCenterLuckyPrize prize = prizes.get(0);
        // The three screen lists are joined in first, second, third order, and a null list is
        // skipped. For example, first [5,6], second null and third [7] give "5,6,7".
        List<AppStaticConfigInfo.AdStaticConfig> all = new ArrayList<>();
        if (prize.getTaskLuckyPrizePosFirstList() != null) {
            all.addAll(prize.getTaskLuckyPrizePosFirstList());
        }
        if (prize.getTaskLuckyPrizePosSecondList() != null) {
            all.addAll(prize.getTaskLuckyPrizePosSecondList());
        }
        if (prize.getTaskLuckyPrizePosThirdList() != null) {
            all.addAll(prize.getTaskLuckyPrizePosThirdList());
        }
        // join also drops any null entries inside the screen lists.
        return join(all);
    }
}
