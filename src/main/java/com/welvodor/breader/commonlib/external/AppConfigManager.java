/*
 * Holds the app's remote configuration in a lazily created singleton. `init` starts two requests
 * whose callbacks fill the task config model and the app config info, save the task API host in
 * preferences and announce arrival through EventBus posts. The read methods then answer feature
 * flags, URLs and contact details from those two fields. While a field is still null they fall
 * back to fixed defaults, so their answers change once the callbacks run. If the app config
 * request fails, the JSON cached under `KEY_APP_CONFIG` is parsed instead, and a few methods keep
 * counters and the user group in preferences directly.
 */
package com.welvodor.breader.commonlib.external;

import android.text.TextUtils;

import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.advert.AppStaticConfigManager;
import com.welvodor.breader.commonlib.bus.AppConfigArrivedEvent;
import com.welvodor.breader.commonlib.bus.RedPacketCodeEvent;
import com.welvodor.breader.commonlib.bus.TaskConfigArrivedEvent;
import com.welvodor.breader.commonlib.bus.TaskConfigReady;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.model.AppConfigInfo;
import com.welvodor.breader.commonlib.model.TaskConfigModel;
import com.welvodor.breader.commonlib.request.TaskConfigRequest;
import com.welvodor.breader.commonlib.request.config.AppConfigRequest;

import org.greenrobot.eventbus.EventBus;

/**
 * App配置管理器
 */

public class AppConfigManager {
    /**
     * Created once by `getInstance`; the constructor is private, so nothing else creates one.
     */
    private static AppConfigManager instance;
    /**
     * Set only by the task config success callback, so it stays null until that runs and is null
     * again after a null response.
     */
    private TaskConfigModel taskConfigModel;
    /**
     * Replaced by `updateAppConfig` on success or by `loadAppConfigFromCache`; null means neither
     * has supplied data yet.
     */
    private AppConfigInfo appConfigInfo;
    /**
     * Preference key that `loadAppConfigFromCache` reads the cached config JSON from.
     */
    public static final String KEY_APP_CONFIG = "key_app_config";

    private AppConfigManager() {
    }

    /**
     * Stores the given info even when it is null, tracks the ad user group if that section is
     * present, then posts the stored value itself on EventBus.
     */
    private void updateAppConfig(AppConfigInfo info) {
        appConfigInfo = info;
        if (appConfigInfo != null) {
            // Tracking errors are swallowed so a failure there cannot stop the post below.
            try {
                AppConfigInfo.AdUserGroupInfo adUserGroupInfo = appConfigInfo.adUserGroupInfo;
                if (adUserGroupInfo != null) {
                    int userGroup = adUserGroupInfo.adUserGroup;
                    EventTracker.onEvent(AppContext.globalContext, "USER_GROUP", "user_group", String.valueOf(userGroup));
                }
            } catch (Exception e) {
            }
        }
        // Posted after the field is assigned, so subscribers that call back into the getters see
        // the new values.
        EventBus.getDefault().post(appConfigInfo);
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating one.
     */
    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both requests start back to back and nothing orders their callbacks, so a subscriber to one
     * arrival event should not assume the other config has arrived.
     */
    public void init() {
        new TaskConfigRequest(null, new DataCallback() {
            @Override
            public void success(Object data) {
                // A null result falls to the else branch below, which writes the fallback host.
                taskConfigModel = (TaskConfigModel) data;
                if (taskConfigModel != null) {
                    String url = taskConfigModel.task_url;
                    if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                        PreferenceUtils.setPreferences("sTaskApiHost", url);
                    } else {
                        EventTracker.onEvent(AppContext.globalContext, "TASK_CENTER_URL_FAIL");
                    }
                    // Posted whenever a model arrived, whether or not its URL passed the check.
                    EventBus.getDefault().post(new TaskConfigReady());
                } else {
                    // With no model, a built-in fallback host is written in place of a configured
                    // one.
                    PreferenceUtils.setPreferences("sTaskApiHost", "https://tasks.example?v=1.13.08");
                    EventTracker.onEvent(AppContext.globalContext, "TASK_CENTER_URL_FAIL");
                }
                // These two events are posted on every success, including a null model.
                EventBus.getDefault().post(new TaskConfigArrivedEvent());
                EventBus.getDefault().post(new RedPacketCodeEvent());
            }

            @Override
            public void fail(String msg) {
                // A failed request only writes the fallback host; no events are posted and
                // `taskConfigModel` keeps its previous value.
                PreferenceUtils.setPreferences("sTaskApiHost", "https://tasks.example?v=1.13.08");
            }
        });

        new AppConfigRequest(null, new DataCallback() {
            @Override
            public void success(Object data) {
                AppConfigInfo configInfo = (AppConfigInfo) data;
                // The field is set and the info posted before `AppConfigArrivedEvent`, so handlers
                // of that event read the updated config.
                AppConfigManager.this.updateAppConfig(configInfo);
                EventBus.getDefault().post(new AppConfigArrivedEvent());
            }

            @Override
            public void fail(String msg) {
                // Falls back to the cached JSON; `AppConfigArrivedEvent` is not posted on this
                // path.
                AppConfigManager.this.loadAppConfigFromCache();
            }
        });
    }

