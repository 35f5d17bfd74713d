/*
 * Runs rewarded-video ads that pay out task rewards. playRewardVideo picks an ad item for a
 * position, shows it in the top activity through AdManager, and reports each show, failure and
 * completion to EventTracker under event names chosen by task id. When the ad closes after a show
 * with no failure, notifyTaskFinish or notifyBookTaskFinish asks the server to finish the task,
 * then calls the listener, shows a reward toast and records a conversion. The one-argument
 * checkTask caches server task status in a static map read by the count and reward getters. Both
 * play overloads share the isPlaying and playFailed flags, so only one video runs at a time.
 */
package com.welvodor.breader.commonlib.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.callback.AdVideoCallback;
import com.welvodor.breader.commonlib.ad.request.AdStatusRequest;
import com.welvodor.breader.commonlib.ad.reward.KillProcessManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel.AdPosItem;
import com.welvodor.breader.commonlib.advertisement.model.AdResponeStatusModel;
import com.welvodor.breader.commonlib.advertisement.model.AdStatusInfo;
import com.welvodor.breader.commonlib.bus.ChapterEndVideoEvent;
import com.welvodor.breader.commonlib.external.ActivityStackManager;
import com.welvodor.breader.commonlib.external.ChannelUtils;
import com.welvodor.breader.commonlib.task.TaskFinishRequest;
import com.welvodor.breader.commonlib.task.TaskStatusRequest;
import com.welvodor.breader.commonlib.log.LogInfoHelper;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdConversionEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdDataRequestEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;
import com.welvodor.breader.commonlib.model.TaskFinishInfo;
import com.welvodor.breader.commonlib.model.TaskStatusModel;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.utils.ToolsToast;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Task ids and ad ids below are compared against the taskId passed to playRewardVideo to pick
 * toasts and event names. A taskId that matches none of them takes the volume-flip branch in the
 * first overload's callbacks.
 */
public class RewardVideoManager extends RewardVideoBase {
    public static final int AUTHOR_PACKET_REWARD_VIDEO_AD = 71;
    public static final int BOOK_VIEW_COIN_REWARD_VIDEO_TASK_ID = 452;
    public static final int BOOK_VIEW_EXIT_REWARD_VIDEO_TASK_ID = 450;
    public static final int CHAPTER_HEAD_REWARD_VIDEO_AD_TASK_ID = 474;
    public static final int CHARGE_CLOSE_REWARD_VIDEO_AD = 57;
    public static final int COMMUNTITY_REWARD_VIDEO_AD = 48;
    public static final int FLOAT_REWARD_VIDEO_AD_ID = 45;
    public static final int FLOAT_REWARD_VIDEO_CLOSE_VIP_AD_ID = 46;
    public static final int LISTEN_BOOK_REWARD_VIDEO_AD = 449;
    public static final int SIGN_SUCCESS_REWARD_VIDEO_TASK_ID = 451;
    public static final int TASK_CHAPTER_END_VIDEO = 39;
    public static final int VOLUME_FLIP_REWARD_VIDEO_AD = 58;

    /**
     * Holds the single instance that getInstance creates lazily on first call.
     */
    public static RewardVideoManager sTask;
    /**
     * Cache of server task status keyed by task id. Only the one-argument checkTask writes to it.
     * Until a fetch for a task succeeds, the getters below return their defaults: 0, -1, false or
     * null.
     */
    private static HashMap<Integer, TaskStatusModel> taskStatusMap = new HashMap<>();
    /**
     * Bound to the main looper, so anything posted here runs on the main thread whichever thread
     * posts it. Used for the failure toast and for the delayed status report.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set true as soon as a play starts and cleared on every early exit and in onFailed,
     * onPlayCompletion and onClose. While it is true, further playRewardVideo calls of either
     * overload return at once.
     */
    private boolean isPlaying;
    /**
     * Set true by onFailed and cleared only by onShow. onClose reads it to choose between
     * finishing the task and showing the failure toast, so a close that follows a failure with no
     * new show counts as failed.
     */
    private boolean playFailed;

    /**
     * Builds the extra analytics parameters for the floating reward-video button: channel, app
     * version and button style, plus ad code and advertiser id when an item is given. It accepts
     * null because onFailed passes its own nullable adPosItem argument, which hides the outer
     * final one.
     */
    public static HashMap<String, String> getFloatRewardVideoBtnUMParams(@Nullable AdPosItem adPosItem) {
        HashMap<String, String> map = new HashMap<>();
        map.put("channelId", ChannelUtils.getChannel());
        map.put("appVersion", CommonUtils.getVersionName());
        map.put("buttonStyle", getButtonStyle());
        if (adPosItem != null) {
            map.put("adCodeId", adPosItem.adCodeId);
            map.put("advertiserId", String.valueOf(adPosItem.advertiserId));
        }
        return map;
    }

    /**
     * The second null check inside the lock stops two threads that both passed the outer check
     * from each creating an instance.
     */
    public static RewardVideoManager getInstance() {
        if (sTask == null) {
            synchronized (RewardVideoManager.class) {
                if (sTask == null) {
                    sTask = new RewardVideoManager();
                }
            }
        }

        return sTask;
    }

