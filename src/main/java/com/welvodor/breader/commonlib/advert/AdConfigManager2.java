package com.welvodor.breader.commonlib.advert;

import android.text.TextUtils;

import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.config.AdPosConfigManager;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The ad settings that come with the ad config answer (its "adSetting" object, see AdSetting),
 * kept in preferences so they hold from the next start; until the server sent any, AdSetting's
 * defaults apply. The lucky prize position lists are read from the static configs instead.
 */
public class AdConfigManager2 {

    private static final String KEY_AD_SETTING = "KEY_AD_SETTING";
    /** Rotation index of the menu ad; AppStaticConfigManager.updateMenuAdIndex advances it. */
    private static final String KEY_MENU_AD_INDEX = "KEY_MENU_AD_INDEX";
    private static final String KEY_LISTEN_BOOK_AD_INDEX = "KEY_LISTEN_BOOK_AD_INDEX";

    private static volatile AdConfigManager2 instance;

    private volatile AdSetting setting;

    private AdConfigManager2() {
    }

    public static AdConfigManager2 getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager2.class) {
                if (instance == null) {
                    instance = new AdConfigManager2();
                }
            }
        }
        return instance;
    }

    /**
     * The ad settings as the server sends them; a field the server leaves out keeps the default
     * given here. Switches are ints where 1 means on.
     */
    public static class AdSetting {
        /** 0 turns all ads off. */
        public int globalAdSwitch = 1;
        /** 1 shows the close button on ads. */
        public int adCloseSwitch = 0;
        /** Seconds an ad's app must have been installed (dl) or its page viewed (ld) for a reward. */
        public int dlRewardDelayTime = 5;
        public int ldRewardDelayTime = 5;
        /** 1 toasts the drawn probabilities of the ad list (a test aid). */
        public int showToastProbabilityInfo = 0;
        /** Forced chapter-head ad exposures per day, every how many shows, and seconds to stay. */
        public int forceAdExposureLimitCount = 0;
        public int forceAdExposureInternal = 1;
        public int forceAdExposureDelay = 0;
        /** Ali ad report URLs by adCodeId. */
        public HashMap<String, String> aliAdClickReportUrlMap;
        public HashMap<String, String> aliAdExposureReportUrlMap;
        public int reportAliAdExposure = 0;
        /** Ads whose text contains a black keyword are dropped unless a white keyword matches. */
        public List<String> blackAdKeyWordList;
        public List<String> whiteAdKeyWordList;
        /** Positions the keyword filter applies to; 0 means all. */
        public List<Integer> supportShieldAdPosList;
        public int bookViewAdCacheCount = 1;
        public int luckyPrizeAdCacheCount = 1;
        /** Positions served in turn by the listen page and the reader menu. */
        public List<Integer> listenBookAdPosList;
        public List<Integer> menuAdPosList;
        /** Comma-separated lucky prize positions of the special locations (shelf, reader top). */
        public String specialLocationLPAdPosInfo;
        public AppStaticConfigInfo.ForceAdClickConfig forceAdClickConfig;
        public AppStaticConfigInfo.NewForceScreenAdConfig newForceScreenAdConfig;
        /** Milliseconds in the background after which a splash ad shows on return. */
        public long foregroundSplashAdDelay = 30000;
        /** GDT install/open dialogs per day; 0 turns the dialog off. */
        public int gdtInstallOrOpenDialogCount = 0;
        /** Milliseconds before the day start after which strong operation app records expire. */
        public long strongOperationAppTaskExpiredDuration = 0;
        public List<AppStaticConfigInfo.StrongOperationAppsConfig> strongOperationConfigs;
        /** Strong operation lucky prizes per day. */
        public int strongOperationTotalFinishCount = 0;
        /** 1 shows the sign-in success dialog with its ad. */
        public int signAdDialogSwitch = 1;
    }

    /**
     * Replaces the settings with the server's "adSetting" JSON and stores it; an unparsable text
     * is ignored.
     */
    public void saveSetting(String settingJson) {
        if (TextUtils.isEmpty(settingJson)) {
            return;
        }
        AdSetting newSetting = GsonUtils.GsonToBean(settingJson, AdSetting.class);
        if (newSetting == null) {
            return;
        }
        setting = newSetting;
        PreferenceUtils.setPreferences(KEY_AD_SETTING, settingJson);
    }

    /**
     * The current settings: the last stored ones, or the defaults.
     */
    public AdSetting getSetting() {
        AdSetting current = setting;
        if (current == null) {
            String json = PreferenceUtils.getPreferences(KEY_AD_SETTING);
            if (!TextUtils.isEmpty(json)) {
                try {
                    current = GsonUtils.GsonToBean(json, AdSetting.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (current == null) {
                current = new AdSetting();
            }
            setting = current;
        }
        return current;
    }

    public boolean getAdCloseSwitch() {
        return getSetting().adCloseSwitch == 1;
    }

    public HashMap<String, String> getAliAdClickReportUrlMap() {
        return getSetting().aliAdClickReportUrlMap;
    }

    public HashMap<String, String> getAliAdExposureReportUrlMap() {
        return getSetting().aliAdExposureReportUrlMap;
    }

    public boolean isReportAliAdExposure() {
        return getSetting().reportAliAdExposure == 1;
    }

    public List<String> getBlackAdKeyWordList() {
        return getSetting().blackAdKeyWordList;
    }

    public List<String> getWhiteAdKeyWordList() {
        return getSetting().whiteAdKeyWordList;
    }

    public List<Integer> getSupportShieldAdPosList() {
        return getSetting().supportShieldAdPosList;
    }

    /** At least 1. */
    public int getBookViewAdCacheCount() {
        return Math.max(1, getSetting().bookViewAdCacheCount);
    }

    /** At least 1. */
    public int getLuckyPrizeAdCacheCount() {
        return Math.max(1, getSetting().luckyPrizeAdCacheCount);
    }

    /**
     * The listen page's position for this turn, or -1 when none is configured.
     */
    public int getCurrentListenBookAdPos() {
        return pickInTurn(getSetting().listenBookAdPosList, PreferenceUtils.getPreferences(KEY_LISTEN_BOOK_AD_INDEX, 0));
    }

    /** Moves the listen page on to its next position. */
    public void updateListenBookAdIndex() {
        int index = PreferenceUtils.getPreferences(KEY_LISTEN_BOOK_AD_INDEX, 0);
        PreferenceUtils.setPreferences(KEY_LISTEN_BOOK_AD_INDEX, index + 1);
    }

    /**
     * The reader menu's position for this turn, or -1 when none is configured. The index only
     * grows, so it is taken modulo the list size.
     */
    public int getCurrentMenuAdPos() {
        return pickInTurn(getSetting().menuAdPosList, PreferenceUtils.getPreferences(KEY_MENU_AD_INDEX, 0));
    }

    private static int pickInTurn(List<Integer> positions, int index) {
        if (positions == null || positions.isEmpty()) {
            return -1;
        }
        Integer pos = positions.get(Math.abs(index) % positions.size());
        return pos == null ? -1 : pos;
    }

    /** First screen of the new lucky prize, e.g. "66,67,64"; "" when not configured. */
    public String getFirstScreenAdConfig() {
        return join(LuckyPrizeStaticConfig.getInstance().getNewRedPacketFirstList());
    }

    public String getSecondScreenAdConfig() {
        return join(LuckyPrizeStaticConfig.getInstance().getNewRedPacketSecondList());
    }

    public String getThirdScreenAdConfig() {
        return join(LuckyPrizeStaticConfig.getInstance().getNewRedPacketThirdList());
    }

    /** Every position of the three new lucky prize screens, each once, in screen order. */
    public String getNewLuckyPrizePosListInfo() {
        List<AppStaticConfigInfo.AdStaticConfig> all = new ArrayList<>();
        LuckyPrizeStaticConfig config = LuckyPrizeStaticConfig.getInstance();
        addAll(all, config.getNewRedPacketFirstList());
        addAll(all, config.getNewRedPacketSecondList());
        addAll(all, config.getNewRedPacketThirdList());
        return join(all);
    }

    /** The lucky prize positions of the common static config. */
    public String getLuckyPrizeAdPosInfo() {
        return AdPosConfigManager.getInstance().getLuckyPrizeAdPosInfo();
    }

    /** May be null; callers that need a list fall back on their own default. */
    public String getSpecialLocationLPAdPosInfo() {
        return getSetting().specialLocationLPAdPosInfo;
    }

    public AppStaticConfigInfo.ForceAdClickConfig getForceAdClickConfig() {
        return getSetting().forceAdClickConfig;
    }

    public AppStaticConfigInfo.NewForceScreenAdConfig getNewForceScreenAdConfig() {
        return getSetting().newForceScreenAdConfig;
    }

    public long getForegroundSplashAdDelay() {
        return getSetting().foregroundSplashAdDelay;
    }

    public int getGdtInstallOrOpenDialogCount() {
        return getSetting().gdtInstallOrOpenDialogCount;
    }

    public long getStrongOperationAppTaskExpiredDuration() {
        return getSetting().strongOperationAppTaskExpiredDuration;
    }

    public List<AppStaticConfigInfo.StrongOperationAppsConfig> getStrongOperationConfigs() {
        return getSetting().strongOperationConfigs;
    }

    public int getStrongOperationTotalFinishCount() {
        return getSetting().strongOperationTotalFinishCount;
    }

    public boolean signAdDialogOpen() {
        return getSetting().signAdDialogSwitch == 1;
    }

    private static void addAll(List<AppStaticConfigInfo.AdStaticConfig> target, List<AppStaticConfigInfo.AdStaticConfig> list) {
        if (list != null) {
            target.addAll(list);
        }
    }

    /** The positions joined with commas, each once and in order; null entries are skipped. */
    private static String join(List<AppStaticConfigInfo.AdStaticConfig> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        Set<Integer> positions = new LinkedHashSet<>();
        for (AppStaticConfigInfo.AdStaticConfig item : list) {
            if (item != null) {
                positions.add(item.getAdPos());
            }
        }
        return TextUtils.join(",", positions);
    }
}
