/*
 * Runs the kill-process lucky-prize flow: it tracks a kill count, decides experiment membership
 * and plays reward videos when no ad is shown. The kill count comes from the server, is kept at
 * the highest value seen, and is reset to -1 daily through a stored date that checkResetStatus
 * compares. isBelongExperGroup compares that count with a configured threshold. checkTask stores
 * the server's task status, which rewardVideoAvailable later reads, so checkTask must have
 * succeeded before availability can be true. playRewardVideo loads an ad for the top activity,
 * guarded by a loading flag. It reports task completion on close unless playback failed, and
 * schedules an ad-status check five seconds after completion.
 */
package com.welvodor.breader.commonlib.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.callback.AdVideoCallback;
import com.welvodor.breader.commonlib.ad.request.AdStatusRequest;
import com.welvodor.breader.commonlib.ad.request.KillProcessCountRequest;
import com.welvodor.breader.commonlib.advert.LuckyPrizeStaticConfig;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.AdResponeStatusModel;
import com.welvodor.breader.commonlib.advertisement.model.AdStatusInfo;
import com.welvodor.breader.commonlib.external.ActivityStackManager;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.log.LogInfoHelper;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdConversionEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdDataRequestEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.TerminateEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;
import com.welvodor.breader.commonlib.model.ChargeInfoMonthlyModel;
import com.welvodor.breader.commonlib.model.TaskFinishInfo;
import com.welvodor.breader.commonlib.model.TaskStatusModel;
import com.welvodor.breader.commonlib.request.VipChargeInfoLoader;
import com.welvodor.breader.commonlib.task.TaskFinishRequest;
import com.welvodor.breader.commonlib.task.TaskStatusRequest;
import com.welvodor.breader.commonlib.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class KillProcessManager {
    // 任务id：无广告激励视频
    public static final int KILL_PROCESS_NO_AD_REWARD_VIDEO = 69;
    // 任务id：激励视频解锁章节
    public static final int KILL_PROCESS_VIDEO_LOCK_CHAPTER_AD = 70;

    // 任务id：无广告全屏视频
    public static final int KILL_PROCESS_NO_AD_FULL_SCREEN_VIDEO = 72;
    // 任务id：全屏视频解锁章节
    public static final int KILL_PROCESS_FULL_VIDEO_LOCK_CHAPTER_AD = 73;

    /**
     * Null until a TaskStatusRequest succeeds. Each success replaces it, and failures leave the
     * previous value.
     */
    private TaskStatusModel taskStatusModel;
    /**
     * -1 means not fetched yet today. It is only raised by fetchKillProcessCount and set back to
     * -1 by the daily reset.
     */
    private static int localKillCount = -1;
    /**
     * Cleared on every early exit of playRewardVideo and in onFailed, onPlayCompletion and
     * onClose, so a later call can load again.
     */
    private boolean rewardVideoLoading;//激励视频加载中，避免重复请求
    /**
     * Set by onFailed and cleared by onShow. onClose reads it to choose between reporting the
     * reward and showing an error toast.
     */
    private boolean videoPlayFailed;
    /**
     * Main-looper handler used for the failure toast and the delayed re-fetch and status check.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private static KillProcessManager instance;

    public static KillProcessManager getInstance() {
        if (instance == null) {
            synchronized (KillProcessManager.class) {
                instance = new KillProcessManager();
            }
        }
        return instance;
    }

    /**
     * 进阶刺激流入口，当前始终不展示
     */
    public boolean canShowKillProcessStag() {
        // Always false, so no caller gets this entry shown.
        return false;
    }

    public void checkKillProcess() {
    }

    /**
     * 检测清除当前是否存在
     */
    public void checkHaveDisplayLuckyPrizeKillProcess() {
        // The daily reset runs first so the flags below are read after any date change.
        checkResetStatus();
        boolean isExitBook = PreferenceUtils.getPreferences("KEY_COMMON_EXIT_BOOKVIEW", true);
        boolean isKillProcess = PreferenceUtils.getPreferences("KEY_USER_DISPLAY_LUCKY_PRIZE", false);

        String chapterId = PreferenceUtils.getPreferences("KEY_LAST_CHAPTER_NUM");
        String bookId = PreferenceUtils.getPreferences("KEY_LAST_BOOK_ID");
        // Logs only when the user has not exited the book view and the display flag is set.
        // Clearing the flag makes this log once per flag setting.
        if (!isExitBook && isKillProcess) {
            LogInfoHelper.getInstance().geneKillProcessLog("21", bookId, chapterId);
            PreferenceUtils.setPreferences("KEY_USER_DISPLAY_LUCKY_PRIZE", false);
        }
        // Runs whether or not the log above was generated.
        TerminateEvent.trackAdListEventIfNeeds();
    }

    /**
     * 检测是否属于阈值实验组
     */
    public boolean isBelongExperGroup() {
        // The reset first discards yesterday's count. With a threshold of 3, a count of 3 is in
        // the group, while the unfetched value -1 is not.
        checkResetStatus();

        //阈值为0时不属于实验组
        int killCount = LuckyPrizeStaticConfig.getInstance().getUserKillProcessCount();
        if (killCount == 0) {
            return false;
        }
        return localKillCount >= killCount ? true : false;
    }

    /**
     * 检查ad状态，是否清除广告
     */
    private void checkAdStatus(AdConfigModel.AdPosItem adPosItem) {
        // Sends a one-element status list for this ad position to the server. Each returned entry
        // with status 0 clears the cached reward-video ad info.
        if (adPosItem == null) {
            return;
        }
        List<AdStatusInfo> adPosStatusList = new ArrayList<>();
        AdStatusInfo adStatusInfo = new AdStatusInfo();
        int adPos = adPosItem.adPosLocal;
        String adCodeId = adPosItem.adCodeId;
        int advertiserId = adPosItem.advertiserId;
        adStatusInfo.setAdCodeId(adCodeId);
        adStatusInfo.setAdPos(adPos);
        adStatusInfo.setAdvertiserId(advertiserId);
        adPosStatusList.add(adStatusInfo);
        if (adPosStatusList.size() == 0) {//当前没有appkey 和 广告位的组合信息
            return;
        }
        // The list is sent as a Gson-serialized JSON string.
        String adPosStatusListStr = GsonUtils.GsonString(adPosStatusList);
        new AdStatusRequest(adPosStatusListStr, new DataCallback() {
            @Override
            public void success(Object object) {
                AdResponeStatusModel adResponeStatusModel = (AdResponeStatusModel) object;
                if (adResponeStatusModel == null) {
                    return;
                }
                List<AdStatusInfo> adStatusInfoList = adResponeStatusModel.getAdPosInfoList();
                if (adStatusInfoList == null || adStatusInfoList.size() == 0) {
                    return;
                }
                int count = adStatusInfoList.size();
                for (int i = 0; i < count; i++) {
                    AdStatusInfo adStatusInfo = adStatusInfoList.get(i);
                    // A null entry ends the scan, so entries after it are not checked.
                    if (adStatusInfo == null) {
                        return;
                    }
                    int status = adStatusInfo.getStatus();
                    if (status == 0) {//需要清除激励视频广告信息
                        AdConfigManager.clearRewardVideoAdInfo();
                    }
                }

            }

            @Override
            public void fail(String msg) {

            }
        });
    }

    /**
     * 幸运大奖杀进程检查kill进程个数是否大于等于配置阈值
     */
    public void checkKillProcessCount(KillProcessCountListener listener) {
        // With the strategy off, nothing is fetched and the listener is never called. Otherwise
        // the count is fetched now and again after 3 s, so the listener can be called twice.
        if (!LuckyPrizeStaticConfig.getInstance().userKillProcessStrategy()) {
            return;
        }
        fetchKillProcessCount(listener);
        //3秒后再请求一次
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchKillProcessCount(listener);
            }
        }, 3000);
    }

    /**
     * 检测是否需要重置
     */
    public void checkResetStatus() {
        //每天重置本地的kill count
        String today = PreferenceUtils.getPreferences("KEY_KILL_PROCESS_DATE", null);
        // On first run the stored date is empty, so the comparison below also fails and resets
        // both the view flag and the count.
        if (TextUtils.isEmpty(today)) {
            PreferenceUtils.setPreferences("KEY_KILL_PROCESS_DATE", CommonUtils.getCurrentDate());
        }
        String currentDate = CommonUtils.getCurrentDate();
        // For example, a stored date from yesterday sets the view flag to false and the count back
        // to -1.
        if (!currentDate.equals(today)) {
            PreferenceUtils.setPreferences("KEY_KILL_PROCESS_DATE", currentDate);
            resetKillProcessViewStatus();
            resetLocalKillCount();
        }
    }

    /**
     * 重置杀进程流程展示
     */
    public void resetKillProcessViewStatus() {
        PreferenceUtils.setPreferences("KEY_DISPLAY_VIDEO_LOCK_VIEW", false);
    }

    /**
     * 检查任务状态
     */
    public void checkTask(int taskId) {
        // Asynchronous, so getTaskStatusModel and rewardVideoAvailable see the result only after
        // the request succeeds.
        new TaskStatusRequest(taskId, new DataCallback() {
            @Override
            public void success(Object object) {
                taskStatusModel = (TaskStatusModel) object;
            }

            @Override
            public void fail(String msg) {

            }
        });
    }

    /**
     * 获取任务状态
     */
    public TaskStatusModel getTaskStatusModel() {
        return taskStatusModel;
    }


    /**
     * 播放激励广告 无广告时 触发
     */
    public void playRewardVideo(int taskId, int adPos, String bookId, VideoCompleteListener videoCompleteListener) {
        // Ignores calls while a video is still loading or showing, so only one ad request is in
        // flight.
        if (rewardVideoLoading) {
            return;
        }
        // Shown before the checks below, so a failing check shows this toast followed by the
        // failure tip.
        CommonUtils.showToast("视频加载中...");
        rewardVideoLoading = true;
        //重新请求无广告的视频
        AdConfigModel.AdPosItem adPosItem = AdConfigManager.getAvailableAdPosItemAndSupplement(adPos);
        if (adPosItem == null) {
            rewardVideoLoading = false;
            failTip();
            AdDataRequestEvent.newVideoEvent(adPos).trackFailed(BKEventConstants.Code.NO_AD_POS_ITEM, "adPosItem is null");
            return;
        }

        // The topmost activity on the stack hosts the video. An empty stack or a dead activity
        // aborts with the failure tip.
        Stack<Activity> activityStack = ActivityStackManager.getStack();
        if (activityStack == null || activityStack.empty()) {
            rewardVideoLoading = false;
            failTip();
            return;
        }
        Activity activity = activityStack.peek();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            rewardVideoLoading = false;
            failTip();
            return;
        }

        LogInfoHelper.getInstance().geneLog(adPosItem, "19", "2");
        AdManager.getInstance().attachVideoAd(activity, adPosItem, new AdVideoCallback() {
            @Override
            public void onFailed(@NonNull int errorCode, @NonNull String errorMsg, @Nullable AdConfigModel.AdPosItem item) {
                super.onFailed(errorCode, errorMsg, item);
                rewardVideoLoading = false;
                videoPlayFailed = true;

                // The toast is posted to the main-looper handler, so it is shown on the main
                // thread whatever thread the callback runs on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        failTip();
                    }
                });
                Map<String, String> map = new HashMap<>();
                map.put("taskId", String.valueOf(taskId));
                map.put("adPos", String.valueOf(adPos));
                // Unlock events are tracked only for task ids 70 and 73. Ids 69 and 72 play
                // without them.
                if (taskId == KILL_PROCESS_VIDEO_LOCK_CHAPTER_AD ||
                        taskId == KILL_PROCESS_FULL_VIDEO_LOCK_CHAPTER_AD) {
                    EventTracker.onEvent(AppContext.globalContext, "KEY_KILL_PROCESS_VIDEO_UNLOCK_FETCH_FAIL", map);
                }
            }

            @Override
            public void onPlayCompletion() {
                super.onPlayCompletion();

                rewardVideoLoading = false;
                Map<String, String> map = new HashMap<>();
                map.put("taskId", String.valueOf(taskId));
                map.put("adPos", String.valueOf(adPos));
                map.put("adCodeId", adPosItem.adCodeId);
                if (taskId == KILL_PROCESS_VIDEO_LOCK_CHAPTER_AD ||
                        taskId == KILL_PROCESS_FULL_VIDEO_LOCK_CHAPTER_AD) {
                    EventTracker.onEvent(AppContext.globalContext, "KEY_KILL_PROCESS_VIDEO_UNLOCK_PLAY_COMPLETE", map);
                }


                // Schedules the server ad-status check five seconds later.
                logReport(adPosItem);
            }

            @Override
            public void onClose() {
                super.onClose();
                rewardVideoLoading = false;

                // The reward is reported only if no failure has been seen since the last onShow. A
                // failure before showing leads to the error toast instead.
                if (!videoPlayFailed) {
                    reportVideoReward(taskId, adPos, bookId, adPosItem, videoCompleteListener);
                } else {
                    CommonUtils.showToast("视频播放失败，请稍后再试！");
                }
            }

            @Override
            public void onShow() {
                super.onShow();
                // Clearing here keeps an earlier play's failure from blocking this play's reward.
                videoPlayFailed = false;
                Map<String, String> map = new HashMap<>();
                map.put("taskId", String.valueOf(taskId));
                map.put("adPos", String.valueOf(adPos));
                map.put("adCodeId", adPosItem.adCodeId);
                if (taskId == KILL_PROCESS_VIDEO_LOCK_CHAPTER_AD ||
                        taskId == KILL_PROCESS_FULL_VIDEO_LOCK_CHAPTER_AD) {
                    EventTracker.onEvent(AppContext.globalContext, "KEY_KILL_PROCESS_VIDEO_UNLOCK_START_PLAY", map);
                }
            }
        });
    }

    public interface VideoCompleteListener {
        /**
         * 视频播放完成
         */
        void onVideoPlayComplete(int taskId, int adPos);
    }

    /**
     * 上报播放视频完成
     */
    private void reportVideoReward(final int taskId, final int adPos, final String bookId, final AdConfigModel.AdPosItem adPosItem, VideoCompleteListener videoCompleteListener) {
        // Asks the server to finish the task. Only a response with isFinish equal to 1 notifies
        // the listener and tracks the completion events.
        new TaskFinishRequest(taskId, bookId, new DataCallback() {
            @Override
            public void success(Object object) {
                TaskFinishInfo taskFinishInfo = (TaskFinishInfo) object;
                //isFinish 为1表示任务完成
                if (taskFinishInfo != null && taskFinishInfo.isFinish == 1) {
                    if (videoCompleteListener != null) {
                        videoCompleteListener.onVideoPlayComplete(taskId, adPos);
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("taskId", String.valueOf(taskId));
                    map.put("adPos", String.valueOf(adPos));
                    if (taskId == KILL_PROCESS_VIDEO_LOCK_CHAPTER_AD ||
                            taskId == KILL_PROCESS_FULL_VIDEO_LOCK_CHAPTER_AD) {
                        EventTracker.onEvent(AppContext.globalContext, "KEY_KILL_PROCESS_VIDEO_UNLOCK_TASK_FINISH", map);
                    }
                    AdConversionEvent.newKillProcessLuckyPrizeChargeVideoReward(2, 0, null)
                            .setBookId(bookId)
                            .setTaskId(taskId + "")
                            .setupAdPosItem(adPosItem)
                            .trackVideoPlay();
                } else {
                    trackFailure("TaskFinishInfo error");
                }
            }

            @Override
            public void fail(String msg) {
                trackFailure(msg);
            }

            // Shared by an unusable response and a request failure. The former passes the fixed
            // message "TaskFinishInfo error".
            private void trackFailure(String msg) {
                AdConversionEvent.newKillProcessLuckyPrizeChargeVideoReward(3, -2, msg)
                        .setBookId(bookId)
                        .setTaskId(taskId + "")
                        .setupAdPosItem(adPosItem)
                        .trackVideoPlay();
            }
        });
    }

    /**
     * 广告请求失败提示
     */
    public void failTip() {
        CommonUtils.showToast("视频跑丢了,请稍后再试", false);
    }

    /**
     * 播放广告上报
     */
    public void logReport(AdConfigModel.AdPosItem adPosItem) {
        // Logs the play, then re-checks the ad's server status after 5 s on the main handler.
        LogInfoHelper.getInstance().geneLog(adPosItem, "19", "4");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAdStatus(adPosItem);
            }
        }, 5000);
    }

    /**
     * 重置本地kill进程的个数
     */
    public void resetLocalKillCount() {
        // -1 is below any non-negative server count, so the next successful fetch always replaces
        // it.
        localKillCount = -1;
    }

    /**
     * 判断 广告是否可以显示
     */
    public boolean rewardVideoAvailable() {
        // Example: a maximum of 3 with 2 finishes gives true, and 3 finishes gives false. A status
        // that was never fetched gives false.
        if (taskStatusModel == null) {
            return false;
        }
        TaskStatusModel.UserTaskStatus userTaskStatus = taskStatusModel.getUserTaskStatus();
        if (userTaskStatus == null) {
            return false;
        }
        int maxLimitTimes = userTaskStatus.getMaxLimit();
        int finishTimes = userTaskStatus.getFinishTimes();
        if (finishTimes < maxLimitTimes) {
            return true;
        }
        return false;
    }


    private void fetchVipExperience() {
        /**
         * 请求VIP体验信息
         */
        new VipChargeInfoLoader(null, true, new DataCallback() {
            @Override
            public void success(Object object) {
                ChargeInfoMonthlyModel chargeInfoMonthlyModel = (ChargeInfoMonthlyModel) object;
                if (chargeInfoMonthlyModel != null) {
                    AppConfig.setHasVipExperience(chargeInfoMonthlyModel.hasVipExperience);
                }
            }

            @Override
            public void fail(String msg) {

            }
        });
    }


    /**
     * Kill进程次数请求
     */
    private void fetchKillProcessCount(KillProcessCountListener listener) {
        new KillProcessCountRequest(new DataCallback() {
            @Override
            public void success(Object object) {
                // The count only rises. A local 2 stays 2 when the server says 1, and becomes 4
                // when the server says 4.
                int serviceCount = (int) object;
                if (localKillCount < serviceCount) {
                    localKillCount = serviceCount;
                }
                EventTracker.onEvent(AppContext.globalContext, "KEY_KILL_PROCESS_COUNT", "kill_process_count", String.valueOf(localKillCount));
                if (listener != null) {
                    listener.onKillProcessCount(localKillCount);
                }

                // With a threshold of 3 and a merged count of 3, VIP info is fetched only while
                // the stored VIP-experience value is 0.
                int killCount = LuckyPrizeStaticConfig.getInstance().getUserKillProcessCount();
                if (localKillCount >= killCount &&
                        AppConfig.getHasVipExperience() == 0) {
                    fetchVipExperience();
                }
            }

            @Override
            public void fail(String msg) {
                if (listener != null) {
                    // Failure reports -1 to the listener and leaves localKillCount unchanged.
                    listener.onKillProcessCount(-1);
                }
            }
        });
    }

    /**
     * Receives the merged kill count after a successful fetch, or -1 on failure.
     */
    public interface KillProcessCountListener {
        /**
         * kill进程的个数
         */
        void onKillProcessCount(int count);
    }
}
