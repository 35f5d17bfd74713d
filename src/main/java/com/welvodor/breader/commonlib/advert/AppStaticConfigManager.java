/*
 * Gives the rest of the app read access to the common module's JSON static configuration, held in
 * one static AppStaticConfigInfo that every getter shares. Each getter calls getAppStaticConfig,
 * which returns the cache or fills it from the file named in preferences, and otherwise falls back
 * to the bundled default, which ConfigReadTask reads in the background. setCommonStaticConfig
 * compares a server version with the stored one and, when they differ or nothing is cached,
 * downloads the file on the base class thread pool. The new version and file name go into
 * preferences only after that file parses. Each getter returns a fixed default when the config,
 * its sub-object or the field is missing.
 */
package com.welvodor.breader.commonlib.advert;

import android.text.TextUtils;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.FileUtils;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.network.AppStaticFileDownloader;
import com.melrevia.common.network.callback.DownloadCallback;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.welvodor.breader.commonlib.model.ConfigVersionInfoVO;

import java.util.List;

/**
 * 普通版静态配置
 */
public class AppStaticConfigManager extends BaseStaticConfigLoader {

    public static final String DEFAULT_CHIP_CENTER_FLAG = "debris_center";
    /**
     * Singleton holder; volatile so the unsynchronized first check in getInstance sees a fully
     * built instance.
     */
    private volatile static AppStaticConfigManager appInstance;
    /**
     * Shared by every getter and written from several places: the lazy load,
     * loadLocalCommonConfig, the default read task's listener and the download callback; volatile
     * so each writer's value is visible to readers on other threads.
     */
    private volatile static AppStaticConfigInfo cachedConfig;
    /**
     * Returned by getReadRewardChipTip whenever the config, its chip section or the tip text is
     * missing or empty.
     */
    private static String defaultChipTip = "华为P30";
    /**
     * Private so getInstance is the only way to get an instance.
     */
    private AppStaticConfigManager() {
    }
    /**
     * Returns the cache when set, otherwise the file named by COMMON_APP_STATIC_CONFIG_FILENAME
     * under APP_STATIC_CONFIG_PATH, read and parsed. If the name is empty, the file is absent, the
     * text is empty, parsing yields null or anything throws, it starts the default read and
     * returns cachedConfig as it stands, which is null until that read's listener runs. For
     * example, on a first launch with no stored name this returns null, so getChipGrayTime answers
     * 0.
     */
    private AppStaticConfigInfo getAppStaticConfig(){
        try {
            //已缓存数据，使用缓存
            if (cachedConfig != null){
                return cachedConfig;
            }
            String fileName = PreferenceUtils.getPreferences("COMMON_APP_STATIC_CONFIG_FILENAME",null);
            if(TextUtils.isEmpty(fileName)){
                //filename 为空表示没有本地的缓存数据，重新加载本地默认配置
                loadDefaultConfigAsync();
                return cachedConfig;
            }
            //文件不存在，重新加载本地默认配置
            if(FileUtils.isFileExit(StaticConfigPaths.APP_STATIC_CONFIG_PATH, fileName)){
                //读取保存在本地的文件
                String content = readJsonFile(StaticConfigPaths.APP_STATIC_CONFIG_PATH + fileName);
                if(TextUtils.isEmpty(content)){
                    //读取的内容为空，重新加载本地默认配置
                    loadDefaultConfigAsync();
                    return cachedConfig;
                } else {
                    // The cache was null on entry, so a null parse result simply leaves it null
                    // for the fallback branch below.
                    cachedConfig = GsonUtils.GsonToBean(content, AppStaticConfigInfo.class);
                    if(cachedConfig == null){
                        //解析出来对象为空，重新加载本地默认配置
                        loadDefaultConfigAsync();
                        return  cachedConfig;
                    }
                    //解析成功
                }
            } else {
                // The stored name points at a file that is not there; the default read starts and
                // the method falls through to return the current cache.
                loadDefaultConfigAsync();
            }
            return cachedConfig;
        } catch (Exception e) {
            e.printStackTrace();
            // Catches failures from reading or parsing; the caller still gets whatever the cache
            // holds, possibly null.
            loadDefaultConfigAsync();
            return cachedConfig;
        }
    }

