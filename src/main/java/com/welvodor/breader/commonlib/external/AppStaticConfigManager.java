/*
 * Reads the app's remote static configuration and answers typed questions about it, such as
 * switches, counts, URLs and ad position lists. getAppStaticConfig parses an AppStaticConfigInfo
 * once, from a versioned JSON file in the app's files directory or from an embedded JSON default,
 * and keeps it in the shared cachedConfig. Most getters walk one branch of that object and return
 * a fixed fallback when any level along the way is null. Several ad getters also keep rotation
 * pointers in preferences and move them per call, so ad positions cycle through the configured
 * lists. updateAppStaticConfig downloads a newer file, swaps cachedConfig and zeroes several of
 * those pointers so rotation restarts against the new lists.
 */
package com.welvodor.breader.commonlib.external;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevia.common.AppContext;
import com.melrevia.common.network.AppStaticFileDownloader;
import com.melrevia.common.network.callback.DownloadCallback;
import com.melrevia.common.utils.AppUtils;
import com.melrevia.common.utils.FileUtils;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.ad.AdDataManager;
import com.welvodor.breader.commonlib.ad.AdEventHelper;
import com.welvodor.breader.commonlib.advertisement.config.LocalStaticConfig;
import com.welvodor.breader.commonlib.config.AdPosConfigManager;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.welvodor.breader.commonlib.statistics.StatisticsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach this class through getInstance. The parsed config and file location are static,
 * while the download guard belongs to the instance, so every call should go through the one shared
 * instance.
 */
public class AppStaticConfigManager {

    /**
     * Parsed config shared by every getter. Once non-null it is returned without reading the file
     * again, and only a successful download in updateAppStaticConfig replaces it. It is volatile
     * so a value written on one thread, such as in the download callback, is visible to threads
     * that read it later.
     */
    private static volatile AppStaticConfigInfo cachedConfig;

    /**
     * Folder that holds the downloaded config files, built from the platform data directory and
     * the package name. The full file name is configFileName followed by the version number, so
     * version 245 is stored as app_static_config245 in this folder.
     */
    private static String configDir =
            Environment.getDataDirectory() + "/data/" + AppUtils.getPackageName() + "/files/";
    private static String configFileName = "app_static_config";

    /**
     * Blocks a second updateAppStaticConfig while a download is running. It is set before the
     * download starts and cleared in both the success and the failure callback, so a failed or
     * finished download lets the next call try again.
     */
    private AtomicBoolean updating = new AtomicBoolean(false); //静态配置表更新标示

    //杀进程策略开关
    public boolean userKillProcessStrategy() {
        // Only a killProcessStrategy of exactly 1 turns the strategy on. A missing config, a
        // missing bindingConfig or any other value gives false.
        boolean strategy = false;
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return strategy;
        }

        AppStaticConfigInfo.BindingConfig bindingConfig = configInfo.getBindingConfig();
        if (bindingConfig == null) {
            return strategy;
        }

