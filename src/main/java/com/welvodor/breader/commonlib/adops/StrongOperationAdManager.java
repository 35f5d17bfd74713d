/*
 * Finds a cached red-packet ad that matches a configured lucky-prize app promotion, and tracks
 * daily completion state in preferences. Ad lookups run on one background thread. Each lookup
 * purges database records of finished app tasks older than a threshold and registers the
 * configuration once. It then tries each valid configuration against each red-packet position
 * until a cache returns an ad, and posts the result, possibly null, to the main-thread callback.
 * appTaskFinish writes its finish records through the same thread, so they are ordered with the
 * purges. Date-stamped preference keys hold today's lucky-prize flag and a finish counter compared
 * against the configured daily total.
 */
package com.welvodor.breader.commonlib.adops;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.advert.AdConfigManager2;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.welvodor.breader.commonlib.room.AppDatabaseHolder;
import com.welvodor.breader.commonlib.room.StrongOperationAppEntity;
import com.welvodor.breader.commonlib.utils.CustomThreadFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 强运营幸运大奖广告类
 */
public class StrongOperationAdManager {
    /**
     * Style codes returned by getStrongOperationAdStyle; the invalid style 0 means nothing is
     * shown.
     */
    public static final int STRONG_OPERATION_STYLE_1 = 1;
    public static final int STRONG_OPERATION_STYLE_2 = 2;
    public static final int STRONG_OPERATION_STYLE_3 = 3;
    public static final int STRONG_OPERATION_INVAILD_STYLE = 0;
    private static StrongOperationAdManager instance;
    /**
     * Set once registerStrongOperationConfigs has filled packageConfigMap and rewardViewTypes;
     * later registrations keep the first configuration.
     */
    private boolean configLoaded;
    // key为appPackage
    private ConcurrentHashMap<String, AppStaticConfigInfo.StrongOperationAppsConfig> packageConfigMap = new ConcurrentHashMap<>();
    // 支持的rewardViewType
    private List<Integer> rewardViewTypes = new ArrayList<>();
    /**
     * Bound to the main looper so callbacks from the worker thread run on the UI thread.
     */
    private Handler mainHandler;
    // 获取广告线程
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1,
            1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(32),
            new CustomThreadFactory("bk-strong-operation-ad-manager"), new ThreadPoolExecutor.AbortPolicy());

    /**
     * Receives the lookup result on the main thread; the ad is null when no configuration and
     * position produced one, or when the lookup threw.
     */
    public interface StrongOperationAdCallback {
        void onFinish(@Nullable CachedNativeAd ad);
    }

    private StrongOperationAdManager() {
        // Creating the handler from Looper.getMainLooper fixes it to the main thread, whichever
        // thread first calls getInstance.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private long getDayStartThreshold() {
        // The threshold is local midnight today minus the configured duration, in milliseconds.
        // Example: a duration of 86,400,000 gives midnight yesterday, so records finished
        // yesterday or today survive the purge.
        long duration = AdConfigManager2.getInstance().getStrongOperationAppTaskExpiredDuration();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long curDayStart = calendar.getTimeInMillis();
        return curDayStart - duration;
    }

    public static StrongOperationAdManager getInstance() {
        if (instance == null) {
            synchronized (StrongOperationAdManager.class) {
                if (instance == null) {
                    instance = new StrongOperationAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 记录应用任务完成时间
     *
     * @param pkName apk包名
     */
    public void appTaskFinish(@NonNull final String pkName) {
        // Empty package names are ignored, so no record without a key is written.
        if (TextUtils.isEmpty(pkName)) {
            return;
        }
        // The time is captured on the calling thread so the record reflects the call rather than
        // when the queued task runs; the install time and the finish time both take this value.
        final long timeInMillis = Calendar.getInstance().getTimeInMillis();
        // The executor has one thread and a queue of 32 with AbortPolicy, so execute throws
        // RejectedExecutionException when the queue is full.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                StrongOperationAppEntity appBean = new StrongOperationAppEntity();
                appBean.packageName = pkName;
                appBean.installTime = timeInMillis;
                appBean.lastFinishTime = timeInMillis;
                AppDatabaseHolder.getInstance().getAppDatabase().strongOperationAppDao().insert(appBean);
            }
        });
    }

    /**
     * 检测今日幸运大奖完成状态，跨天时重置完成标记
     */
    public void checkTodayLuckyPrizeFinishStatus() {
        // A missing date counts as a different day, so a first call stamps today and clears the
        // finished flag. Example: a stored date from yesterday resets the flag and stamps today,
        // while today's date leaves both untouched.
        String finishDate = PreferenceUtils.getPreferences("TODAY_FINISH_LUCKY_PRIZE_DATE", null);
        String currentDate = CommonUtils.getCurrentDate();
        if (TextUtils.isEmpty(finishDate)) {
            PreferenceUtils.setPreferences("TODAY_FINISH_LUCKY_PRIZE_DATE", currentDate);
        }
        if (!currentDate.equals(finishDate)) {
            PreferenceUtils.setPreferences("TODAY_FINISH_LUCKY_PRIZE_DATE", CommonUtils.getCurrentDate());
            PreferenceUtils.setPreferences("TODAY_FINISH_LUCKY_PRIZE", false);
        }
    }

    /**
     * 今日幸运大奖是否已经完成
     *
     * @return boolean
     */
    public boolean finishTodayLuckyPrize() {
        // Reads only the flag; it depends on checkTodayLuckyPrizeFinishStatus having cleared a
        // flag left from an earlier day.
        return PreferenceUtils.getPreferences("TODAY_FINISH_LUCKY_PRIZE", false);
    }

    /**
     * 是否可以展示强运营奖励广告
     * 每日最多展示指定个数的强运营奖励广告
     *
     * @return boolean
     */
    public boolean strongLuckyPrizeAdAvailable() {
        // Example: with a daily total of 3 and a stored count of 3 for today this returns false.
        // The first call on a new day zeroes the count and returns true without comparing.
        final int totalFinishCount = AdConfigManager2.getInstance().getStrongOperationTotalFinishCount();
        String currentDate = CommonUtils.getCurrentDate();
        String finishDate = PreferenceUtils.getPreferences("STRONG_OPERATION_AD_FINISH_DATE", null);
        if (TextUtils.isEmpty(finishDate)) {
            PreferenceUtils.setPreferences("STRONG_OPERATION_AD_FINISH_DATE", currentDate);
        }
        int finishCount = PreferenceUtils.getPreferences("STRONG_OPERATION_AD_FINISH_COUNT", 0);
        // finishDate is the value read before the empty-date write above, so a first-ever call
        // also takes the reset branch.
        if (!currentDate.equals(finishDate)) {
            PreferenceUtils.setPreferences("STRONG_OPERATION_AD_FINISH_COUNT", 0);
            PreferenceUtils.setPreferences("STRONG_OPERATION_AD_FINISH_DATE", currentDate);
            return true;
        } else {
            return finishCount < totalFinishCount;
        }
    }

    /**
     * 今日已完成
     */
    public void updateLuckyPrizeFinish() {
        boolean finishToday = PreferenceUtils.getPreferences("TODAY_FINISH_LUCKY_PRIZE", false);
        // Writes only when the flag is not yet set, so repeated calls do not rewrite the
        // preference.
        if (!finishToday) {
            PreferenceUtils.setPreferences("TODAY_FINISH_LUCKY_PRIZE", true);
        }
    }

    /**
     * 更新强运营幸运大奖广告完成的次数
     *
     * @param rewardViewType 幸运大奖广告的完成类型
     */
    public void updateStrongOperationAdFinishCount(int rewardViewType) {
        // rewardViewTypes stays empty until registerStrongOperationConfigs has run during an ad
        // lookup, so finishes reported before any lookup are not counted. Types absent from the
        // configuration are ignored as well.
        if (rewardViewTypes.isEmpty()) {
            return;
        }
        if (!rewardViewTypes.contains(rewardViewType)) {
            return;
        }
        // The counter carries no date here; strongLuckyPrizeAdAvailable zeroes it when the day
        // changes.
        int count = PreferenceUtils.getPreferences("STRONG_OPERATION_AD_FINISH_COUNT", 0);
        count = count + 1;
        PreferenceUtils.setPreferences("STRONG_OPERATION_AD_FINISH_COUNT", count);
    }

    /**
     * 根据包名获取强运营广告任务的配置
     *
     * @param appPackageName 应用包名
     * @return StrongOperationAppsConfig
     */
    public AppStaticConfigInfo.StrongOperationAppsConfig getOperationConfig(@NonNull String appPackageName) {
        // Returns null for an empty name or an unregistered package; the map is filled only during
        // an ad lookup, so earlier calls return null.
        if (TextUtils.isEmpty(appPackageName)) {
            return null;
        }
        return packageConfigMap.get(appPackageName);
    }

    /**
     * 获取强运营广告开关是否开启
     *
     * @return boolean
     */
    public boolean strongOperationAdSwitch() {

        return false;
    }

    /**
     * 强运营广告样式
     * 用于控制客户端运营广告样式
     *
     * @return 0: 不展示 1：样式1 2：样式2
     */
    public int getStrongOperationAdStyle() {

        return STRONG_OPERATION_STYLE_1;
    }


    /**
     * 获取底部-强运营幸运大奖广告数据对象
     */
    public void getAdListStrongOperationAdByBottom(final int adPosition, final StrongOperationAdCallback callback) {
        // The lookup runs on the worker thread because it touches the database, and the result,
        // null or not, is posted to the main thread; a found ad is given the caller's adPosition
        // first.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final CachedNativeAd ad = getStrongOperationAd();
                if (ad != null) {
                    ad.updateStrongOperationAdPos(adPosition);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinish(ad);
                        }
                    }
                });
            }
        });
    }



    /**
     * 强运营广告配置包装
     */
    public static class StrongOperationConfigHolder {
        /**
         * Wraps one app configuration and is handed to the cache lookups so they can test
         * candidate ads against it.
         */
        private AppStaticConfigInfo.StrongOperationAppsConfig config;

        StrongOperationConfigHolder(AppStaticConfigInfo.StrongOperationAppsConfig config) {
            this.config = config;
        }

        public boolean isValidStrongOperationAd(CachedNativeAd cacheAdModel) {
            return false;
        }

        /**
         * 检测配置项是否可用
         *
         * @return boolean
         */
        public boolean isConfigValid() {
            // A configuration is usable only with a non-empty level and at least one app; the
            // wrapped config must be non-null, which every caller checks before wrapping.
            if (TextUtils.isEmpty(config.getLevel())) {
                return false;
            }
            List<AppStaticConfigInfo.StrongOperationApp> tempApps = config.getApps();
            if (tempApps == null || tempApps.isEmpty()) {
                return false;
            }
            return true;
        }
    }

    /**
     * 获取强运营广告
     *
     * @return CachedNativeAd
     */
    @Nullable
    private CachedNativeAd getStrongOperationAd() {
        try {
            // Expired finish records are purged before matching on every lookup.
            long dayStartThreshold = getDayStartThreshold();
            // 删除过期数据
            AppDatabaseHolder.getInstance().getAppDatabase().strongOperationAppDao().deleteBeforeTime(dayStartThreshold);
            // 查询该时间之后的记录
            AppDatabaseHolder.getInstance().getAppDatabase().strongOperationAppDao().queryAfterTime(dayStartThreshold);
            List<AppStaticConfigInfo.StrongOperationAppsConfig> strongOperationConfigs = AdConfigManager2.getInstance().getStrongOperationConfigs();
            if (strongOperationConfigs == null || strongOperationConfigs.isEmpty()) {
                AdEventLogger.commonExceptionEvent("getStrongOperationAd", "strongOperationConfigs empty");
                return null;
            }
            // Registration comes before matching so getOperationConfig and
            // updateStrongOperationAdFinishCount see the configuration; after the first time it
            // returns at once.
            registerStrongOperationConfigs(strongOperationConfigs);

            List<AppStaticConfigInfo.AdStaticConfig> redPacketList = AppStaticConfigManager.getInstance().getAllRedPacketList();
            CachedNativeAd targetModel = null;

            // Configuration order has priority over position order. Example: configurations A and
            // B with positions 1 and 2 are tried as A1, A2, B1, B2, stopping at the first hit.
            for (AppStaticConfigInfo.StrongOperationAppsConfig strongOperationAppsConfig : strongOperationConfigs) {
                if (strongOperationAppsConfig == null) {
                    AdEventLogger.commonExceptionEvent("getStrongOperationAd", "config is null");
                    continue;
                }
                StrongOperationConfigHolder configHolder = new StrongOperationConfigHolder(strongOperationAppsConfig);
                if (!configHolder.isConfigValid()) {
                    AdEventLogger.commonExceptionEvent("getStrongOperationAd", "config is not valid");
                    continue;
                }
                for (AppStaticConfigInfo.AdStaticConfig adStaticConfig : redPacketList) {
                    if (adStaticConfig == null) {
                        AdEventLogger.commonExceptionEvent("getStrongOperationAd", "adStaticConfig is null");
                        continue;
                    }
                    int adPos = adStaticConfig.getAdPos();
                    // The cache implementation follows AdCacheManager's strategy switch; both
                    // implementations receive the extra true argument that fetchStrongOperationAd
                    // does not pass.
                    if (AdCacheManager.getInstance().useNewAdCacheStrategy()) {
                        targetModel = LuckyPrizeAdCache.getInstance().getStrongOperationCachedAdByPosition(adPos, true, configHolder);
                    } else {
                        targetModel = AdCacheManager.getInstance().getStrongOperationCachedAdByPosition(adPos, true, configHolder);
                    }
                    if (targetModel != null) {
                        break;
                    }
                }
                // Both loops break, so the first ad found is returned.
                if (targetModel != null) {
                    break;
                }
            }
            return targetModel;
        } catch (Throwable throwable) {
            // Any throwable, database errors included, is logged and turned into a null result, so
            // the callback still fires.
            throwable.printStackTrace();
            AdEventLogger.commonExceptionEvent("getStrongOperationAdByBottom", "ex: " + throwable.getMessage());
        }
        return null;
    }

    /**
     * 获取强运营广告
     *
     * @param isAvailable boolean: true-任务中心红包广告位；false-全部红包广告位
     */
    public void getAdListStrongOperationAd(boolean isAvailable, int adPosition, StrongOperationAdCallback callback) {
        // Delegates with needUpdatePos true, so a found ad always takes adPosition.
        getAdListStrongOperationAd(isAvailable, adPosition, true, callback);
    }

    /**
     * 获取列表上-强运营幸运大奖广告数据对象
     *
     * @param isAvailable boolean: true-任务中心红包广告位；false-全部红包广告位
     */
    public void getAdListStrongOperationAd(final boolean isAvailable, final int adPosition, final boolean needUpdatePos, final StrongOperationAdCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The cache strategy is read on the worker thread when the task runs; the
                // task-center branch does not use it.
                final CachedNativeAd ad = fetchAdForList(isAvailable, AdCacheManager.getInstance().useNewAdCacheStrategy());
                // With needUpdatePos false the ad keeps its own position.
                if (ad != null && needUpdatePos) {
                    ad.updateStrongOperationAdPos(adPosition);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinish(ad);
                        }
                    }
                });
            }
        });
    }

    @Nullable
    private CachedNativeAd fetchAdForList(boolean isAvailable, boolean useNewAdCacheStrategy) {
        try {
            // After the same purge as getStrongOperationAd, isAvailable chooses between
            // task-center positions and all red-packet positions.
            long dayStartThreshold = getDayStartThreshold();
            // 删除过期数据
            AppDatabaseHolder.getInstance().getAppDatabase().strongOperationAppDao().deleteBeforeTime(dayStartThreshold);
            // 查询该时间之后的记录
            AppDatabaseHolder.getInstance().getAppDatabase().strongOperationAppDao().queryAfterTime(dayStartThreshold);
            if (isAvailable) {
                return fetchTaskCenterRedPacketAd();
            } else {
                return fetchStrongOperationAd(useNewAdCacheStrategy);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            AdEventLogger.commonExceptionEvent("getAdListStrongOperationAd", "ex: " + throwable.getMessage());
        }
        return null;
    }

    @Nullable
    private CachedNativeAd fetchStrongOperationAd(boolean useNewAdCacheStrategy) {
        // Same configuration-first search as getStrongOperationAd, but the strategy comes from the
        // caller and the cache lookups take two arguments.
        List<AppStaticConfigInfo.StrongOperationAppsConfig> strongOperationConfigs = AdConfigManager2.getInstance().getStrongOperationConfigs();
        if (strongOperationConfigs == null || strongOperationConfigs.isEmpty()) {
            AdEventLogger.commonExceptionEvent("getStrongOperationAd", "strongOperationConfigs empty");
            return null;
        }
        registerStrongOperationConfigs(strongOperationConfigs);

        List<AppStaticConfigInfo.AdStaticConfig> redPacketList = AppStaticConfigManager.getInstance().getAllRedPacketList();
        CachedNativeAd targetModel = null;

        for (AppStaticConfigInfo.StrongOperationAppsConfig strongOperationAppsConfig : strongOperationConfigs) {
            if (strongOperationAppsConfig == null) {
                AdEventLogger.commonExceptionEvent("getStrongOperationAd", "config is null");
                continue;
            }
            StrongOperationConfigHolder configHolder = new StrongOperationConfigHolder(strongOperationAppsConfig);
            if (!configHolder.isConfigValid()) {
                AdEventLogger.commonExceptionEvent("getStrongOperationAd", "config is not valid");
                continue;
            }
            for (AppStaticConfigInfo.AdStaticConfig adStaticConfig : redPacketList) {
                if (adStaticConfig == null) {
                    AdEventLogger.commonExceptionEvent("getStrongOperationAd", "adStaticConfig is null");
                    continue;
                }
                int adPos = adStaticConfig.getAdPos();
                if (useNewAdCacheStrategy) {
                    targetModel = LuckyPrizeAdCache.getInstance().getStrongOperationCachedAdByPosition(adPos, configHolder);
                } else {
                    targetModel = AdCacheManager.getInstance().getStrongOperationCachedAdByPosition(adPos, configHolder);
                }
                if (targetModel != null) {
                    break;
                }
            }
            if (targetModel != null) {
                break;
            }
        }
        return targetModel;
    }

    @Nullable
    private CachedNativeAd fetchTaskCenterRedPacketAd() {
        // This search asks AdCacheManager whatever the cache strategy is, and it skips missing or
        // invalid entries without logging them.
        List<AppStaticConfigInfo.StrongOperationAppsConfig> strongOperationConfigs = AdConfigManager2.getInstance().getStrongOperationConfigs();
        if (strongOperationConfigs != null && !strongOperationConfigs.isEmpty()) {
            registerStrongOperationConfigs(strongOperationConfigs);
            List<AppStaticConfigInfo.AdStaticConfig> taskCenterRedPacketPosList = AppStaticConfigManager.getInstance().getTaskCenterRedPacketPosList();
            for (AppStaticConfigInfo.StrongOperationAppsConfig strongOperationAppsConfig : strongOperationConfigs) {
                if (strongOperationAppsConfig == null) {
                    continue;
                }
                StrongOperationConfigHolder configHolder = new StrongOperationConfigHolder(strongOperationAppsConfig);
                if (!configHolder.isConfigValid()) {
                    continue;
                }
                for (AppStaticConfigInfo.AdStaticConfig adStaticConfig : taskCenterRedPacketPosList) {
                    if (adStaticConfig == null) {
                        continue;
                    }
                    int adPos = adStaticConfig.getAdPos();
                    // Returning on the first hit keeps the configuration-first order of the other
                    // searches.
                    CachedNativeAd targetModel = AdCacheManager.getInstance().getStrongOperationCachedAdByPosition(adPos, configHolder);
                    if (targetModel != null) {
                        return targetModel;
                    }
                }
            }

        }
        return null;
    }

    /**
     * 注册强运营广告配置
     * 1、获取支持的广告类型集合；
     * 2、获取支持的包名跟广告配置对应关系；
     *
     * @param strongOperationConfigs List<StrongOperationAppsConfig>
     */
    private void registerStrongOperationConfigs(List<AppStaticConfigInfo.StrongOperationAppsConfig> strongOperationConfigs) {
        // After one successful registration later calls return at once; an empty list leaves
        // configLoaded unset, so a later call can still register.
        if (configLoaded) {
            return;
        }
        if (strongOperationConfigs == null || strongOperationConfigs.isEmpty()) {
            return;
        }
        for (AppStaticConfigInfo.StrongOperationAppsConfig config : strongOperationConfigs) {
            if (config == null) {
                continue;
            }
            int rewardViewType = config.getRewardViewType();
            // A rewardViewType of 0 is stored as 2. Types are appended per configuration, so
            // duplicates can occur, but only membership is checked.
            if (rewardViewType == 0) {
                rewardViewTypes.add(2);
            } else {
                rewardViewTypes.add(rewardViewType);
            }
            List<AppStaticConfigInfo.StrongOperationApp> apps = config.getApps();
            if (apps == null || apps.isEmpty()) {
                continue;
            }
            for (AppStaticConfigInfo.StrongOperationApp app : apps) {
                final String packageName = app.getPackageName();
                // Apps without a package name are skipped; a package listed in several
                // configurations maps to the last one registered.
                if (!TextUtils.isEmpty(packageName)) {
                    packageConfigMap.put(packageName, config);
                }
            }
        }
        configLoaded = true;
    }
}