    /**
     * 加载并解析本地的普通版静态配置
     */
    private void loadDefaultConfigAsync(){
        // Reads the default common config file in the background; only the listener's
        // onReadSuccess assigns the cache, so readers see the previous value until it fires.
        new ConfigReadTask(new ConfigReadListener() {
            @Override
            public void onReadSuccess(AppStaticConfigInfo appStaticConfigInfo) {
                cachedConfig = appStaticConfigInfo;
            }
        }).execute("common_static_config.json");
    }

    /**
     * Double-checked locking: the outer check avoids locking once created, the inner one stops two
     * threads that both saw null from each creating an instance.
     */
    public static AppStaticConfigManager getInstance() {
        if (appInstance == null) {
            synchronized (AppStaticConfigManager.class) {
                if (appInstance == null) {
                    appInstance = new AppStaticConfigManager();
                }
            }
        }
        return appInstance;
    }

    /**
     * True only when the loaded config has a store check list containing
     * AppConfig.getRequestVersion(); a missing config or list, or any exception, gives false.
     */
    public boolean checkAppInStoreCheckList() {
        try {
            String currVersion = AppConfig.getRequestVersion();
            AppStaticConfigInfo infoV = getAppStaticConfig();
            if (infoV != null && infoV.getStoreCheckList() != null && infoV.getStoreCheckList().contains(currVersion)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * 获取活动页灰灰色时间配置
     *
     * @return
     */
    public long getChipGrayTime() {
        // Returns 0 when the config or chip section is missing, otherwise the configured value
        // unchanged.
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return 0;
        }
        AppStaticConfigInfo.Chip chipInfo = infoV.getChipConfig();
        if (chipInfo == null) {
            return 0;
        } else {
            return chipInfo.getChipActivityGrayTime();
        }
    }

    /**
     * 获取签到奖励展示图
     *
     * @return
     */
    public List<AppStaticConfigInfo.ChipRewardInfo> getChipRewardImgList() {
        // An empty list is turned into null, so callers need only a null check.
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return null;
        }
        AppStaticConfigInfo.Chip chipInfo = infoV.getChipConfig();
        if (chipInfo == null) {
            return null;
        }
        List<AppStaticConfigInfo.ChipRewardInfo> rewardList = chipInfo.getChipRewardImgList();
        if (rewardList == null || rewardList.size() == 0) {
            return null;
        }
        return rewardList;
    }

    /**
     * 获取 碎片兑换页展示文案提示
     *
     * @return
     */
    public String getReadRewardChipTip() {
        // Three fallbacks lead to defaultChipTip: no config, no chip section, or an empty tip
        // string.
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return defaultChipTip;
        }
        AppStaticConfigInfo.Chip chipInfo = infoV.getChipConfig();
        if (chipInfo == null) {
            return defaultChipTip;
        }
        String showTip = chipInfo.getChipReadRewardTip();
        if (TextUtils.isEmpty(showTip)) {
            return defaultChipTip;
        }
        return showTip;
    }

