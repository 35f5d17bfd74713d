/*
 * Decides whether a lucky-prize ad task counts by timing the gap between an ad click, the host
 * page pausing and the page resuming, then claims the reward through a server request and reports
 * the outcome to one listener. A click handler resets the per-click state, stamps lastActionTime
 * and posts a fallback runnable. A pause inside the window schedules runnables that raise
 * taskStage, and a later resume or the fallback calls resolveLuckyPrizeResult, which either fails
 * the task, rejects a repeat position, or sends the completion request. The exchange methods
 * separately redeem rewards through their own requests. Every runnable runs on one main-looper
 * Handler and shares the mutable fields, and resetState returns them to the idle state between
 * clicks.
 */
package com.welvodor.breader.commonlib.advertisement.newLuckyPrize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.adops.AdEventLogger;
import com.welvodor.breader.commonlib.adhelper.AdDataEventLogger;
import com.welvodor.breader.commonlib.rewardvideo.BaiduTaskRefresher;
import com.welvodor.breader.commonlib.ad.helper.deeplink.DeepLinkSourceHelper;
import com.welvodor.breader.commonlib.ad.request.RedPacketCompleteRequest;
import com.welvodor.breader.commonlib.ad.request.RedPacketExchangeRequest;
import com.welvodor.breader.commonlib.ad.reward.LuckyPrizeTaskManager;
import com.welvodor.breader.commonlib.advert.LuckyPrizeStaticConfig;
import com.welvodor.breader.commonlib.advertisement.model.AdListCompleteModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.advertisement.ui.LuckyPrizeDialogLauncher;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.bus.LuckyPrizeRefreshEvent;
import com.welvodor.breader.commonlib.log.LogInfoHelper;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdConversionEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.LuckyPrizeExchangeEvent;
import com.welvodor.breader.commonlib.model.RedPacketInfoModel;
import com.welvodor.breader.commonlib.model.TaskFinishInfo;
import com.welvodor.breader.commonlib.task.TaskFinishRequest;
import com.welvodor.breader.commonlib.utils.ToolsToast;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one click's worth of state at a time; init must supply the listener before any UI callback
 * can be delivered, since every callback is skipped while listener is null.
 */
public class LuckyPrizeManager {
    /**
     * Callbacks from the handler runnables arrive on the main looper; callbacks from request
     * classes arrive on whatever thread those classes call back on. errorType is -1 for generic
     * failures and 193 from onCompleteError; pagePosition is -1 from tryFillLuckyPrizeAd and the
     * rewarded click position after a completion response.
     */
    public interface LuckyPrizeListener {
        //幸运奖励领取成功
        void onLuckyPrizeRewardSuccess(AdListCompleteModel completeModel);

        //幸运奖励领取失败
        void onLuckyPrizeRewardFail(int errorType, String toastMsg);

        //幸运奖励兑换成功
        void onLuckyPrizeExchangeSuccess(int noAdMinute, int coin);

        //幸运奖励兑换失败
        void onLuckyPrizeExchangeFail(int errorType, String toastMsg);

        //幸运奖励兑换超时
        void onLuckyPrizeExchangeTimeOut();

        //幸运奖励广告填充
        void onFillLuckyPrizeAd(int pagePosition);
    }