    /**
     * 广告位是否配置了广告
     */
    public boolean adPosItemEffective(int adPosId) {
        // Returns true only when the position has config with at least one ad item. A missing
        // config, a null list or an empty list all give false.
        AdConfigModel.AdPosInfo adPosInfo = AdConfigManager.getAdPosInfo(adPosId);
        if (adPosInfo == null) {
            return false;
        } else {
            List<AdConfigModel.AdPosItem> adList = adPosInfo.adList;
            if (adList == null || adList.size() == 0 || adList.size() <= 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Fetches the task's status and, on success, stores it in taskStatusMap, replacing any earlier
     * entry for that id. A failed fetch leaves the old entry in place. notifyTaskFinish calls this
     * after a reward so the cached counts catch up with the server.
     */
    public void checkTask(final int taskId) {
        TaskStatusRequest taskStatusRequest = new TaskStatusRequest(taskId, new DataCallback() {
            @Override
            public void success(Object o) {
                TaskStatusModel taskStatusModel = (TaskStatusModel)o;
                // A null response is also stored under the id. The getters treat a null entry the
                // same as a missing one.
                taskStatusMap.put(taskId, taskStatusModel);
            }

            @Override
            public void fail(String s) {

            }
        });
    }

    /**
     * Generic failure toast shown on every early exit of playRewardVideo and on ad load failure.
     */
    public void failTip() {
        CommonUtils.showToast("视频跑丢了,请稍后再试", false);
    }

    /**
     * Computed as maxLimit minus finishTimes from the cached status. For example, a limit of 5
     * with 2 done gives 3. No cached status gives 0. The result is not clamped, so 4 done against
     * a limit of 3 gives -1.
     */
    public int getLeftRewardVideoCount(int taskId) {
        TaskStatusModel taskStatusModel = taskStatusMap.get(Integer.valueOf(taskId));
        if (taskStatusModel == null) {
            return 0;
        }

        TaskStatusModel.UserTaskStatus userTaskStatus = taskStatusModel.getUserTaskStatus();
        if (userTaskStatus == null) {
            return 0;
        }

        int finishTime = userTaskStatus.getFinishTimes();
        int maxLimit = userTaskStatus.getMaxLimit();
        return maxLimit - finishTime;
    }

    /**
     * Returns -1 when no status is cached, and the CHARGE_CLOSE branch of notifyTaskFinish uses
     * that -1 to fall back to a toast with no number. The value comes from the cache, so the toast
     * shows what was cached before the refresh that follows the reward.
     */
    public int getRewardNum(int taskId) {
        TaskStatusModel taskStatusModel = taskStatusMap.get(Integer.valueOf(taskId));
        if (taskStatusModel == null) {
            return -1;
        }

        TaskStatusModel.UserTaskStatus userTaskStatus = taskStatusModel.getUserTaskStatus();
        if (userTaskStatus == null) {
            return -1;
        }

        return userTaskStatus.getRewardNum();
    }

    /**
     * Logs the completion at once, then sends the ad status report 5 * 1000 = 5000 ms later on the
     * main handler. reportAdStatus may then clear the cached reward-video ad info.
     */
    public void logReport(final AdConfigModel.AdPosItem adPosItem) {
        LogInfoHelper.getInstance().geneLog(adPosItem, "19", "4");
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportAdStatus(adPosItem);
            }
        }, 5 * 1000);
    }

    /**
     * Flow: the in-progress guard, then a loading toast, then the ad item lookup, then the top
     * activity check, then attachVideoAd. isPlaying is set before the lookups, so every early
     * return must clear it again or later calls would be ignored.
     */
    public void playRewardVideo(final int taskId, int adPos, final VideoPlayCompleteListener listener) {
        if (isPlaying) {
            return;
        }

        CommonUtils.showToast("视频加载中...");
        isPlaying = true;
        // The helper's name says it may supplement the configuration. Only a null return is
        // handled here: failure toast, a tracked NO_AD_POS_ITEM event, then return.
        final AdPosItem adPosItem = AdConfigManager.getAvailableAdPosItemAndSupplement(adPos);
        if (adPosItem == null) {
            isPlaying = false;
            failTip();
            // 上报广告位不可用
            AdDataRequestEvent.newVideoEvent(adPos).trackFailed(BKEventConstants.Code.NO_AD_POS_ITEM, "adPosItem is null");
            return;
        }

        // The ad is shown over the activity on top of the app's stack. An empty stack, or a top
        // activity that is finishing or destroyed, cannot host it, so the method fails early.
        Stack<Activity> activityProcessStack = ActivityStackManager.getStack();
        if (activityProcessStack == null || activityProcessStack.empty()) {
            isPlaying = false;
            failTip();
            return;
        }

        Activity activity = activityProcessStack.peek();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            isPlaying = false;
            failTip();
            return;
        }