    /**
     * 获取碎片活动地址
     *
     * @return
     */
    public String getChipActivityAddress() {
        // The same built-in page address is returned at all three fallback points, so all three
        // must change together.
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return "https://h5.bookapp.example/BKH5-debris_center.html";
        }
        AppStaticConfigInfo.Chip chipInfo = infoV.getChipConfig();
        if (chipInfo == null) {
            return "https://h5.bookapp.example/BKH5-debris_center.html";
        }
        String url = chipInfo.getChipActivityAddress();
        if (TextUtils.isEmpty(url)) {
            return "https://h5.bookapp.example/BKH5-debris_center.html";
        }
        return url;
    }

    /**
     * 获取图标适配列表
     *
     * @return
     */
    public List<AppStaticConfigInfo.OwnerIconFit> getSevenIconList() {
        // Unlike getChipRewardImgList, an empty list is passed through as is; null comes back
        // either from a missing config or from the field itself.
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return null;
        }
        return infoV.getOwnerIconFit();
    }

    /**
     * 检查当前版本是否在用户中心广告可关闭列表中
     *
     * @return
     */
    public boolean checkUserCenterAdCanClose() {
        // Same check as checkAppInStoreCheckList, but against the user-center ad close list.
        try {
            String currVersion = AppConfig.getRequestVersion();

            AppStaticConfigInfo infoV = getAppStaticConfig();
            if (infoV != null && infoV.getUserCenterADCloseCheckList() != null && infoV.getUserCenterADCloseCheckList().contains(currVersion)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 获取开屏广告拉数据广告延长时间
     *
     * @return
     */
    public long getAdDataSplashFetchDelay() {
        // Falls back to 1500 when the config or splash section is missing or the value is 0, so a
        // configured 0 cannot take effect: 800 gives 800, 0 gives 1500.
        AppStaticConfigInfo vo = getAppStaticConfig();
        if (vo == null) {
            return 1500L;
        }

        AppStaticConfigInfo.SplashConfig splashConfig = vo.getSplashConfig();
        if (splashConfig == null) {
            return 1500L;
        }
        long time = splashConfig.getSplashAdLoadDataDelay();
        if (time == 0) {
            return 1500L;
        } else {
            return time;
        }
    }

    /**
     * 获取日志上报策略
     *
     * @return
     */
    public AppStaticConfigInfo.LogReportPolicy getLogReportPolicy() {
        // May return null, either for a missing config or for an unset policy.
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return null;
        }
        return infoV.getLogReportPolicy();
    }

    /**
     * 根据广告厂商获取对应的广告logo
     *
     * @return
     */
    public String getAdLogoUrl(AdConfigModel.AdPosItem adPosItem) {
        // Scans the logo list for the first entry whose advertiserId equals the item's. It returns
        // null for a null item, a missing config or an empty list, but "" when entries exist and
        // none match. For example, ids [3, 7] with advertiserId 7 give the second entry's URL, and
        // 5 gives "".
        if (adPosItem == null) {
            return null;
        }
        int advertiserId = adPosItem.advertiserId;
        AppStaticConfigInfo appStaticConfigInfo = getAppStaticConfig();
        if (appStaticConfigInfo == null) {
            return null;
        }
        List<AppStaticConfigInfo.AdLogo> adLogoList = appStaticConfigInfo.getAdLogoList();

        if (adLogoList == null || adLogoList.size() == 0) {
            return null;
        }
        String adLogoUrl = "";
        int size = adLogoList.size();
        for (int i = 0; i < size; i++) {
            if (adLogoList.get(i).getAdvertiserId() == advertiserId) {
                // The first match wins, so later entries with the same advertiser id are ignored;
                // the URL taken may itself be null.
                adLogoUrl = adLogoList.get(i).getAdLogoUrl();
                break;
            }
        }
        return adLogoUrl;
    }

    /**
     * 获取 Sensor 日志上报配置
     *
     * @return
     */
    public AppStaticConfigInfo.SensorLogCofig getSensorLogConfig() {
        AppStaticConfigInfo appStaticConfigInfo = getAppStaticConfig();
        if (appStaticConfigInfo == null) {
            return null;
        }
        return appStaticConfigInfo.getSensorLogCofig();
    }

    /**
     * 获取 Sensor 日志上报服务地址
     * @return
     */
    public String getSensorConfigUrl() {
        // Builds on getSensorLogConfig; a null server URL stays null, any other is returned with
        // surrounding whitespace trimmed.
        AppStaticConfigInfo.SensorLogCofig sensorLogConfig = getSensorLogConfig();
        if (sensorLogConfig == null) {
            return null;
        }
        String serverUrl = sensorLogConfig.getServerUrl();
        if(serverUrl == null) {
            return null;
        } else {
            return serverUrl.trim();
        }

    }

    /**
     * 获取碎片奖励邮寄地址页
     *
     * @return
     */
    public String getRewardAddress() {
        // Same three-step fallback as getChipActivityAddress, using the built-in mail address
        // page.
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return "https://h5.bookapp.example/BKH5-debris_mail_address.html";
        }
        AppStaticConfigInfo.Chip chipInfo = infoV.getChipConfig();
        if (chipInfo == null) {
            return "https://h5.bookapp.example/BKH5-debris_mail_address.html";
        }
        String url = chipInfo.getChipExpressAddress();
        if (TextUtils.isEmpty(url)) {
            return "https://h5.bookapp.example/BKH5-debris_mail_address.html";
        }
        return url;
    }
    /**
     * 获取登录校验窗口期校验配置数据
     *
     * @return
     */
    public int getPermissionDennyGapHours() {
        // Any value that is not positive becomes 48, as does a missing config or login section: 24
        // gives 24, 0 or -1 gives 48.
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return 48;
        }
        AppStaticConfigInfo.LoginCheckConfig loginCheckConfig = infoV.getLoginCheckConfig();
        if (loginCheckConfig == null) {
            return 48;
        }
        int gap = loginCheckConfig.getPermissionDennyGapHours();
        if (gap > 0) {
            return gap;
        } else {
            return 48;
        }
    }


    /**
     * 获取 Tab 按钮信息
     *
     * @return
     */
    public AppStaticConfigInfo.TabButtonInfo getTabButtonInfo() {
        // Null when the config or its tab button section is missing.
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return null;
        }
        AppStaticConfigInfo.TabButtonInfo tabButtonInfo = infoV.getTabButtonsInfo();
        if (tabButtonInfo == null) {
            return null;
        }
        return tabButtonInfo;
    }

    /**
     * 获取碎片开关配置 key值为chipSwitch 没有则表示开启  1表示开启 其他表示关闭
     *
     * @return
     */
    public boolean isChipOpen() {
        //没有缓存配置版本时直接返回true
        int version = PreferenceUtils.getPreferences("COMMON_APP_STATIC_CONFIG_VERSION", 0);
        // In this class the version preference is written only after a downloaded file parses, so
        // 0 means no server config was ever applied; chips stay on without touching the cache.
        if (version == 0) {
            return true;
        }
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            // A missing config or chip section is tracked as CHIP_SWITCH_EXCEPTION but still
            // reports chips as open.
            EventTracker.onEvent(AppContext.globalContext, "CHIP_SWITCH_EXCEPTION");
            return true;
        }
        AppStaticConfigInfo.Chip chipInfo = infoV.getChipConfig();
        if (chipInfo == null) {
            EventTracker.onEvent(AppContext.globalContext, "CHIP_SWITCH_EXCEPTION");
            return true;
        }
        // Only a switch value of exactly 1 means open; 0, 2 or any other value closes the chip
        // feature.
        if (chipInfo.getChipSwitch() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 配置强制登录
     *
     * @return
     */
    public boolean isForceLogin() {
        // Defaults to forced login when the config, its login section or the version name is
        // missing. Otherwise login is forced only if CommonUtils.getVersionName() is in the check
        // list; this uses the version name, not AppConfig.getRequestVersion as the list checks
        // above do.
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return true;
        }
        AppStaticConfigInfo.LoginCheckConfig loginCheckConfig = infoV.getLoginCheckConfig();
        if (loginCheckConfig == null) {
            return true;
        }
        String currentVersion = CommonUtils.getVersionName();
        if (TextUtils.isEmpty(currentVersion)) {
            return true;
        }
        List<String> list = loginCheckConfig.getCheckVersionList();
        if (list != null && !list.isEmpty() && list.contains(currentVersion)) {
            //在白名单里则需要强制登录
            return true;
        }
        return false;
    }

    /**
     * 0 when the config or the express ad section is missing.
     */
    public int getUserCenterExpressAdDisplayCount() {
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return 0;
        }

        AppStaticConfigInfo.UserCenterExpressAdConfig expressAdConfig = infoV.getUserCenterExpressAdConfig();
        if (expressAdConfig == null) {
            return 0;
        }
        return expressAdConfig.getExpressAdDisplayCount();
    }

    /**
     * Null for a missing config, a missing reading section, or a null or empty progress list.
     */
    public List<Integer> getSingleBookReadProgressList() {
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return null;
        }
        AppStaticConfigInfo.ReadingMotivation readingMotivation = infoV.getReadingMotivation();
        if (readingMotivation == null) {
            return null;
        }
        List<Integer> readProgressList = readingMotivation.getSingleBookReadProgress();
        if (readProgressList == null || readProgressList.size() <= 0) {
            return null;
        }
        return readProgressList;
    }

    /**
     * 获取阅读页加入书架配置
     *
     * @return
     */
    public int getAddBookshelfChapterNum() {
        // A chapter count of 0 is treated as unset and becomes 5; a negative value is returned as
        // is.
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return 5;
        }
        AppStaticConfigInfo.ReadAddBookshelf readAddBookshelf = infoV.getReadAddBookshelf();
        if (readAddBookshelf == null) {
            return 5;
        }
        int chapterNum = readAddBookshelf.getChapterNum();
        if (chapterNum == 0) {
            return 5;
        }
        return chapterNum;
    }

    /**
     * 获取阅读页返回推荐弹框的配置
     *
     * @return
     */
    public int getBookViewBackRecommendChapterLimit(boolean isNewUser) {
        // The default 2 applies only when the config or section is missing; a present section
        // returns its new-user or old-user field directly, whatever it holds.
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return 2;
        }
        AppStaticConfigInfo.BookViewRecommendRead bookViewRecommendRead = infoV.getBookViewRecommendRead();
        if (bookViewRecommendRead == null) {
            return 2;
        }
        return isNewUser ? bookViewRecommendRead.newUserRecommendChapterLimit : bookViewRecommendRead.oldUserRecommendChapterLimit;
    }

    /**
     * 获取阅读页返回的推荐弹框配置
     *
     * @return
     */
    public int getBookViewBackRecommendDayLimit() {
        // As in the chapter limit above, 2 is used only when the config or section is missing.
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return 2;
        }
        AppStaticConfigInfo.BookViewRecommendRead bookViewRecommendRead = infoV.getBookViewRecommendRead();
        if (bookViewRecommendRead == null) {
            return 2;
        }
        return bookViewRecommendRead.userRecommendDayLimit;
    }

    /**
     * 获取阅读页返回推荐弹框的配置
     *
     * @return
     */
    public boolean getBookViewBackRecommendSwitch() {
        // On only when backRecommendSwitch is exactly 1; a missing config or section means off.
        AppStaticConfigInfo infoV = getAppStaticConfig();
        if (infoV == null) {
            return false;
        }
        AppStaticConfigInfo.BookViewRecommendRead bookViewRecommendRead = infoV.getBookViewRecommendRead();
        if (bookViewRecommendRead == null) {
            return false;
        }
        return bookViewRecommendRead.backRecommendSwitch == 1;
    }

    /**
     * 从本地缓存文件读取并解析配置
     */
    public void loadLocalCommonConfig(){
        //获取最新版本文件
        String fileName = PreferenceUtils.getPreferences("COMMON_APP_STATIC_CONFIG_FILENAME",null);
        //没有本地保存的文件，用默认的常见文件通用模块数据
        if(TextUtils.isEmpty(fileName)){
            // Follows the same branches as getAppStaticConfig but ignores any existing cache and
            // calls reportLoadFailure on every fallback; with no stored name the reported value is
            // that empty or null name.
            loadDefaultConfigAsync();
            reportLoadFailure(fileName);
            return;
        }
        //文件不存在，用默认的常见文件通用模块数据
        if(FileUtils.isFileExit(StaticConfigPaths.APP_STATIC_CONFIG_PATH, fileName)){
            //获取保存在本地的文件
            String text = readJsonFile(StaticConfigPaths.APP_STATIC_CONFIG_PATH + fileName);
            if(TextUtils.isEmpty(text)){
                loadDefaultConfigAsync();
                reportLoadFailure(fileName);
            } else {
                // Overwrites the cache even if it was set; a null parse leaves it null until the
                // default read finishes.
                cachedConfig = GsonUtils.GsonToBean(text, AppStaticConfigInfo.class);
                if(cachedConfig == null){
                    loadDefaultConfigAsync();
                    reportLoadFailure(fileName);
                }
            }
        } else {
            loadDefaultConfigAsync();
            reportLoadFailure(fileName);
        }
    }
    /**
     * 设置普通版需要的静态配置信息配置
     */
    public void setCommonStaticConfig(final ConfigVersionInfoVO configVersionInfoVO){
        // Skips work only when the stored version equals the server's and a config is cached:
        // stored 3, server 3, cache set returns here; stored 3, server 4 downloads. After a
        // restart the cache is empty, so an unchanged version still reloads.
        final int oldVersion = PreferenceUtils.getPreferences("COMMON_APP_STATIC_CONFIG_VERSION",0);
        //版本号一致&&已缓存，不做处理
        if(oldVersion == configVersionInfoVO.version && cachedConfig != null){
            return ;
        }
        //服务端版本号有效
        if (configVersionInfoVO.version != 0) {
            // An empty URL, or a file name that getFileName cannot derive from it, falls back to
            // the local file and reports the reason.
            final String url = configVersionInfoVO.url;
            if(TextUtils.isEmpty(url)){
                //如果url地址异常则降级为读本地
                loadLocalCommonConfig();
                reportLoadFailure("static url is null");
                return;
            }
            //获取文件名
            final String fileName = getFileName(url);
            //文件名非法
            if(TextUtils.isEmpty(fileName)){
                //如果url地址异常则降级为读本地
                loadLocalCommonConfig();
                reportLoadFailure("filename is null");
                return;
            }

            //使用线程池下载配置文件
            getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The file is saved as APP_STATIC_CONFIG_PATH plus the name taken from the
                    // URL, so a URL with the same file name overwrites the earlier download.
                    new AppStaticFileDownloader().onStartDownloadAppStaticFile(url, StaticConfigPaths.APP_STATIC_CONFIG_PATH + fileName, new DownloadCallback() {
                        @Override
                        public void downloadFail() {
                            //下载失败，读取本地旧配置
                            loadLocalCommonConfig();
                        }

                        @Override
                        public void downloadSuccess() {
                            try {
                                // Every failure path below reloads the previously stored local
                                // file and reports the file name.
                                if(!FileUtils.isFileExit(StaticConfigPaths.APP_STATIC_CONFIG_PATH, fileName)){
                                    //如果下载下来的文件不存在，则用降级为读本地
                                    loadLocalCommonConfig();
                                    reportLoadFailure(fileName);
                                    return;
                                }
                                //获取保存在本地的文件
                                String text = readJsonFile(StaticConfigPaths.APP_STATIC_CONFIG_PATH + fileName);
                                if(TextUtils.isEmpty(text)){
                                    //下载下来的数据为空，则用降级为读本地
                                    loadLocalCommonConfig();
                                    reportLoadFailure(fileName);
                                    return;
                                }
                                // This is validated before it is assigned. A null result triggers
                                // the local or default reload below.
                                AppStaticConfigInfo parsedConfig = GsonUtils.GsonToBean(text, AppStaticConfigInfo.class);
                                if(parsedConfig == null){
                                    //如果下载的内容解析失败，则用降级为读本地
                                    loadLocalCommonConfig();
                                    reportLoadFailure(fileName);
                                    return;
                                }
                                // The preferences change only after the cache holds a parsed
                                // config, so the stored version and file name always point at a
                                // file that once parsed; saving the version first would let a
                                // later call skip the download while the file was unusable.
                                cachedConfig = parsedConfig;
                                PreferenceUtils.setPreferences("COMMON_APP_STATIC_CONFIG_VERSION", configVersionInfoVO.version);
                                PreferenceUtils.setPreferences("COMMON_APP_STATIC_CONFIG_FILENAME", fileName);

                            }catch (Exception e){
                                // No fallback reload happens here; the error is tracked and the
                                // cache keeps whatever it held when the exception occurred.
                                e.printStackTrace();
                                //解析文件内容异常埋点
                                EventTracker.onEvent(AppContext.globalContext, "APP_STATIC_CONFIG_PARSE_FILE_ERROR", "errorMsg", e.getMessage());
                            }
                        }
                    });
                }
            });
        } else {
            //版本号为0，加载本地数据
            loadLocalCommonConfig();
            // A server version of 0 means no server file applies, so the local file is used and
            // the platform number is tracked under the parse error event.
            EventTracker.onEvent(AppContext.globalContext, "APP_STATIC_CONFIG_PARSE_FILE_ERROR", "platformId", AppConfig.getPlatformNo());
        }
        // Fires on every path that passed the early return, before any download has finished, and
        // records the previously stored version, not the new one.
        EventTracker.onEvent(AppContext.globalContext, "COMMON_MODULE_CONFIG_VERSION", "version", String.valueOf(oldVersion));
    }
}
