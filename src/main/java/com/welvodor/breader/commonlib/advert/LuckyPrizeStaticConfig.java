/*
 * Serves the lucky-prize part of the app's static JSON configuration as one process-wide instance,
 * answering switches, counts, delays, tip texts and ad-position lists, each with a built-in
 * default. Every getter goes through loadStaticConfig, which returns the cached staticConfig or
 * reads the file whose name is saved in preferences. On any miss it starts loadStaticConfigAsync,
 * whose read task stores its result later. setLuckyPrizeStaticConfig downloads a newer versioned
 * file, swaps it in once it parses, and saves its version and file name so later launches read it
 * from disk. Calls made before any load finishes get the defaults.
 */
package com.welvodor.breader.commonlib.advert;

import android.text.TextUtils;

import com.melrevia.common.AppContext;
import com.melrevia.common.network.AppStaticFileDownloader;
import com.melrevia.common.network.callback.DownloadCallback;
import com.melrevia.common.utils.FileUtils;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.adops.AdEventLogger;
import com.welvodor.breader.commonlib.advertisement.config.LocalStaticConfig;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.welvodor.breader.commonlib.model.ConfigVersionInfoVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseStaticConfigLoader for readJsonFile, getFileName, getExecutor, reportLoadError and
 * the ConfigReadTask/ConfigReadListener pair used by the loading methods below.
 */
public class LuckyPrizeStaticConfig extends BaseStaticConfigLoader {


    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to an
     * instance that is not yet fully built.
     */
    private static volatile LuckyPrizeStaticConfig instance = null;

    /**
     * Written from the caller's thread, the download executor and the read task's callback;
     * volatile makes each write visible to getters on other threads. Null means nothing is loaded
     * yet, so every getter returns its default.
     */
    private volatile AppStaticConfigInfo staticConfig;

    //0-关闭 1-打开
    private int backAdStrategyState = 1;
    /**
     * Set on the first call to backUpAdStrategyOpen; from then on that method answers from
     * backAdStrategyState (initially 1, open) without reading the config again.
     */
    private boolean backAdStrategyChecked = false;

    /**
     * Meaningful only once newCachePolicyChecked is true; both are filled together by
     * useLuckyPrizeNewCachePolicy.
     */
    private boolean newCachePolicyValue = false;
    private boolean newCachePolicyChecked = false;

    //默认杀掉进程的次数
    public static final int DEFAULT_USER_KILL_PROCESS_COUNT = 0;

    /**
     * 默认检测过期队列的时间
     */
    public static final int CHECK_AD_QUEUE_EXPIRED = 30;

    /**
     * Double-checked lock: the unsynchronized first test keeps later calls lock-free, and the
     * second test inside the lock stops two racing first callers from each building an instance.
     */
    public static LuckyPrizeStaticConfig getInstance() {
        if (instance == null) {
            synchronized (LuckyPrizeStaticConfig.class) {
                if (instance == null) {
                    instance = new LuckyPrizeStaticConfig();
                }
            }
        }
        return instance;
    }

    private LuckyPrizeStaticConfig() {
    }

    /**
     * Returns the cached config at once when present. Otherwise it tries the saved file
     * synchronously, and for a missing name, missing file, empty text, failed parse or exception,
     * it starts an async read. The current value, usually still null, is returned, so the caller
     * falls back to defaults until the async read lands.
     */
    private AppStaticConfigInfo loadStaticConfig() {
        try {
            if (staticConfig != null) {
                return staticConfig;
            }
            // This preference is written only by setLuckyPrizeStaticConfig after a downloaded file
            // has parsed, so on a first launch it is empty and the async path is taken.
            String appStaticConfigFileName = PreferenceUtils.getPreferences("LUCKY_PRIZE_APP_STATIC_CONFIG_FILENAME", null);
            if (TextUtils.isEmpty(appStaticConfigFileName)) {
                // The async read finishes later, so this returns whatever staticConfig holds right
                // now; a repeated call before the read completes starts another read task.
                loadStaticConfigAsync();
                return staticConfig;
            }

            if (!FileUtils.isFileExit(StaticConfigPaths.APP_STATIC_CONFIG_PATH, appStaticConfigFileName)) {
                loadStaticConfigAsync();
            } else {
                String contentText = readJsonFile(StaticConfigPaths.APP_STATIC_CONFIG_PATH + appStaticConfigFileName);
                if (TextUtils.isEmpty(contentText)) {
                    loadStaticConfigAsync();
                    return staticConfig;
                }

                // On a successful parse the cache is filled here, so later getters skip all file
                // access through the early return above.
                staticConfig = GsonUtils.GsonToBean(contentText, AppStaticConfigInfo.class);
                if (staticConfig == null) {
                    loadStaticConfigAsync();
                    return staticConfig;
                }
            }
        } catch (Exception e) {
            // Any read or parse exception is logged, an async read is started, and an
            // APP_STATIC_CONFIG_PARSE_FILE_ERROR event carrying the exception message is sent; the
            // method then returns the unchanged cache.
            e.printStackTrace();
            loadStaticConfigAsync();
            EventTracker.onEvent(AppContext.globalContext, "APP_STATIC_CONFIG_PARSE_FILE_ERROR", "errorMsg", e.getMessage());
        }
        return staticConfig;
    }