        LogInfoHelper.getInstance().geneLog(adPosItem, "19", "2");
        // The callbacks capture taskId, adPos, the resolved adPosItem and the listener. Event
        // names come from taskId alone. onShow, onFailed and onPlayCompletion only log, and only
        // onClose can lead to a reward.
        AdManager.getInstance().attachVideoAd(activity, adPosItem, new AdVideoCallback() {
            /**
             * 广告关闭回调
             */
            @Override
            public void onClose() {
                // Reaching onClose with playFailed still false means onShow cleared it and no
                // failure came later. Only then is the server asked to finish the task. Otherwise
                // the user just sees a failure toast.
                super.onClose();
                isPlaying = false;
                if (!playFailed) {
                    notifyTaskFinish(taskId, adPos, adPosItem, listener);
                } else {
                    CommonUtils.showToast("视频播放失败，请稍后再试！");
                }
            }

            /**
             * 广告请求失败回调
             */
            @Override
            public void onFailed(@NonNull int errCode, @NonNull String msg, @Nullable AdPosItem adPosItem) {
                super.onFailed(errCode, msg, adPosItem);
                // Clears isPlaying so a new play can start at once. playFailed stays true until a
                // later onShow.
                isPlaying = false;
                playFailed = true;

                // Posted to the main-thread handler so the toast runs on the main looper.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        failTip();
                    }
                });

                final HashMap<String, String> map = new HashMap<>();
                map.put("taskId", String.valueOf(taskId));
                map.put("adPos", String.valueOf(adPos));