    //完成任务最大等待3S
    public static final int DEFAULT_COMPLETE_WAIT_TIME = 3 * 1000;
    //点击外屏之后，onPause的检测时间窗口
    private long onPauseWindowMillis;
    /**
     * Replaced on each click and read by completion, Baidu checks and event logs; resetState
     * leaves it in place, so it outlives the click it came from.
     */
    private CachedNativeAd cachedAd;
    /**
     * Epoch millis of the latest click, or 0 when no click is active; every timing check measures
     * elapsed time from here.
     */
    private long lastActionTime;
    //开始幸运奖励任务的页面位置
    private int clickPosition = -1;
    /**
     * Position to 1 once the single/double flow has granted a reward there; nothing in this class
     * removes or lowers these entries, so a position pays out once per manager.
     */
    private HashMap<Integer, Integer> singleRewardStatus = new HashMap<>();
    /**
     * Sent with the completion request: 1 after the short or install delay, 2 once the long delay
     * has passed.
     */
    private int rewardMode = 1;
    /**
     * 0 means no delay has elapsed and the task fails on resume; 1 is set by the reward delays, 2
     * by the install delay, and 10 by the Baidu effective callback.
     */
    private int taskStage = 0;
    /**
     * Filled by setPacketInfo and used only as a field of event logs.
     */
    private int coinRangeId;
    /**
     * Blocks a second completion request for the same click until resetState clears it.
     */
    private boolean taskCompleted;
    //安装任务的包名
    private String installPackageName;
    /**
     * True only between a click handler and the next resetState; resume handling returns early
     * without it.
     */
    private boolean adClicked;
    /**
     * Source of both reward delays; while null, the defaults in getRewardDelay and
     * getLongRewardDelay apply.
     */
    private RedPacketInfoModel packetInfo;
    private LuckyPrizeListener listener;
    //广告填充失败次数
    private int fillFailCount;
    //幸运奖励打开入口的唯一标志
    private String openSource;
    /**
     * Position to 1 after a completion response, back to 0 in updateAdapterPositionRewardStatus;
     * keys come from autoboxed ints, so the null-key rule of ConcurrentHashMap is never reached.
     */
    private ConcurrentHashMap<Integer, Integer> adapterRewardStatus = new ConcurrentHashMap<>();