        int killStrategy = bindingConfig.getKillProcessStrategy();
        boolean ksState = false;
        ksState = (killStrategy == 1) ? true : false;
        return ksState;
    }

    //阅读页底部抽奖文案
    public String getBookViewBottomDesc() {
        // Returns null rather than an empty string when the title is absent or empty, so callers
        // need only a null check before showing it.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return null;
        }
        AppStaticConfigInfo.MessageResInfo info = configInfo.getMessageRes();
        if (info == null) {
            return null;
        }
        String desc = info.getLuckyPrizeBookViewBottomTitle();
        if (TextUtils.isEmpty(desc)) {
            return null;
        }

        return desc;
    }

    //退出应用奖励金币数
    public int getAppExitCoinCount() {
        // The fallback of 100 coins applies only when the config or its appExitConfig section is
        // missing. A present section returns its getter's value unchanged, even if that value is
        // 0.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 100;
        }
        AppStaticConfigInfo.AppExitConfig exitConfig = configInfo.getAppExitConfig();
        if (exitConfig == null) {
            return 100;
        }
        return exitConfig.getAppExitCoinCount();
    }

    //是否显示退出应用弹框
    public boolean getAppExitDialogSwitch() {
        // showAppExitDialog must equal 1 for the dialog to show. A value of 0, any other value or
        // a missing section keeps the dialog hidden.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }
        AppStaticConfigInfo.AppExitConfig exitConfig = configInfo.getAppExitConfig();
        if (exitConfig == null) {
            return false;
        }
        boolean switchState = false;
        switchState = (exitConfig.getShowAppExitDialog() == 1) ? true : false;
        return switchState;
    }

    //章节末尾视频开关
    public boolean getChapterEndVideoSwitch() {
        // chapterEndVideoDisplay must equal 1. A missing config or limitChapterEndVideoConfig
        // section turns the video off.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }
        AppStaticConfigInfo.LimitChapterEndVideoConfig videoConfig = configInfo.getLimitChapterEndVideoConfig();
        if (videoConfig == null) {
            return false;
        }
        boolean switchState = false;
        switchState = (videoConfig.getChapterEndVideoDisplay() == 1) ? true : false;
        return switchState;
    }

    //章节末尾视频奖励金币数
    public int getLimitChapterEndCoinCount() {
        // Falls back to 40 coins only when the section is missing. A present section's
        // chapterEndCoinCount is returned as is, without a zero check.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 40;
        }
        AppStaticConfigInfo.LimitChapterEndVideoConfig videoConfig = configInfo.getLimitChapterEndVideoConfig();
        if (videoConfig == null) {
            return 40;
        }
        return videoConfig.getChapterEndCoinCount();
    }

    //是否显示新用户登录弹框
    public boolean checkUserLoginDialogSwitch() {
        // Reads the same NewUserLoginSwitch section as checkPhoneNumAuthLoginSwitch, but its own
        // field, so the login dialog and the phone-number login can be switched independently.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }
        AppStaticConfigInfo.NewUserLoginSwitch loginSwitch = configInfo.getNewUserLoginSwitch();
        if (loginSwitch == null) {
            return false;
        }
        boolean switchState = false;
        switchState = (loginSwitch.getShowUserLoginDialogSwitch() == 1) ? true : false;
        return switchState;
    }

    //是否开启手机号快捷登录
    public boolean checkPhoneNumAuthLoginSwitch() {
        // Only usePhoneNumAutoLoginSwitch equal to 1 enables quick phone-number login. A missing
        // section disables it.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }
        AppStaticConfigInfo.NewUserLoginSwitch loginSwitch = configInfo.getNewUserLoginSwitch();
        if (loginSwitch == null) {
            return false;
        }

        return loginSwitch.getUsePhoneNumAutoLoginSwitch() == 1 ? true : false;
    }

    //是否开启阅读页浮动广告点击拦截功能
    public boolean isInterceptClick() {
        // interceptClickSwitch must be 1. The embedded default sets it to 0, so with no downloaded
        // config this returns false.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }
        AppStaticConfigInfo.FloatAdPageInterceptClickConfig config = configInfo.getFloatAdPageInterceptClickConfig();
        if (config == null) {
            return false;
        }
        boolean interceptClickSwitch = false;
        interceptClickSwitch = (config.getInterceptClickSwitch() == 1) ? true : false;
        return interceptClickSwitch;
    }

    //检查阅读页浮动广告是否投放激励视频
    public boolean getFloatRewardVideoDisplay() {
        // Shares FloatCloseRewardConfig with getFloatAdCloseDialogDisplay but reads
        // floatRewardVideoSwitch, so the video and its dialog are separate switches.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }
        AppStaticConfigInfo.FloatCloseRewardConfig config = configInfo.getFloatCloseRewardDialogConfig();
        if (config == null) {
            return false;
        }

        boolean showRewardVideo = false;
        showRewardVideo = (config.getFloatRewardVideoSwitch() == 1) ? true : false;
        return showRewardVideo;
    }

    //检查阅读页浮动广告是否投放激励视频弹框
    public boolean getFloatAdCloseDialogDisplay() {
        // Reads rewardVideoDialogSwitch from the same section as getFloatRewardVideoDisplay. Only
        // 1 means show, and a missing section means hide.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }
        AppStaticConfigInfo.FloatCloseRewardConfig config = configInfo.getFloatCloseRewardDialogConfig();
        if (config == null) {
            return false;
        }
        boolean showDialog = false;
        showDialog = (config.getRewardVideoDialogSwitch() == 1) ? true : false;
        return showDialog;
    }

    //最大体验vip次数
    public int getMaxExperienceVipCount() {
        // Falls back to 3 only when the config or messageRes section is missing. A present section
        // returns getMaxExperienceVipCount unchanged.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 3;
        }
        AppStaticConfigInfo.MessageResInfo info = configInfo.getMessageRes();
        if (info == null) {
            return 3;
        }
        return info.getMaxExperienceVipCount();
    }

    //广告关闭按钮开关
    public boolean isAdCloseButtonEnable() {
        // adCloseButtonEnable must be 1. The embedded default has 0, so without a downloaded
        // config the close button stays disabled.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }
        AppStaticConfigInfo.ShelfCornerInfo shelfInfo = configInfo.getShelfCornerInfo();
        if (shelfInfo == null) {
            return false;
        }
        boolean enable = false;
        enable = (shelfInfo.getAdCloseButtonEnable() == 1) ? true : false;
        return enable;
    }

    //自定义消息通知权限弹框开关
    public boolean isPushDialogDisplay() {
        // pushDialogSwitch equal to 1 shows the custom notification permission dialog. A missing
        // section or any other value hides it.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }
        AppStaticConfigInfo.CustomPushConfig customPushConfig = configInfo.getCustomPushConfig();
        if (customPushConfig == null) {
            return false;
        }
        boolean dialogDisplay = false;
        dialogDisplay = (customPushConfig.getPushDialogSwitch() == 1) ? true : false;
        return dialogDisplay;
    }

    //今天是否还有剩余推送次数，有则计数
    public boolean isLeftDisplayCountToday() {
        // Checks a daily quota and also uses up one slot of it: a true result has already been
        // counted in preferences. Call it only when a push will really be shown, or the quota runs
        // out early.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }
        AppStaticConfigInfo.CustomPushConfig customPushConfig = configInfo.getCustomPushConfig();
        if (customPushConfig == null) {
            return false;
        }
        int pushDisplayCount = customPushConfig.getPushDisplayCount();
        // A configured count of zero or below disables pushes for the day and leaves the stored
        // date and counter untouched.
        if (pushDisplayCount <= 0) {
            return false;
        }
        //总次数大于0，则判断当前是今天第几次推送
        int pushIndex = PreferenceUtils.getPreferences("KEY_NOTIFICATION_DISPLAY_INDEX", 0);
        String defaultValue = "";
        String localSentDate = PreferenceUtils.getPreferences(
                "SENDED_LOCAL_NOTIFICATION_DATE_KEY", defaultValue);
        // Days are compared by string equality with AppUtils.getCurrentDate. The value it returns
        // must stay the same within one day, or every call looks like a new day and resets the
        // counter.
        String currentDate = AppUtils.getCurrentDate();
        boolean needSend = false;
        // On a new date the stored date is replaced and the counter restarts at 1 for this push.
        // On the same date the push goes ahead while the counter is below pushDisplayCount. With
        // pushDisplayCount 3 the counter goes 1, 2, 3 and the fourth call that day returns false.
        if (!currentDate.equals(localSentDate)) {
            needSend = true;
            PreferenceUtils.setPreferences("SENDED_LOCAL_NOTIFICATION_DATE_KEY", currentDate);
            PreferenceUtils.setPreferences("KEY_NOTIFICATION_DISPLAY_INDEX", 1);
        } else {
            if (pushIndex < pushDisplayCount) {
                needSend = true;
                PreferenceUtils.setPreferences("KEY_NOTIFICATION_DISPLAY_INDEX", pushIndex + 1);
            }
            //今天推送次数已达到上限
            else {
                needSend = false;
            }
        }

        return needSend;
    }

    //任务中心提示图片地址
    public String getTaskCenterTipImgUrl() {
        // Reads the stored image pointer before the config. Only this method reads or advances
        // KEY_TASK_CENTER_IMG_INDEX in this class.
        int index = PreferenceUtils.getPreferences("KEY_TASK_CENTER_IMG_INDEX", 0);

        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return null;
        }
        List<AppStaticConfigInfo.DialogInfo> bookEndDialogAtNoAd = configInfo.getBookEndDialogAtNoAd();
        // A null or empty bookEndDialogAtNoAd list yields null and leaves the pointer alone.
        if (bookEndDialogAtNoAd == null || bookEndDialogAtNoAd.size() == 0) {
            return null;
        }

        int count = bookEndDialogAtNoAd.size();
        List<AppStaticConfigInfo.Image> imgList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Only the first DialogInfo whose dialogType is 1 supplies images. Later entries of
            // type 1 are ignored because of the break.
            int dialogType = bookEndDialogAtNoAd.get(i).getDialogType();
            if (dialogType == 1) {
                imgList.addAll(bookEndDialogAtNoAd.get(i).getImgList());
                break;
            }
        }

        // No type-1 entry, or a type-1 entry with an empty image list, gives null.
        if (imgList.size() == 0) {
            return null;
        }

        // A stored pointer past the end of the list, for example after the list shrank in a new
        // config, returns null and is not reset here, so later calls keep returning null.
        if (index > imgList.size() - 1) {
            return null;
        }

        // The pointer moves before the read, so the image returned is the one after the stored
        // index. With 3 images and a stored 0, successive calls return images 1, 2, 0, 1 and so
        // on. With a single image the pointer stays 0 and image 0 is returned each time.
        index = (index == imgList.size() - 1) ? 0 : index + 1;
        PreferenceUtils.setPreferences("KEY_TASK_CENTER_IMG_INDEX", index);

        return imgList.get(index).getImgUrl();
    }

    //底部广告位信息
    public String getBottomingAd() {
        // Delegates to AdPosConfigManager. The string comes from there, not from cachedConfig.
        return AdPosConfigManager.getInstance().getBottomAdPosInfo();
    }

    //阅读奖励开关
    public boolean checkReadRewardOpen() {
        // Unlike most switches here, a missing config or readReward section means the reward is
        // on. Only a present section with readRewardDialogEnable other than 1 turns it off.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return true;
        }
        if (configInfo.getReInfo() == null) {
            return true;
        }

        AppStaticConfigInfo.ReadReward reward;
        if ((reward = configInfo.getReInfo()) == null) {
            return true;
        }

        // readRewardDialogEnable of 1 gives true. Any other value of a present section gives
        // false.
        return (reward.getReadRewardDialogEnable() == 1) ? true : false;
    }

    //假曝光广告位信息
    public String getFakeExposureAd() {
        // Delegates to AdPosConfigManager, like the other position-info string getters.
        return AdPosConfigManager.getInstance().getFakeAdPosInfo();
    }

    //下一个要投放的书末广告
    public int getNextShowAd() {
        // Book-end ads use two pointers: KEY_AD_CONFIG_INDEX picks an entry of adBookEndPosList,
        // and KEY_AD_CONFIG_CHILD_INDEX counts how many times that entry has been served. Every
        // early return below gives 25 and leaves both pointers unchanged.
        int index = PreferenceUtils.getPreferences("KEY_AD_CONFIG_INDEX", 0);
        int adListIndex = PreferenceUtils.getPreferences("KEY_AD_CONFIG_CHILD_INDEX", 0);

        AppStaticConfigInfo configInfo = getAppStaticConfig();

        if (configInfo == null) {
            return 25;
        }

        AppStaticConfigInfo.ConfigAdInfo configAdInfo = configInfo.getAdInfo();
        if (configAdInfo == null) {
            return 25;
        }

        List<AppStaticConfigInfo.AdStaticConfig> adBookEndPosList =
                configAdInfo.getAdBookEndPosList();

        if (adBookEndPosList == null) {
            return 25;
        }

        if (adBookEndPosList.size() == 0) {
            return 25;
        }

        //控制切换的几条广告记录循环投放
        if (index > adBookEndPosList.size() - 1) {
            // A stored entry index past the end of the list returns 25 until
            // resetAppAdStaticConfig zeroes it.
            return 25;
        }

        AppStaticConfigInfo.AdStaticConfig adInfo = adBookEndPosList.get(index);
        if (adInfo == null) {
            return 25;
        }

        // An entry's count is how many times in a row it is served. A count of 0 returns 25
        // without moving the pointers, so the rotation stays on that entry.
        int adCount = adInfo.getCount();
        if (adCount == 0) {
            return 25;
        }
        // After subtracting 1, adCount is the last valid child index. A child pointer above it, or
        // a negative count, gives 25.
        adCount = adCount - 1;
        if(adListIndex > adCount){
            return 25;
        }
        int adPos = adInfo.getAdPos();

        // The child pointer advances first. When it reaches the entry's count the entry index
        // moves on, and after the last entry both wrap to 0. With the embedded default counts 1, 1
        // and 2147483647, the first call serves entry 0 and moves to entry 1, the second moves to
        // entry 2, and entry 2 then keeps being served while only the child pointer grows.
        if (index == adBookEndPosList.size() - 1 && adListIndex == adCount) {
            index = 0;
            adListIndex = 0;
        } else if (adListIndex == adCount) {
            index += 1;
            adListIndex = 0;
        } else {
            adListIndex += 1;
        }

        // Both pointers are written every time a position is served, so the next call continues
        // from here even after a restart.
        PreferenceUtils.setPreferences("KEY_AD_CONFIG_INDEX", index);
        PreferenceUtils.setPreferences("KEY_AD_CONFIG_CHILD_INDEX", adListIndex);

        // The position returned is the one read before the pointers moved.
        return adPos;
    }

    //获取当前要投放的阅读页广告
    public int getBookViewCurrentShowAd() {
        // Reads the current book-view position but never advances it. updateBookViewAdConfig moves
        // the pointer, so the two are called as a pair.
        int configIndex = PreferenceUtils.getPreferences("KEY_BOOK_VIEW_AD_CONFIG_INDEX", 0);

        List<AppStaticConfigInfo.AdStaticConfig> bookViewAdList = getBookViewAdList();
        if (bookViewAdList == null) {
            return 5;
        }
        if (bookViewAdList.isEmpty()) {
            return 5;
        }
        // A stored index past the end of the list, for example after the list shrank, gives the
        // fallback 5. updateBookViewAdConfig wraps such an index back to 0 on its next call.
        if (configIndex > bookViewAdList.size() - 1) {
            return 5;
        }
        AppStaticConfigInfo.AdStaticConfig adStaticConfig = bookViewAdList.get(configIndex);
        if (adStaticConfig == null) {
            return 5;
        }
        // getBookViewAdList can build its list from a comma string, so the position returned here
        // may come from AdPosConfigManager rather than cachedConfig.
        return adStaticConfig.getAdPos();
    }

    //获取阅读页投放的广告列表
    public List<AppStaticConfigInfo.AdStaticConfig> getBookViewAdList() {

        // Prefers the list that AdDataManager holds. Only when that list is null or empty is a
        // list built from AdPosConfigManager's comma-separated string, and when that string is
        // empty a built-in string is used instead.
        List<AppStaticConfigInfo.AdStaticConfig> bookViewList =
                AdDataManager.getsInstance().getBookViewList();

        if (bookViewList != null && !bookViewList.isEmpty()) {
            return bookViewList;
        }

        String bookViewAdPosInfo = AdPosConfigManager.getInstance().getBookViewAdPosInfo();

        if (TextUtils.isEmpty(bookViewAdPosInfo)) {
            bookViewAdPosInfo = "50,5,275,296,297,51,52";
        }

        List<AppStaticConfigInfo.AdStaticConfig> result = new ArrayList<>();

        // Each comma-separated piece must be a plain integer with no spaces, because
        // Integer.parseInt throws NumberFormatException otherwise. For example "50,5" gives two
        // configs with adPos 50 and 5 and all other fields left at their defaults.
        String[] positions = bookViewAdPosInfo.split(",");
        for (String position : positions) {
            AppStaticConfigInfo.AdStaticConfig staticConfig = new AppStaticConfigInfo.AdStaticConfig();
            staticConfig.setAdPos(Integer.parseInt(position));
            result.add(staticConfig);
        }

        return result;
    }

    //下一个要投放的宝箱广告
    public int getNextLuckyBoxAd() {
        // Round-robin over adLuckyBoxList: the position at the stored index is returned and the
        // index moves to the next entry, wrapping after the last. Every fallback returns 45 and
        // leaves the pointer unchanged.
        int index = PreferenceUtils.getPreferences("KEY_LUCKY_BOX_INDEX", 0);

        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 45;
        }
        AppStaticConfigInfo.ConfigAdInfo configAdInfo = configInfo.getAdInfo();
        if (configAdInfo == null) {
            return 45;
        }
        List<AppStaticConfigInfo.AdStaticConfig> adLuckyBoxList = configAdInfo.getAdLuckyBoxList();
        if (adLuckyBoxList == null) {
            return 45;
        }

        if (adLuckyBoxList.size() == 0) {
            return 45;
        }
        // A stored index past the end keeps returning 45 until resetAdConfigAtServerUpdate sets
        // KEY_LUCKY_BOX_INDEX back to 0.
        if (index > adLuckyBoxList.size() - 1) {
            return 45;
        }
        AppStaticConfigInfo.AdStaticConfig adStaticConfig = adLuckyBoxList.get(index);
        if (adStaticConfig == null) {
            return 45;
        }

        int adPos = adStaticConfig.getAdPos();
        // Wraps to 0 at the last entry. With 5 entries the pointer cycles 0, 1, 2, 3, 4, 0.
        index = (index == adLuckyBoxList.size() - 1) ? 0 : index + 1;
        PreferenceUtils.setPreferences("KEY_LUCKY_BOX_INDEX", index);
        return adPos;
    }

    //获取下一个开屏广告
    public int getNextSplashAd() {
        // Same round-robin as getNextLuckyBoxAd, over adSplashPosList with fallback 1. It keeps
        // its own pointer, separate from the one getCurrentCacheSplashAd uses.
        int index = PreferenceUtils.getPreferences("KEY_SPLASH_AD_CONFIG_INDEX", 0);
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 1;
        }
        AppStaticConfigInfo.ConfigAdInfo configAdInfo = configInfo.getAdInfo();
        if (configAdInfo == null) {
            return 1;
        }
        List<AppStaticConfigInfo.AdStaticConfig> adSplashPosList =
                configAdInfo.getAdSplashPosList();
        if (adSplashPosList == null) {
            return 1;
        }
        if (adSplashPosList.size() == 0) {
            return 1;
        }
        // A stored index past the end returns 1 until resetAdConfigAtServerUpdate zeroes
        // KEY_SPLASH_AD_CONFIG_INDEX.
        if (index > adSplashPosList.size() - 1) {
            return 1;
        }
        AppStaticConfigInfo.AdStaticConfig adStaticConfig = adSplashPosList.get(index);
        if (adStaticConfig == null) {
            return 1;
        }
        int adPos = adStaticConfig.getAdPos();
        // The read happens before the move, so the first call after a reset serves entry 0.
        index = (index == adSplashPosList.size() - 1) ? 0 : index + 1;
        PreferenceUtils.setPreferences("KEY_SPLASH_AD_CONFIG_INDEX", index);
        return adPos;
    }

    //下一个要显示的章节末尾阅读奖励广告
    public int getNextReadRewardAd() {

        // Round-robin over adReadRewardPosList with fallback 42. Its pointer key is not among
        // those the reset methods in this class zero.
        int index = PreferenceUtils.getPreferences(
                "KEY_CHAPTER_END_READ_REWARD_CONFIG_INDEX", 0);

        AppStaticConfigInfo configInfo = getAppStaticConfig();

        if (configInfo == null) {
            return 42;
        }
        AppStaticConfigInfo.ConfigAdInfo configAdInfo = configInfo.getAdInfo();

        if (configAdInfo == null) {
            return 42;
        }

        List<AppStaticConfigInfo.AdStaticConfig> adReadRewardPosList = configAdInfo
                .getAdReadRewardPosList();

        if (adReadRewardPosList == null) {
            return 42;
        }
        if (adReadRewardPosList.size() == 0) {
            return 42;
        }
        // An out-of-range pointer returns 42 and is not moved, so it stays out of range while the
        // list is shorter than it.
        if (index > adReadRewardPosList.size() - 1) {
            return 42;
        }

        AppStaticConfigInfo.AdStaticConfig adStaticConfig = adReadRewardPosList.get(index);

        if (adStaticConfig == null) {
            return 42;
        }

        int adPos = adStaticConfig.getAdPos();

        // Wraps after the last entry. With 3 entries the served indices go 0, 1, 2, 0.
        index = (index == adReadRewardPosList.size() - 1) ? 0 : index + 1;

        PreferenceUtils.setPreferences("KEY_CHAPTER_END_READ_REWARD_CONFIG_INDEX", index);
        return adPos;
    }

    //获取底部广告列表
    public List<AppStaticConfigInfo.AdStaticConfig> getBottomingAdList() {
        // Never returns null: every missing level falls back to a list built from
        // LocalStaticConfig.BOTTOM_AD_LIST, and an empty configured list is treated as missing.
        AppStaticConfigInfo appStaticConfig = getAppStaticConfig();
        if (appStaticConfig == null) {
            return geneDefaultAdPosList(LocalStaticConfig.BOTTOM_AD_LIST);
        }
        AppStaticConfigInfo.ConfigAdInfo adInfo = appStaticConfig.getAdInfo();
        if (adInfo == null) {
            return geneDefaultAdPosList(LocalStaticConfig.BOTTOM_AD_LIST);
        }
        List<AppStaticConfigInfo.AdStaticConfig> bottomingAdPosList = adInfo.getBottomingAdPosList();
        if (bottomingAdPosList == null || bottomingAdPosList.size() == 0) {
            return geneDefaultAdPosList(LocalStaticConfig.BOTTOM_AD_LIST);
        }
        return bottomingAdPosList;
    }

    //当前要缓存的开屏广告
    public int getCurrentCacheSplashAd() {
        // Reads the cache pointer without advancing it. updateCacheSplashAd moves it forward after
        // a caching round.
        int index = PreferenceUtils.getPreferences("KEY_SPASH_CACHE_CONFIG_INDEX", 0);

        AppStaticConfigInfo appStaticConfig = getAppStaticConfig();
        if (appStaticConfig == null) {
            return 1;
        }
        AppStaticConfigInfo.ConfigAdInfo adInfo = appStaticConfig.getAdInfo();
        if (adInfo == null) {
            return 1;
        }

        List<AppStaticConfigInfo.AdStaticConfig> adSplashPosList = adInfo.getAdSplashPosList();

        if (adSplashPosList == null) {
            return 1;
        }
        if (adSplashPosList.size() == 0) {
            return 1;
        }
        // Moving past the last slot counts as out of range. The pointer goes back to 0 and 1 is
        // returned for this call, so with 5 entries indices 0 to 4 are read here.
        if (index > adSplashPosList.size() - 1) {
            PreferenceUtils.setPreferences("KEY_SPASH_CACHE_CONFIG_INDEX", 0);
            return 1;
        }
        // The index is known to be inside the list here, so get cannot throw, though the element
        // itself may be null.
        AppStaticConfigInfo.AdStaticConfig adStaticConfig = adSplashPosList.get(index);

        if (adStaticConfig == null) {
            return 1;
        }

        // Returns the configured position and leaves the pointer as it is.
        return adStaticConfig.getAdPos();
    }

    //更新需要缓存的开屏广告记录指针
    public void updateCacheSplashAd() {
        // Only increments. Wrapping is left to the range check in getCurrentCacheSplashAd.
        int index = PreferenceUtils.getPreferences("KEY_SPASH_CACHE_CONFIG_INDEX", 0);
        index = index + 1;
        PreferenceUtils.setPreferences("KEY_SPASH_CACHE_CONFIG_INDEX", index);
    }

    //按广告位数组生成广告配置列表
    public List<AppStaticConfigInfo.AdStaticConfig> geneDefaultAdPosList(int[] tabRecommendPos) {

        // Creates one AdStaticConfig per array element, in order, keeping duplicates and setting
        // only adPos. An empty array gives an empty list, and a null array throws
        // NullPointerException when its length is read.
        List<AppStaticConfigInfo.AdStaticConfig> result = new ArrayList<>();

        int length = tabRecommendPos.length;

        for (int i = 0; i < length; i++) {
            int position = tabRecommendPos[i];

            AppStaticConfigInfo.AdStaticConfig staticConfig = new AppStaticConfigInfo.AdStaticConfig();

            staticConfig.setAdPos(position);

            result.add(staticConfig);
        }

        return result;
    }

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static AppStaticConfigManager target;

    /**
     * The instance is created inside a synchronized block, with a second null check so that only
     * the first caller to get the lock creates it.
     */
    public static AppStaticConfigManager getInstance() {
        if (null == target) {
            synchronized (AppConfigManager.class) {
                if (null == target) {
                    target = new AppStaticConfigManager();
                }
            }
        }
        return target;
    }

    //书架Banner大小
    public int getBookShelfBannerSize() {

        // The fallback is 7. A configured bookShelfBannerSize of 0 is treated as unset, while the
        // embedded default config supplies 5.
        AppStaticConfigInfo config = getAppStaticConfig();

        if (config == null) {
            return 7;
        }

        AppStaticConfigInfo.BookResPageSize pageSizeInfo = config.getBookResPageSize();

        if (pageSizeInfo == null) {
            return 7;
        }

        int bookshelfbannersize = pageSizeInfo.getBookShelfBannerSize();
        if (bookshelfbannersize == 0) {
            return 7;
        }

        return bookshelfbannersize;
    }

    //客服工作时间
    public String getServiceTime() {
        // An empty workTime string counts as missing, so callers always get a non-empty schedule
        // text.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return "周一至周日 10:00-19:00";
        }
        AppStaticConfigInfo.ThreeServiceInfo serviceInfo = configInfo.getThreeServiceInfo();
        if (serviceInfo == null) {
            return "周一至周日 10:00-19:00";
        }
        String serviceTime = serviceInfo.getWorkTime();
        if (TextUtils.isEmpty(serviceTime)) {
            return "周一至周日 10:00-19:00";
        }
        return serviceTime;
    }

    //小说圈地址
    public String getBookCircleUrl() {
        // The four community URL getters below share one pattern: a missing config, a missing
        // communityConfig or an empty URL all return the built-in address for that page.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return "https://h5.bookapp.example/BKH5-post_bar.html";
        }

        AppStaticConfigInfo.CommunityConfig communityInfo = configInfo.getCommunityConfig();
        if (communityInfo == null) {
            return "https://h5.bookapp.example/BKH5-post_bar.html";
        }
        String bookCircleUrl = communityInfo.getBookCircleUrl();
        if (TextUtils.isEmpty(bookCircleUrl)) {
            return "https://h5.bookapp.example/BKH5-post_bar.html";
        }

        return bookCircleUrl;
    }

    //小说圈发布评论
    public String getBookCommentUrl() {
        // Returns the comment-publish page URL, with the same fallback rules as getBookCircleUrl.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return "https://h5.bookapp.example/BKH5-publish_post.html";
        }

        AppStaticConfigInfo.CommunityConfig communityInfo = configInfo.getCommunityConfig();
        if (communityInfo == null) {
            return "https://h5.bookapp.example/BKH5-publish_post.html";
        }
        String bookCommentPublishUrl = communityInfo.getBookCommentPublishUrl();
        if (TextUtils.isEmpty(bookCommentPublishUrl)) {
            return "https://h5.bookapp.example/BKH5-publish_post.html";
        }

        return bookCommentPublishUrl;
    }

    //回复详情地址
    public String getBookReplyUrl() {
        // Returns the reply-to-reply page URL, falling back to the built-in address when any level
        // is missing or empty.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return "https://h5.bookapp.example/BKH5-reply_detail.html";
        }

        AppStaticConfigInfo.CommunityConfig communityInfo = configInfo.getCommunityConfig();
        if (communityInfo == null) {
            return "https://h5.bookapp.example/BKH5-reply_detail.html";
        }
        String bookReplyToReplyUrl = communityInfo.getBookReplyToReplyUrl();
        if (TextUtils.isEmpty(bookReplyToReplyUrl)) {
            return "https://h5.bookapp.example/BKH5-reply_detail.html";
        }

        return bookReplyToReplyUrl;
    }

    //评论详情地址
    public String getBookCommentReplyUrl() {
        // Returns the comment detail page URL, with the same fallback rules as the other community
        // getters.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return "https://h5.bookapp.example/BKH5-comment_detail.html";
        }

        AppStaticConfigInfo.CommunityConfig communityInfo = configInfo.getCommunityConfig();
        if (communityInfo == null) {
            return "https://h5.bookapp.example/BKH5-comment_detail.html";
        }
        String bookCommentReplyUrl = communityInfo.getBookCommentReplyUrl();
        if (TextUtils.isEmpty(bookCommentReplyUrl)) {
            return "https://h5.bookapp.example/BKH5-comment_detail.html";
        }

        return bookCommentReplyUrl;
    }

    public String getBindPhoneForBookShelfContent() {
        // Returns the configured text as is, with no empty check, so null comes back both for a
        // missing section and for a missing field.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return null;
        }
        AppStaticConfigInfo.BindPhoneAndOpenCalendarConfig config = configInfo.getBindPhoneAndOpenCalendarConfig();
        if (config == null) {
            return null;
        }
        return config.getBindPhoneForBookShelfContent();
    }

    public String getBindPhoneForTextContent() {
        // Same as getBindPhoneForBookShelfContent, but reads the text-content message.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return null;
        }
        AppStaticConfigInfo.BindPhoneAndOpenCalendarConfig config = configInfo.getBindPhoneAndOpenCalendarConfig();
        if (config == null) {
            return null;
        }
        return config.getBindPhoneForTextContent();
    }

    public int getBookReadFreeAdGapHours() {
        // The gap-hour getters from here on all fall back to 24 only when the config or
        // BindPhoneAndOpenCalendarConfig section is missing. A present section's value, even 0, is
        // returned as is.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 24;
        }
        AppStaticConfigInfo.BindPhoneAndOpenCalendarConfig config = configInfo.getBindPhoneAndOpenCalendarConfig();
        if (config == null) {
            return 24;
        }
        return config.getBookReadFreeAdGapHours();
    }

    public int getContinueReadGapHours() {
        // Follows the 24-hour fallback rule shared by the gap-hour getters and reads
        // continueReadGapHours.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 24;
        }
        AppStaticConfigInfo.BindPhoneAndOpenCalendarConfig config = configInfo.getBindPhoneAndOpenCalendarConfig();
        if (config == null) {
            return 24;
        }
        return config.getContinueReadGapHours();
    }

    public int getMenuAdGapHours() {
        // Follows the 24-hour fallback rule and reads menuAdGapHours.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 24;
        }
        AppStaticConfigInfo.BindPhoneAndOpenCalendarConfig config = configInfo.getBindPhoneAndOpenCalendarConfig();
        if (config == null) {
            return 24;
        }
        return config.getMenuAdGapHours();
    }

    public int getMenuFeedbackGapHours() {
        // Follows the 24-hour fallback rule and reads menuFeedbackGapHours.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 24;
        }
        AppStaticConfigInfo.BindPhoneAndOpenCalendarConfig config = configInfo.getBindPhoneAndOpenCalendarConfig();
        if (config == null) {
            return 24;
        }
        return config.getMenuFeedbackGapHours();
    }

    public int getMenuGetCashGapHours() {
        // Follows the 24-hour fallback rule and reads menuGetCashGapHours.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 24;
        }
        AppStaticConfigInfo.BindPhoneAndOpenCalendarConfig config = configInfo.getBindPhoneAndOpenCalendarConfig();
        if (config == null) {
            return 24;
        }
        return config.getMenuGetCashGapHours();
    }

    public int getOpenBindPhoneForBookShelfState() {
        // Returns the raw state integer rather than a boolean, with 0 when the section is missing.
        // The embedded default sets it to 1.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 0;
        }
        AppStaticConfigInfo.BindPhoneAndOpenCalendarConfig config = configInfo.getBindPhoneAndOpenCalendarConfig();
        if (config == null) {
            return 0;
        }
        return config.getOpenBindPhoneForBookShelf();
    }

    public int getOpenCalendarState() {
        // Returns the raw openCalendar integer, or 0 when the section is missing. The embedded
        // default has 1.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 0;
        }
        AppStaticConfigInfo.BindPhoneAndOpenCalendarConfig config = configInfo.getBindPhoneAndOpenCalendarConfig();
        if (config == null) {
            return 0;
        }
        return config.getOpenCalendar();
    }

    //静态配置文件名
    public String getStaticConfigVersion(@NonNull int version) {
        // Builds the remote file name that updateAppStaticConfig appends to the CDN host. Version
        // 245 gives cdn_config_245.json.
        return "cdn_config_" + version + ".json";
    }

    //获取当前屏的章节末尾红包位列表
    public List<AppStaticConfigInfo.AdStaticConfig> getCurrentRedPacketList() {
        // Red-packet ads rotate over three screens, 0, 1 and 2. This returns the list for the
        // stored screen and moves the pointer on, while getAllRedPacketList reads the same pointer
        // without moving it.
        int screenIndex = PreferenceUtils.getPreferences("KEY_CURRENT_RED_PACKET_SCREEN_INDEX", 0);

        List<AppStaticConfigInfo.AdStaticConfig> currentScreenRedPacketList = new ArrayList<>();
        // A stored value outside 0 to 2 matches no case, leaves the list empty and so takes the
        // fallback path below.
        switch (screenIndex) {
            case 0:
                List<AppStaticConfigInfo.AdStaticConfig> redPacketFirstList = getRedPacketFirstList();
                if (redPacketFirstList != null) {
                    currentScreenRedPacketList.addAll(redPacketFirstList);
                }
                break;
            case 1:
                List<AppStaticConfigInfo.AdStaticConfig> redPacketSecondList = getRedPacketSecondList();
                if (redPacketSecondList != null) {
                    currentScreenRedPacketList.addAll(redPacketSecondList);
                }
                break;
            case 2:
                List<AppStaticConfigInfo.AdStaticConfig> redPacketThirdList = getRedPacketThirdList();
                if (redPacketThirdList != null) {
                    currentScreenRedPacketList.addAll(redPacketThirdList);
                }
                break;
        }
        // When nothing was collected an exception event is logged and a list built from
        // FIRST_SCREEN_LUCKY_PRIZE_AD_LIST is returned. The pointer is not moved, so the same
        // screen is tried again next time.
        if (currentScreenRedPacketList.size() == 0) {
            AdEventHelper.getAdListExceptionEvent("getCurrentRedPacketList",
                    "currentScreenRedPacketList.size() == 0");
            return geneDefaultAdPosList(LocalStaticConfig.FIRST_SCREEN_LUCKY_PRIZE_AD_LIST);
        }

        // Advances 0 to 1, 1 to 2, and 2 back to 0 only after a non-empty list was found.
        screenIndex = screenIndex + 1;
        if (screenIndex > 2) {
            screenIndex = 0;
        }
        PreferenceUtils.setPreferences("KEY_CURRENT_RED_PACKET_SCREEN_INDEX", screenIndex);
        return currentScreenRedPacketList;
    }

    //获取所有的章节末尾红包广告，当前屏在前
    @NonNull
    public List<AppStaticConfigInfo.AdStaticConfig> getAllRedPacketList() {
        // Never null. Lists for missing screens are skipped, so the result may be empty.
        List<AppStaticConfigInfo.AdStaticConfig> result = new ArrayList<>();
        int screenIndex = PreferenceUtils.getPreferences("KEY_CURRENT_RED_PACKET_SCREEN_INDEX", 0);
        List<AppStaticConfigInfo.AdStaticConfig> currentRedPacketList = getRedPacketListForScreen(screenIndex);
        if (currentRedPacketList != null) {
            result.addAll(currentRedPacketList);
        }
        // Appends the other screens in ascending order after the current one. With a stored screen
        // 1 the result is screen 1, then 0, then 2.
        int[] screen = new int[]{0, 1, 2};
        for (int position : screen) {
            if (position != screenIndex) {
                List<AppStaticConfigInfo.AdStaticConfig> otherRedPacketList = getRedPacketListForScreen(position);
                if (otherRedPacketList != null) {
                    result.addAll(otherRedPacketList);
                }
            }
        }
        return result;
    }

    /**
     * Maps 0 to the first list and 1 to the second. Every other value, including negatives, maps
     * to the third.
     */
    private List<AppStaticConfigInfo.AdStaticConfig> getRedPacketListForScreen(int index) {
        List<AppStaticConfigInfo.AdStaticConfig> redPacketList = null;
        switch (index) {
            case 0:
                redPacketList = getRedPacketFirstList();
                break;
            case 1:
                redPacketList = getRedPacketSecondList();
                break;
            default:
                redPacketList = getRedPacketThirdList();
                break;
        }
        return redPacketList;
    }

    /**
     * AppConfig.sAdListCount selects one of the six entries of adLuckyPrizePosSixConfigList:
     * values 0 to 4 select that index and any other value selects index 5. The config list must
     * have an entry at the selected index, or get throws IndexOutOfBoundsException. The embedded
     * default has exactly six entries.
     */
    public List<AppStaticConfigInfo.AdStaticConfig> getRedPacketFirstList() {
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return null;
        }

        List<AppStaticConfigInfo.AdLuckyPrizePosSixConfigList> adLuckyPrizePosSixConfigList =
                configInfo.getAdLuckyPrizePosSixConfigList();
        if (adLuckyPrizePosSixConfigList == null) return null;

        int adCountIndex = AppConfig.sAdListCount;
        List<AppStaticConfigInfo.AdStaticConfig> redPacketList = null;
        if (adCountIndex == 0) {
            if (adLuckyPrizePosSixConfigList.get(0) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(0).getAdLuckyPrizePosFirstList();
        } else if (adCountIndex == 1) {
            if (adLuckyPrizePosSixConfigList.get(1) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(1).getAdLuckyPrizePosFirstList();
        } else if (adCountIndex == 2) {
            if (adLuckyPrizePosSixConfigList.get(2) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(2).getAdLuckyPrizePosFirstList();
        } else if (adCountIndex == 3) {
            if (adLuckyPrizePosSixConfigList.get(3) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(3).getAdLuckyPrizePosFirstList();
        } else if (adCountIndex == 4) {
            if (adLuckyPrizePosSixConfigList.get(4) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(4).getAdLuckyPrizePosFirstList();
        } else {
            if (adLuckyPrizePosSixConfigList.get(5) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(5).getAdLuckyPrizePosFirstList();
        }

        // An empty list is returned as null, so the callers here only need to test for null.
        if (redPacketList == null) return null;
        if (redPacketList.size() == 0) return null;
        return redPacketList;
    }

    /**
     * Uses the same sAdListCount selection as getRedPacketFirstList, but returns the entry's
     * second-screen list, with null for a missing or empty list.
     */
    public List<AppStaticConfigInfo.AdStaticConfig> getRedPacketSecondList() {
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return null;
        }

        List<AppStaticConfigInfo.AdLuckyPrizePosSixConfigList> adLuckyPrizePosSixConfigList =
                configInfo.getAdLuckyPrizePosSixConfigList();
        if (adLuckyPrizePosSixConfigList == null) return null;

        int adCountIndex = AppConfig.sAdListCount;
        List<AppStaticConfigInfo.AdStaticConfig> redPacketList = null;
        if (adCountIndex == 0) {
            if (adLuckyPrizePosSixConfigList.get(0) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(0).getAdLuckyPrizePosSecondList();
        } else if (adCountIndex == 1) {
            if (adLuckyPrizePosSixConfigList.get(1) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(1).getAdLuckyPrizePosSecondList();
        } else if (adCountIndex == 2) {
            if (adLuckyPrizePosSixConfigList.get(2) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(2).getAdLuckyPrizePosSecondList();
        } else if (adCountIndex == 3) {
            if (adLuckyPrizePosSixConfigList.get(3) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(3).getAdLuckyPrizePosSecondList();
        } else if (adCountIndex == 4) {
            if (adLuckyPrizePosSixConfigList.get(4) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(4).getAdLuckyPrizePosSecondList();
        } else {
            if (adLuckyPrizePosSixConfigList.get(5) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(5).getAdLuckyPrizePosSecondList();
        }

        if (redPacketList == null) return null;
        if (redPacketList.size() == 0) return null;
        return redPacketList;
    }

    /**
     * Uses the same six-way selection and returns the third-screen list. A missing entry, a
     * missing list or an empty list gives null.
     */
    public List<AppStaticConfigInfo.AdStaticConfig> getRedPacketThirdList() {

        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return null;
        }

        List<AppStaticConfigInfo.AdLuckyPrizePosSixConfigList> adLuckyPrizePosSixConfigList =
                configInfo.getAdLuckyPrizePosSixConfigList();
        if (adLuckyPrizePosSixConfigList == null) return null;

        int adCountIndex = AppConfig.sAdListCount;
        List<AppStaticConfigInfo.AdStaticConfig> redPacketList = null;
        if (adCountIndex == 0) {
            if (adLuckyPrizePosSixConfigList.get(0) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(0).getAdLuckyPrizePosThirdList();
        } else if (adCountIndex == 1) {
            if (adLuckyPrizePosSixConfigList.get(1) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(1).getAdLuckyPrizePosThirdList();
        } else if (adCountIndex == 2) {
            if (adLuckyPrizePosSixConfigList.get(2) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(2).getAdLuckyPrizePosThirdList();
        } else if (adCountIndex == 3) {
            if (adLuckyPrizePosSixConfigList.get(3) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(3).getAdLuckyPrizePosThirdList();
        } else if (adCountIndex == 4) {
            if (adLuckyPrizePosSixConfigList.get(4) == null) {
                return null;
            }
            redPacketList = adLuckyPrizePosSixConfigList.get(4).getAdLuckyPrizePosThirdList();
        } else {
            if (adLuckyPrizePosSixConfigList.get(5) == null) return null;
            redPacketList = adLuckyPrizePosSixConfigList.get(5).getAdLuckyPrizePosThirdList();
        }

        if (redPacketList == null) return null;
        if (redPacketList.size() == 0) return null;
        return redPacketList;
    }

    //获取七天签到模块Icon配置
    public List<AppStaticConfigInfo.OwnerIconFit> getSevenIconList() {
        // Returns the configured list directly, so null or an empty list are both possible.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return null;
        }
        return configInfo.getOwnerIconFit();
    }

    //弹窗标题
    public String getAdListHeaderTitle() {
        // The built-in title is used only when the config or messageRes section is missing. A
        // present section returns its own title even if it is null or empty.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return "点击下方你喜欢的资讯并浏览一定时间即可获得免广告时长和金币";
        }
        AppStaticConfigInfo.MessageResInfo info = configInfo.getMessageRes();
        if (info == null) {
            return "点击下方你喜欢的资讯并浏览一定时间即可获得免广告时长和金币";
        }
        return info.getAdListHeaderTitle();
    }

    //弹窗副标题列表
    public List<String> getAdNoticeList() {

        // Returns the configured notice list unchanged and performs no empty check.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return null;
        }

        return configInfo.getAdListNotice();
    }

    //用户杀进程次数
    public int getUserKillProcessCount() {
        // -1 means that no config or bindingConfig is available. Otherwise countTerminateAdList is
        // returned as is, and the embedded default sets it to 2.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return -1;
        }
        AppStaticConfigInfo.BindingConfig bindingConfig = configInfo.getBindingConfig();
        if (bindingConfig == null) {
            return -1;
        }
        return bindingConfig.getCountTerminateAdList();
    }

    //检查实验id是否在配置列表中
    public boolean checkExpidInConfigList(String expId) {

        // The match uses List.contains, which compares with equals, so expId must match a stored
        // string exactly. With the embedded default list, "1" returns true and a null expId
        // returns false.
        AppStaticConfigInfo info = getAppStaticConfig();

        if (info == null) {
            return false;
        }

        if (info.getExperimentingIdList() == null) {
            return false;
        }

        return info.getExperimentingIdList().contains(expId);
    }

    //预加载广告位信息
    public String getPreloadOneAd() {

        // The four preload getters all delegate to AdPosConfigManager, one method for each preload
        // group.
        return AdPosConfigManager.getInstance().getFirstAdPosInfo();
    }

    public String getPreloadTwoAd() {

        return AdPosConfigManager.getInstance().getSecondAdPosInfo();
    }

    public String getPreloadThreeAd() {

        return AdPosConfigManager.getInstance().getThirdAdPosInfo();
    }

    public String getPreloadFourAd() {
        return AdPosConfigManager.getInstance().getFourAdPosInfo();
    }

    public List<AppStaticConfigInfo.AdStaticConfig> getRedPacketAdvancedList(){
        // Reads luckyPrizeFakeExposurePosList and returns null for a missing config, a missing
        // list or an empty list.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return null;
        }
        List<AppStaticConfigInfo.AdStaticConfig> luckyPrizeFakeExposurePosList
                = configInfo.getLuckyPrizeFakeExposurePosList();
        if (luckyPrizeFakeExposurePosList == null) {
            return null;
        }
        if (luckyPrizeFakeExposurePosList.size() == 0) {
            return null;
        }
        return luckyPrizeFakeExposurePosList;
    }

    //红包广告位信息
    public String getLuckyPrizeAdPosInfo() {

        // Delegates to AdPosConfigManager.
        return AdPosConfigManager.getInstance().getLuckyPrizeAdPosInfo();
    }

    //深度阅读章节数
    public int getLuckyReadChapterNum() {

        // Both the readReward section and LuckyPrizeInfo must be present before the configured
        // chapter count is used. If either is missing the result is 2.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 2;
        }
        if (configInfo.getReInfo() == null){
            return 2;
        }
        AppStaticConfigInfo.LuckyPrizeInfo info = configInfo.getLuckyPrizeInfo();
        if (info == null) {
            return 2;
        }
        return info.getDeepReadingChapterNum();
    }

    //红包智能视频开关
    public boolean isRedPacketVideoDisplay() {
        // smartVideoEnable must be 1. The embedded default has 0, so without a downloaded config
        // this returns false.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }
        AppStaticConfigInfo.LuckyPrizeInfo info = configInfo.getLuckyPrizeInfo();
        if (info == null) {
            return false;
        }
        boolean smartVideoEnable = false;

        smartVideoEnable = (info.getSmartVideoEnable() == 1) ? true : false;
        return smartVideoEnable;
    }

    //推荐书籍间隔章节数
    public int getDistanceChapterNum() {

        // The fallback of 2 applies only when the section is missing. The embedded default
        // supplies 4, so a fresh install returns 4.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 2;
        }
        AppStaticConfigInfo.ChapterRecommendBookConfig config = configInfo.getChapterRecommendBookConfig();
        if (config == null) {
            return 2;
        }
        return config.getDistanceChapterNum();
    }

    //开始推荐书籍的章节数
    public int getStartChapterNum() {

        // The fallback of 3 applies only when the section is missing. The embedded default has
        // startChapterNum 7, so without a downloaded file this returns 7.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 3;
        }
        AppStaticConfigInfo.ChapterRecommendBookConfig config = configInfo.getChapterRecommendBookConfig();
        if (config == null) {
            return 3;
        }
        return config.getStartChapterNum();
    }

    //弹窗关闭是否显示激励视频
    public boolean isAdListShowReward() {
        // adListShowReward must be 1. A missing messageRes section gives false.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }
        AppStaticConfigInfo.MessageResInfo info = configInfo.getMessageRes();
        if (info == null) {
            return false;
        }
        return (info.getAdListShowReward() == 1) ? true : false;
    }

    //弹窗关闭是否显示引导
    public boolean isAdListShowGuide() {
        // adListShowGuide must be 1. A missing config or messageRes section gives false.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }
        AppStaticConfigInfo.MessageResInfo info = configInfo.getMessageRes();
        if (info == null) {
            return false;
        }
        return (info.getAdListShowGuide() == 1) ? true : false;
    }

    //阅读奖励广告位信息
    public String getReadRewardAdPosInfo() {

        // Delegates to AdPosConfigManager.
        return AdPosConfigManager.getInstance().getReadRewardAdPosInfo();
    }

    //阅读页广告位信息
    public String getBookViewAdPosInfo() {

        // The same source that getBookViewAdList falls back to when AdDataManager has no list.
        return AdPosConfigManager.getInstance().getBookViewAdPosInfo();
    }


    //任务中心获取广告位信息
    public AppStaticConfigInfo.TaskCenterLuckyPrize getTaskCenterLuckyPrize() {

        // Only the first element of taskCenterLuckyPrizePosList is ever used. Any further elements
        // are ignored.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return null;
        }
        List<AppStaticConfigInfo.TaskCenterLuckyPrize> taskLuckyPrize =
                configInfo.getTaskCenterLuckyPrizePosList();
        if (taskLuckyPrize == null || taskLuckyPrize.size() == 0) {
            return null;
        }
        AppStaticConfigInfo.TaskCenterLuckyPrize prize = taskLuckyPrize.get(0);
        if (prize == null) return null;
        return prize;
    }

    //任务中心当前屏的广告列表
    public List<AppStaticConfigInfo.AdStaticConfig> getTaskCenterRedPacketList() {

        // Rotates over three screens like getCurrentRedPacketList but with its own pointer. It
        // returns null instead of a local fallback list and leaves the pointer in place when the
        // current screen has no positions.
        int screenIndex = PreferenceUtils.getPreferences(
                "KEY_TASK_CENTER_CURRENT_RED_PACKET_SCREEN_INDEX", 0);

        List<AppStaticConfigInfo.AdStaticConfig> currentScreenRedPacketList = new ArrayList<>();

        AppStaticConfigInfo.TaskCenterLuckyPrize prize = getTaskCenterLuckyPrize();

        if (prize == null) {
            return null;
        }

        // A stored value outside 0 to 2 adds nothing, so the method returns null and the pointer
        // stays as it is until resetCurrentScreenindex.
        switch (screenIndex) {
            case 0:
                List<AppStaticConfigInfo.AdStaticConfig> taskLuckyPrizePosFirstList =
                        prize.getTaskLuckyPrizePosFirstList();

                if (taskLuckyPrizePosFirstList != null && taskLuckyPrizePosFirstList.size() > 0) {
                    currentScreenRedPacketList.addAll(taskLuckyPrizePosFirstList);
                }
                break;
            case 1:
                List<AppStaticConfigInfo.AdStaticConfig> taskLuckyPrizePosSecondList =
                        prize.getTaskLuckyPrizePosSecondList();
                if (taskLuckyPrizePosSecondList != null && taskLuckyPrizePosSecondList.size() > 0) {
                    currentScreenRedPacketList.addAll(taskLuckyPrizePosSecondList);
                }
                break;
            case 2:
                List<AppStaticConfigInfo.AdStaticConfig> taskLuckyPrizePosThirdList =
                        prize.getTaskLuckyPrizePosThirdList();
                if (taskLuckyPrizePosThirdList != null && taskLuckyPrizePosThirdList.size() > 0) {
                    currentScreenRedPacketList.addAll(taskLuckyPrizePosThirdList);
                }
                break;
        }

        if (currentScreenRedPacketList.size() == 0) {
            return null;
        }

        // Advances 0 to 1 to 2 and back to 0, only after a non-empty list was found.
        screenIndex = screenIndex + 1;
        if (screenIndex > 2) {
            screenIndex = 0;
        }
        PreferenceUtils.setPreferences("KEY_TASK_CENTER_CURRENT_RED_PACKET_SCREEN_INDEX", screenIndex);
        return currentScreenRedPacketList;
    }

    //任务中心全部红包广告位
    @NonNull
    public List<AppStaticConfigInfo.AdStaticConfig> getTaskCenterRedPacketPosList() {

        // Never null. The three task-center screen lists are joined in first, second, third order,
        // with missing or empty ones skipped.
        List<AppStaticConfigInfo.AdStaticConfig> allPosList =
                new ArrayList<>();
        AppStaticConfigInfo.TaskCenterLuckyPrize prize =
                getTaskCenterLuckyPrize();

        if (prize == null) {
            return allPosList;
        }

        List<AppStaticConfigInfo.AdStaticConfig> taskLuckyPrizePosFirstList =
                prize.getTaskLuckyPrizePosFirstList();

        if (taskLuckyPrizePosFirstList != null && taskLuckyPrizePosFirstList.size() > 0) {
            allPosList.addAll(taskLuckyPrizePosFirstList);
        }

        List<AppStaticConfigInfo.AdStaticConfig> taskLuckyPrizePosSecondList =
                prize.getTaskLuckyPrizePosSecondList();
        if (taskLuckyPrizePosSecondList != null && taskLuckyPrizePosSecondList.size() > 0) {
            allPosList.addAll(taskLuckyPrizePosSecondList);
        }
        List<AppStaticConfigInfo.AdStaticConfig> taskLuckyPrizePosThirdList =
                prize.getTaskLuckyPrizePosThirdList();
        if (taskLuckyPrizePosThirdList != null && taskLuckyPrizePosThirdList.size() > 0) {
            allPosList.addAll(taskLuckyPrizePosThirdList);
        }
        return allPosList;
    }

    public String getTaskCenterAdPosInfo() {
        // Delegates to AdPosConfigManager.
        return AdPosConfigManager.getInstance().getTaskCenterLuckyPrizeAdPosInfo();
    }

    public String getSingleLuckyPrizeAd() {
        // Delegates to AdPosConfigManager.
        return AdPosConfigManager.getInstance().getSingleLuckyPrizeAdPosInfo();
    }

    //引导广告位，逗号分隔
    public String getLuckyPrizeGuideAd() {

        // Joins the guide positions with commas and no spaces. For the embedded default [138, 139,
        // 140, 141] this gives "138,139,140,141".
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return null;
        }

        List<AppStaticConfigInfo.AdStaticConfig> guidePosList = configInfo.getLuckyPrizeGuidePosList();

        if (guidePosList == null || guidePosList.size() == 0) {
            return null;
        }

        StringBuffer idStrBuffer = new StringBuffer();

        int size = guidePosList.size();
        for (int i = 0; i < size; i++) {
            int adPos = guidePosList.get(i).getAdPos();

            // A comma goes after every element except the last, so the string has no trailing
            // comma.
            if (i == guidePosList.size() - 1) {
                idStrBuffer.append(adPos);
            } else {
                idStrBuffer.append(adPos + ",");
            }
        }

        return idStrBuffer.toString();
    }

    //引导广告位列表
    public List<AppStaticConfigInfo.AdStaticConfig> getLuckyPrizeGuideAdList() {

        // Returns the same guide list as objects and gives null for a missing or empty list.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return null;
        }

        List<AppStaticConfigInfo.AdStaticConfig> guidePosList = configInfo
                .getLuckyPrizeGuidePosList();

        if (guidePosList == null || guidePosList.size() == 0) {
            return null;
        }

        return guidePosList;
    }

    //异常退出后是否展示阅读页
    public boolean isShowBookView() {

        // isShowBookView must be 1. The embedded default sets 1, so without a downloaded file this
        // is true.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }

        AppStaticConfigInfo.UnCommonExitSwitch showInfo = configInfo.getUnCommonExitSwitch();
        if (showInfo == null) {
            return false;
        }

        boolean isShowBookView = false;
        isShowBookView = (showInfo.getIsShowBookView() == 1) ? true : false;
        return isShowBookView;
    }

    //抽奖展示延迟
    public int getDisplayLuckyPrizeDelay() {

        // The fallback of 40 applies only when the displayLuckyPrize section is missing. A present
        // value is returned without any check.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 40;
        }
        AppStaticConfigInfo.DisplayLuckyPrize luckyPrize = configInfo.getDisplayLuckyPrize();
        if (luckyPrize == null) {
            return 40;
        }
        return luckyPrize.getDisplayDelay();
    }

    /**
     * Never returns null: a missing or empty read-reward list falls back to
     * LocalStaticConfig.READ_REWARD_AD_LIST.
     */
    public List<AppStaticConfigInfo.AdStaticConfig> getReadRewardList() {
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return geneDefaultAdPosList(LocalStaticConfig.READ_REWARD_AD_LIST);
        }
        AppStaticConfigInfo.ConfigAdInfo configAdInfo = configInfo.getAdInfo();
        if (configAdInfo == null) {
            return geneDefaultAdPosList(LocalStaticConfig.READ_REWARD_AD_LIST);
        }
        List<AppStaticConfigInfo.AdStaticConfig> adReadRewardPosList =
                configAdInfo.getAdReadRewardPosList();
        if (adReadRewardPosList == null) {
            return geneDefaultAdPosList(LocalStaticConfig.READ_REWARD_AD_LIST);
        }
        if (adReadRewardPosList.size() == 0) {
            return geneDefaultAdPosList(LocalStaticConfig.READ_REWARD_AD_LIST);
        }
        return adReadRewardPosList;
    }

    /**
     * Unlike getReadRewardList, this gives null instead of a local fallback when the splash list
     * is missing or empty.
     */
    public List<AppStaticConfigInfo.AdStaticConfig> getSplashAdList() {
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return null;
        }
        AppStaticConfigInfo.ConfigAdInfo configAdInfo = configInfo.getAdInfo();
        if (configAdInfo == null) {
            return null;
        }
        List<AppStaticConfigInfo.AdStaticConfig> adSplashPosList =
                configAdInfo.getAdSplashPosList();
        if (adSplashPosList == null) {
            return null;
        }
        if (adSplashPosList.size() == 0) {
            return null;
        }
        return adSplashPosList;
    }


    /**
     * Returns null for a missing or empty lucky-box list, without a local fallback.
     */
    public List<AppStaticConfigInfo.AdStaticConfig> getLuckyBoxList() {

        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return null;
        }
        AppStaticConfigInfo.ConfigAdInfo configAdInfo = configInfo.getAdInfo();
        if (configAdInfo == null) {
            return null;
        }
        List<AppStaticConfigInfo.AdStaticConfig> adLuckyBoxList =
                configAdInfo.getAdLuckyBoxList();
        if (adLuckyBoxList == null) {
            return null;
        }
        if (adLuckyBoxList.size() == 0) {
            return null;
        }
        return adLuckyBoxList;
    }

    //单一抽奖广告位列表
    public List<AppStaticConfigInfo.AdStaticConfig> getSingleLuckyPrizeAdList() {

        // Returns null for a missing or empty singleLuckyPrizePosList.
        AppStaticConfigInfo configInfo = getAppStaticConfig();

        if (configInfo == null) {
            return null;
        }

        List<AppStaticConfigInfo.AdStaticConfig> adList =
                configInfo.getSingleLuckyPrizePosList();

        if (adList == null || adList.size() == 0) {
            return null;
        }

        return adList;
    }

    //开屏广告拉取延迟，配置单位秒，返回毫秒，最少5秒
    public int getSplashFetchDelayTime() {

        // Converts seconds to milliseconds with a floor of 5 seconds. A configured 8 gives 8000,
        // while 3, 0 or a missing section give 5000.
        AppStaticConfigInfo info = getAppStaticConfig();
        if (info == null) {
            return 5000;
        }
        AppStaticConfigInfo.SplashConfig splashConfig = info.getSplashConfig();
        if (splashConfig == null) {
            return 5000;
        }
        int delaytime = splashConfig.getSplashFetchDelayTime();

        if (delaytime < 5) {
            return 5000;
        }

        return delaytime * 1000;
    }

    //是否需要展示允许横竖屏切换的弹框
    public boolean isShowLandScopeDialog() {

        // landScopeDialogSwitch must be 1. The embedded default has 1, so the dialog is on without
        // a downloaded config.
        AppStaticConfigInfo configInfo = getAppStaticConfig();

        if (configInfo == null) {
            return false;
        }

        AppStaticConfigInfo.LandScopeDialog dialog = configInfo.getLandScopeDialog();

        if (dialog == null) {
            return false;
        }

        boolean status = (dialog.getLandScopeDialogSwitch() == 1) ? true : false;

        return status;
    }

    //注册天数
    public int getRegistrationDays() {

        // The fallback of 3 applies only when readingMotivationBookConfig is missing. A present
        // value, even 0, is returned as is.
        AppStaticConfigInfo appStaticConfig = getAppStaticConfig();

        if (appStaticConfig == null) {
            return 3;
        }

        AppStaticConfigInfo.ReadingMotivationBookConfig bookConfig = appStaticConfig
                .getReadingMotivationBookConfig();

        if (bookConfig == null) {
            return 3;
        }

        int registrationdays = bookConfig.getRegistrationDays();

        return registrationdays;
    }

    //解析内置的默认静态配置
    private AppStaticConfigInfo geneDefaultConfig() {

        // Parses the embedded JSON on every call and returns a new object each time. It is the
        // config used whenever no valid downloaded file is available.
        AppStaticConfigInfo configInfo = GsonUtils.GsonToBean(
                "{\"communityConfig\":{\"bookCommentReplyUrl\":\"https://h5.bookapp.example/BKH5-comment_detail.html\",\"bookCommentPublishUrl\":\"https://h5.bookapp.example/BKH5-publish_post.html\",\"bookReplyToReplyUrl\":\"https://h5.bookapp.example/BKH5-reply_detail.html\",\"bookCircleUrl\":\"https://h5.bookapp.example/BKH5-post_bar.html\"},"
                        + "\"protocolUrl\":{\"userProtocolUrl_ios_free\":\"http://www.bookapp.example/iosUserProtocol.html\",\"secretProtocolUrl_ios_free\":\"http://www.bookapp.example/iosSecretProtocol.html\"},"
                        + "\"bindingConfig\":{\"adListLookNorvel\":24,\"countTerminateAdList\":2,\"readerMenuNoAd\":24,\"oneDayVipCount\":3,\"readerNoAd\":24,\"killProcessStrategy\":0},"
                        + "\"adInfo\":{\"preloadOneAdPosList\":[{\"adPos\":2},{\"adPos\":3},{\"adPos\":4},{\"adPos\":6},{\"adPos\":7},{\"adPos\":8},{\"adPos\":42},{\"adPos\":43},{\"adPos\":44},{\"adPos\":9},{\"adPos\":126}],"
                        + "\"preloadTwoAdPosList\":[{\"adPos\":10},{\"adPos\":11},{\"adPos\":12},{\"adPos\":13},{\"adPos\":16},{\"adPos\":18},{\"adPos\":69},{\"adPos\":70},{\"adPos\":71},{\"adPos\":19}],"
                        + "\"preloadThreeAdPosList\":[{\"adPos\":20},{\"adPos\":21},{\"adPos\":22},{\"adPos\":23},{\"adPos\":24},{\"adPos\":25},{\"adPos\":101},{\"adPos\":102},{\"adPos\":26}],"
                        + "\"preloadFourAdPosList\":[{\"adPos\":127},{\"adPos\":142},{\"adPos\":143},{\"adPos\":144},{\"adPos\":171},{\"adPos\":172}],"
                        + "\"bottomingAdPosList\":[{\"adPos\":121},{\"adPos\":122},{\"adPos\":123},{\"adPos\":124}],"
                        + "\"adLuckyPrizeIncludeZKPosList\":[{\"adPos\":27},{\"adPos\":35},{\"adPos\":38},{\"adPos\":34},{\"adPos\":63},{\"adPos\":31},{\"adPos\":38},{\"adPos\":34},{\"adPos\":62},{\"adPos\":39},{\"adPos\":34},{\"adPos\":38},{\"adPos\":64},{\"adPos\":39},{\"adPos\":33},{\"adPos\":40},{\"adPos\":65},{\"adPos\":65},{\"adPos\":65},{\"adPos\":65},{\"adPos\":65},{\"adPos\":65}],"
                        + "\"adLuckyPrizePosThirdList\":[{\"adPos\":34},{\"adPos\":38},{\"adPos\":63},{\"adPos\":38},{\"adPos\":33},{\"adPos\":68},{\"adPos\":68}],"
                        + "\"adLuckyPrizePosFirstList\":[{\"adPos\":66},{\"adPos\":67},{\"adPos\":64},{\"adPos\":36},{\"adPos\":38},{\"adPos\":62},{\"adPos\":39},{\"adPos\":27}],"
                        + "\"adBookPosList\":[{\"adPos\":50},{\"adPos\":5},{\"adPos\":50},{\"adPos\":5},{\"adPos\":50}],"
                        + "\"adBookEndPosList\":[{\"count\":1,\"adPos\":21},{\"count\":1,\"adPos\":21},{\"count\":2147483647,\"adPos\":21}],"
                        + "\"adLuckyPrizePosSecondList\":[{\"adPos\":31},{\"adPos\":63},{\"adPos\":38},{\"adPos\":33},{\"adPos\":65},{\"adPos\":66},{\"adPos\":64}],"
                        + "\"adLuckyPrizeAdvancedPosList\":[{\"adPos\":62},{\"adPos\":30},{\"adPos\":68},{\"adPos\":68},{\"adPos\":32},{\"adPos\":62},{\"adPos\":30},{\"adPos\":68},{\"adPos\":68},{\"adPos\":30},{\"adPos\":62},{\"adPos\":68},{\"adPos\":30},{\"adPos\":68},{\"adPos\":68},{\"adPos\":62},{\"adPos\":30},{\"adPos\":68},{\"adPos\":68},{\"adPos\":30},{\"adPos\":68},{\"adPos\":68}],"
                        + "\"adLuckyPrizePosList\":[{\"adPos\":27},{\"adPos\":31},{\"adPos\":40},{\"adPos\":33},{\"adPos\":27},{\"adPos\":39},{\"adPos\":33},{\"adPos\":37},{\"adPos\":31},{\"adPos\":35},{\"adPos\":33},{\"adPos\":37},{\"adPos\":31},{\"adPos\":39},{\"adPos\":33}],"
                        + "\"adLuckyBoxList\":[{\"adPos\":45},{\"adPos\":45},{\"adPos\":45},{\"adPos\":45},{\"adPos\":45}],"
                        + "\"adSplashPosList\":[{\"adPos\":1},{\"adPos\":1},{\"adPos\":1},{\"adPos\":1},{\"adPos\":1}]},"
                        + "\"floatAdPageInterceptClickConfig\":{\"interceptClickSwitch\":0},"
                        + "\"appExitConfig\":{\"showAppExitDialog\":1,\"appExitCoinCount\":100},"
                        + "\"newUserLoginSwitch\":{\"showUserLoginDialogSwitch\":1,\"usePhoneNumAutoLoginSwitch\":1},"
                        + "\"bookViewBottomAdDurations\":[{\"duration\":30,\"advertiseId\":1},{\"duration\":30,\"advertiseId\":2},{\"duration\":120,\"advertiseId\":4},{\"duration\":30,\"advertiseId\":8}],"
                        + "\"luckyPrizeUnCommonExitDisplay\":{\"unCommonExitDisplay\":0,\"catalogDisplay\":0},"
                        + "\"bindPhoneAndOpenCalendarConfig\":{\"menuGetCashGapHours\":24,\"continueReadGapHours\":24,\"menuFeedbackGapHours\":24,\"openCalendar\":1,\"menuAdGapHours\":24,\"bookReadFreeAdGapHours\":24,\"openBindPhoneForBookShelf\":1},"
                        + "\"bookResPageSize\":{\"newUserTaskBookSize\":3,\"bookShelfBannerSize\":5},"
                        + "\"threeServiceInfo\":{\"chatUrl\":\"https://chat.sobot.com/chat/h5/v2/index.html?sysnum=SOBOT_SYSNUM_PLACEHOLDER&channelid=2&partnerid=__VID__&uname=__NICKNAME__&tel=__PHONENUM__&params=%7b%22device%22%3a%22__DEVICE__%22%2c%22version%22%3a%22__VERSION__%22%2c%22deviceid%22%3a%22__DEVICEID__%22%7d&photo_flag=__PHOTOFLAG__\",\"helpUrl\":\"https://h5.bookapp.example/BKH5-mobile_faq.html?source=helpcenter\"},"
                        + "\"unCommonExitSwitch\":{\"isShowBookView\":1},"
                        + "\"taskCenterLuckyPrizePosList\":[{\"taskLuckyPrizePosFirstList\":[{\"adPos\":119},{\"adPos\":104},{\"adPos\":105},{\"adPos\":109},{\"adPos\":115},{\"adPos\":107},{\"adPos\":104},{\"adPos\":105}],\"taskLuckyPrizePosSecondList\":[{\"adPos\":106},{\"adPos\":115},{\"adPos\":107},{\"adPos\":111},{\"adPos\":108},{\"adPos\":119},{\"adPos\":105}],\"taskLuckyPrizePosThirdList\":[{\"adPos\":114},{\"adPos\":115},{\"adPos\":106},{\"adPos\":115},{\"adPos\":111},{\"adPos\":119},{\"adPos\":104}]}],"
                        + "\"experimentList\":[{\"exprimentId\":1}],"
                        + "\"luckyPrizeInfo\":{\"smartVideoEnable\":0,\"specialPrizeInterval\":14,\"specialPrizeUrl\":\"http://cdn.bookapp.example/group1/M01/95/C2/rBH0oV3SisKAE2qaAABPRnw2XMM773.png\",\"commonPrizeUrl\":\"http://cdn.bookapp.example/group1/M00/7B/64/rBH0ol3SiqWAKPwJAAAeTELWBdc740.png\"},"
                        + "\"floatCloseRewardDialogConfig\":{\"floatRewardVideoSwitch\":1,\"rewardVideoDialogSwitch\":1},"
                        + "\"splashConfig\":{\"splashFetchDelayTime\":5},"
                        + "\"checkIn\":{\"checkinCloseBtnCountDown\":3},"
                        + "\"luckyPrizeGuidePosList\":[{\"adPos\":138},{\"adPos\":139},{\"adPos\":140},{\"adPos\":141}],"
                        + "\"limitChapterEndVideoConfig\":{\"chapterEndCoinCount\":40,\"chapterEndVideoDisplay\":1},"
                        + "\"readReward\":{\"readRewardDialogEnable\":1},"
                        + "\"adlistPop50\":[{\"adPos\":174},{\"adPos\":174},{\"adPos\":174}],"
                        + "\"bookShelfAdTextShow\":{\"isShowAdText\":1},"
                        + "\"bookShelfHeaderSwitch\":{\"showBookShelfHeader\":0},"
                        + "\"landScopeDialog\":{\"landScopeDialogSwitch\":1},"
                        + "\"version\":245,"
                        + "\"customPushConfig\":{\"pushDialogSwitch\":1,\"pushDisplayCount\":1},"
                        + "\"adLuckyPrizePosSixConfigList\":["
                        + "{\"adLuckyPrizePosThirdList\":[{\"adPos\":34},{\"adPos\":38},{\"adPos\":63},{\"adPos\":38},{\"adPos\":33},{\"adPos\":68},{\"adPos\":30}],\"adLuckyPrizePosFirstList\":[{\"adPos\":66},{\"adPos\":67},{\"adPos\":64},{\"adPos\":36},{\"adPos\":38},{\"adPos\":68},{\"adPos\":39},{\"adPos\":27}],\"adLuckyPrizePosSecondList\":[{\"adPos\":31},{\"adPos\":63},{\"adPos\":38},{\"adPos\":33},{\"adPos\":65},{\"adPos\":66},{\"adPos\":64}]},"
                        + "{\"adLuckyPrizePosThirdList\":[{\"adPos\":34},{\"adPos\":38},{\"adPos\":63},{\"adPos\":38},{\"adPos\":33},{\"adPos\":68},{\"adPos\":38}],\"adLuckyPrizePosFirstList\":[{\"adPos\":67},{\"adPos\":66},{\"adPos\":64},{\"adPos\":36},{\"adPos\":38},{\"adPos\":62},{\"adPos\":39},{\"adPos\":31}],\"adLuckyPrizePosSecondList\":[{\"adPos\":27},{\"adPos\":63},{\"adPos\":38},{\"adPos\":33},{\"adPos\":65},{\"adPos\":66},{\"adPos\":64}]},"
                        + "{\"adLuckyPrizePosThirdList\":[{\"adPos\":34},{\"adPos\":38},{\"adPos\":63},{\"adPos\":38},{\"adPos\":33},{\"adPos\":68},{\"adPos\":38}],\"adLuckyPrizePosFirstList\":[{\"adPos\":64},{\"adPos\":39},{\"adPos\":66},{\"adPos\":36},{\"adPos\":38},{\"adPos\":62},{\"adPos\":39},{\"adPos\":67}],\"adLuckyPrizePosSecondList\":[{\"adPos\":31},{\"adPos\":63},{\"adPos\":38},{\"adPos\":33},{\"adPos\":65},{\"adPos\":66},{\"adPos\":64}]},"
                        + "{\"adLuckyPrizePosThirdList\":[{\"adPos\":34},{\"adPos\":38},{\"adPos\":63},{\"adPos\":38},{\"adPos\":33},{\"adPos\":68},{\"adPos\":38}],\"adLuckyPrizePosFirstList\":[{\"adPos\":66},{\"adPos\":64},{\"adPos\":39},{\"adPos\":36},{\"adPos\":38},{\"adPos\":67},{\"adPos\":39},{\"adPos\":31}],\"adLuckyPrizePosSecondList\":[{\"adPos\":27},{\"adPos\":63},{\"adPos\":38},{\"adPos\":33},{\"adPos\":65},{\"adPos\":66},{\"adPos\":64}]},"
                        + "{\"adLuckyPrizePosThirdList\":[{\"adPos\":34},{\"adPos\":38},{\"adPos\":63},{\"adPos\":38},{\"adPos\":33},{\"adPos\":68},{\"adPos\":38}],\"adLuckyPrizePosFirstList\":[{\"adPos\":66},{\"adPos\":67},{\"adPos\":64},{\"adPos\":36},{\"adPos\":38},{\"adPos\":68},{\"adPos\":39},{\"adPos\":27}],\"adLuckyPrizePosSecondList\":[{\"adPos\":31},{\"adPos\":63},{\"adPos\":38},{\"adPos\":33},{\"adPos\":65},{\"adPos\":66},{\"adPos\":64}]},"
                        + "{\"adLuckyPrizePosThirdList\":[{\"adPos\":34},{\"adPos\":38},{\"adPos\":63},{\"adPos\":38},{\"adPos\":33},{\"adPos\":68},{\"adPos\":38}],\"adLuckyPrizePosFirstList\":[{\"adPos\":66},{\"adPos\":67},{\"adPos\":64},{\"adPos\":36},{\"adPos\":38},{\"adPos\":68},{\"adPos\":39},{\"adPos\":31}],\"adLuckyPrizePosSecondList\":[{\"adPos\":27},{\"adPos\":63},{\"adPos\":38},{\"adPos\":33},{\"adPos\":65},{\"adPos\":66},{\"adPos\":64}]}],"
                        + "\"chapterRecommendBookConfig\":{\"distanceChapterNum\":4,\"startChapterNum\":7},"
                        + "\"experimentingIdList\":[\"1\"],"
                        + "\"shelfCornerInfo\":{\"redPacketLuckyPrizeEnable\":1,\"adCloseButtonEnable\":0},"
                        + "\"bookStoreGenderSwitch\":{\"genderSwitchEnable\":1},"
                        + "\"logReportPolicy\":{\"logFileSize\":1024,\"logReportDelay\":0},"
                        + "\"videoFactoryControls\":[{\"adPos\":16},{\"adPos\":127},{\"adPos\":143},{\"adPos\":144},{\"adPos\":177},{\"adPos\":178}],"
                        + "\"advanceExposure\":[{\"specialRedPacketAdvanceExposure\":0},{\"specialRedPacketAdvanceExposure\":0}],"
                        + "\"adAdvancedPosList50\":[{\"adPos\":146},{\"adPos\":148},{\"adPos\":149},{\"adPos\":149},{\"adPos\":148},{\"adPos\":147},{\"adPos\":148},{\"adPos\":149},{\"adPos\":149},{\"adPos\":148},{\"adPos\":150},{\"adPos\":149},{\"adPos\":148},{\"adPos\":149},{\"adPos\":149},{\"adPos\":147},{\"adPos\":148},{\"adPos\":149},{\"adPos\":149},{\"adPos\":148},{\"adPos\":149},{\"adPos\":149}],"
                        + "\"bookStoreRecommendSwitch\":{\"recommendSwitchEnable\":1},"
                        + "\"defaultCachedAdPos\":[{\"adPos\":1},{\"adPos\":5},{\"adPos\":16},{\"adPos\":19},{\"adPos\":43},{\"adPos\":129},{\"adPos\":130},{\"adPos\":143},{\"adPos\":144},{\"adPos\":127},{\"adPos\":177},{\"adPos\":178},{\"adPos\":179},{\"adPos\":180}],"
                        + "\"singleLuckyPrizePosList\":[{\"adPos\":174},{\"adPos\":174},{\"adPos\":174}],"
                        + "\"luckyPrizeFakeExposurePosList\":[{\"adPos\":146},{\"adPos\":148},{\"adPos\":149},{\"adPos\":149},{\"adPos\":148},{\"adPos\":147},{\"adPos\":148},{\"adPos\":149},{\"adPos\":149},{\"adPos\":148},{\"adPos\":150},{\"adPos\":149},{\"adPos\":148},{\"adPos\":149},{\"adPos\":149},{\"adPos\":147},{\"adPos\":148},{\"adPos\":149},{\"adPos\":149},{\"adPos\":148},{\"adPos\":149},{\"adPos\":165},{\"adPos\":166},{\"adPos\":167},{\"adPos\":151},{\"adPos\":152},{\"adPos\":154},{\"adPos\":155},{\"adPos\":156},{\"adPos\":157},{\"adPos\":158},{\"adPos\":159},{\"adPos\":153},{\"adPos\":160},{\"adPos\":161},{\"adPos\":162},{\"adPos\":163},{\"adPos\":164},{\"adPos\":149}],"
                        + "\"rewardVideoPosList\":[{\"adPos\":125},{\"adPos\":127},{\"adPos\":143},{\"adPos\":144},{\"adPos\":145},{\"adPos\":168},{\"adPos\":169},{\"adPos\":170},{\"adPos\":172},{\"adPos\":177},{\"adPos\":178},{\"adPos\":180}]}",
                AppStaticConfigInfo.class);

        // A failed parse is logged as an event and null is returned. getAppStaticConfig then
        // stores null, so the next getter call tries to load again.
        if (configInfo == null) {
            StatisticsUtils.onEvent(AppContext.globalContext, "LOCAL_APP_STATIC_CONFIG_PARSE_EXCEPTION");
        }
        return configInfo;
    }


    /**
     * Lazily loads the config and caches it. The first call tries the file for the stored version
     * and falls back to the embedded default on any problem, and later calls return the cached
     * object.
     */
    public AppStaticConfigInfo getAppStaticConfig() {
        try {
            if (cachedConfig != null) {
                return cachedConfig;
            }
            // The stored version is 0 until a download succeeds, so a fresh install looks for
            // app_static_config0 and, not finding it, uses the default.
            int configversion = PreferenceUtils.getPreferences("KEY_APP_STATIC_CONFIG_VERSION", 0);
            //本地已有配置文件时解析文件内容
            if (FileUtils.isFileExit(configDir, configFileName + configversion)) {
                String string = readJsonFile(configDir + configFileName + configversion);
                // For empty file text the default is assigned, but execution continues: new
                // JSONObject("") then throws JSONException, and the catch below assigns the
                // default again.
                if (TextUtils.isEmpty(string)) {
                    cachedConfig = geneDefaultConfig();
                }
                // The file holds a wrapper object whose "data" field carries the config. optString
                // returns an empty string when the field is missing, and returns the JSON text
                // when the field is a nested object.
                JSONObject dataJson = new JSONObject(string);
                String dataInfo = dataJson.optString("data");
                // An empty data string also assigns the default. The GsonToBean call that follows
                // overwrites it, and a null result sends control back to the default.
                if (TextUtils.isEmpty(dataInfo)) {
                    cachedConfig = geneDefaultConfig();
                }
                cachedConfig = GsonUtils.GsonToBean(dataInfo, AppStaticConfigInfo.class);
                if (cachedConfig == null) {
                    cachedConfig = geneDefaultConfig();
                }
            } else {
                cachedConfig = geneDefaultConfig();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            cachedConfig = geneDefaultConfig();
        }
        return cachedConfig;
    }

    //读取文件内容，读取失败返回空串
    public String readJsonFile(String fileName) {
        // Reads the whole file and returns its text. Any IOException, including a missing file,
        // gives an empty string and logs a read-exception event.
        FileInputStream inputStream = null;
        InputStreamReader reader = null;
        try {
            File jsonFile = new File(fileName);
            inputStream = new FileInputStream(jsonFile);
            // Decodes the file as UTF-8 and appends one character at a time until read returns -1.
            reader = new InputStreamReader(inputStream, "utf-8");
            int ch;
            StringBuffer buffer = new StringBuffer();
            while ((ch = reader.read()) != -1) {
                buffer.append((char) ch);
            }
            reader.close();
            return buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            StatisticsUtils.onEvent(AppContext.globalContext, "STATIC_CONFIG_READ_EXCEPTION");
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads the config for the given version and, on success, replaces cachedConfig and
     * restarts the ad rotations. A call made while a download is running returns at once.
     */
    public void updateAppStaticConfig(final int version) {
        if (updating.get()) {
            return;
        }

        markUpdating();
        AppStaticFileDownloader appStaticFileDownloader = new AppStaticFileDownloader();
        // The source URL is the CDN host plus cdn_config_<version>.json, and the target is
        // configDir plus app_static_config<version>. This matches the file name that
        // getAppStaticConfig builds when the stored version equals this argument.
        appStaticFileDownloader.onStartDownloadAppStaticFile(
                AppConfig.getCdnApiHost() + getStaticConfigVersion(version),
                configDir + configFileName + version,
                new DownloadCallback() {
                    @Override
                    public void downloadSuccess() {
                        try {
                            if (FileUtils.isFileExit(configDir, configFileName + version)) {
                                String string = readJsonFile(
                                        configDir + configFileName + version);
                                // An empty file logs a loading event and returns. The finally
                                // block still clears the updating flag.
                                if (TextUtils.isEmpty(string)) {
                                    StatisticsUtils.onEvent(AppContext.globalContext, "APOLLO_LOADING_EXCEPTION");
                                    return;
                                }
                                JSONObject dataJson = new JSONObject(string);
                                String dataInfo = dataJson.optString("data");
                                // A missing data field returns silently, and the cached config and
                                // stored version stay unchanged.
                                if (TextUtils.isEmpty(dataInfo)) {
                                    return;
                                }
                                AppStaticConfigInfo parsedConfig = GsonUtils.GsonToBean(dataInfo,
                                        AppStaticConfigInfo.class);
                                // Only a parsed config is swapped in. If Gson returns null, the
                                // current cached config stays in place.
                                if (parsedConfig != null) {
                                    cachedConfig = parsedConfig;
                                    // The stored version comes from the parsed config's own
                                    // version field, not from the method argument. On a later cold
                                    // start getAppStaticConfig builds the file name from the
                                    // stored value, so it finds this file only when the two values
                                    // are the same.
                                    PreferenceUtils.setPreferences(
                                            "KEY_APP_STATIC_CONFIG_VERSION",
                                            cachedConfig.getVersion());
                                    // The rotation pointers are zeroed after the swap so that
                                    // indices saved against the old lists start again at the first
                                    // entry of the new ones.
                                    resetAppAdStaticConfig();
                                    resetAdConfigAtServerUpdate();
                                    resetSpecialExposureConfig();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, JSON or otherwise, is printed and swallowed. The
                            // cached config keeps its old value and finally clears the flag.
                            e.printStackTrace();
                            return;
                        } finally {
                            clearUpdating();
                        }
                    }

                    @Override
                    public void downloadFail() {
                        // Clears the flag before logging the failure, so a later update call can
                        // start a new download.
                        clearUpdating();
                        StatisticsUtils.onEvent(AppContext.globalContext, "STATIC_APP_CONFIG_DOWNLOAD_FAIL");
                    }
                });
    }

    private void markUpdating() {
        // Marks the instance as updating before the download is started.
        updating.set(true);
    }

    private void clearUpdating() {
        // Clears the updating flag so that updateAppStaticConfig accepts a new download.
        updating.set(false);
    }

    public void resetAppAdStaticConfig() {
        // Restarts the book-end rotation, both its entry and child pointers, the book-view pointer
        // and both red-packet screen pointers.
        PreferenceUtils.setPreferences("KEY_AD_CONFIG_INDEX", 0);
        PreferenceUtils.setPreferences("KEY_AD_CONFIG_CHILD_INDEX", 0);
        PreferenceUtils.setPreferences("KEY_BOOK_VIEW_AD_CONFIG_INDEX", 0);
        resetCurrentScreenindex();
    }

    public void resetCurrentScreenindex() {
        // Sends both the chapter-end and the task-center screen rotations back to screen 0.
        PreferenceUtils.setPreferences("KEY_CURRENT_RED_PACKET_SCREEN_INDEX", 0);
        PreferenceUtils.setPreferences("KEY_TASK_CENTER_CURRENT_RED_PACKET_SCREEN_INDEX", 0);
    }

    public void resetAdConfigAtServerUpdate() {
        // Restarts the splash and lucky-box round-robins. The cache-splash and read-reward
        // pointers are not touched here.
        PreferenceUtils.setPreferences("KEY_SPLASH_AD_CONFIG_INDEX", 0);
        PreferenceUtils.setPreferences("KEY_LUCKY_BOX_INDEX", 0);
    }

    public void updateBookViewAdConfig() {

        // Advances the pointer that getBookViewCurrentShowAd reads. The result is always kept
        // inside the current list, or set to 0 when the list is empty.
        int index = PreferenceUtils.getPreferences("KEY_BOOK_VIEW_AD_CONFIG_INDEX", 0);
        index = index + 1;

        List<AppStaticConfigInfo.AdStaticConfig> list = getBookViewAdList();
        if (list == null) {
            list = new ArrayList<>();
            index = 0;
        }
        if (list.size() == 0) {
            index = 0;
        }

        // Wraps past the end. With the seven-entry built-in fallback, a stored 6 becomes 7 here
        // and is saved as 0.
        if (index > list.size() - 1) {
            index = 0;
        }
        PreferenceUtils.setPreferences("KEY_BOOK_VIEW_AD_CONFIG_INDEX", index);
    }

    public void updateMenuAdIndex() {
        // Only increments, with no upper bound. Nothing in this class reads KEY_MENU_AD_INDEX.
        int index = PreferenceUtils.getPreferences("KEY_MENU_AD_INDEX", 0);
        index = index + 1;
        PreferenceUtils.setPreferences("KEY_MENU_AD_INDEX", index);
    }

    public void updateSingleLuckyPrizeIndex() {
        // Only increments. getCurrentSingleLuckyPrizeAd handles the wrap when the index runs past
        // the list.
        int index = PreferenceUtils.getPreferences("KEY_SINGLE_LUCKY_PRIZE_INDEX", 0);
        index = index + 1;
        PreferenceUtils.setPreferences("KEY_SINGLE_LUCKY_PRIZE_INDEX", index);
    }

    public int getCurrentSingleLuckyPrizeAd() {

        // Reads without advancing, so updateSingleLuckyPrizeIndex has to be called to move on.
        // Every fallback returns 174.
        int index = PreferenceUtils.getPreferences("KEY_SINGLE_LUCKY_PRIZE_INDEX", 0);
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 174;
        }
        List<AppStaticConfigInfo.AdStaticConfig> singleLuckyPrize =
                configInfo.getSingleLuckyPrizePosList();
        if (singleLuckyPrize == null) {
            return 174;
        }
        if (singleLuckyPrize.size() == 0) {
            return 174;
        }
        // An index at or past the end is reset to 0 but still returns 174 for this call. With 3
        // entries the reads give entries 0, 1, 2, then 174, then entry 0 again.
        if (index >= singleLuckyPrize.size()) {
            PreferenceUtils.setPreferences("KEY_SINGLE_LUCKY_PRIZE_INDEX", 0);
            return 174;
        }
        AppStaticConfigInfo.AdStaticConfig adStaticConfig = singleLuckyPrize.get(index);
        if (adStaticConfig == null) {
            return 174;
        }

        int adPos = adStaticConfig.getAdPos();

        return adPos;
    }

    public String getLuckyBoxAdPosInfo() {

        // Delegates to AdPosConfigManager.
        return AdPosConfigManager.getInstance().getLuckyBoxAdPosInfo();
    }

    public int getDialogTypeAtNoAd() {
        // The fallback type is 2. Every early return leaves the stored pointer unchanged.
        int dialogType = 2;
        int index = PreferenceUtils.getPreferences("KEY_DIALOG_TYPE_AT_NO_AD", 0);
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return dialogType;
        }
        List<AppStaticConfigInfo.DialogInfo> bookEndDialogAtNoAd = configInfo.getBookEndDialogAtNoAd();
        if (bookEndDialogAtNoAd == null) {
            return dialogType;
        }
        if (bookEndDialogAtNoAd.size() == 0) {
            return dialogType;
        }
        // An index past the end returns 2 and stays out of range. It is not reset by the reset
        // methods in this class.
        if (index > bookEndDialogAtNoAd.size() - 1) {
            return dialogType;
        }
        AppStaticConfigInfo.DialogInfo dialogTypeInfo = bookEndDialogAtNoAd.get(index);

        if (dialogTypeInfo == null) {
            return dialogType;
        }

        dialogType = dialogTypeInfo.getDialogType();


        // Round-robin over bookEndDialogAtNoAd: the type at the stored index is returned and the
        // pointer wraps after the last entry.
        index = (index == bookEndDialogAtNoAd.size() - 1) ? 0 : index + 1;
        PreferenceUtils.setPreferences("KEY_DIALOG_TYPE_AT_NO_AD", index);

        return dialogType;
    }

    //书架角标红包抽奖开关
    public boolean isPacketLuckyPrizeEnable() {

        // A missing config or shelfCornerInfo section means enabled. Only a present section with a
        // value other than 1 turns it off.
        AppStaticConfigInfo info = getAppStaticConfig();

        if (info == null) {
            return true;
        }

        AppStaticConfigInfo.ShelfCornerInfo shelfCornerInfo = info.getShelfCornerInfo();
        if (shelfCornerInfo == null) {
            return true;
        }

        boolean packetOpen =
                (shelfCornerInfo.getRedPacketLuckyPrizeEnable() == 1) ? true : false;
        return packetOpen;
    }

    //异常退出展示开关
    public boolean unCommonExitDisplay() {

        // Reads unCommonExitDisplay from the same section as catalogDisplay. Only 1 enables it.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }
        AppStaticConfigInfo.LuckyPrizeUnCommonExitDisplay luckyPrize =
                configInfo.getLuckyPrizeUnCommonExitDisplay();
        if (luckyPrize == null) {
            return false;
        }
        boolean unCommonDisplay = false;
        unCommonDisplay = (luckyPrize.getUnCommonExitDisplay() == 1) ? true : false;
        return unCommonDisplay;
    }

    //目录展示开关
    public boolean catalogDisplay() {

        // Reads catalogDisplay from LuckyPrizeUnCommonExitDisplay. A missing section or any value
        // other than 1 gives false.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return false;
        }
        AppStaticConfigInfo.LuckyPrizeUnCommonExitDisplay luckyPrize =
                configInfo.getLuckyPrizeUnCommonExitDisplay();
        if (luckyPrize == null) {
            return false;
        }
        boolean unCommonDisplay = false;
        unCommonDisplay = (luckyPrize.getCatalogDisplay() == 1) ? true : false;
        return unCommonDisplay;
    }

    /**
     * Walks advanceExposure round-robin and reports whether the current entry allows advance
     * exposure. The pointer moves only when an entry was read.
     */
    public boolean isAdvanceExposured() {

        int index = PreferenceUtils.getPreferences("KEY_RED_PACKET_SPECIAL_EXPOSURE_AD_INDEX", 0);

        AppStaticConfigInfo config = getAppStaticConfig();

        if (config == null) {
            return false;
        }

        List<AppStaticConfigInfo.AdvanceExposure> exposureList
                = config.getAdvanceExposure();

        if (exposureList == null) {
            return false;
        }

        if (exposureList == null) return false;
        if (exposureList.size() == 0) return false;
        if (index > exposureList.size() - 1) return false;
        AppStaticConfigInfo.AdvanceExposure exposure = exposureList.get(index);
        if (exposure == null) {
            return false;
        }

        int advanceExposure = exposure.getSpecialRedPacketAdvanceExposure();
        // The value is inverted: a specialRedPacketAdvanceExposure of 0 gives true and any other
        // value gives false. The embedded default has two entries with 0, so calls return true
        // while the pointer alternates 0, 1, 0.
        boolean iseposured = (advanceExposure == 0) ? true : false;

        // Wraps to 0 after the last entry. resetSpecialExposureConfig also sends it back to 0
        // after a config download.
        index = (index == exposureList.size() - 1) ? 0 : index + 1;

        PreferenceUtils.setPreferences("KEY_RED_PACKET_SPECIAL_EXPOSURE_AD_INDEX", index);
        return iseposured;
    }

    public void resetSpecialExposureConfig() {
        // Called after a successful download so the exposure rotation starts from the first entry
        // of the new list.
        PreferenceUtils.setPreferences("KEY_RED_PACKET_SPECIAL_EXPOSURE_AD_INDEX", 0);
    }

    public int getLogReportDelay() {

        // The fallback of 300000 applies only when logReportPolicy is missing. The embedded
        // default sets logReportDelay to 0, and that 0 is returned as is.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 300000;
        }
        AppStaticConfigInfo.LogReportPolicy config = configInfo.getLogReportPolicy();
        if (config == null) {
            return 300000;
        }
        return config.getLogReportDelay();
    }

    public long getLogReportSize() {

        // The int fallback and the configured size are both returned as long. The embedded default
        // has 1024.
        AppStaticConfigInfo configInfo = getAppStaticConfig();
        if (configInfo == null) {
            return 1024;
        }
        AppStaticConfigInfo.LogReportPolicy config = configInfo.getLogReportPolicy();
        if (config == null) {
            return 1024;
        }
        long logSize = config.getLogFileSize();

        return logSize;
    }

    /**
     * genderSwitchEnable must be 1. Unlike the recommend switch, a missing section here means off.
     */
    public boolean isBookStoreGenderSwitchEnable() {

        AppStaticConfigInfo appStaticConfig = getAppStaticConfig();

        if (appStaticConfig == null) {
            return false;
        }
        AppStaticConfigInfo.BookStoreGenderSwitch genderSwitch = appStaticConfig.getBookStoreGenderSwitch();
        if (genderSwitch == null) {
            return false;
        }
        boolean switchState = false;
        switchState = (genderSwitch.getGenderSwitchEnable() == 1) ? true : false;
        return switchState;
    }

    /**
     * A missing config or section means recommendations are on. A present section needs
     * recommendSwitchEnable equal to 1.
     */
    public boolean isBookStoreRecommendEnable() {

        AppStaticConfigInfo appStaticConfig = getAppStaticConfig();

        if (appStaticConfig == null) {
            return true;
        }
        AppStaticConfigInfo.BookStoreRecommendSwitch recommendSwitch = appStaticConfig.getBookStoreRecommendSwitch();
        if (recommendSwitch == null) {
            return true;
        }

        return recommendSwitch.getRecommendSwitchEnable() == 1;
    }

    //书架是否显示广告文字
    public boolean showBookShelfAdText() {

        // Shows the ad text by default. A present section hides it unless isShowAdText is 1.
        AppStaticConfigInfo appStaticConfig = getAppStaticConfig();

        if (appStaticConfig == null) {
            return true;
        }
        AppStaticConfigInfo.BookShelfAdTextShow adTextShow = appStaticConfig.getBookShelfAdTextShow();
        if (adTextShow == null) {
            return true;
        }

        return adTextShow.getIsShowAdText() == 1;
    }

    public int getLuckyPrizeBokShareCount() {

        // The fallback of 5 covers a missing config, a missing section and a configured 0, so a
        // share count of 0 can never be returned.
        AppStaticConfigInfo appStaticConfig = getAppStaticConfig();
        if (appStaticConfig == null) {
            return 5;
        }

        AppStaticConfigInfo.LuckyPrizeBookShare shareConfig = appStaticConfig.getLuckyPrizeBookShare();

        if (shareConfig == null) {
            return 5;
        }

        int shareCount = shareConfig.getShareCount();

        if (shareCount == 0) {
            return 5;
        }

        return shareCount;
    }

    public int getLuckyPrizeBokShareMinute() {

        // Treats 0 as unset, the same way as the share count. A missing section, or a configured
        // 0, gives 5.
        AppStaticConfigInfo appStaticConfig = getAppStaticConfig();
        if (appStaticConfig == null) {
            return 5;
        }

        AppStaticConfigInfo.LuckyPrizeBookShare shareConfig = appStaticConfig.getLuckyPrizeBookShare();

        if (shareConfig == null) {
            return 5;
        }

        int shareMinute = shareConfig.getShareMinute();

        if (shareMinute == 0) {
            return 5;
        }

        return shareMinute;
    }

    public int getLuckyPrizeBookSharePerCount() {

        // The fallback of 6 also replaces a configured 0, so callers always get a positive-looking
        // person count unless the config holds a negative value.
        AppStaticConfigInfo appStaticConfig = getAppStaticConfig();
        if (appStaticConfig == null) {
            return 6;
        }

        AppStaticConfigInfo.LuckyPrizeBookShare shareConfig = appStaticConfig.getLuckyPrizeBookShare();

        if (shareConfig == null) {
            return 6;
        }

        int sharePersonCount = shareConfig.getSharePersonCount();

        if (sharePersonCount == 0) {
            return 6;
        }

        return sharePersonCount;
    }

    public int getLuckyPrizeBookSharePerMinute() {

        // Same zero-as-unset rule as the other share getters: 0, a missing section or a missing
        // config all give 6.
        AppStaticConfigInfo appStaticConfig = getAppStaticConfig();
        if (appStaticConfig == null) {
            return 6;
        }

        AppStaticConfigInfo.LuckyPrizeBookShare shareConfig = appStaticConfig.getLuckyPrizeBookShare();

        if (shareConfig == null) {
            return 6;
        }

        int sharePersonMinute = shareConfig.getSharePersonMinute();

        if (sharePersonMinute == 0) {
            return 6;
        }

        return sharePersonMinute;
    }

    public int getSpecialPrizeInternal() {

        // The fallback of 14 applies only when the config or luckyPrizeInfo is missing. A present
        // interval is returned as is, and the embedded default also sets 14.
        AppStaticConfigInfo appStaticConfig = getAppStaticConfig();
        if (appStaticConfig == null) {
            return 14;
        }

        AppStaticConfigInfo.LuckyPrizeInfo luckyPrizeInfo = appStaticConfig.getLuckyPrizeInfo();

        if (luckyPrizeInfo == null) {
            return 14;
        }

        int specialPrizeInterval = luckyPrizeInfo.getSpecialPrizeInterval();

        return specialPrizeInterval;
    }
}