    /**
     * On only when a task URL is non-empty; the "http" prefix check from `init` is not applied
     * here.
     */
    public boolean isTaskSwitchOn() {
        return (taskConfigModel != null && !TextUtils.isEmpty(taskConfigModel.task_url));
    }

    public boolean isShowInvitationCode() {
        if (taskConfigModel != null)
            return (!TextUtils.isEmpty(taskConfigModel.bind_url));
        return false;
    }

    public boolean isWalletUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("wallet")) {
            return true;
        } else {
            return false;
        }
    }

    public String getWalletUrl() {
        if (taskConfigModel != null && !TextUtils.isEmpty(taskConfigModel.wallet_url)) {
            return taskConfigModel.wallet_url;
        } else {
            return "";
        }
    }

    /**
     * Unlike the neighbouring URL getters, this can return null when the model exists but holds no
     * task URL.
     */
    public String getTaskUrl() {
        return taskConfigModel == null ? "" : taskConfigModel.task_url;
    }

    public String getRedPacketUrl() {
        if (taskConfigModel != null && !TextUtils.isEmpty(taskConfigModel.bind_url)) {
            return taskConfigModel.bind_url;
        }
        return "";
    }

    public String getPhoneNumber() {
        if (appConfigInfo != null && !TextUtils.isEmpty(appConfigInfo.getServicePhone())) {
            return appConfigInfo.getServicePhone();
        }
        // These contact getters return fixed fallback values until config supplies a non-empty
        // value.
        return "10000000000";
    }

    public String getWechatServiceName() {
        if (appConfigInfo != null && !TextUtils.isEmpty(appConfigInfo.getWechatServiceName())) {
            return appConfigInfo.getWechatServiceName();
        }
        return "阅读服务号";
    }

    public String getShareUrl() {
        if (taskConfigModel != null && !TextUtils.isEmpty(taskConfigModel.share_url)) {
            return taskConfigModel.share_url;
        }
        return "";
    }

    /**
     * Once config exists, this passes through whatever it holds, null included.
     */
    public String getBbsUrl() {
        if (appConfigInfo != null) {
            return appConfigInfo.getBbsUrl();
        }
        return "";
    }

    public String getCloseBbsUrl() {
        if (appConfigInfo != null) {
            return appConfigInfo.getBbsCloseUrl();
        }
        return "";
    }

    /**
     * These section getters return null both when config is missing and when the section is
     * absent, so callers must null-check.
     */
    public AppConfigInfo.AdUserGroupInfo getAdInfo() {
        if (appConfigInfo == null) {
            return null;
        }
        return appConfigInfo.adUserGroupInfo;
    }

    public AppConfigInfo.DlAdInfo getDlAdInfo() {
        if (appConfigInfo != null) {
            return appConfigInfo.dlAdInfo;
        }
        return null;
    }

    public AppConfigInfo.OpAdInfo getOpAdInfo() {
        if (appConfigInfo == null) {
            return null;
        }
        return appConfigInfo.opAdInfo;
    }

    public AppConfigInfo.VideoDialogInfo getVideoDialogInfo() {
        if (appConfigInfo == null) {
            return null;
        }
        return appConfigInfo.videoDialogInfo;
    }

    public String getQQNumber() {
        if (appConfigInfo != null && !TextUtils.isEmpty(appConfigInfo.getQQNumber())) {
            return appConfigInfo.getQQNumber();
        } else {
            return "100000000";
        }
    }


    /**
     * Only the exact value 1 enables the dialog.
     */
    public boolean isExitBookDialogShow() {
        if (appConfigInfo == null) {
            return false;
        }
        if (appConfigInfo.exitingBookDialogEnable == 1) {
            return true;
        }
        return false;
    }

    /**
     * The store check list overrides config. Otherwise the button is enabled unless config
     * explicitly sets -1, so missing config means enabled.
     */
    public boolean isBookViewMenuBtnEnable() {
        if (AppStaticConfigManager.getInstance().checkAppInStoreCheckList()) {
            return false;
        }

        if (appConfigInfo == null || appConfigInfo.isMenuBtnEnable != -1) {
            return true;
        }

        return false;
    }

    /**
     * Missing config counts as completed; with config present, only 1 counts.
     */
    public boolean isCheckCompleted() {
        if (appConfigInfo == null) {
            return true;
        }

        if (appConfigInfo.checkCompleted != 1) {
            return false;
        }

        return true;
    }

    public boolean isDlAdCheckCompleted() {
        if (appConfigInfo == null) {
            return true;
        }

        if (appConfigInfo.dlAdCheckCompleted != 1) {
            return false;
        }

        return true;

    }

    public boolean isHideRanking() {
        if (appConfigInfo == null) {
            return false;
        }

        return appConfigInfo.isHideRank();
    }

    public boolean isPaynow() {
        if (appConfigInfo != null) {
            return appConfigInfo.isPaynow();
        }
        return false;
    }


    public AppConfigInfo getAppConfigInfo() {
        return appConfigInfo;
    }

    public int getChapterEndVideoCoinCount() {
        // Missing config or a zero or negative value falls back to 100 coins.
        if (appConfigInfo != null && appConfigInfo.playedVideoRewardCoin > 0) {
            return appConfigInfo.playedVideoRewardCoin;
        }
        return 100;
    }

    public String getChapterEndVideoCoinQuantity() {
        return "" + getChapterEndVideoCoinCount();
    }

    /**
     * Task 11 follows the config's video reward flag, where any value but -1 enables it; without
     * config it falls through and is enabled. Every other id is enabled unless it is in the fixed
     * list, so 43 gives false and 12 gives true.
     */
    public boolean enableReward(int taskId) {
        if (appConfigInfo != null && taskId == 11) {
            return !(appConfigInfo.videoRewardEnable == -1);
        }
        return taskId != 43
                && taskId != 44
                && taskId != 125
                && taskId != 127
                && taskId != 145
                && taskId != 127
                && taskId != 144
                && taskId != 143
                && taskId != 168
                && taskId != 169
                && taskId != 170
                && taskId != 171
                && taskId != 172
                && taskId != 177
                && taskId != 179
                && taskId != 178
                && taskId != 180
                && taskId != 225
                && taskId != 226
                && taskId != 230
                && taskId != 232
                && taskId != 237
                && taskId != 295;
    }

    public boolean isUnlimitedGroup() {
        getUserGroupType();
        return true;

    }

    /**
     * Defaults to group 1 when nothing has been stored.
     */
    public int getUserGroupType() {
        return PreferenceUtils.getPreferences("USER_GROUP", 1);
    }

    /**
     * `getUserGroupType` reads back the preference written at the end of this method.
     */
    public void setUnLimitedGroup(int userGroupType) {
        AppConfigInfo.AdUserGroupInfo adUserGroupInfo = getAdInfo();
        if (adUserGroupInfo == null)
            adUserGroupInfo = new AppConfigInfo.AdUserGroupInfo();
        adUserGroupInfo.adUserGroup = userGroupType;
        adUserGroupInfo.adUserGroup = userGroupType;
        PreferenceUtils.setPreferences("USER_GROUP", userGroupType);
    }

    /**
     * -1 marks missing config or a missing red packet section.
     */
    public int getUserRangeId() {
        if (appConfigInfo == null)
            return -1;
        AppConfigInfo.RedPacketInfo info = appConfigInfo.redPacketPrizeInfo;
        if (info == null)
            return -1;
        return info.coinRangeId;
    }

    public boolean isWithdrawSwitchOn() {
        // Only a withdraw switch value of exactly 1 turns it on.
        return appConfigInfo != null && appConfigInfo.getWithdrawSwitch() == 1;
    }

    public String getInviteUrl() {
        if (taskConfigModel != null && !TextUtils.isEmpty(taskConfigModel.invite_url)) {
            return taskConfigModel.invite_url;
        }
        return "";
    }

    public String getRechargeUrl() {
        if (appConfigInfo != null) {
            return appConfigInfo.getRechargeUrl();
        }
        return "";
    }

    /**
     * Missing config shows the VIP offer; with config present, only 1 does.
     */
    public boolean showVipAtCloseVideo() {
        if (appConfigInfo == null) {
            return true;
        }
        return appConfigInfo.showVipAtCloseVideo == 1;
    }

    public String getRechargeCenter() {
        if (appConfigInfo != null) {
            return appConfigInfo.getRechargeCenter();
        }
        return null;
    }

    /**
     * The entry shows when config or the dialog info is missing or the interval count is zero or
     * below. An interval count of 3 hides it.
     */
    public boolean showRechargeEntry() {
        if (appConfigInfo == null) {
            return true;
        }
        AppConfigInfo.VideoDialogInfo info = appConfigInfo.videoDialogInfo;
        return info == null || info.intervalCount <= 0;
    }

    public String getBookEndUrl() {
        String url = null;
        if (appConfigInfo != null) {
            url = appConfigInfo.endInfoUrl;
        }
        return url;
    }

    /**
     * Both button timings are 0 without config.
     */
    public int getNextVideoBtnShowTime() {
        if (appConfigInfo == null) {
            return 0;
        }
        return appConfigInfo.nextVideoBtnShowTime;
    }

    public int getNextVideoBtnHideTime() {
        if (appConfigInfo == null) {
            return 0;
        }
        return appConfigInfo.nextVideoBtnHideTime;
    }

    /**
     * Reloads from cache on every call, replacing the in-memory config and posting it. Missing
     * config then counts as hotfix enabled.
     */
    public boolean isOpenHotfix() {
        loadAppConfigFromCache();
        return appConfigInfo == null || appConfigInfo.isOpenHotfix();
    }

    /**
     * A missing or empty cache leaves the current config untouched. Otherwise the parsed object
     * replaces it and is posted as in `updateAppConfig`, without the user group tracking.
     */
    private void loadAppConfigFromCache() {
        String appConfig = PreferenceUtils.getPreferences(KEY_APP_CONFIG);
        if (TextUtils.isEmpty(appConfig)) {
            return;
        }
        appConfigInfo = GsonUtils.GsonToBean(appConfig, AppConfigInfo.class);
        EventBus.getDefault().post(appConfigInfo);
    }

    /**
     * Falls back to "10" when config, the prize info or its amount is missing or empty.
     */
    public String getChapterPrizeCoinQuantity() {
        if (appConfigInfo == null || appConfigInfo.getChapterPrizeInfo() == null
                || TextUtils.isEmpty(appConfigInfo.getChapterPrizeInfo().coinQuantity)) {
            return "10";
        } else {
            return appConfigInfo.getChapterPrizeInfo().coinQuantity;
        }
    }

    public AppConfigInfo.ChapterPrizeInfo getChapterPrizeInfo() {
        if (appConfigInfo != null) {
            return appConfigInfo.chapterPrizeInfo;
        }
        return null;
    }

    /**
     * Clears the quit counter that `getLuckyPrizeLevel` compares against the limit.
     */
    public void resetWeightForLuckyPrizeLevel() {
        PreferenceUtils.setPreferences("KEY_LUCKY_PRIZE_QUIT_TIMES", 0);

    }

    /**
     * Read, increment, write of the stored quit count, so a stored 2 becomes 3.
     */
    public void addWeightForLuckyPrizeLevel() {
        int curTimes = PreferenceUtils.getPreferences("KEY_LUCKY_PRIZE_QUIT_TIMES", 0);
        PreferenceUtils.setPreferences("KEY_LUCKY_PRIZE_QUIT_TIMES", ++curTimes);
    }

    /**
     * Configured seconds become milliseconds, so 3 gives 3000 and 0 gives 0. A negative value or
     * no config gives 5000.
     */
    public int getLuckyTimeDown() {
        if (appConfigInfo == null) {
            return 5000;
        }

        int secondTimeDown = appConfigInfo.getLuckPrizeClickCountdown();
        if (secondTimeDown > -1) {
            return secondTimeDown * 1000;
        }

        return 5000;
    }

    /**
     * Level 1 once stored quits reach the configured limit. With a limit of 3, three quits give 1
     * and two give 0, and a limit of 0 or below gives 1 at once.
     */
    public int getLuckyPrizeLevel() {
        if (appConfigInfo == null)
            return 0;
        // 次数达到配置要求
        int levelLimit = appConfigInfo.luckPrizeBackOutTimesLimit;
        int quitTimes = PreferenceUtils.getPreferences("KEY_LUCKY_PRIZE_QUIT_TIMES", 0);
        if (quitTimes >= levelLimit) {
            return 1;
        }
        return 0;
    }
}