                // The floating button case sends two events: one with the button parameters and
                // one with the task and position map. Every id not matched below, including
                // VOLUME_FLIP_REWARD_VIDEO_AD, is reported as a volume-flip failure.
                if (taskId == FLOAT_REWARD_VIDEO_AD_ID) {
                    HashMap<String, String> umParams = getFloatRewardVideoBtnUMParams(adPosItem);
                    EventTracker.onEvent(AppContext.globalContext, "EXP_FLOAT_REWARD_VIDEO_FETCH_FAIL", umParams);
                    EventTracker.onEvent(AppContext.globalContext, "FLOAT_REWARD_VIDEO_FETCH_FAIL", map);
                } else if (taskId == FLOAT_REWARD_VIDEO_CLOSE_VIP_AD_ID) {
                    EventTracker.onEvent(AppContext.globalContext, "CLOSE_VIP_REWARD_VIDEO_FETCH_FAIL", map);
                } else if (taskId == CHARGE_CLOSE_REWARD_VIDEO_AD) {
                    EventTracker.onEvent(AppContext.globalContext, "CLOSE_CHARGE_REWARD_VIDEO_FETCH_FAIL", map);
                } else if (taskId == COMMUNTITY_REWARD_VIDEO_AD) {
                    EventTracker.onEvent(AppContext.globalContext, "COMMUNTITY_VIDEO_TASK_FAIL");
                } else if (taskId == TASK_CHAPTER_END_VIDEO) {
                    // isUseNewChapterEndStyle returns false, so only the plain chapter-end event
                    // is sent here.
                    if (isUseNewChapterEndStyle()) {
                        EventTracker.onEvent(AppContext.globalContext, "NEW_CHAPTER_END_VIDEO_ATTACH_FAIL", map);
                    }

                    EventTracker.onEvent(AppContext.globalContext, "CHAPTER_END_ATTACH_FAIL", map);
                } else if (taskId == KillProcessManager.KILL_PROCESS_NO_AD_REWARD_VIDEO || taskId == KillProcessManager.KILL_PROCESS_NO_AD_FULL_SCREEN_VIDEO) {
                    EventTracker.onEvent(AppContext.globalContext, "KEY_KILL_PROCESS_FETCH_FAIL", map);
                } else if (taskId == BOOK_VIEW_EXIT_REWARD_VIDEO_TASK_ID) {
                    EventTracker.onEvent(AppContext.globalContext, "EXIT_BOOK_DIALOG_VIDEO_FETCH_FAIL", map);
                } else if (taskId == SIGN_SUCCESS_REWARD_VIDEO_TASK_ID) {
                    EventTracker.onEvent(AppContext.globalContext, "SIGN_SUCCESS_DIALOG_VIDEO_FETCH_FAIL", map);
                } else if (taskId == BOOK_VIEW_COIN_REWARD_VIDEO_TASK_ID) {
                    EventTracker.onEvent(AppContext.globalContext, "COIN_AD_DIALOG_VIDEO_FETCH_FAIL", map);
                } else if (taskId == CHAPTER_HEAD_REWARD_VIDEO_AD_TASK_ID) {
                    EventTracker.onEvent(AppContext.globalContext, "CHAPTER_HEAD_AD_VIDEO_FETCH_FAIL", map);
                } else {
                    EventTracker.onEvent(AppContext.globalContext, "VOLUME_FLIP_REWARD_VIDEO_FETCH_FAIL", map);
                }
            }

            /**
             * 广告播放完成回调,当激励视频播放完毕的时候回调
             */
            @Override
            public void onPlayCompletion() {
                super.onPlayCompletion();
                // Completion only logs and schedules the status report. The reward request waits
                // for onClose, which checks playFailed.
                isPlaying = false;
                final HashMap<String, String> map = new HashMap<>();
                map.put("taskId", String.valueOf(taskId));
                map.put("adPos", String.valueOf(adPos));
                // Uses the outer adPosItem, which the early null check already guaranteed is
                // non-null.
                map.put("adCodeId", adPosItem.adCodeId);

                if (taskId == FLOAT_REWARD_VIDEO_AD_ID) {
                    HashMap<String, String> umParams = getFloatRewardVideoBtnUMParams(adPosItem);
                    umParams.put("taskId", String.valueOf(taskId));
                    map.put("adPos", String.valueOf(adPos));

                    EventTracker.onEvent(AppContext.globalContext, "EXP_FLOAT_REWARD_VIDEO_PLAY_COMPLETE", umParams);
                    EventTracker.onEvent(AppContext.globalContext, "FLOAT_REWARD_VIDEO_PLAY_COMPLETE", map);
                } else if (taskId == FLOAT_REWARD_VIDEO_CLOSE_VIP_AD_ID) {
                    EventTracker.onEvent(AppContext.globalContext, "CLOSE_VIP_REWARD_VIDEO_PLAY_COMPLETE", map);
                } else if (taskId == CHARGE_CLOSE_REWARD_VIDEO_AD) {
                    EventTracker.onEvent(AppContext.globalContext, "CLOSE_CHARGE_REWARD_VIDEO_PLAY_COMPLETE", map);
                } else if (taskId == COMMUNTITY_REWARD_VIDEO_AD) {
                    EventTracker.onEvent(AppContext.globalContext, "COMMUNTITY_VIDEO_TASK_COMPLETION", map);
                } else if (taskId == TASK_CHAPTER_END_VIDEO) {
                    if (isUseNewChapterEndStyle()) {
                        EventTracker.onEvent(AppContext.globalContext, "NEW_CHAPTER_END_VIDEO_COMPLETED", map);
                    }

                    EventTracker.onEvent(AppContext.globalContext, "CHAPTER_END_VIDEO_COMPLETED", map);
                } else if (taskId == KillProcessManager.KILL_PROCESS_NO_AD_REWARD_VIDEO || taskId == KillProcessManager.KILL_PROCESS_NO_AD_FULL_SCREEN_VIDEO) {
                    EventTracker.onEvent(AppContext.globalContext, "KEY_KILL_PROCESS_VIDEO_PLAY_COMPLETE", map);
                } else if (taskId == BOOK_VIEW_EXIT_REWARD_VIDEO_TASK_ID) {
                    EventTracker.onEvent(AppContext.globalContext, "EXIT_BOOK_DIALOG_VIDEO_PLAY_COMPLETE", map);
                } else if (taskId == SIGN_SUCCESS_REWARD_VIDEO_TASK_ID) {
                    EventTracker.onEvent(AppContext.globalContext, "SIGN_SUCCESS_DIALOG_VIDEO_PLAY_COMPLETE", map);
                } else if (taskId == BOOK_VIEW_COIN_REWARD_VIDEO_TASK_ID) {
                    EventTracker.onEvent(AppContext.globalContext, "COIN_AD_DIALOG_VIDEO_PLAY_COMPLETE", map);
                } else if (taskId == CHAPTER_HEAD_REWARD_VIDEO_AD_TASK_ID) {
                    EventTracker.onEvent(AppContext.globalContext, "CHAPTER_HEAD_AD_VIDEO_PLAY_COMPLETE", map);
                } else {
                    EventTracker.onEvent(AppContext.globalContext, "VOLUME_FLIP_REWARD_VIDEO_PLAY_COMPLETE", map);
                }

                // Starts the immediate log and the 5-second delayed status report for this ad
                // item.
                logReport(adPosItem);
            }

            /**
             * 广告显示
             */
            @Override
            public void onShow() {
                super.onShow();
                // Clearing the flag here is what lets the following onClose finish the task, even
                // if an earlier attempt had failed.
                playFailed = false;
                final HashMap<String, String> map = new HashMap<>();
                map.put("taskId", String.valueOf(taskId));
                map.put("adPos", String.valueOf(adPos));
                map.put("adCodeId", adPosItem.adCodeId);

                // Event branches mirror those in onFailed and onPlayCompletion. Unmatched ids fall
                // to the volume-flip start event.
                if (taskId == FLOAT_REWARD_VIDEO_AD_ID) {
                    HashMap<String, String> umParams = getFloatRewardVideoBtnUMParams(adPosItem);
                    umParams.put("taskId", String.valueOf(taskId));
                    map.put("adPos", String.valueOf(adPos));
                    EventTracker.onEvent(AppContext.globalContext, "EXP_FLOAT_REWARD_VIDEO_START_PLAY", umParams);
                    EventTracker.onEvent(AppContext.globalContext, "FLOAT_REWARD_VIDEO_START_PLAY", map);
                } else if (taskId == FLOAT_REWARD_VIDEO_CLOSE_VIP_AD_ID) {
                    EventTracker.onEvent(AppContext.globalContext, "CLOSE_VIP_REWARD_VIDEO_START_PLAY", map);
                } else if (taskId == TASK_CHAPTER_END_VIDEO) {
                    if (isUseNewChapterEndStyle()) {
                        EventTracker.onEvent(AppContext.globalContext, "NEW_CHAPTER_END_VIDEO_START", map);
                    }

                    EventTracker.onEvent(AppContext.globalContext, "CHAPTER_END_VIDEO_START", map);
                } else if (taskId == COMMUNTITY_REWARD_VIDEO_AD) {
                    EventTracker.onEvent(AppContext.globalContext, "COMMUNTITY_VIDEO_TASK_START", map);
                } else if (taskId == CHARGE_CLOSE_REWARD_VIDEO_AD) {
                    EventTracker.onEvent(AppContext.globalContext, "CLOSE_CHARGE_REWARD_VIDEO_START_PLAY", map);
                } else if (taskId == KillProcessManager.KILL_PROCESS_NO_AD_REWARD_VIDEO || taskId == KillProcessManager.KILL_PROCESS_NO_AD_FULL_SCREEN_VIDEO) {
                    EventTracker.onEvent(AppContext.globalContext, "KEY_KILL_PROCESS_VIDEO_START_PLAY", map);
                } else if (taskId == BOOK_VIEW_EXIT_REWARD_VIDEO_TASK_ID) {
                    EventTracker.onEvent(AppContext.globalContext, "EXIT_BOOK_DIALOG_VIDEO_START_PLAY", map);
                } else if (taskId == SIGN_SUCCESS_REWARD_VIDEO_TASK_ID) {
                    EventTracker.onEvent(AppContext.globalContext, "SIGN_SUCCESS_DIALOG_VIDEO_START_PLAY", map);
                } else if (taskId == BOOK_VIEW_COIN_REWARD_VIDEO_TASK_ID) {
                    EventTracker.onEvent(AppContext.globalContext, "COIN_AD_DIALOG_VIDEO_START_PLAY", map);
                } else if (taskId == CHAPTER_HEAD_REWARD_VIDEO_AD_TASK_ID) {
                    EventTracker.onEvent(AppContext.globalContext, "CHAPTER_HEAD_AD_VIDEO_START_PLAY", map);
                } else {
                    EventTracker.onEvent(AppContext.globalContext, "VOLUME_FLIP_REWARD_VIDEO_START_PLAY", map);
                }
            }
        });
    }

    /**
     * Reads the cached status only: true when finishTimes is below maxLimit. For example, 2 done
     * against a limit of 3 gives true, and 3 against 3 gives false. With no cached or fetched
     * status it returns false.
     */
    public boolean rewardVideoAvailable(int taskId) {
        TaskStatusModel taskStatusModel = taskStatusMap.get(taskId);
        if (taskStatusModel == null) {
            return false;
        }

        TaskStatusModel.UserTaskStatus userTaskStatus = taskStatusModel.getUserTaskStatus();
        if (userTaskStatus == null) {
            return false;
        }

        int maxLimit = userTaskStatus.getMaxLimit();
        int finishTime = userTaskStatus.getFinishTimes();
        if (finishTime < maxLimit) {
            return true;
        }

        return false;
    }

    /**
     * Fetches the status and calls the listener only when the task still has uses left, with
     * finishTimes below maxLimit. This form does not write taskStatusMap. A null body, a missing
     * user status, no uses left or a failed request all end with no callback.
     */
    public void checkTask(final int taskId, final TaskAvailableListener listener) {
        TaskStatusRequest taskStatusRequest = new TaskStatusRequest(taskId, new DataCallback() {
            @Override
            public void success(Object o) {
                TaskStatusModel taskStatusModel = (TaskStatusModel)o;
                if (taskStatusModel == null) {
                    return;
                }

                if (taskStatusModel.getUserTaskStatus() == null) {
                    return;
                }

                TaskStatusModel.UserTaskStatus userTaskStatus = taskStatusModel.getUserTaskStatus();
                int maxLimit = userTaskStatus.getMaxLimit();
                int finishTime = userTaskStatus.getFinishTimes();
                if (finishTime < maxLimit) {
                    if (listener != null) {
                        listener.onTaskAvailable(taskStatusModel);
                    }
                }
            }

            @Override
            public void fail(String s) {

            }
        });
    }

    /**
     * Returns the cached model as stored, or null when none has been fetched.
     */
    public TaskStatusModel getTaskModel(int taskId) {
        return taskStatusMap.get(taskId);
    }

    /**
     * Same as the two-argument checkTask but scoped to a book. It also requires ad position 180 to
     * have at least one configured ad item before calling the listener. It does not write the
     * cache either.
     */
    public void checkTask(final int taskId, String bookId, final TaskAvailableListener listener) {
        TaskStatusRequest taskStatusRequest = new TaskStatusRequest(taskId, bookId, new DataCallback() {
            @Override
            public void success(Object o) {
                TaskStatusModel taskStatusModel = (TaskStatusModel)o;
                if (taskStatusModel == null) {
                    return;
                }

                if (taskStatusModel.getUserTaskStatus() == null) {
                    return;
                }

                TaskStatusModel.UserTaskStatus userTaskStatus = taskStatusModel.getUserTaskStatus();
                int maxLimit = userTaskStatus.getMaxLimit();
                int finishTime = userTaskStatus.getFinishTimes();
                if (finishTime < maxLimit && adPosItemEffective(180)) {
                    if (listener != null) {
                        listener.onTaskAvailable(taskStatusModel);
                    }
                }
            }

            @Override
            public void fail(String s) {

            }
        });
    }

    /**
     * Asks the server to finish the task after a successful view. The listener runs first, then
     * the per-task toast and cache refresh, then the analytics event, then the conversion event
     * with the reward type and amount from the response.
     */
    private void notifyTaskFinish(final int taskId, final int adPos, AdPosItem adPosItem, final VideoPlayCompleteListener listener) {
        new TaskFinishRequest(taskId, new DataCallback() {
            @Override
            public void success(Object o) {
                final TaskFinishInfo finishInfo = (TaskFinishInfo)o;
                if (finishInfo != null) {
                    // Only isFinish == 1 counts as a completed task. Any other value, a null body
                    // or a request failure ends with no listener call and no conversion report; a
                    // request failure also shows its message.
                    if (finishInfo.isFinish == 1) {
                        if (listener != null) {
                            listener.onVideoPlayComplete(taskId, adPos);
                        }

                        // The free-ad toasts and the later refresh via checkTask keep
                        // getLeftRewardVideoCount and rewardVideoAvailable in step with the
                        // server.
                        if (taskId == FLOAT_REWARD_VIDEO_CLOSE_VIP_AD_ID || taskId == FLOAT_REWARD_VIDEO_AD_ID) {
                            CommonUtils.showToast("已开启免广告时长");
                            checkTask(taskId);
                        } else if (taskId == CHARGE_CLOSE_REWARD_VIDEO_AD) {
                            // Read from the cache before checkTask refreshes it, so the amount
                            // shown is the one cached earlier. -1 means nothing was cached.
                            int rewardNum = getRewardNum(taskId);
                            if (rewardNum == -1) {
                                CommonUtils.showToast("恭喜获得书券");
                            } else {
                                CommonUtils.showToast("恭喜获得" + rewardNum + "书券");
                            }

                            checkTask(taskId);
                        } else if (taskId == TASK_CHAPTER_END_VIDEO) {
                            // The reader shows the chapter-end video's coins.
                            EventBus.getDefault().post(new ChapterEndVideoEvent());
                            checkTask(taskId);
                        } else if (taskId == COMMUNTITY_REWARD_VIDEO_AD) {
                            CommonUtils.showToast("领取成功");
                        }

                        // This second chain picks the completion event. The sign-success,
                        // exit-book and coin branches also show the reward toast and refresh
                        // status here, because the first chain has no branch for them.
                        if (taskId == FLOAT_REWARD_VIDEO_AD_ID) {
                            HashMap<String, String> umParams = getFloatRewardVideoBtnUMParams(adPosItem);
                            EventTracker.onEvent(AppContext.globalContext, "EXP_FLOAT_REWARD_VIDEO_TASK_COMPLETE", umParams);
                            EventTracker.onEvent(AppContext.globalContext, "FLOAT_REWARD_VIDEO_TASK_COMPLETE");
                        } else if (taskId == FLOAT_REWARD_VIDEO_CLOSE_VIP_AD_ID) {
                            EventTracker.onEvent(AppContext.globalContext, "CLOSE_VIP_REWARD_VIDEO_TASK_COMPLETE");
                        } else if (taskId == CHARGE_CLOSE_REWARD_VIDEO_AD) {
                            EventTracker.onEvent(AppContext.globalContext, "CLOSE_CHARGE_REWARD_VIDEO_TASK_COMPLETE");
                        } else if (taskId == TASK_CHAPTER_END_VIDEO) {
                            if (isUseNewChapterEndStyle()) {
                                EventTracker.onEvent(AppContext.globalContext, "NEW_CHAPTER_END_TASK_COMPLETED");
                            }

                            EventTracker.onEvent(AppContext.globalContext, "CHAPTER_END_TASK_COMPLETED");
                        } else if (taskId == KillProcessManager.KILL_PROCESS_NO_AD_REWARD_VIDEO || taskId == KillProcessManager.KILL_PROCESS_NO_AD_FULL_SCREEN_VIDEO) {
                            EventTracker.onEvent(AppContext.globalContext, "KEY_KILL_PROCESS_VIDEO_TASK_FINISH");
                        } else if (taskId == SIGN_SUCCESS_REWARD_VIDEO_TASK_ID) {
                            EventTracker.onEvent(AppContext.globalContext, "SIGN_SUCCESS_DIALOG_TASK_COMPLETE");
                            // The reward amount in this toast comes from the finish response, not
                            // from the cache.
                            ToolsToast.showToastCenterWithIconAndContentTask("观看激励视频", -1, finishInfo.rewardNum, true, false);
                            checkTask(taskId);
                        } else if (taskId == BOOK_VIEW_EXIT_REWARD_VIDEO_TASK_ID) {
                            EventTracker.onEvent(AppContext.globalContext, "EXIT_BOOK_DIALOG_TASK_COMPLETE");
                            ToolsToast.showToastCenterWithIconAndContentTask("观看激励视频", -1, finishInfo.rewardNum, true, false);
                            checkTask(taskId);
                        } else if (taskId == BOOK_VIEW_COIN_REWARD_VIDEO_TASK_ID) {
                            EventTracker.onEvent(AppContext.globalContext, "COIN_AD_DIALOG_TASK_COMPLETE");
                            // Shown only for a positive cached reward, so a missing status (-1) or
                            // 0 produces no toast here.
                            int rewardNum = getRewardNum(taskId);
                            if (rewardNum > 0) {
                                CommonUtils.showToast(" 已成功开启" + rewardNum + "分钟免广告~");
                            }

                            checkTask(taskId);
                        } else if (taskId == CHAPTER_HEAD_REWARD_VIDEO_AD_TASK_ID) {
                            checkTask(taskId);
                            EventTracker.onEvent(AppContext.globalContext, "CHAPTER_HEAD_AD_TASK_COMPLETE");
                        } else {
                            final HashMap<String, String> map = new HashMap<>();
                            map.put("taskId", String.valueOf(taskId));
                            map.put("adPos", String.valueOf(adPos));
                            EventTracker.onEvent(AppContext.globalContext, "VOLUME_FLIP_REWARD_VIDEO_TASK_COMPLETE", map);
                        }

                        // 奖励上报
                        AdConversionEvent.newEvent().setAdPos(adPos).setupAdPosItem(adPosItem)
                                .setReward(finishInfo.rewardType, finishInfo.rewardNum).setTaskId("" + taskId).track();
                    }
                }
            }

            @Override
            public void fail(String s) {
                // Shows the server's failure message. The listener is not called and no conversion
                // is recorded.
                CommonUtils.showToast(s, false);
            }
        });
    }

    /**
     * The book-scoped version of notifyTaskFinish, used by the bookId overload of playRewardVideo.
     * Only AUTHOR_PACKET_REWARD_VIDEO_AD gets a toast and a completion event. The conversion event
     * here also carries bookId.
     */
    private void notifyBookTaskFinish(final int taskId, String bookId, final int adPos, AdPosItem adPosItem, final VideoPlayCompleteListener listener) {
        new TaskFinishRequest(taskId, bookId, new DataCallback() {
            @Override
            public void success(Object o) {
                final TaskFinishInfo finishInfo = (TaskFinishInfo)o;
                if (finishInfo != null) {
                    if (finishInfo.isFinish == 1) {
                        if (listener != null) {
                            listener.onVideoPlayComplete(taskId, adPos);
                        }

                        if (taskId == AUTHOR_PACKET_REWARD_VIDEO_AD) {
                            ToolsToast.showToastCenterWithIconAndContentTask("观看激励视频", -1, finishInfo.rewardNum, true, false);
                            EventTracker.onEvent(AppContext.globalContext, "AUTHOR_PACKET_VIDEO_TASK_COMPLETE");
                        }

                        // The conversion is recorded only for positive task ids. The listener
                        // above has already been called either way.
                        if (taskId > 0) {
                            // 奖励上报
                            AdConversionEvent.newEvent().setAdPos(adPos).setupAdPosItem(adPosItem)
                                    .setReward(finishInfo.rewardType, finishInfo.rewardNum).setBookId(bookId).setTaskId("" + taskId).track();
                        }
                    }
                }
            }

            @Override
            public void fail(String s) {
                CommonUtils.showToast(s, false);
            }
        });
    }

    /**
     * 激励视频广告上报 处理
     */
    private void reportAdStatus(AdPosItem adPosItem) {
        // Sends one status entry for this ad item: its local position, code id and advertiser id,
        // serialized to JSON with GsonUtils. The server's reply decides whether the cached
        // reward-video ad info is kept.
        if (adPosItem == null) {
            return;
        }

        List<AdStatusInfo> adStatusInfoList = new ArrayList<>();

        AdStatusInfo adStatusInfo = new AdStatusInfo();
        final int adPosLocal = adPosItem.adPosLocal;
        final String adCodeId = adPosItem.adCodeId;
        int advertiserId = adPosItem.advertiserId;

        adStatusInfo.setAdCodeId(adCodeId);
        adStatusInfo.setAdPos(adPosLocal);
        adStatusInfo.setAdvertiserId(advertiserId);

        adStatusInfoList.add(adStatusInfo);
        if (adStatusInfoList.size() == 0) {
            return;
        }

        String param = GsonUtils.GsonString(adStatusInfoList);
        AdStatusRequest adStatusRequest = new AdStatusRequest(param, new DataCallback() {
            @Override
            public void success(Object o) {
                AdResponeStatusModel adResponeStatusModel = (AdResponeStatusModel) o;
                if (adResponeStatusModel == null) {
                    return;
                }

                List<AdStatusInfo> adStatusInfoList = adResponeStatusModel.getAdPosInfoList();
                if (adStatusInfoList == null || adStatusInfoList.size() == 0) {
                    return;
                }

                int len = adStatusInfoList.size();
                // Any entry with status 0 clears the reward-video ad info in AdConfigManager. A
                // null entry ends the scan, so entries after it are not examined. A null or empty
                // reply and a failed request change nothing.
                for (int i = 0; i < len; i++) {
                    AdStatusInfo adStatusInfo = adStatusInfoList.get(i);
                    if (adStatusInfo == null) {
                        return;
                    }

                    int status = adStatusInfo.getStatus();
                    if (status == 0) {
                        // status 为 0 时清除激励视频广告信息
                        AdConfigManager.clearRewardVideoAdInfo();
                    }
                }
            }

            @Override
            public void fail(String s) {

            }
        });
    }

    /**
     * Book-scoped play. It uses the same guards and shared flags as the first overload. Unlike
     * that overload, it writes no request log before attaching and tracks no event when the ad
     * item is missing, and it sends events only for AUTHOR_PACKET_REWARD_VIDEO_AD.
     */
    public void playRewardVideo(final int taskId, final String bookId, final int adPos, final VideoPlayCompleteListener listener) {
        if (isPlaying) {
            return;
        }

        CommonUtils.showToast("视频加载中...");
        isPlaying = true;
        final AdPosItem adPosItem = AdConfigManager.getAvailableAdPosItemAndSupplement(adPos);
        if (adPosItem == null) {
            isPlaying = false;
            failTip();
            return;
        }

        Stack<Activity> activityProcessStack = ActivityStackManager.getStack();
        if (activityProcessStack == null || activityProcessStack.empty()) {
            isPlaying = false;
            failTip();
            return;
        }

        Activity activity = activityProcessStack.peek();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            isPlaying = false;
            failTip();
            return;
        }

        // Here onClose leads to notifyBookTaskFinish with bookId, not notifyTaskFinish. Like the
        // first overload, it finishes the task only when playFailed is false.
        AdManager.getInstance().attachVideoAd(activity, adPosItem, new AdVideoCallback() {
            /**
             * 广告请求失败回调
             */
            @Override
            public void onFailed(@NonNull int errCode, @NonNull String msg, @Nullable AdPosItem adPosItem) {
                super.onFailed(errCode, msg, adPosItem);
                isPlaying = false;
                playFailed = true;

                // Posted to the main-thread handler so the toast runs on the main looper.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        failTip();
                    }
                });

                final HashMap<String, String> map = new HashMap<>();
                map.put("taskId", String.valueOf(taskId));
                map.put("adPos", String.valueOf(adPos));

                if (taskId == AUTHOR_PACKET_REWARD_VIDEO_AD) {
                    EventTracker.onEvent(AppContext.globalContext, "AUTHOR_PACKET_VIDEO_FETCH_FAIL", map);
                }
            }

            /**
             * 广告播放完成回调,当激励视频播放完毕的时候回调
             */
            @Override
            public void onPlayCompletion() {
                super.onPlayCompletion();
                isPlaying = false;
                final HashMap<String, String> map = new HashMap<>();
                map.put("taskId", String.valueOf(taskId));
                map.put("adPos", String.valueOf(adPos));
                map.put("adCodeId", adPosItem.adCodeId);

                if (taskId == AUTHOR_PACKET_REWARD_VIDEO_AD) {
                    EventTracker.onEvent(AppContext.globalContext, "AUTHOR_PACKET_VIDEO_PLAY_COMPLETE", map);
                }

                // Completion also schedules the delayed status report, as in the first overload.
                logReport(adPosItem);
            }

            /**
             * 广告关闭回调
             */
            @Override
            public void onClose() {
                super.onClose();
                isPlaying = false;
                if (!playFailed) {
                    notifyBookTaskFinish(taskId, bookId, adPos, adPosItem, listener);
                } else {
                    CommonUtils.showToast("视频播放失败，请稍后再试！");
                }
            }

            /**
             * 广告显示
             */
            @Override
            public void onShow() {
                super.onShow();
                // Clears the shared failure flag so the coming onClose requests the book task
                // finish.
                playFailed = false;
                final HashMap<String, String> map = new HashMap<>();
                map.put("taskId", String.valueOf(taskId));
                map.put("adPos", String.valueOf(adPos));
                map.put("adCodeId", adPosItem.adCodeId);

                if (taskId == AUTHOR_PACKET_REWARD_VIDEO_AD) {
                    EventTracker.onEvent(AppContext.globalContext, "AUTHOR_PACKET_VIDEO_START_PLAY", map);
                }
            }
        });
    }

    /**
     * Fixed value sent as buttonStyle in the floating-button analytics parameters.
     */
    private static String getButtonStyle() {
        return "default";
    }

    /**
     * Fixed at false, so every NEW_CHAPTER_END_* event guarded by it is skipped and only the plain
     * chapter-end events are sent.
     */
    public static boolean isUseNewChapterEndStyle() {
        return false;
    }

    /**
     * Called only after the server reports isFinish == 1, before the per-task toasts and events.
     * It gets the same taskId and adPos that were passed to playRewardVideo.
     */
    public interface VideoPlayCompleteListener {
        public void onVideoPlayComplete(int taskId, int adPos);
    }

    /**
     * Called from the listener forms of checkTask only when the fetched finishTimes is below
     * maxLimit. The bookId form also requires ad position 180 to have a configured ad.
     */
    public interface TaskAvailableListener {
        public void onTaskAvailable(TaskStatusModel taskStatusModel);
    }
}