    /**
     * Each call starts a new ConfigReadTask for lucky_prize_static_config.json. Every successful
     * read overwrites staticConfig, so with several tasks in flight the one that finishes last
     * decides the value.
     */
    private void loadStaticConfigAsync() {
        new BaseStaticConfigLoader.ConfigReadTask(new BaseStaticConfigLoader.ConfigReadListener() {
            @Override
            public void onReadSuccess(final AppStaticConfigInfo configInfo) {
                staticConfig = configInfo;
            }
        }).execute("lucky_prize_static_config.json");
    }

    /**
     * Defaults to true when the config or its new ad section is absent; otherwise true only for a
     * policy value equal to FETCH_AD_POLICY_OPEN (1), so 0 or 2 give false.
     */
    public boolean useAdCachePolicy() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return true;
        }
        AppStaticConfigInfo.NewLuckyPrizeAdConfig adConfig = config.getNewLuckyPrizeAdConfig();
        if (adConfig == null) {
            return true;
        }
        return adConfig.getAdCachePolicy() == FETCH_AD_POLICY_OPEN;
    }

    /**
     * Defaults to 3; a configured value is passed through unchecked, so 0 or a negative number
     * reaches the caller as is.
     */
    public int getTotalFinishCount() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return 3;
        }

        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = config.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return 3;
        }
        return luckyPrizeConfig.getLuckyPrizeTotalFinishCount();
    }

    /**
     * Defaults to 1 when the config or its lucky-prize section is missing; a configured value is
     * not range-checked.
     */
    public int getSingleLuckyPrizeGuideCount() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return 1;
        }

        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = config.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return 1;
        }
        return luckyPrizeConfig.getNewSingleLuckyPrizeGuideCount();
    }

    /**
     * Same fallback as the single-prize count: 1 when nothing is configured, otherwise the raw
     * configured value.
     */
    public int getDoubleLuckyPrizeGuideCount() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return 1;
        }

        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = config.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return 1;
        }
        return luckyPrizeConfig.getNewDoubleLuckyPrizeGuideCount();
    }

    /**
     * Defaults to 500 and otherwise returns the configured value unchanged, in the same unit, with
     * no scaling.
     */
    public long getLuckyPrizeIgnoreCheckDelay() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return 500;
        }

        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = config.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return 500;
        }
        return luckyPrizeConfig.getLuckyPrizeIgnoreCheckTaskDelay();
    }

    /**
     * Defaults to 10; a configured value is returned without bounds checking.
     */
    public int getLuckyPrizeCancelDialogExchangeCount() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return 10;
        }

        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = config.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return 10;
        }
        return luckyPrizeConfig.getLuckyPrizeCancelDialogExchangeCount();
    }

    /**
     * Unlike the numeric getters there is no default object: null comes back when the config or
     * section is missing, so callers must check for it.
     */
    public AppStaticConfigInfo.LuckyPrizePageCountDown getLuckyPrizePageCountDown() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return null;
        }

        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = config.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return null;
        }
        return luckyPrizeConfig.getLuckyPrizePageCountDown();
    }

    /**
     * Defaults to 2. This reads getLuckyPrizeSeriesFailCount, a separate value from the one
     * getSeriesFailCount reads, which defaults to 0.
     */
    public int getLuckyPrizeSeriesFailCount() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return 2;
        }

        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = config.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return 2;
        }
        return luckyPrizeConfig.getLuckyPrizeSeriesFailCount();
    }

    /**
     * Defaults to 5 when nothing is configured; a configured value is passed through unchanged.
     */
    public int getLuckyPrizeNullListRetryCount() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return 5;
        }

        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = config.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return 5;
        }
        return luckyPrizeConfig.getLuckyPrizeNullListRetryCount();
    }

    /**
     * Falls back to the built-in default text when the config, the tip section or the configured
     * tip is missing. TextUtils.isEmpty treats null and "" alike, so an empty configured string
     * also yields the default.
     */
    public String getLuckyPrizeStartTaskTip() {
        String defauttip = "点击【并认真浏览】即可获得奖励哦～";
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return defauttip;
        }

        AppStaticConfigInfo.LuckyPrizeTipConfig luckyPrizeTipConfig = config.getLuckyPrizeTipConfig();
        if (luckyPrizeTipConfig == null) {
            return defauttip;
        }
        String luckyPrizeStartTaskTip = luckyPrizeTipConfig.getLuckyPrizeStartTaskTip();
        if (!TextUtils.isEmpty(luckyPrizeStartTaskTip)) {
            return luckyPrizeStartTaskTip;
        }
        return defauttip;
    }

    /**
     * Same fallback chain as the start tip: built-in text unless a non-empty tip is configured.
     */
    public String getLuckyPrizeFailTaskTip() {
        String defauttip = "点击并【认真浏览一会儿】才能获得奖励";
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return defauttip;
        }

        AppStaticConfigInfo.LuckyPrizeTipConfig luckyPrizeTipConfig = config.getLuckyPrizeTipConfig();
        if (luckyPrizeTipConfig == null) {
            return defauttip;
        }
        String luckyPrizeFailTaskTip = luckyPrizeTipConfig.getLuckyPrizeFailTaskTip();
        if (!TextUtils.isEmpty(luckyPrizeFailTaskTip)) {
            return luckyPrizeFailTaskTip;
        }
        return defauttip;
    }

    /**
     * Same fallback chain: built-in text unless the tip section supplies a non-empty string.
     */
    public String getLuckyPrizeSameRewardTaskTip() {
        String defauttip = "点击相同内容【无法重复领取奖励】";
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return defauttip;
        }

        AppStaticConfigInfo.LuckyPrizeTipConfig luckyPrizeTipConfig = config.getLuckyPrizeTipConfig();
        if (luckyPrizeTipConfig == null) {
            return defauttip;
        }
        String luckyPrizeSameRewardTaskTip = luckyPrizeTipConfig.getLuckyPrizeSameRewardTaskTip();
        if (!TextUtils.isEmpty(luckyPrizeSameRewardTaskTip)) {
            return luckyPrizeSameRewardTaskTip;
        }
        return defauttip;
    }

    /**
     * Defaults to true; with config present only the value 1 means true, so 0 or any other number
     * gives false.
     */
    public boolean getLuckyPrizeLoadRightNow() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return true;
        }

        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = config.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return true;
        }
        return luckyPrizeConfig.getLuckyPrizeLoadAdRightNow() == 1;

    }

    /**
     * Returns the configured list object itself when it has entries. A missing config, null list
     * or empty list yields a fresh list built from LocalStaticConfig.LUCKY_PRIZE_BANNER_AD_LIST.
     */
    public List<AppStaticConfigInfo.AdStaticConfig> getLuckyPrizeBannerAdList() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return geneDefaultAdPosList(LocalStaticConfig.LUCKY_PRIZE_BANNER_AD_LIST);
        }
        List<AppStaticConfigInfo.AdStaticConfig> luckyPrizeBannerAdList = config.getLuckyPrizeBannerAdList();
        if (luckyPrizeBannerAdList == null || luckyPrizeBannerAdList.isEmpty()) {
            return geneDefaultAdPosList(LocalStaticConfig.LUCKY_PRIZE_BANNER_AD_LIST);
        }
        return luckyPrizeBannerAdList;
    }

    /**
     * Joins the configured banner ad positions into a comma-separated string and skips null
     * entries. For example, entries with adPos 7, null, 9 give "7,9". A missing or empty list, or
     * one holding only nulls, yields "225,226".
     */
    public String getLuckyPrizeBannerAdInfo() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return "225,226";
        }
        List<AppStaticConfigInfo.AdStaticConfig> luckyPrizeBannerAdList = config.getLuckyPrizeBannerAdList();
        if (luckyPrizeBannerAdList == null || luckyPrizeBannerAdList.isEmpty()) {
            return "225,226";
        }

        StringBuilder sb = new StringBuilder();
        for (int a = 0, size = luckyPrizeBannerAdList.size(); a < size; a++) {
            AppStaticConfigInfo.AdStaticConfig adConfig = luckyPrizeBannerAdList.get(a);
            if (adConfig == null) {
                continue;
            }
            int adpos = adConfig.getAdPos();
            // The comma goes in before every element except the first one appended, so skipped
            // nulls never leave a leading or doubled separator.
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(adpos);
        }

        String adposList = sb.toString();
        if (TextUtils.isEmpty(adposList)) {
            return "225,226";
        }
        return adposList;
    }

    /**
     * Defaults to false; only a configured value of 1 turns this on.
     */
    public boolean deletePlayedLuckyPrizeVideo() {
        AppStaticConfigInfo staticConfig = loadStaticConfig();
        if (staticConfig == null) {
            return false;
        }
        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = staticConfig.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return false;
        }
        return luckyPrizeConfig.getDeletePlayedRewardVideo() == 1;
    }

    /**
     * Defaults to false; only a configured value of 1 turns this on.
     */
    public boolean showNewSpecialLuckyPrize() {
        AppStaticConfigInfo staticConfig = loadStaticConfig();
        if (staticConfig == null) {
            return false;
        }
        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = staticConfig.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return false;
        }
        return luckyPrizeConfig.getShowNewSpecialLuckyPrize() == 1;
    }

    /**
     * Builds a new list with one AdStaticConfig per int, in array order, with only adPos set. An
     * empty array gives an empty list. Each call returns a fresh list, so callers may change it
     * without touching the shared defaults.
     */
    public List<AppStaticConfigInfo.AdStaticConfig> geneDefaultAdPosList(int[] ints) {
        List<AppStaticConfigInfo.AdStaticConfig> result = new ArrayList<>();

        for (int anInt : ints) {
            AppStaticConfigInfo.AdStaticConfig config = new AppStaticConfigInfo.AdStaticConfig();
            config.setAdPos(anInt);
            result.add(config);
        }

        return result;
    }

    /**
     * Reads the top-level new bottom list, not the adInfo bottoming list that
     * getNewBottomingAdList uses, and defaults to "233,234,235" when that list is missing or
     * empty. Positions 3 and 5 produce "3,5".
     */
    public String getBottomingAd() {
        AppStaticConfigInfo staticConfig = loadStaticConfig();
        if (staticConfig == null) {
            return "233,234,235";
        }
        List<AppStaticConfigInfo.AdStaticConfig> newBottomAdPosList = staticConfig.getNewBottomAdPosList();
        if (newBottomAdPosList == null || newBottomAdPosList.size() == 0) {
            return "233,234,235";
        }
        StringBuffer t = new StringBuffer();
        for (int a = 0, newBottomAdPosListSize = newBottomAdPosList.size(); a < newBottomAdPosListSize; a++) {
            int adpos = newBottomAdPosList.get(a).getAdPos();
            // Only the last element is appended without a trailing comma, which keeps the
            // separator count at size minus one.
            if (a == newBottomAdPosList.size() - 1) {
                t.append(adpos);
            } else {
                t.append(adpos + ",");
            }
        }
        String adposList = t.toString();
        if (TextUtils.isEmpty(adposList)) {
            return "233,234,235";
        }
        return adposList;
    }

    /**
     * Each missing level (config, adInfo, or a null or empty bottoming list) yields a fresh
     * default list from LocalStaticConfig.BOTTOM_AD_LIST; otherwise the configured list object is
     * returned.
     */
    public List<AppStaticConfigInfo.AdStaticConfig> getNewBottomingAdList() {
        AppStaticConfigInfo staticConfig = loadStaticConfig();
        if (staticConfig == null) {
            return geneDefaultAdPosList(LocalStaticConfig.BOTTOM_AD_LIST);
        }
        AppStaticConfigInfo.ConfigAdInfo adInfo = staticConfig.getAdInfo();
        if (adInfo == null) {
            return geneDefaultAdPosList(LocalStaticConfig.BOTTOM_AD_LIST);
        }
        List<AppStaticConfigInfo.AdStaticConfig> bottomingAdPosList = adInfo.getBottomingAdPosList();
        if (bottomingAdPosList == null || bottomingAdPosList.size() == 0) {
            return geneDefaultAdPosList(LocalStaticConfig.BOTTOM_AD_LIST);
        }
        return bottomingAdPosList;
    }

    /**
     * Defaults to false; only a configured value of 1 turns this on.
     */
    public boolean luckyPrizePageGuideShowClose() {
        AppStaticConfigInfo staticConfig = loadStaticConfig();
        if (staticConfig == null) {
            return false;
        }
        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = staticConfig.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return false;
        }
        return luckyPrizeConfig.getLuckyPrizePageGuideShowClose() == 1;
    }


    /**
     * Applies a version notice and needs vo to be non-null, since it reads vo.version at once.
     * Version 0 reloads the last saved file. Any other version downloads vo.url on the executor.
     * The version and file-name preferences change only after a downloaded file parses, so a
     * failed attempt leaves the old version saved and a later call tries again.
     */
    public void setLuckyPrizeStaticConfig(final ConfigVersionInfoVO vo) {
        int saveLuckyPrizeStaticConfigVersion = PreferenceUtils.getPreferences("LUCKY_PRIZE_APP_STATIC_CONFIG_VERSION", 0);
        // Both conditions must hold to skip. With the same version but nothing in memory, the
        // method still goes on, so an unloaded config is fetched again.
        if (saveLuckyPrizeStaticConfigVersion == vo.version && staticConfig != null) {
            //版本未变化
            return;
        }

        // Version 0 reloads the saved file and records APP_STATIC_CONFIG_PARSE_FILE_ERROR with the
        // platform number instead of an error message.
        if (vo.version == 0) {
            loadLocalLuckyPrizeConfig();
            EventTracker.onEvent(AppContext.globalContext, "APP_STATIC_CONFIG_PARSE_FILE_ERROR", "platformId", AppConfig.getPlatformNo());
        } else {
            final String url = vo.url;
            if (TextUtils.isEmpty(url)) {
                loadLocalLuckyPrizeConfig();
                reportLoadError("static url is null");
                return;
            }

            // The file name is derived from the URL by the base class; the file is then saved and
            // later looked up under APP_STATIC_CONFIG_PATH by that name.
            final String fileName = getFileName(url);
            if (TextUtils.isEmpty(fileName)) {
                loadLocalLuckyPrizeConfig();
                reportLoadError("filename is null");
                return;
            }

            // Downloading and parsing run on the base class's executor, so this method returns
            // before the new config is in place and getters keep serving the old value meanwhile.
            getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    AppStaticFileDownloader downloader = new AppStaticFileDownloader();
                    downloader.onStartDownloadAppStaticFile(url, StaticConfigPaths.APP_STATIC_CONFIG_PATH + fileName, new DownloadCallback() {
                        @Override
                        public void downloadSuccess() {
                            try {
                                // A success callback with no file on disk is treated like a
                                // failure and falls back to the saved local config.
                                if (!FileUtils.isFileExit(StaticConfigPaths.APP_STATIC_CONFIG_PATH, fileName)) {
                                    loadLocalLuckyPrizeConfig();
                                    return;
                                }
                                String staticContext = readJsonFile(StaticConfigPaths.APP_STATIC_CONFIG_PATH + fileName);
                                if (TextUtils.isEmpty(staticContext)) {
                                    loadLocalLuckyPrizeConfig();
                                    reportLoadError(fileName);
                                    return;
                                }
                                // The new config is swapped in only after a non-empty file parses,
                                // so a bad file never replaces a working config with null.
                                AppStaticConfigInfo parsedConfig = GsonUtils.GsonToBean(staticContext, AppStaticConfigInfo.class);
                                if (parsedConfig == null) {
                                    loadLocalLuckyPrizeConfig();
                                    reportLoadError(fileName);
                                    return;
                                }
                                staticConfig = parsedConfig;
                                // Saved only after staticConfig is replaced, so the preferences
                                // always name a file that parsed; loadStaticConfig and
                                // loadLocalLuckyPrizeConfig read this file on later launches.
                                PreferenceUtils.setPreferences("LUCKY_PRIZE_APP_STATIC_CONFIG_VERSION", vo.version);
                                PreferenceUtils.setPreferences("LUCKY_PRIZE_APP_STATIC_CONFIG_FILENAME", fileName);
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadLocalLuckyPrizeConfig();
                                EventTracker.onEvent(AppContext.globalContext, "APP_STATIC_CONFIG_PARSE_FILE_ERROR", "errorMsg", e.getMessage());
                            }
                        }

                        @Override
                        public void downloadFail() {
                            // A failed download falls back to the previously saved file, or to the
                            // async read when no usable file exists.
                            loadLocalLuckyPrizeConfig();
                        }
                    });
                }
            });
        }
        // Sent for version 0 and for every download attempt, before that download has finished;
        // the early returns for an empty URL or file name skip it.
        EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_MODULE_CONFIG_VERSION", "version", String.valueOf(vo.version));
    }

    /**
     * Reads the saved file like loadStaticConfig, but it does not stop at a config already in
     * memory, and every failure path also calls reportLoadError with the file name. Used as the
     * fallback for each failed step of setLuckyPrizeStaticConfig.
     */
    public void loadLocalLuckyPrizeConfig() {
        String appStaticConfigFileName = PreferenceUtils.getPreferences("LUCKY_PRIZE_APP_STATIC_CONFIG_FILENAME", null);
        if (TextUtils.isEmpty(appStaticConfigFileName)) {
            loadStaticConfigAsync();
            reportLoadError(appStaticConfigFileName);
            return;
        }
        if (!FileUtils.isFileExit(StaticConfigPaths.APP_STATIC_CONFIG_PATH, appStaticConfigFileName)) {
            loadStaticConfigAsync();
            reportLoadError(appStaticConfigFileName);
        } else {
            String contentText = readJsonFile(StaticConfigPaths.APP_STATIC_CONFIG_PATH + appStaticConfigFileName);
            if (TextUtils.isEmpty(contentText)) {
                loadStaticConfigAsync();
                reportLoadError(appStaticConfigFileName);
                return;
            }

            // The parse result is assigned directly; when it is non-null, getters see the reread
            // file immediately.
            staticConfig = GsonUtils.GsonToBean(contentText, AppStaticConfigInfo.class);
            if (staticConfig == null) {
                loadStaticConfigAsync();
                reportLoadError(appStaticConfigFileName);
                return;
            }
        }
    }

    /**
     * Defaults to true; with config present only the value 1 keeps it on.
     */
    public boolean luckyPrizeBookShelfOpen() {
        AppStaticConfigInfo staticConfig = loadStaticConfig();
        if (staticConfig == null) {
            return true;
        }
        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = staticConfig.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return true;
        }
        return luckyPrizeConfig.getBookShelfLuckyPrizeSwitch() == 1;
    }

    /**
     * Defaults to CHECK_AD_QUEUE_EXPIRED (30) when the config or section is missing or the value
     * is not positive. A configured 0 or -5 becomes 30, while 45 is returned as 45.
     */
    public int getCheckAdQueueExpired(){
        AppStaticConfigInfo staticConfig = loadStaticConfig();
        if (staticConfig == null){
            return CHECK_AD_QUEUE_EXPIRED;
        }

        AppStaticConfigInfo.NewLuckyPrizeAdConfig luckyPrizeAdConfig = staticConfig.getNewLuckyPrizeAdConfig();
        if (luckyPrizeAdConfig == null){
            return CHECK_AD_QUEUE_EXPIRED;
        }

        int checkTime = luckyPrizeAdConfig.getCheckAdQueueExpired();
        if (checkTime <= 0){
            return CHECK_AD_QUEUE_EXPIRED;
        }

        return checkTime;
    }

    /**
     * The value that the two cache-policy getters compare against to mean "open".
     */
    public static final int FETCH_AD_POLICY_OPEN = 1;

    /**
     * Reads the config until its section is found; later calls return newCachePolicyValue.
     */
    public boolean useLuckyPrizeNewCachePolicy() {
        // While the config or its section is missing, each call returns true without caching, so
        // the answer can switch from true to false once the config arrives. After the first real
        // answer, later downloads no longer change it.
        if (newCachePolicyChecked) {
            return newCachePolicyValue;
        }

        AppStaticConfigInfo staticConfigInfo = loadStaticConfig();
        if (staticConfigInfo == null) {
            return true;
        }

        AppStaticConfigInfo.NewLuckyPrizeAdConfig newLuckyPrizeAdConfig = staticConfigInfo.getNewLuckyPrizeAdConfig();
        if (newLuckyPrizeAdConfig == null) {
            return true;
        }

        // Caching happens only here, after the section was found; the two early returns above
        // leave the flag false so a later call reads the config again.
        newCachePolicyChecked = true;
        newCachePolicyValue = newLuckyPrizeAdConfig.getLuckyPrizeNewCachePolicy() == FETCH_AD_POLICY_OPEN;

        return newCachePolicyValue;
    }

    /**
     * Defaults to 0; otherwise the configured long is returned unchanged.
     */
    public long getNewLuckyPrizeStartTime() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return 0;
        }

        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = config.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return 0;
        }
        return luckyPrizeConfig.getNewLuckyPrizeStartTime();
    }

    /**
     * Defaults to 0; otherwise the configured long is returned unchanged.
     */
    public long getOldUserNewLuckyPrizeStartTime() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return 0;
        }

        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = config.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return 0;
        }
        return luckyPrizeConfig.getOldUserNewLuckyPrizeStartTime();
    }

    /**
     * Reads the binding section rather than the lucky-prize one. The literal default 0 equals
     * DEFAULT_USER_KILL_PROCESS_COUNT.
     */
    public int getUserKillProcessCount() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return 0;
        }

        AppStaticConfigInfo.BindingConfig bindingConfig = config.getBindingConfig();
        if (bindingConfig == null) {
            return 0;
        }
        return bindingConfig.getCountTerminateAdList();
    }

    /**
     * Defaults to false; only a binding-section value of 1 enables it.
     */
    public boolean userKillProcessStrategy() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return false;
        }

        AppStaticConfigInfo.BindingConfig bindingConfig = config.getBindingConfig();
        if (bindingConfig == null) {
            return false;
        }
        return bindingConfig.getKillProcessStrategy() == 1;
    }

    /**
     * Defaults to 0, unlike getLuckyPrizeSeriesFailCount, which reads a different field and
     * defaults to 2.
     */
    public int getSeriesFailCount() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return 0;
        }

        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = config.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return 0;
        }
        return luckyPrizeConfig.getSeriesFailCount();
    }

    /**
     * Scales the configured value by 1000. The default is 2 * 1000 = 2000, and a configured 5
     * gives 5000.
     */
    public int getLuckyPrizeOnPauseActionDelay() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return 2 * 1000;
        }

        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = config.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return 2 * 1000;
        }

        return luckyPrizeConfig.getLuckyPrizeOnPauseActionDelay() * 1000;
    }

    /**
     * The default is 3 * 1000 = 3000. With config present it returns the lucky-prize section's
     * on-pause delay value times 1000.
     */
    public int getLuckyPrizeIgnoreOnPauseActionDelay() {
        AppStaticConfigInfo config = loadStaticConfig();
        if (config == null) {
            return 3 * 1000;
        }

        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = config.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return 3 * 1000;
        }

        return luckyPrizeConfig.getLuckyPrizeOnPauseActionDelay() * 1000;
    }

    /**
     * Rotates through three configured screen lists using a preference index: 0 is the first list,
     * 1 the second, 2 the third. Matches are copied into a new list, so callers never change the
     * config's own lists. A stored index of 2 with a non-empty third list returns that list and
     * saves 0 for the next call.
     */
    public List<AppStaticConfigInfo.AdStaticConfig> getCurrentRedPacketList(){
        int index = PreferenceUtils.getPreferences("KEY_CURRENT_RED_PACKET_SCREEN_INDEX", 0);
        List<AppStaticConfigInfo.AdStaticConfig> currentScreenRedPacketList = new ArrayList<>();
        switch (index){
            case 0:
                List<AppStaticConfigInfo.AdStaticConfig> newRedPacketFirstList = getNewRedPacketFirstList();
                if (newRedPacketFirstList != null){
                    currentScreenRedPacketList.addAll(newRedPacketFirstList);
                }
                break;
            case 1:
                List<AppStaticConfigInfo.AdStaticConfig> newRedPacketSecondList = getNewRedPacketSecondList();
                if (newRedPacketSecondList != null){
                    currentScreenRedPacketList.addAll(newRedPacketSecondList);
                }
                break;
            case 2:
                List<AppStaticConfigInfo.AdStaticConfig> newRedPacketThirdList = getNewRedPacketThirdList();
                if (newRedPacketThirdList != null){
                    currentScreenRedPacketList.addAll(newRedPacketThirdList);
                }
                break;
        }
        // An empty result comes from a null or empty list, or from a stored index outside 0 to 2.
        // It is logged and answered with the first-screen default, and the index is not advanced,
        // so the same screen is tried again next time.
        if (currentScreenRedPacketList.size() == 0){
            AdEventLogger.getAdListExceptionEvent("getCurrentRedPacketList", "currentScreenRedPacketList.size() == 0");
            return geneDefaultAdPosList(LocalStaticConfig.FIRST_SCREEN_NEW_LUCKY_PRIZE_AD_LIST);
        }
        // rotate to the next screen's list for the following call
        index = index + 1;
        // Wraps after the third list so the rotation cycles 0, 1, 2, 0.
        if (index > 2){
            index = 0;
        }
        PreferenceUtils.setPreferences("KEY_CURRENT_RED_PACKET_SCREEN_INDEX", index);
        return currentScreenRedPacketList;
    }

    /**
     * Returns null when the config or its position-order section is missing;
     * getCurrentRedPacketList treats that the same as an empty list.
     */
    public List<AppStaticConfigInfo.AdStaticConfig> getNewRedPacketFirstList(){
        AppStaticConfigInfo staticConfig = loadStaticConfig();
        if (staticConfig == null){
            return null;
        }
        AppStaticConfigInfo.NewLuckyPrizePosOrderConfig orderConfig = staticConfig.getNewLuckyPrizePosOrderConfig();
        if (orderConfig == null){
            return null;
        }
        return orderConfig.getAdLuckyPrizePosFirstList();
    }

    /**
     * Same null rules as the first-screen list, read from the second-screen field.
     */
    public List<AppStaticConfigInfo.AdStaticConfig> getNewRedPacketSecondList(){
        AppStaticConfigInfo staticConfig = loadStaticConfig();
        if (staticConfig == null){
            return null;
        }
        AppStaticConfigInfo.NewLuckyPrizePosOrderConfig orderConfig = staticConfig.getNewLuckyPrizePosOrderConfig();
        if (orderConfig == null){
            return null;
        }
        return orderConfig.getAdLuckyPrizePosSecondList();
    }

    /**
     * Same null rules as the first-screen list, read from the third-screen field.
     */
    public List<AppStaticConfigInfo.AdStaticConfig> getNewRedPacketThirdList(){
        AppStaticConfigInfo staticConfig = loadStaticConfig();
        if (staticConfig == null){
            return null;
        }
        AppStaticConfigInfo.NewLuckyPrizePosOrderConfig orderConfig = staticConfig.getNewLuckyPrizePosOrderConfig();
        if (orderConfig == null){
            return null;
        }
        return orderConfig.getAdLuckyPrizePosThirdList();
    }

    /**
     * Defaults to true; with config present only the value 1 keeps it on.
     */
    public boolean fillAdOpen(){
        AppStaticConfigInfo staticConfig = loadStaticConfig();
        if (staticConfig == null){
            return true;
        }
        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = staticConfig.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null){
            return true;
        }
        return luckyPrizeConfig.getFillLuckyPrizeAdSwitch() == 1;
    }

    /**
     * The checked flag is set before the config is read, so only the first call ever looks at it.
     * If the config or section is missing on that call, backAdStrategyState stays 1 and every
     * later call returns true, even after a config loads.
     */
    public boolean backUpAdStrategyOpen() {
        if (backAdStrategyChecked) {
            return backAdStrategyState == 1;
        }
        backAdStrategyChecked = true;

        AppStaticConfigInfo staticConfig = loadStaticConfig();
        if (staticConfig == null) {
            return true;
        }
        AppStaticConfigInfo.LuckyPrizeConfig luckyPrizeConfig = staticConfig.getLuckyPrizeConfig();
        if (luckyPrizeConfig == null) {
            return true;
        }

        // The raw configured value is kept, so any value other than 1, such as 0 or 2, makes this
        // and all later calls return false.
        backAdStrategyState = luckyPrizeConfig.getBackAdStrategyOpen();
        return backAdStrategyState == 1;
    }
}