    /**
     * The runnables are kept in fields so removeCallbacks can find the same instances that
     * postDelayed queued.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted before every exchange request and removed after a non-null packet or a fail. A null
     * packet leaves it to fire 3 s later.
     */
    Runnable exchangeTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLuckyPrizeExchangeTimeOut();
            }
            AdDataEventLogger.newExchangeTimeoutEvent();
            LuckyPrizeExchangeEvent.newLuckyPrizePopEvent(4, -2, "timeout").track();
        }
    };

    //确认奖励生效
    private Runnable rewardSuccessTask = new Runnable() {
        @Override
        public void run() {
            // Reports success with a null model and no server request, whatever taskStage is, and
            // does not reset state; posted only by onSingleOrDoubleNativeAdClick.
            if (listener != null) {
                listener.onLuckyPrizeRewardSuccess(null);
            }
            AdDataEventLogger.ignoreOnPauseActionRewardEvent(cachedAd);
        }
    };

    //超过忽略onPause的时间后，直接检测奖励结果
    private Runnable ignoreOnPauseTask = new Runnable() {
        @Override
        public void run() {
            // Runs only if no pause inside the window removed it, and treats the visit as a
            // short-delay browse; overwriting taskStage to 1 also drops a pending install stage 2.
            rewardMode = 1;
            taskStage = 1;
            resolveLuckyPrizeResult();
            AdDataEventLogger.ignoreOnPauseActionRewardEvent(cachedAd);
        }
    };

    //短时间奖励延迟到达
    private Runnable postRewardTask = new Runnable() {
        @Override
        public void run() {
            // Posted by scheduleRewardCallbacks after a qualifying pause; once it runs, the next
            // resolve sends the completion request instead of failing.
            rewardMode = 1;
            taskStage = 1;
        }
    };

    //长时间奖励延迟到达
    private Runnable longDelayRewardTask = new Runnable() {
        @Override
        public void run() {
            // Posted alongside postRewardTask; with the default of 100 hours it fires only if the
            // page stays away that long, and then upgrades rewardMode to 2.
            rewardMode = 2;
            taskStage = 1;
        }
    };

    private Runnable installRewardTask = new Runnable() {
        @Override
        public void run() {
            // Stage 2 makes resolveLuckyPrizeResult complete at once, ahead of the adClicked and
            // repeat-position checks.
            rewardMode = 1;
            taskStage = 2;
        }
    };

    public void init(@NonNull LuckyPrizeListener listener) {
        this.listener = listener;
    }

    //点击外屏之后，开始计算任务是否完成
    private void startActionTimer() {
        // The window length is read from config at click time, so a config change later does not
        // move the current window.
        lastActionTime = System.currentTimeMillis();
        onPauseWindowMillis = getOnPauseDelay();
    }

    /**
     * The install, short, long, ignore-pause and reward-success runnables are removed here.
     * exchangeTimeoutTask is removed elsewhere or not at all.
     * lastActionTime 0 keeps isWithinIgnoreCheckDelay false and isInPauseWindow false.
     */
    private void resetState() {
        // cachedAd, packetInfo, coinRangeId, openSource, fillFailCount and both status maps are
        // kept across resets.
        taskStage = 0;
        lastActionTime = 0;
        taskCompleted = false;
        rewardMode = 1;
        installPackageName = null;
        adClicked = false;
        clickPosition = -1;
        cancelRewardCallbacks();
        LuckyPrizeTaskManager.getInstance().resetLuckyPrizeResult();
    }

    private void showFailTip() {
        ToolsToast.showBlackToast(LuckyPrizeStaticConfig.getInstance().getLuckyPrizeFailTaskTip(), false);
    }

    private void showSameRewardTip() {
        ToolsToast.showBlackToast(LuckyPrizeStaticConfig.getInstance().getLuckyPrizeSameRewardTaskTip(), false);
    }

    /**
     * Takes effect only if no resetState runs within getRewardDelay, since resetState removes
     * installRewardTask and clears the package name; a new ad click in that span cancels the
     * install stage.
     */
    public void beginInstallTask(String packageName) {
        this.installPackageName = packageName;
        mainHandler.postDelayed(installRewardTask, getRewardDelay());
        AdDataEventLogger.luckyPrizeAppInstallEvent(packageName);
    }

    //兑换幸运奖励
    public void exchangeLuckyPrize() {
        // Posting before the request means a slow server still yields a timeout. For example, if
        // the reply arrives after 4 s, the timeout has already fired at 3 s and the success
        // callback then runs as well.
        mainHandler.postDelayed(exchangeTimeoutTask, DEFAULT_COMPLETE_WAIT_TIME);
        new RedPacketExchangeRequest(DeepLinkSourceHelper.getOpenSource(openSource), new DataCallback() {
            @Override
            public void success(Object o) {
                RedPacketInfoModel packet = (RedPacketInfoModel) o;
                if (packet == null) {
                    LuckyPrizeExchangeEvent.newLuckyPrizePopEvent(3, -1, "data null").track();
                    return;
                }
                // A sticky post lets subscribers that register after this moment still receive the
                // refresh.
                EventBus.getDefault().postSticky(new LuckyPrizeRefreshEvent());
                if (listener != null) {
                    int noAdMinute = packet.getNoAdMinute();
                    int coin = packet.getCoin();
                    listener.onLuckyPrizeExchangeSuccess(noAdMinute, coin);
                    // The toast is shown only when a listener is set.
                    ToolsToast.showBlackCenterToast("已兑换" + noAdMinute + "分钟免广告时长", true);
                }
                //兑换成功，取消超时回调
                mainHandler.removeCallbacks(exchangeTimeoutTask);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("open_source", openSource);
                hashMap.put("deepLinkSource", DeepLinkSourceHelper.getDeepLinkSource());
                hashMap.put("newLuckyPrize", "true");
                EventTracker.onEvent(AppContext.globalContext, "COMPLETE_RED_PACKET_SUCC_V2", hashMap);
                LuckyPrizeExchangeEvent.newLuckyPrizePopEvent(2, 0, null).setCoin(packet.getCoin()).track();
            }

            @Override
            public void fail(String errMsg) {
                mainHandler.removeCallbacks(exchangeTimeoutTask);
                if (listener != null) {
                    listener.onLuckyPrizeExchangeFail(-1, errMsg);
                }
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("complete_err_code", errMsg);
                hashMap.put("open_source", openSource);
                hashMap.put("deepLinkSource", DeepLinkSourceHelper.getDeepLinkSource());
                hashMap.put("newLuckyPrize", String.valueOf(true));
                EventTracker.onEvent(AppContext.globalContext, "COMPLETE_RED_PACKET_FAIL_V2", hashMap);
                LuckyPrizeExchangeEvent.newLuckyPrizePopEvent(3, -2, errMsg).track();
            }
        });
    }

    public void exchangeSingleLuckyPrize(int taskId) {
        // Read before the request so the same finish time goes into every outcome event.
        Integer finishTime = LuckyPrizeDialogLauncher.getInstance().getFinishTime(taskId);
        AdDataEventLogger.newSingleLuckyPrizeExchangeEvent(taskId, "taskRequest");
        new TaskFinishRequest(taskId, new DataCallback() {
            @Override
            public void success(Object o) {
                TaskFinishInfo taskFinishInfo = (TaskFinishInfo) o;
                //只有完成任务才兑换成功，否则等同于兑换失败
                if (taskFinishInfo.isFinish == 1) {
                    LuckyPrizeDialogLauncher.getInstance().updateTaskStatus(taskId, taskFinishInfo);
                    if (listener != null) {
                        // A single task carries no minute or coin values here, so -1 is passed for
                        // both.
                        listener.onLuckyPrizeExchangeSuccess(-1, -1);
                    }
                    AdDataEventLogger.newSingleLuckyPrizeExchangeEvent(taskId, "taskSuccess");
                    LuckyPrizeExchangeEvent.newLuckyPrizePopEvent(2, 0, null).setTaskId("" + taskId)
                            .setTaskFinishTime(finishTime).setReward(taskFinishInfo.rewardType, taskFinishInfo.rewardNum).track();
                } else {
                    AdDataEventLogger.newSingleLuckyPrizeExchangeEvent(taskId, "taskFail");
                    if (listener != null) {
                        listener.onLuckyPrizeExchangeFail(-1, "server fail");
                    }
                    LuckyPrizeExchangeEvent.newLuckyPrizePopEvent(3, -2, "server fail").setTaskId("" + taskId).setTaskFinishTime(finishTime).track();
                }
                // Logged on both branches, since it records only that the server answered.
                AdDataEventLogger.newSingleLuckyPrizeExchangeEvent(taskId, "taskServerSuccess");
            }

            @Override
            public void fail(String errMsg) {
                AdDataEventLogger.newSingleLuckyPrizeExchangeEvent(taskId, "taskServerFail");
                LuckyPrizeExchangeEvent.newLuckyPrizePopEvent(3, -2, errMsg).setTaskId("" + taskId).setTaskFinishTime(finishTime).track();
                if (listener != null) {
                    listener.onLuckyPrizeExchangeFail(-1, errMsg);
                }
            }
        });
    }

    public void setOpenSource(String openSource) {
        this.openSource = openSource;
    }

    /**
     * packetInfo must be non-null, because getRateInfo is called on it. The field is stored before
     * the checks, so the reward delays use it even when a part is missing, while coinRangeId keeps
     * its previous value unless all three parts exist.
     */
    public void setPacketInfo(RedPacketInfoModel packetInfo) {
        this.packetInfo = packetInfo;
        RedPacketInfoModel.RedPacketRate rateInfo = packetInfo.getRateInfo();
        RedPacketInfoModel.RemainInfo remainInfo = this.packetInfo.getRemainInfo();
        RedPacketInfoModel.RedPacketLimit redPacketLimitInfo = this.packetInfo.getRedPacketLimitInfo();
        if (rateInfo == null || remainInfo == null || redPacketLimitInfo == null) {
            return;
        }
        coinRangeId = redPacketLimitInfo.getCoinRangeId();
    }

    //清除已领取奖励位置的状态
    public void updateAdapterPositionRewardStatus(int adapterPosition, int clickPosition) {
        // -1 is the idle clickPosition that resetState sets, so there is nothing to clear.
        if (clickPosition == -1) {
            return;
        }
        // Any Throwable is logged and swallowed so a status update never propagates to the caller.
        try {
            // Trace: if position 3 was rewarded (status 1), it becomes 0 and adapterPosition is
            // not examined; otherwise the status at adapterPosition is cleared if it is 1.
            Integer clickStatus = adapterRewardStatus.get(clickPosition);
            if (clickStatus != null && clickStatus == 1) {
                adapterRewardStatus.put(clickPosition, 0);
                EventTracker.onEvent(AppContext.globalContext, "UPDATE_LUCKY_PRIZE_ADAPTER_POSITION_STATUS", "clickPosition", String.valueOf(adapterPosition));
            } else {
                //获取adapterPosition位置之前的状态
                Integer adapterStatus = adapterRewardStatus.get(adapterPosition);
                if (adapterStatus == null) {
                    //如果说从来没有点击开启奖励，那么不用记录
                    return;
                }
                if (adapterStatus == 1) {
                    //需要刷新当前adapterPosition的数据状态，置为0，表示未点击开启奖励
                    adapterRewardStatus.put(adapterPosition, 0);
                    EventTracker.onEvent(AppContext.globalContext, "UPDATE_LUCKY_PRIZE_ADAPTER_POSITION_STATUS", "adapterPosition", String.valueOf(adapterPosition));
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            AdEventLogger.commonExceptionEvent("updateAdapterPositionRewardStatus", throwable.getMessage());
        }
    }

    private boolean isInPauseWindow() {
        // Example: with a 2000 ms window, a pause 1500 ms after the click is inside it; with
        // lastActionTime 0, the elapsed time is the whole epoch, so the result is false.
        return System.currentTimeMillis() - lastActionTime <= onPauseWindowMillis;
    }

    /**
     * A pause inside the window counts as leaving for the ad: the fallbacks are dropped and the
     * reward delays start from this moment.
     */
    public void onPagePause() {
        if (isInPauseWindow()) {
            mainHandler.removeCallbacks(ignoreOnPauseTask);
            mainHandler.removeCallbacks(rewardSuccessTask);
            scheduleRewardCallbacks();
        } else {
            // Uses the current config value, not the stored window. Example with 2000 and 10000
            // ms: a pause at 5000 ms is logged as illegal and resets the click, while a pause at
            // 12000 ms only logs and leaves the fallback pending.
            long pauseDelayTime = System.currentTimeMillis() - lastActionTime;
            long ignoreOnPauseDelay = getIgnoreOnPauseDelay();
            if (pauseDelayTime > getOnPauseDelay() && pauseDelayTime < ignoreOnPauseDelay) {
                AdDataEventLogger.luckyPrizeIllegalActionEvent(coinRangeId, openSource, pauseDelayTime);
                resetState();
            } else {
                AdDataEventLogger.luckyPrizeMaxOnPauseActionEvent(coinRangeId, openSource, pauseDelayTime);
            }
        }
    }

    public void onPageResume() {
        // A resume too soon after the click is ignored, leaving the result to a later resume or to
        // the fallback runnable.
        if (isWithinIgnoreCheckDelay()) {
            return;
        }
        resolveLuckyPrizeResult();
    }

    /**
     * Settles the single/double flow locally with no completion request: a repeat position or
     * taskStage 0 fails, and any other stage succeeds with a null model.
     */
    public void onSingleOrDoubleLuckyPrizeResume(String prizeType) {
        if (isWithinIgnoreCheckDelay()) {
            return;
        }
        if (!adClicked) {
            return;
        }
        Integer rewardStatus = singleRewardStatus.get(clickPosition);
        if (rewardStatus != null && rewardStatus == 1) {
            //表示重复点击领取奖励了，同一个位置，只能有一个奖励
            showSameRewardTip();
            trackRepeatClick(false);
            AdDataEventLogger.newLuckyPrizeClickAdTaskSameRewardEvent(coinRangeId, openSource, lastActionTime, prizeType);
            if (listener != null) {
                listener.onLuckyPrizeRewardFail(-1, "");
            }
            resetState();
        } else {
            if (taskStage == 0) {
                showFailTip();
                trackBrowseTooShort(false);
                AdDataEventLogger.newLuckyPrizeClickAdTaskFailEvent(coinRangeId, "", lastActionTime, prizeType);
                if (listener != null) {
                    listener.onLuckyPrizeRewardFail(-1, "");
                }
                resetState();
            } else {
                if (listener != null) {
                    // The position is marked only when a listener exists to receive the success.
                    singleRewardStatus.put(clickPosition, 1);
                    listener.onLuckyPrizeRewardSuccess(null);
                }
                // Resetting here also removes the pending rewardSuccessTask, so success is not
                // reported twice.
                resetState();
            }
        }
    }

    //点击幸运奖励广告
    public void onNativeAdClick(int clickPosition, CachedNativeAd cachedNativeAd) {
        // Resetting first keeps a previous click's runnables and stage from leaking into this one.
        // Example: with an ignore delay of 10000 ms and the 5000 ms default reward delay, the
        // fallback fires 15 s after the click unless a pause inside the window removes it.
        resetState();
        startActionTimer();
        this.clickPosition = clickPosition;
        adClicked = true;
        mainHandler.postDelayed(ignoreOnPauseTask, getIgnoreOnPauseDelay() + getRewardDelay());
        this.cachedAd = cachedNativeAd;
        // cachedNativeAd must be non-null; the preference is only ever set to true here.
        if (this.cachedAd.isAppAd()) {
            PreferenceUtils.setPreferences("KEY_LATEST_CLICK_LUCKY_PRIZE_AD_TYPE", true);
        }
        LogInfoHelper.getInstance().geneLuckyPrizeAdLog(this.cachedAd, "2");
    }

    public void onSingleOrDoubleNativeAdClick(int clickPosition, CachedNativeAd cachedNativeAd) {
        resetState();
        startActionTimer();
        this.clickPosition = clickPosition;
        adClicked = true;
        // Same sequence as onNativeAdClick, except that the fallback is rewardSuccessTask, which
        // reports success without a server request.
        mainHandler.postDelayed(rewardSuccessTask, getIgnoreOnPauseDelay() + getRewardDelay());
        this.cachedAd = cachedNativeAd;
        if (this.cachedAd.isAppAd()) {
            PreferenceUtils.setPreferences("KEY_LATEST_CLICK_LUCKY_PRIZE_AD_TYPE", true);
        }
        LogInfoHelper.getInstance().geneLuckyPrizeAdLog(this.cachedAd, "2");
    }

    /**
     * Counts failed browses and asks the listener to fill an ad after a configured run of them.
     * Example with seriesFailCount 3: the first two calls return and the third resets the count
     * and fires onFillLuckyPrizeAd(-1).
     */
    private void tryFillLuckyPrizeAd() {
        if (!LuckyPrizeStaticConfig.getInstance().fillAdOpen()) {//如果不允许展示，就直接返回了
            return;
        }
        // The counter grows even when seriesFailCount is 0; a negative setting fires on every
        // call, since the count is never below it.
        fillFailCount++;
        int seriesFailCount = LuckyPrizeStaticConfig.getInstance().getSeriesFailCount();
        //为0的时候不填充
        if (seriesFailCount == 0) {
            return;
        }
        if (fillFailCount < seriesFailCount) {
            return;
        }
        fillFailCount = 0;
        if (listener != null) {
            listener.onFillLuckyPrizeAd(-1);
        }
    }

    private long getIgnoreOnPauseDelay() {
        return LuckyPrizeStaticConfig.getInstance().getLuckyPrizeIgnoreOnPauseActionDelay();
    }

    private long getOnPauseDelay() {
        return LuckyPrizeStaticConfig.getInstance().getLuckyPrizeOnPauseActionDelay();
    }

    /**
     * Configured seconds converted to millis, e.g. 8 becomes 8000; a missing or non-positive value
     * gives 5000.
     */
    private int getRewardDelay() {
        if (packetInfo == null) {
            return 5000;
        }
        RedPacketInfoModel.RedPacketLimit redPacketLimitInfo = packetInfo.getRedPacketLimitInfo();
        if (redPacketLimitInfo == null) {
            return 5000;
        }
        int delayTime = redPacketLimitInfo.getDelayTime();
        if (delayTime <= 0) {
            return 5000;
        }
        return delayTime * 1000;
    }

    /**
     * The default 100 * 60 * 60 * 1000 is 360,000,000 ms, which still fits in an int.
     */
    private int getLongRewardDelay() {
        if (packetInfo == null) {
            return 100 * 60 * 60 * 1000;
        }
        RedPacketInfoModel.RedPacketLimit redPacketLimitInfo = packetInfo.getRedPacketLimitInfo();
        if (redPacketLimitInfo == null) {
            return 100 * 60 * 60 * 1000;
        }
        int longDelayTime = redPacketLimitInfo.getLongDelayTime();
        if (longDelayTime <= 0) {
            return 100 * 60 * 60 * 1000;
        }
        return longDelayTime * 1000;
    }

    private void completeLuckyPrizeTask() {
        // Logged before the guard, so a repeated call for the same click still records an event.
        AdDataEventLogger.luckyPrizeClickAdTaskSuccessEvent(taskStage, coinRangeId, openSource);
        if (taskCompleted) {
            return;
        }
        taskCompleted = true;
        // taskStage is read when the request is built below, so the value 10 reaches this request
        // only if onTaskEffective runs before that point.
        if (cachedAd != null && cachedAd.isBaiduAd()) {
            //百度广告额外检测长时扫描任务
            BaiduTaskRefresher.getInstance().checkBaiDuLongScanTask(new BaiduTaskRefresher.TaskEffectCallback() {
                @Override
                public void onTaskEffective() {
                    taskStage = 10;
                }

                @Override
                public void onTaskUnEffective() {

                }
            });
        }
        // Captured now because resetState sets taskStage back to 0 before the callbacks log.
        boolean isDownload = taskStage == 2;
        new RedPacketCompleteRequest(taskStage, rewardMode, cachedAd, installPackageName, new RedPacketCompleteRequest.RedPacketCompleteCallback() {
            @Override
            public void success(Object o) {
                //记录该位置已获得奖励
                if (adapterRewardStatus != null && clickPosition != -1) {
                    adapterRewardStatus.put(clickPosition, 1);
                }
                if (listener != null) {
                    listener.onFillLuckyPrizeAd(clickPosition);
                }
                AdListCompleteModel completeModel = (AdListCompleteModel) o;
                if (completeModel == null) {
                    AdConversionEvent.newLuckyPrizePopEvent(3, -1, "data null")
                            .setDownloadType(isDownload)
                            .setupCachedNativeAd(cachedAd).track();
                    resetState();
                    if (listener != null) {
                        listener.onLuckyPrizeRewardFail(-1, "data null");
                    }
                    return;
                }
                AdConversionEvent.newLuckyPrizePopEvent(2, 0, null)
                        .setCoin(completeModel.getCoin())
                        .setRedPackageCount(completeModel.getRedPacketCount())
                        .setDownloadType(isDownload)
                        .setupCachedNativeAd(cachedAd).track();
                AdDataEventLogger.luckyPrizeTaskCompleteSuccessEvent(taskStage, true, rewardMode, openSource, installPackageName);
                // State is reset before the listener runs, so the listener sees an idle manager
                // and may start a new click.
                resetState();
                if (listener != null) {
                    listener.onLuckyPrizeRewardSuccess(completeModel);
                }
            }

            @Override
            public void fail(String errMsg) {
                if (listener != null) {
                    listener.onLuckyPrizeRewardFail(-1, errMsg);
                }
                AdConversionEvent.newLuckyPrizePopEvent(3, -2, errMsg)
                        .setDownloadType(isDownload)
                        .setupCachedNativeAd(cachedAd).track();
                resetState();
                AdDataEventLogger.newLuckyPrizeTaskCompleteFailEvent(-1, errMsg, openSource);
            }

            @Override
            public void onCompleteError() {
                // 193 is passed as both the error type and the message.
                if (listener != null) {
                    listener.onLuckyPrizeRewardFail(193, "193");
                }
                AdConversionEvent.newLuckyPrizePopEvent(3, 193, "193")
                        .setDownloadType(isDownload)
                        .setupCachedNativeAd(cachedAd).track();
                resetState();
                AdDataEventLogger.newLuckyPrizeTaskCompleteFailEvent(193, "193", openSource);
            }
        });
    }

    private boolean isWithinIgnoreCheckDelay() {
        // Logs the delta on every call; a lastActionTime of 0 always yields false. Example: with a
        // 1000 ms setting, a resume 600 ms after the click returns true.
        long luckyPrizeIgnoreCheckDelay = LuckyPrizeStaticConfig.getInstance().getLuckyPrizeIgnoreCheckDelay();
        long checkDelta = System.currentTimeMillis() - lastActionTime;
        AdDataEventLogger.ignoreCheckTaskEvent(checkDelta);
        return lastActionTime > 0 && checkDelta <= luckyPrizeIgnoreCheckDelay;
    }

    private void scheduleRewardCallbacks() {
        if (mainHandler == null) {
            AdEventLogger.commonExceptionEvent("postRewardDelay", "mHandler == null");
            return;
        }
        // Both delays count from the pause; with the defaults, stage 1 arrives after 5 s and mode
        // 2 after 100 hours.
        mainHandler.postDelayed(postRewardTask, getRewardDelay());
        mainHandler.postDelayed(longDelayRewardTask, getLongRewardDelay());
    }

    public void setActivity(Activity activity) {
        if (activity != null) {
            WeakReference<Activity> weakReference = new WeakReference<>(activity);
        }
    }

    /**
     * The install check comes first, so stage 2 completes even without adClicked and skips the
     * repeat-position check.
     */
    private void resolveLuckyPrizeResult() {
        if (taskStage == 2) {
            completeLuckyPrizeTask();
            return;
        }
        if (!adClicked) {
            return;
        }
        Integer rewardStatus = adapterRewardStatus.get(clickPosition);
        if (rewardStatus != null && rewardStatus == 1) {
            showSameRewardTip();
            trackRepeatClick(false);
            AdDataEventLogger.newLuckyPrizeClickAdTaskSameRewardEvent(coinRangeId, openSource, lastActionTime, "COMMON");
            resetState();
        } else {
            if (taskStage == 0) {
                // This is the only failure path that counts toward filling an ad.
                tryFillLuckyPrizeAd();
                showFailTip();
                trackBrowseTooShort(false);
                AdDataEventLogger.newLuckyPrizeClickAdTaskFailEvent(coinRangeId, openSource, lastActionTime, "COMMON");
                resetState();
            } else {
                completeLuckyPrizeTask();
            }
        }
    }

    private void cancelRewardCallbacks() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(installRewardTask);
            mainHandler.removeCallbacks(longDelayRewardTask);
            mainHandler.removeCallbacks(postRewardTask);
            mainHandler.removeCallbacks(ignoreOnPauseTask);
            mainHandler.removeCallbacks(rewardSuccessTask);
        }
    }

    /**
     * Every call in this class passes false, so the browser variant is tracked.
     */
    private void trackBrowseTooShort(boolean isDownload) {
        AdConversionEvent adConversionEvent = AdConversionEvent.newLuckyPrizePopEvent(7, 0, "浏览时间不够").setupCachedNativeAd(cachedAd);
        if (isDownload) {
            adConversionEvent.trackDownload();
        } else {
            adConversionEvent.trackBrowser();
        }
    }

    /**
     * Every call in this class passes false, so the browser variant is tracked.
     */
    private void trackRepeatClick(boolean isDownload) {
        AdConversionEvent adConversionEvent = AdConversionEvent.newLuckyPrizePopEvent(6, 0, "重复点击")
                .setupCachedNativeAd(cachedAd);
        if (isDownload) {
            adConversionEvent.trackDownload();
        } else {
            adConversionEvent.trackBrowser();
        }
    }

}
