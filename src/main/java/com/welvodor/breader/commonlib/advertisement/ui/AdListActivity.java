package com.welvodor.breader.commonlib.advertisement.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.view.counter.CountDownView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.adops.AdCacheManager;
import com.welvodor.breader.commonlib.adops.AdEventLogger;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.LuckyPrizeAdCache;
import com.welvodor.breader.commonlib.adops.StrongOperationAdManager;
import com.welvodor.breader.commonlib.adops.callback.AdVideoCallback;
import com.welvodor.breader.commonlib.adops.exposure.AdExposureManager;
import com.welvodor.breader.commonlib.adhelper.AdDataEventLogger;
import com.welvodor.breader.commonlib.ad.request.RedPacketCompleteRequest;
import com.welvodor.breader.commonlib.ad.request.RedPacketExchangeRequest;
import com.welvodor.breader.commonlib.adops.request.RedPacketInfoRequest;
import com.welvodor.breader.commonlib.ad.reward.AdRestoreManager;
import com.welvodor.breader.commonlib.ad.reward.InstallTaskTracker;
import com.welvodor.breader.commonlib.ad.reward.LuckyPrizeDegrader;
import com.welvodor.breader.commonlib.ad.reward.LuckyPrizeTaskManager;
import com.welvodor.breader.commonlib.rewardvideo.BaiduTaskRefresher;
import com.welvodor.breader.commonlib.adops.task.list.AdListSetupHelper;
import com.welvodor.breader.commonlib.ad.helper.deeplink.DeepLinkSourceHelper;
import com.welvodor.breader.commonlib.adops.task.list.StrongAdPosUpdater;
import com.welvodor.breader.commonlib.advertisement.nativead.ZkNativeAd;
import com.welvodor.breader.commonlib.advert.LuckyPrizeStaticConfig;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.AdListCompleteModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.bus.AdListFreeAdSuccEvent;
import com.welvodor.breader.commonlib.bus.AdListOpenPermissionEvent;
import com.welvodor.breader.commonlib.bus.AppInstallEvent;
import com.welvodor.breader.commonlib.bus.ChipGetEvent;
import com.welvodor.breader.commonlib.bus.LuckyPrizeCloseEvent;
import com.welvodor.breader.commonlib.bus.LuckyPrizeRefreshEvent;
import com.welvodor.breader.commonlib.bus.ReadBookAdEvent;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.external.BKBaseFragmentActivity;
import com.welvodor.breader.commonlib.helper.ChipHelper;
import com.welvodor.breader.commonlib.helper.NotificationPermissionHelper;
import com.welvodor.breader.commonlib.log.LogInfoHelper;
import com.welvodor.breader.commonlib.log.OnItemExposeListener;
import com.welvodor.breader.commonlib.log.RecyclerViewExposeAdapter;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdConversionEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdDataRequestEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.LuckyPrizeExchangeEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageClickEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageDataLoadEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageExposureEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventUtils;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;
import com.welvodor.breader.commonlib.model.ChargeInfoMonthlyModel;
import com.welvodor.breader.commonlib.model.FragmentPrizeInfo;
import com.welvodor.breader.commonlib.model.RedPacketInfoModel;
import com.welvodor.breader.commonlib.request.UserInfoRequest;
import com.welvodor.breader.commonlib.request.VipChargeInfoLoader;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.theme.NightModeHelper;
import com.welvodor.breader.commonlib.utils.AnimationUtil;
import com.welvodor.breader.commonlib.utils.MathUtils;
import com.welvodor.breader.commonlib.utils.NetworkConnectManager;
import com.welvodor.breader.commonlib.utils.ToolsToast;
import com.welvodor.breader.commonlib.view.dialog.BookViewCloseAdDialog;
import com.welvodor.breader.commonlib.view.guide.Curtain;
import com.welvodor.breader.commonlib.view.guide.IGuide;
import com.welvodor.breader.commonlib.view.guide.ViewGetter;
import com.welvodor.breader.commonlib.view.widget.AdListProgressBar;
import com.welvodor.breader.commonlib.view.widget.SpanTextView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives adapter callbacks through AdListAdapter.AdItemClickCallback: ordinary ad clicks arrive
 * in onNativeAdClick, ZK clicks in onZkNativeAdClick, close buttons in closeAd and bannerCloseAd,
 * and banner video taps in luckyPrizeBannerAdClick. Many fields are declared next to the code that
 * uses them rather than at the top, so a field used in one method may be declared far below it.
 */
@NBSInstrumented
@Route(path = "/advertisement/adList")
public class AdListActivity extends BKBaseFragmentActivity implements AdListAdapter.AdItemClickCallback {
    /**
     * Serves two timers: the interval at which shakeRunnable repeats the back-button shake, and
     * how long exchangeReward waits before timeoutRunnable forces the page closed. Changing it
     * changes both.
     */
    public static final int BACK_SHAKE_DELAY = 3000;

    /**
     * Used only as the base of the fallback in getLongDelayTime, where 3000 * 120000 gives
     * 360,000,000 ms (100 hours), so without a server value the double-reward runnable is
     * scheduled 100 hours out.
     */
    public static final int DEFAULT_COMPLETE_WAIT_TIME = 3000;

    /**
     * 浏览凭证金币
     */
    public static final int LUCKY_PRIZE_RESULT_LANDING = 1;

    /**
     * 体验凭证金币
     */
    public static final int LUCKY_PRIZE_RESULT_APP = 2;

    /**
     * Codes 14 to 18 are what checkTaskResult accepts for a strong operation ad besides
     * LUCKY_PRIZE_RESULT_APP, and showCompleteToast labels every one of them as a download; 3
     * (video), 5 (series-fail packet) and 13 (banner video) appear as bare literals elsewhere in
     * the class.
     */
    public static final int STRONG_LUCKY_PRIZE_RESULT_S_APP = 14;

    public static final int STRONG_LUCKY_PRIZE_RESULT_A_APP = 15;

    public static final int STRONG_LUCKY_PRIZE_RESULT_B_APP = 16;

    public static final int STRONG_LUCKY_PRIZE_RESULT_C_APP = 17;

    public static final int STRONG_LUCKY_PRIZE_RESULT_D_APP = 18;

    /**
     * 当前页面是否已创建
     */
    public static boolean isAdListCreated;

    /**
     * Static main-looper handler used only by the two static landscape helpers;
     * leaveLandScapeProcess clears every message on it, so any other runnable posted here would be
     * dropped whenever the overlay is dismissed.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Window manager that added the overlay, kept so leaveLandScapeProcess can remove the same
     * view later; showLandscapeOverlay takes it from the application context.
     */
    private static WindowManager landscapeWindowManager;

    /**
     * The overlay last inflated; showLandscapeOverlay reassigns it on each call, and
     * leaveLandScapeProcess removes only this reference and only while isShown() is true.
     */
    private static View landscapeOverlayView;

    /**
     * Title from the static config message resources, filled by initLandscapeTitle; when it is
     * null or empty the overlay keeps the title from its layout.
     */
    private static String landscapeTitle;

    /**
     * Entry parameters for the page. Their initial values are not assigned in this class; here
     * they are mostly read, except that restoreAfterRecycle overwrites mOpenSource, handleBack
     * clears mIsShowSpecial, the task_sign close paths null mSource, and requestRedPacketInfo
     * clears mIsShowRedPacketDialog and mIsUnCommonExit once their dialogs have been handled.
     */
    public String mOpenSource;
    public boolean mIsAD;
    public boolean mIsShowSpecial;
    public boolean mIsBelongToBookView;
    public boolean mChapterCoin;
    public boolean mIsShowRedPacketDialog;
    public boolean mIsUnCommonExit;
    public String mSource;
    public NBSTraceUnit _nbs_trace;
    private ImageView backButton;
    private TextView coinText;
    private TextView titleView;
    private DeepLinkSourceHelper adHelper;
    /**
     * Per-instance handler for the click, reward, shake, scan and exchange timers;
     * removeTaskCallbacks cancels the per-click subset and onDestroy removes everything. Created
     * during construction, it binds to the looper of the thread that builds the activity.
     */
    private Handler handler = new Handler();

    /**
     * Static so the static landscape helpers can inspect the ad last clicked on this page; set by
     * every click handler, passed to each completion request and conversion event, and reset to
     * null in onDestroy.
     */
    private static CachedNativeAd currentNativeAd;

    private RecyclerView recyclerView;

    private AdListAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * The same list instance is handed to AdListAdapter, so every add, set or clear here changes
     * what the adapter shows and has to be followed by a notify call.
     */
    private List<CachedNativeAd> adList = new ArrayList<>();

    /**
     * Receives the list handed out by an ad cache in requestAdData; its items are copied into
     * adList before the list is cleared, so the clear must stay after addAll.
     */
    private List<CachedNativeAd> tempAdList;

    /**
     * Maps an adapter position to 1 once completeTask has paid for that position and to 0 after
     * updateAdapterPositionRewardStatus clears the mark; checkTaskResult treats 1 at the clicked
     * position as a repeated click and pays nothing.
     */
    private HashMap<Integer, Integer> positionRewardStatus = new HashMap<>();

    /**
     * 是否点击了广告且还没有处理任务结果
     */
    private boolean adClickPending;

    /**
     * 是否已经提交了任务结果
     */
    private boolean completeSubmitted;

    /**
     * 奖励方式，1为正常奖励，2为双倍奖励
     */
    private int rewardMode = 1;

    /**
     * Touch interceptor that swallows taps until luckyScanFinishRunnable unlocks it; kept as a
     * field so that runnable can reach it.
     */
    private RecyclerItemClickListener itemClickListener;

    /**
     * 安装了的App包名
     */
    private String installedPkgName;

    /**
     * 点击的广告在列表中的位置
     */
    private int clickAdPosition = -1;

    /**
     * 当前广告奖励类型
     */
    private int luckyPrizeResult = 0;

    /**
     * App安装后的奖励
     */
    private Runnable appInstallRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs getDelayTime milliseconds after appInstallEvent and only sets the result; the
            // payout happens when checkTaskResult next runs, for example in onResume.
            rewardMode = 1;
            luckyPrizeResult = getDownloadLuckyPrizeResult();
        }
    };

    /**
     * 浏览后的奖励
     */
    private Runnable rewardRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by postRewardDelay when the page was paused soon enough after a click; once
            // it has run, a return to the page passes checkTaskResult and is paid as a
            // landing-page view.
            rewardMode = 1;
            luckyPrizeResult = LUCKY_PRIZE_RESULT_LANDING;
        }
    };

    /**
     * 浏览后的双倍奖励
     */
    private Runnable doubleRewardRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted together with rewardRunnable but with getLongDelayTime, so it runs later and
            // overwrites mode 1 with 2. Example: with delays of 5 s and 30 s, a user away 10 s
            // gets mode 1 and one away 40 s gets mode 2.
            rewardMode = 2;
            luckyPrizeResult = LUCKY_PRIZE_RESULT_LANDING;
        }
    };

    /**
     * 大奖限定时间结束后，允许点击列表
     */
    private Runnable luckyScanFinishRunnable = new Runnable() {
        @Override
        public void run() {
            // Unlocks item taps once the lucky countdown from AppConfigManager has passed; until
            // then the interceptor turns taps into the warning toast.
            if (itemClickListener != null) {
                itemClickListener.setLuckyScanFinish(true);
            }
        }
    };

    private Runnable clickTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only when no qualifying onPause removed it: ordinary clicks post it for
            // getIgnoreOnPauseDelay() + getDelayTime(), ZK clicks for getIgnoreOnPauseDelay()
            // alone. It grants a landing result and evaluates at once, so an ad that opens without
            // pausing this page can still pay. Example: a 2000 ms ignore delay plus a 5000 ms
            // reward delay fires 7 s after the click.
            rewardMode = 1;
            luckyPrizeResult = LUCKY_PRIZE_RESULT_LANDING;
            checkTaskResult();

            AdDataEventLogger.ignoreOnPauseActionRewardEvent(currentNativeAd);
        }
    };

    /**
     * Reward view type from the strong-operation config of the last installed package;
     * getDownloadLuckyPrizeResult returns it first whenever it is nonzero. resetClickState does
     * not clear it.
     */
    private int rewardViewType;

    /**
     * 每分钟的金币数
     */
    private int coinPerMinute = 30;

    /**
     * 红包信息
     */
    private RedPacketInfoModel redPacketInfo;

    /**
     * 不同ViewType的奖励信息
     */
    private Map<Integer, RedPacketInfoModel.ViewTypeRewardInfo> viewTypeRewardMap = new HashMap<Integer, RedPacketInfoModel.ViewTypeRewardInfo>();

    private CountDownView countDownView;

    private LinearLayout countViewContainer;

    private TextView taskFinishInfo;

    private TextView taskDescView;

    private AdListProgressBar progressBar;

    /**
     * 兑换是否成功
     */
    private boolean exchangeSucceeded;

    /**
     * 广告下载的弹框
     */
    private AdDownloadFragment downloadFragment;

    private AdListCommonDialog commonDialog;

    private AdListMinuteDialog minuteDialog;

    /**
     * Loaded from KEY_FIRST_BACK_FROM_AD in initView and set the first time checkTaskResult sees a
     * pending, unpaid click, so the forced first reward happens once for as long as that
     * preference keeps its value.
     */
    private boolean firstBackFromAd;

    /**
     * 激励视频广告是否已加入列表
     */
    private boolean rewardVideoAdAdded;

    private LinearLayout redPacketVideoPlay;

    private ImageView redPacketVideoClose;

    /**
     * Read from static config in initView; gates the curtain guide, the hand GIFs and their
     * exposure events.
     */
    private boolean guideEnabled = false;

    /**
     * 引导是否已处理过
     */
    private boolean guideHandled = false;

    /**
     * 页面点击是否已上报
     */
    private boolean pageClickReported;

    /**
     * 会员充值信息
     */
    private ChargeInfoMonthlyModel chargeInfo;

    /**
     * Index into chargeInfo.chargeInfoList given to BookViewCloseAdDialog; showFreeAdDialog sets
     * it to the first entry whose isDefault is 1, and otherwise it stays 0.
     */
    private int selectedChargeIndex;

    /**
     * 大奖列表开始计时的时间
     */
    private long countdownStartTime;

    /**
     * 存储当前失败次数
     */
    private int failCount = 0;

    /**
     * How many times the guide branch ran on earlier visits, read from KEY_USER_IN_AD_LIST_COUNT;
     * showGuide, refreshHeader and completeTask compare it with different thresholds (below 4,
     * below 3 and exactly 3).
     */
    private int guideShowCount;

    /**
     * These tip views are hidden in onStop whenever the page is fully covered.
     */
    private TextView scanUncompleteTip;

    private TextView scanSameTip;

    private LinearLayout completeTipContainer;

    public AdListActivity() {
        new HashMap<>();
    }

    /**
     * Returns the first child of the android.R.id.content frame, which is the root of the layout
     * set on the activity; its window token anchors the overlay panel.
     */
    public static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Works on an activity passed in by its caller: shows the download strip only when the last
     * clicked ad is an app ad, posting it 100 ms later on mainHandler so leaveLandScapeProcess can
     * still cancel it before it appears.
     */
    public static void landScapeProcess(final Activity activity) {
        CachedNativeAd nativeAd = currentNativeAd;
        if (nativeAd == null) {
            return;
        }
        if (nativeAd.isAppAd()) {
            Handler handler = mainHandler;
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLandscapeOverlay(activity);
                    }
                }, 100L);
            }
        }
    }

    /**
     * Counterpart to landScapeProcess with the same app-ad check: drops every pending message on
     * mainHandler, which cancels an overlay not yet shown, then removes a visible overlay
     * immediately; a removal failure is reported as an event instead of being thrown.
     */
    public static void leaveLandScapeProcess(Activity activity) {
        CachedNativeAd nativeAd = currentNativeAd;
        if (nativeAd == null) {
            return;
        }
        if (nativeAd.isAppAd()) {
            Handler handler = mainHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (landscapeWindowManager != null) {
                View view = landscapeOverlayView;
                if (view != null && view.isShown()) {
                    try {
                        landscapeWindowManager.removeViewImmediate(landscapeOverlayView);
                    } catch (Exception e) {
                        EventTracker.onEvent(AppContext.globalContext,
                                "LEAVE_LAND_SCAPE_EXCEPTION", "exception", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 在横屏广告页面上方显示悬浮的下载提示条
     */
    private static void showLandscapeOverlay(final Activity activity) {
        // Skips a finishing or destroyed activity, since its window token is no longer usable; the
        // host is switched to full screen before the strip is added.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View rootView = getRootView(activity);
            landscapeOverlayView = LayoutInflater.from(activity).inflate(R.layout.bk_dialog_leave_landscape_layout, null);
            View closeView = landscapeOverlayView.findViewById(R.id.ad_download_fragment_close);
            TextView titleText = (TextView) landscapeOverlayView.findViewById(R.id.ad_landscape_title);
            if (!TextUtils.isEmpty(landscapeTitle)) {
                titleText.setText(landscapeTitle);
            }
            // The application-context window manager is combined with a panel type and the host's
            // token, so the strip is attached on top of the host window, not this page.
            landscapeWindowManager = (WindowManager) AppContext.globalContext.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            // Not focusable and not touch modal: key input stays with the host and touches outside
            // the strip go to the window below.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.gravity = Gravity.TOP;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Needs a token from a window that is already attached; addView failures are only
            // printed, and the close listener is still set afterwards.
            params.token = rootView.getWindowToken();
            try {
                landscapeWindowManager.addView(landscapeOverlayView, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        // Closing the strip finishes the host activity, not this page.
                        activity.finish();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Runs after initRecyclerView. It pays any finished install task first, asks for red-packet
     * info (whose callback may open a dialog and load ads itself), and then loads ads at once only
     * when no dialog will take over the loading.
     */
    private void initData() {
        checkTaskSucc();
        requestRedPacketInfo(true);
        if (mIsShowSpecial) {
            // A special entry that was already advance-exposured shows the invalid-exposure ads
            // and marks the adapter; otherwise special and dialog entries load here only when
            // loadRightNow is on, leaving the load to requestRedPacketInfo's dialog flow.
            if (AppStaticConfigManager.getInstance().isAdvanceExposured()) {
                isInvalidExposure = true;
                adapter.setInvalidExposure(true);
                addInvalidExposureAds();
            } else if (loadRightNow) {
                requestAdData(false);
            }
        } else if (mIsShowRedPacketDialog) {
            if (loadRightNow) {
                requestAdData(false);
            }
        } else {
            requestAdData(false);
        }
    }

    /**
     * 检查是否有已完成的下载任务，有则发放奖励
     */
    private void checkTaskSucc() {
        // A download task finished outside this page is paid on entry as an app result;
        // checkTaskResult sends that result straight to completeTask without needing a pending
        // click.
        if (InstallTaskTracker.getInstance().isHaveTaskSucc()) {
            luckyPrizeResult = LUCKY_PRIZE_RESULT_APP;
            EventTracker.onEvent(AppContext.globalContext, "RED_PACKET_TASK_DOWNLOAD_COMPLETE_SUCC_V2");
            checkTaskResult();
        }
    }

    /**
     * 计算和更新当前任务的结果
     */
    private void checkTaskResult() {
        //强运营广告奖励
        if (currentNativeAd != null && currentNativeAd.strongOperationAd()) {
            // A strong operation ad is paid only for an install-type result; a landing or zero
            // result just returns, leaving the click state in place for a later check.
            if (luckyPrizeResult == LUCKY_PRIZE_RESULT_APP
                    || luckyPrizeResult == STRONG_LUCKY_PRIZE_RESULT_S_APP
                    || luckyPrizeResult == STRONG_LUCKY_PRIZE_RESULT_A_APP
                    || luckyPrizeResult == STRONG_LUCKY_PRIZE_RESULT_B_APP
                    || luckyPrizeResult == STRONG_LUCKY_PRIZE_RESULT_C_APP
                    || luckyPrizeResult == STRONG_LUCKY_PRIZE_RESULT_D_APP) {
                completeTask(false);
            }
            return;
        }

        //普通APP奖励
        if (luckyPrizeResult == LUCKY_PRIZE_RESULT_APP) {
            // An ordinary app result from an install or a finished download task is paid without
            // the pending-click, duplicate and timing checks below.
            completeTask(false);
            return;
        }

        //后面为用户浏览落地页产生的判断
        if (!adClickPending) {
            // Without a pending click there is nothing to judge, so resumes that do not follow a
            // click end here.
            return;
        }

        // A status of 1 at the clicked position means that position was already paid, so the
        // return only shows the same-reward tip, logs a repeat click and clears the click.
        Integer adapterPositionStatus = positionRewardStatus.get(clickAdPosition);
        if (adapterPositionStatus != null && adapterPositionStatus == 1) {
            showSameRewardTip();
            //点击了重复的任务
            trackRepeatClick(false);
            AdDataEventLogger.luckyPrizeClickAdTaskSameRewardEvent(coinRangeId, mOpenSource, clickStartTime);
            resetClickState();
            return;
        }
        //首次从广告返回时直接给予浏览奖励
        if (!firstBackFromAd) {
            // The very first return from an ad is paid as a landing view whatever the time spent
            // away, and the persisted flag keeps this to once.
            firstBackFromAd = true;
            luckyPrizeResult = LUCKY_PRIZE_RESULT_LANDING;
            PreferenceUtils.setPreferences("KEY_FIRST_BACK_FROM_AD", true);
            AdDataEventLogger.luckyPrizeClickAdFirstRewardEvent(coinRangeId, mOpenSource, clickStartTime);
        }
        // Zero means neither the reward runnables nor clickTimeoutRunnable ran before the user
        // came back. The failure path feeds both fillAdOnSeriesFail and displaySeriesFailDialog,
        // which keep separate counters and thresholds.
        if (luckyPrizeResult == 0) {
            fillAdOnSeriesFail();
            showFailTaskTip();
            trackBrowseTimeShort(false);
            displaySeriesFailDialog();
            AdDataEventLogger.luckyPrizeClickAdTaskFailEvent(coinRangeId, mOpenSource, clickStartTime);
            resetClickState();
        } else {
            // Any nonzero result reaching this point, such as 1 for a landing view or 3 for the
            // red-packet video, is submitted.
            completeTask(false);
        }
    }

    private void showSameRewardTip() {
        ToolsToast.showBlackToast(LuckyPrizeStaticConfig.getInstance().getLuckyPrizeSameRewardTaskTip(), false);
    }

    /**
     * 广告任务失败的提醒
     */
    private void showFailTaskTip() {
        ToolsToast.showBlackToast(LuckyPrizeStaticConfig.getInstance().getLuckyPrizeFailTaskTip(), false);
    }

    /**
     * 判断广告点击后离开页面的时间是否仍在有效时间内
     */
    private boolean isWithinPauseDelay() {
        // With no click recorded clickStartTime is 0, so the difference is the whole epoch time
        // and the check fails; an ordinary pause without a click therefore takes onPause's logging
        // branch.
        return System.currentTimeMillis() - clickStartTime <= onPauseDelay;
    }

    /**
     * 连续失败达到次数时显示连续失败的弹框
     */
    private void displaySeriesFailDialog() {
        // Shown at most once per page, and once the persisted finish count reaches the configured
        // total, failures are no longer counted. Example with a threshold of 3: the first two
        // failures only raise seriesFailCounter, the third resets it to 0 and opens the dialog.
        if (seriesFailShown) {
            AdEventLogger.commonExceptionEvent("displaySeriesFailDialog", "isSeriesFailShow");
            return;
        }
        int totalFinishCount = PreferenceUtils.getPreferences("KEY_RED_PACKET_FINISH_COUNT", 0);
        if (totalFinishCount >= LuckyPrizeStaticConfig.getInstance().getTotalFinishCount()) {
            return;
        }
        seriesFailCounter++;
        int total = LuckyPrizeStaticConfig.getInstance().getLuckyPrizeSeriesFailCount();
        if (seriesFailCounter < total) {
            return;
        }
        seriesFailCounter = 0;
        seriesFailShown = true;
        AdListSeriesFailDialog dialog = new AdListSeriesFailDialog(this, redPacketInfo);
        dialog.setSeriesFailCallback(new AdListSeriesFailDialog.SeriesFailListener() {
            @Override
            public void onTakeSeriesFailRedPacket() {
                // Taking the packet from the dialog submits result 5 in normal mode and, on
                // success, goes straight on to exchangeReward through completeTask(true).
                rewardMode = 1;
                luckyPrizeResult = 5;
                completeTask(true);
            }
        });
        dialog.show();
    }

    /**
     * 连续失败次数达到阈值时，用缓存广告替换当前可见的广告
     */
    private void fillAdOnSeriesFail() {
        // Counts failures only while filling is switched on, and a configured total of 0 disables
        // it. When seriesFailCount reaches the total it restarts at 0 and the visible ads are
        // replaced; -1 tells fillCacheAdInternal there is no clicked position whose reward mark
        // needs clearing.
        if (!LuckyPrizeStaticConfig.getInstance().fillAdOpen()) {
            return;
        }
        seriesFailCount++;

        int total = LuckyPrizeStaticConfig.getInstance().getSeriesFailCount();
        if (total == 0) {
            return;
        }
        if (seriesFailCount < total) {
            //不满足条件
            return;
        }
        seriesFailCount = 0;
        fillCacheAdInternal(-1);
    }

    /**
     * Decides the task-center cache in requestAdData and the origin flag sent with the strong
     * operation ad request.
     */
    private boolean isFromTaskSign() {
        return !TextUtils.isEmpty(mSource) && mSource.equals("task_sign");
    }

    /**
     * 从本地缓存读取不同ViewType的奖励信息
     */
    @SuppressWarnings("unchecked")
    private void loadLocalRewardInfo() {
        // Fallback used by handleAdReward when viewTypeRewardMap is empty: restores the list
        // requestRedPacketInfo last saved as JSON, or installs ranges of 10 to 13 minutes for view
        // type 1 (non-app ads) and 22 to 30 for type 2 (app ads). A parse error is printed and
        // leaves the map as it was.
        try {
            String json = PreferenceUtils.getPreferences("LATEST_LUCKY_PRIZE_REWARD_INFO", null);
            if (!TextUtils.isEmpty(json)) {
                List<RedPacketInfoModel.ViewTypeRewardInfo> rewardInfoList = (List<RedPacketInfoModel.ViewTypeRewardInfo>) NBSGsonInstrumentation.fromJson(new Gson(), json,
                        new TypeToken<List<RedPacketInfoModel.ViewTypeRewardInfo>>() {
                        }.getType());
                updateRewardInfo(rewardInfoList);
            } else {
                //默认的奖励区间
                RedPacketInfoModel.ViewTypeRewardInfo info = new RedPacketInfoModel.ViewTypeRewardInfo();
                info.begin = 10;
                info.end = 13;
                info.viewType = 1;
                viewTypeRewardMap.put(1, info);

                RedPacketInfoModel.ViewTypeRewardInfo info1 = new RedPacketInfoModel.ViewTypeRewardInfo();
                info1.begin = 22;
                info1.end = 30;
                info1.viewType = 2;
                viewTypeRewardMap.put(2, info1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Window after a click during which pauses and resumes are not judged; used for
     * clickTimeoutRunnable's delay, for shouldIgnoreCheck's config twin and as the upper edge of
     * onPause's reset window.
     */
    private long getIgnoreOnPauseDelay() {
        return LuckyPrizeStaticConfig.getInstance().getLuckyPrizeIgnoreOnPauseActionDelay();
    }

    /**
     * Pause window after a click that still counts as leaving for the ad; startClickTiming copies
     * it into onPauseDelay at click time, while onPause's else branch reads it live.
     */
    private long getOnPauseDelay() {
        return LuckyPrizeStaticConfig.getInstance().getLuckyPrizeOnPauseActionDelay();
    }

    /**
     * 获取App安装的奖励类型，非强运营广告时为普通App奖励
     */
    private int getDownloadLuckyPrizeResult() {
        // Picks the result code for an installed app: a nonzero rewardViewType from
        // appInstallEvent wins; otherwise the strong-operation config for installedPkgName must
        // exist, carry a nonzero view type and the current ad must be a strong operation ad. Each
        // missing piece logs an exception event and falls back to LUCKY_PRIZE_RESULT_APP.
        if (rewardViewType != 0) {
            return rewardViewType;
        }

        if (TextUtils.isEmpty(installedPkgName)) {
            AdEventLogger.commonExceptionEvent("getDownloadLuckyPrizeResult", "TextUtils.isEmpty(mInstalledPkgName)");
            return LUCKY_PRIZE_RESULT_APP;
        }

        AppStaticConfigInfo.StrongOperationAppsConfig config = StrongOperationAdManager.getInstance().getOperationConfig(installedPkgName);
        if (config == null) {
            AdEventLogger.commonExceptionEvent("getDownloadLuckyPrizeResult", "packageName:" + installedPkgName);
            return LUCKY_PRIZE_RESULT_APP;
        }
        int viewType = config.getRewardViewType();
        if (viewType == 0) {
            AdEventLogger.commonExceptionEvent("getDownloadLuckyPrizeResult", "rewardViewType == 0");
            return LUCKY_PRIZE_RESULT_APP;
        }

        if (currentNativeAd == null) {
            AdEventLogger.commonExceptionEvent("getDownloadLuckyPrizeResult()", "mNativeAd == null");
            return LUCKY_PRIZE_RESULT_APP;
        }
        if (!currentNativeAd.strongOperationAd()) {
            AdEventLogger.commonExceptionEvent("getDownloadLuckyPrizeResult", "!mNativeAd.strongOperationAd()");
            return LUCKY_PRIZE_RESULT_APP;
        }

        // On the strong path the current ad's coin and minute values are switched to its
        // strong-operation amounts before submission reads them.
        currentNativeAd.mCoin = currentNativeAd.mStrongOperationCoin;
        currentNativeAd.mNoAdMinute = currentNativeAd.mStrongOperationNoAdMinutes;
        return viewType;
    }

    private void initLandscapeTitle() {
        AppStaticConfigInfo staticConfigInfo = AppStaticConfigManager.getInstance().getAppStaticConfig();
        if (staticConfigInfo == null) {
            return;
        }
        AppStaticConfigInfo.MessageResInfo messageResInfo = staticConfigInfo.getMessageRes();
        if (messageResInfo == null) {
            return;
        }
        landscapeTitle = messageResInfo.getRedPacketPrizeDownloadTitle();
    }

    /**
     * 获取双倍奖励的延迟时间
     */
    private int getLongDelayTime() {
        // Delay before doubleRewardRunnable: a positive server value is in seconds and becomes
        // milliseconds, so 30 gives 30000, while missing info or a value of 0 or less falls back
        // to the 100-hour default.
        if (redPacketInfo == null) {
            return DEFAULT_COMPLETE_WAIT_TIME * 120000;
        }
        RedPacketInfoModel.RedPacketLimit limit = redPacketInfo.getRedPacketLimitInfo();
        if (limit == null) {
            return DEFAULT_COMPLETE_WAIT_TIME * 120000;
        }
        int delayTime = limit.getLongDelayTime();
        if (delayTime <= 0) {
            return DEFAULT_COMPLETE_WAIT_TIME * 120000;
        }

        return delayTime * 1000;
    }

    /**
     * Shared by the toolbar back button and the system back key. Checks run in order: no network
     * blocks leaving, degradation resets and exits, missing or partial red-packet info exits, and
     * otherwise the collected minutes decide between exchanging and offering the continue dialog.
     */
    private void handleBack() {
        if (!NetworkConnectManager.isNetWorkConnect()) {
            CommonUtils.showToast("请您连接网络！！！");
            AdDataEventLogger.clickBackNoNetworkEvent(mOpenSource);
            return;
        }

        // In the degraded state the degrader's list fail count, the local failCount and the click
        // state are all cleared before leaving.
        if (LuckyPrizeDegrader.getInstance().luckyPrizeDegrade()) {
            LuckyPrizeDegrader.getInstance().resetListFailCount();
            failCount = 0;

            resetClickState();
            exitPage();
            AdDataEventLogger.backReachRetryCountEvent(mOpenSource);
            return;
        }

        if (redPacketInfo == null) {
            //数据还没有请求回来
            exitPage();
            return;
        }

        int totalNoAdMinute = redPacketInfo.getTotalNoAdMinute();
        RedPacketInfoModel.RedPacketRate rate = redPacketInfo.getRateInfo();
        RedPacketInfoModel.DayInfo dayInfo = redPacketInfo.getDayInfo();
        RedPacketInfoModel.RemainInfo remainInfo = redPacketInfo.getRemainInfo();

        if (dayInfo == null || rate == null || remainInfo == null) {
            exitPage();
            return;
        }

        int remainRedPacketTimes = remainInfo.getRemainRedPacketInDay();
        int minRedPacketLimit = rate.getRedPacketMin();

        //已领取的时长是否达到可兑换的时长
        boolean isVaild = totalNoAdMinute >= minRedPacketLimit;

        // Example: 40 collected minutes against a minimum of 30 starts an exchange; a minimum of 0
        // makes any total valid but leaves without exchanging.
        if (isVaild) {
            if (minRedPacketLimit == 0) {
                exitPage();
            } else {
                exchangeReward();
            }
            //业务打点
            HashMap<String, String> extras = new HashMap<String, String>();
            extras.put("coin_range_id", String.valueOf(coinRangeId));
            extras.put("open_source", mOpenSource);
            extras.put("deepLinkSource", DeepLinkSourceHelper.getDeepLinkSource());
            if (mIsShowSpecial) {
                EventTracker.onEvent(AppContext.globalContext,
                        "SPECIAL_RED_PACKET_HEADER_COMPLETE_BTN_CLICK_V2",
                        extras);
            } else {
                EventTracker.onEvent(AppContext.globalContext,
                        "COMMON_RED_PACKET_HEADER_COMPLETE_BTN_CLICK_V2",
                        extras);
            }
        } else {
            // Only an ordinary ad entry that has not exchanged and still has packets left today
            // gets the continue-browsing dialog; every other case clears the exchange and special
            // flags and leaves.
            if (mIsAD
                    && !mIsShowSpecial
                    && !exchangeSucceeded
                    && remainRedPacketTimes != 0) {
                showUnbackDialog();
                //业务打点
                HashMap<String, String> extras = new HashMap<String, String>();
                extras.put("coin_range_id", String.valueOf(coinRangeId));
                extras.put("open_source", mOpenSource);
                extras.put("deepLinkSource", DeepLinkSourceHelper.getDeepLinkSource());
                if (mIsShowSpecial) {
                    EventTracker.onEvent(AppContext.globalContext,
                            "SPECIAL_RED_PACKET_HEADER_UMCOMPLETE_BTN_CLICK_V2",
                            extras);
                } else {
                    EventTracker.onEvent(AppContext.globalContext,
                            "COMMON_RED_PACKET_HEADER_UMCOMPLETE_BTN_CLICK_V2",
                            extras);
                }
            } else {
                exchangeSucceeded = false;
                mIsShowSpecial = false;
                exitPage();
                // A task_sign entry tells its opener that the page closed, then drops mSource so
                // the event is posted only once.
                if (!TextUtils.isEmpty(mSource) && mSource.equals("task_sign")) {
                    EventBus.getDefault().post(new LuckyPrizeCloseEvent());
                    mSource = null;
                }

            }
        }
    }

    /**
     * 点击广告后的一段时间内，回到页面时不检查任务结果
     */
    private boolean shouldIgnoreCheck() {
        // True only after a click and within the configured ignore delay. Example with 2000 ms: a
        // resume 1500 ms after the click skips checkTaskResult, one 2500 ms after runs it; with no
        // click clickStartTime is 0 and the check always runs.
        long ignoreDelay = LuckyPrizeStaticConfig.getInstance().getLuckyPrizeIgnoreCheckDelay();
        long differentStartTime = System.currentTimeMillis() - clickStartTime;

        AdDataEventLogger.ignoreCheckTaskEvent(differentStartTime);

        return clickStartTime > 0 && differentStartTime <= ignoreDelay;
    }

    /**
     * Builds the list: the adapter over adList, a tap interceptor locked until the scan timer
     * ends, paging on scroll, and exposure callbacks forwarded by adapter position to
     * AdExposureManager.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdListAdapter(this, adList);
        adapter.setCoinRangeId(coinRangeId);
        adapter.setOpenSource(mOpenSource);
        adapter.setAdItemClickListener(this);
        recyclerView.setAdapter(adapter);
        itemClickListener = new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Taps swallowed before the timer ends are logged with the time since
                // countdownStartTime and answered with a warning toast.
                AdDataEventLogger.luckyPrizeUnClick(System.currentTimeMillis() - countdownStartTime);
                CommonUtils.showToast("请认真选择喜欢的内容，乱点无效", false);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void onSingleTapUp() {
                // Any single tap hides the hand-guide GIFs, whether or not it was swallowed.
                if (noticeGif != null) {
                    noticeGif.setVisibility(View.GONE);
                }
                if (noticeBackGif != null) {
                    noticeBackGif.setVisibility(View.GONE);
                }

            }
        });
        recyclerView.addOnItemTouchListener(itemClickListener);
        // Locked before the timer is started so no tap gets through in between.
        itemClickListener.setLuckyScanFinish(false);
        startLuckyScanTimer();
        //列表的分页部分
        initScrollListener();
        RecyclerViewExposeAdapter.getInstance().setRecyclerItemExposeListener(recyclerView, new OnItemExposeListener() {
            @Override
            public void onItemViewVisible(boolean isVisible, int adapterPosition) {
                AdExposureManager.getInstance().adExposureAction(isVisible, adapterPosition);
            }
        });
    }

    /**
     * countdownStartTime is set here, before any tap can arrive, because the swallowed-tap log
     * measures from it.
     */
    private void startLuckyScanTimer() {
        countdownStartTime = System.currentTimeMillis();
        int delay = AppConfigManager.getInstance().getLuckyTimeDown();
        handler.postDelayed(luckyScanFinishRunnable, delay);
    }

    @Override
    public void luckyPrizeBannerAdClick(@NonNull CachedNativeAd nativeAd) {
        // Guards against repeated banner taps while a video loads; each playBannerVideo callback
        // and both null paths clear it again.
        if (bannerClicking) {
            return;
        }
        bannerClicking = true;
        CommonUtils.showToast("视频加载中...");
        handleBannerVideoClick(nativeAd);
    }

    /**
     * Invalid-exposure ads come from their own cache; the list then scrolls toward its end, and
     * the cache's list is emptied after copying so the same ads are not added twice.
     */
    private void addInvalidExposureAds() {
        int preSize = adList.size();
        List<CachedNativeAd> nativeAdList = AdCacheManager.getInstance().getRedPacketInvalidNativeAd();
        if (nativeAdList == null || nativeAdList.isEmpty()) {
            return;
        }
        adList.addAll(nativeAdList);
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(preSize + nativeAdList.size());
        nativeAdList.clear();
    }

    /**
     * Every normal way out passes through here: it hands over fragment prize info from an
     * exchange, asks for notification permission at most once per calendar day, resets the screen
     * and lucky-prize indices, then finishes.
     */
    private void exitPage() {
        if (chipPrizeInfo != null) {
            EventBus.getDefault().post(new ChipGetEvent(chipPrizeInfo));
        }

        //拉取通知权限
        if (!NotificationPermissionHelper.isPermissionOpened(this)) {
            String date = PreferenceUtils.getPreferences("KEY_PERMISSION_DIALOG", null);
            String currentDate = CommonUtils.getCurrentDate();
            // The stored value is the date of the last request, so equality with today's date
            // suppresses a second request the same day; a null stored value never matches.
            if (!currentDate.equals(date)) {
                EventBus.getDefault().post(new AdListOpenPermissionEvent());
                PreferenceUtils.setPreferences("KEY_PERMISSION_DIALOG", CommonUtils.getCurrentDate());
            }
        }

        AppStaticConfigManager.getInstance().resetCurrentScreenindex();

        LuckyPrizeAdCache.getInstance().resetLuckyPrizeIndex();
        finish();
    }

    /**
     * Paging at the bottom of the list; with loadRightNow off, red-packet-dialog and
     * invalid-exposure pages do not page.
     */
    private void loadMore() {
        if (loadRightNow) {
            requestAdData(false);
        } else {
            //满足以下情况，不加载更多
            if (mIsShowRedPacketDialog
                    || isInvalidExposure) {
                return;
            }

            requestAdData(false);
        }
    }

    private boolean videoLoading;

    private void playRedPacketVideo() {
        // Marks a pending click before the loading guard, so a second tap while loading still
        // keeps the flag that checkTaskResult needs to pay result 3.
        adClickPending = true;
        if (videoLoading) {
            return;
        }
        // Ad position 43 serves this video entry, both for the lookup and for the failure event.
        final AdConfigModel.AdPosItem adPosItem = AdConfigManager.getAvailableAdPosItemAndSupplement(43);
        if (adPosItem == null) {
            AdDataRequestEvent.newAdListAdEvent(43)
                    .trackFailed(BKEventConstants.Code.NO_AD_POS_ITEM, "adPosItem is null");
            return;
        }
        AdVideoCallback callback = new AdVideoCallback() {
            // Records whether playback completed; onClose stores result 3 only for a completed
            // video, and the stored result is submitted the next time checkTaskResult runs, for
            // example in onResume.
            private boolean completed;

            @Override
            public void onClose() {
                super.onClose();
                videoLoading = false;
                if (!completed) {
                    return;
                }
                rewardMode = 1;
                luckyPrizeResult = 3;
            }

            @Override
            public void onPlayCompletion() {
                videoLoading = false;
                completed = true;
                HashMap<String, String> extras = new HashMap<>();
                extras.put("adCodeId", adPosItem.adCodeId);
                extras.put("advertiserId", String.valueOf(adPosItem.advertiserId));
                EventTracker.onEvent(AppContext.globalContext,
                        "RED_PACKET_VIDEO_COMPLETION", extras);
            }

            @Override
            public void onShow() {
                super.onShow();
                videoLoading = false;

                HashMap<String, String> extras = new HashMap<>();
                extras.put("adCodeId", adPosItem.adCodeId);
                extras.put("advertiserId", String.valueOf(adPosItem.advertiserId));
                EventTracker.onEvent(AppContext.globalContext,
                        "RED_PACKET_VIDEO_START", extras);
            }

            @Override
            public void onFailed(@NonNull int errorCode, @NonNull String errorMsg,
                                 @Nullable AdConfigModel.AdPosItem failedItem) {
                videoLoading = false;
                CommonUtils.showToast("你已经看了很多视频，请稍后再试", true);
                if (failedItem == null) {
                    return;
                }
                HashMap<String, String> extras = new HashMap<>();
                extras.put("adCodeId", failedItem.adCodeId);
                extras.put("advertiserId", String.valueOf(failedItem.advertiserId));
                extras.put("errorCode", String.valueOf(errorCode));
                extras.put("errorMsg", errorMsg);
                EventTracker.onEvent(AppContext.globalContext,
                        "RED_PACKET_VIDEO_GET_FAILED", extras);
            }
        };
        AdManager.getInstance().attachVideoAd(this, adPosItem,
                callback);
        // The guard is set after the attach call and released after 5000 ms whatever the callbacks
        // do, so a lost callback cannot block the button permanently.
        videoLoading = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoLoading = false;
            }
        }, 5000);
    }

    /**
     * 取消当前任务的全部定时器
     */
    private void removeTaskCallbacks() {
        // Cancels every per-click timer plus the back shake; it is called from resetClickState, so
        // clearing a click also stops a pending reward from landing later, and refreshHeader
        // reposts the shake when it applies.
        if (handler != null) {
            handler.removeCallbacks(appInstallRunnable);
            handler.removeCallbacks(doubleRewardRunnable);
            handler.removeCallbacks(rewardRunnable);
            handler.removeCallbacks(shakeRunnable);
            handler.removeCallbacks(clickTimeoutRunnable);
        }
    }

    /**
     * 发起兑换
     */
    private void exchangeReward() {
        // Starts the 3000 ms timeoutRunnable before the request; only the success path with data
        // removes it, so a failure or a null result still closes the page when it fires.
        AdDataEventLogger.luckyPrizeUserTakeExchangeEvent();
        handler.postDelayed(timeoutRunnable, BACK_SHAKE_DELAY);
        new RedPacketExchangeRequest(DeepLinkSourceHelper.getOpenSource(mOpenSource), new DataCallback() {

            @Override
            public void fail(String errMsg) {
                // A failure only records the error and leaves closing the page to the timeout.
                exchangeSucceeded = false;
                HashMap<String, String> extras = new HashMap<String, String>();
                extras.put("complete_err_code", errMsg);
                extras.put("open_source", mOpenSource);
                extras.put("deepLinkSource", DeepLinkSourceHelper.getDeepLinkSource());
                EventTracker.onEvent(AppContext.globalContext,
                        "COMPLETE_RED_PACKET_FAIL_V2", extras);
                LuckyPrizeExchangeEvent.newAdListEvent(3, -2, errMsg)
                        .track();
            }

            @Override
            public void success(Object data) {
                // Successful exchanges are counted across visits; requestRedPacketInfo compares
                // this count with a config limit to decide whether the common dialog is still
                // shown.
                int exchangeTimes = PreferenceUtils.getPreferences("KEY_LUCKY_PRIZE_EXCHANGE_SUCCESS_COUNT", 0);
                exchangeTimes += 1;
                PreferenceUtils.setPreferences("KEY_LUCKY_PRIZE_EXCHANGE_SUCCESS_COUNT", exchangeTimes);

                exchangeSucceeded = true;
                RedPacketInfoModel exchangeModel = (RedPacketInfoModel) data;
                if (exchangeModel == null) {
                    LuckyPrizeExchangeEvent.newAdListEvent(3, -1, "data null")
                            .track();
                    return;
                }
                //碎片信息存储
                chipPrizeInfo = exchangeModel.getFragmentPrizeInfo();

                // After the fragment prize info is kept for exitPage, other screens are told to
                // refresh and this page reloads its own header before the result dialog is shown.
                LuckyPrizeRefreshEvent refreshEvent = new LuckyPrizeRefreshEvent();

                EventBus.getDefault().post(refreshEvent);

                requestRedPacketInfo(false);

                AdListMinuteDialog minuteDialog = new AdListMinuteDialog(AdListActivity.this, exchangeModel, false);
                minuteDialog.setRedPacketCallback(minuteDialogCallback);
                minuteDialog.show();

                HashMap<String, String> extras = new HashMap<String, String>();
                extras.put("open_source", mOpenSource);
                extras.put("deepLinkSource", DeepLinkSourceHelper.getDeepLinkSource());
                extras.put("newLuckyPrize", String.valueOf(false));
                EventTracker.onEvent(AppContext.globalContext,
                        "COMPLETE_RED_PACKET_SUCC_V2", extras);
                // Removed only here, after the minute dialog is up, so the page stays open behind
                // it.
                handler.removeCallbacks(timeoutRunnable);

                AdDataEventLogger.luckyPrizeExchangeNoAdEvent(exchangeModel);
                LuckyPrizeExchangeEvent.newAdListEvent(2, 0, null).setCoin(exchangeModel.getCoin()).track();
            }
        });
    }

    /**
     * Reposts itself every BACK_SHAKE_DELAY once started; refreshHeader starts it when enough
     * minutes are collected and removes it first so only one copy repeats, and a missing back
     * button stops it.
     */
    private Runnable shakeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (backButton == null) {
                    handler.removeCallbacks(this);
                    return;
                }
                AnimationUtil.showShakeAnim(backButton);
                handler.postDelayed(this, BACK_SHAKE_DELAY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Closes the page when an exchange has not succeeded within BACK_SHAKE_DELAY of starting.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            exitPage();

            AdDataEventLogger.exchangeTimeoutEvent();
            LuckyPrizeExchangeEvent.newAdListEvent(4, -2, "timeout").track();
        }
    };

    /**
     * 未达到兑换条件时，提示用户继续浏览
     */
    private void showUnbackDialog() {
        // Continuing shows the hand GIF when guides are on and refreshes the visible ads, passing
        // 0 as the clicked position so a reward mark at position 0 is cleared first; the free-ad
        // choice opens the membership dialog.
        new AdListUnbackDialog(this, redPacketInfo, new AdListUnbackDialog.UnbackDialogListener() {
            @Override
            public void onContinueReadBook() {
                if (guideEnabled) {
                    EventTracker.onEvent(AppContext.globalContext,
                            "AD_LIST_HAND_GUIDE_EXPOSURE");
                    Glide.with(AdListActivity.this)
                            .load(Integer.valueOf(R.drawable.ic_hand_click)).asGif()
                            .into(noticeGif);
                    noticeGif.setVisibility(View.VISIBLE);

                }
                fillCacheAdInternal(0);
            }

            @Override
            public void onFreeAd() {
                showFreeAdDialog("adListBackDialogClose");
            }

        }).show();
    }

    /**
     * EventBus delivers install events on the main thread while the page is registered. The
     * package and its reward view type are stored, and the result is set only after getDelayTime,
     * so an install is paid on the first check after that delay.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appInstallEvent(AppInstallEvent installEvent) {
        installedPkgName = installEvent.getPkgName();
        AppStaticConfigInfo.StrongOperationAppsConfig config = StrongOperationAdManager.getInstance().getOperationConfig(installedPkgName);
        if (config != null) {
            rewardViewType = config.getRewardViewType();
        }
        handler.postDelayed(appInstallRunnable, getDelayTime());

        AdDataEventLogger.luckyPrizeAppInstallEvent(installedPkgName);
    }

    /**
     * Item close and banner close both open the membership dialog, tagged with their source.
     */
    @Override
    public void closeAd() {
        EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_LIST_FREE_AD_CLICK_V2");
        showFreeAdDialog("adListItemClose");
    }

    @Override
    public void bannerCloseAd() {
        showFreeAdDialog("adListBannerClose");
    }

    /**
     * System back goes through the same checks as the toolbar back button instead of finishing
     * directly.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * The adapter and the current ad resume first; then the last click is judged unless this
     * return falls inside the ignore window after it.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AdListActivity.class.getName());
        super.onResume();

        if (adapter != null) {
            adapter.onResume();
            // Lets the adapter refresh the download state of the strong operation ad the user
            // clicked, at its stored position.
            adapter.refreshAppDownloadStatus(clickedPosition, strongClickedAd);
        }
        if (currentNativeAd != null) {
            currentNativeAd.adResume();
        }

        if (shouldIgnoreCheck()) {
            NBSAppInstrumentation.activityResumeEndIns();
            return;
        }

        checkTaskResult();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * wasStopped records that the page was fully hidden; onZKAdAction uses it to tell a real
     * departure from an action that never left the page.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AdListActivity.class.getName());
        super.onStop();
        wasStopped = true;
        if (adapter != null) {
            adapter.onStop();
        }
        if (completeTipContainer != null) {
            completeTipContainer.setVisibility(View.GONE);
        }
        if (scanUncompleteTip != null) {
            scanUncompleteTip.setVisibility(View.GONE);
        }
        if (scanSameTip != null) {
            scanSameTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AdListActivity.class.getName());
        super.onCreate(savedInstanceState);

        // The screen-capture flag and the restore branch sit inside the try, so a failure in
        // either is only printed and creation continues.
        try {
            //防止截屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

            // A non-null state bundle, marked by onSaveInstanceState, means the page was
            // recreated; the ads are restored, and if that fails while the network is up the page
            // closes.
            if (savedInstanceState != null) {
                //页面被回收后恢复广告数据
                AdRestoreManager.getInstance().onRestoreAd(this, new AdRestoreManager.RestoreAdListener() {
                    @Override
                    public void onRestoreAdFail() {
                        if (NetworkConnectManager.isNetWorkConnect()) {
                            exitPage();
                        }
                    }

                    @Override
                    public void onRestoreAdSuccess() {
                        // restoreAfterRecycle runs 500 ms after a successful restore rather than
                        // inside the callback.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                restoreAfterRecycle();
                            }
                        }, 500);
                    }
                });

                EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_PAGE_RECYCLE");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Sets up the whole page; initRecyclerView must create the adapter and layoutManager before
     * initData uses them, and both depend on the views found here.
     */
    @Override
    protected void initView() {
        // Read first because initData, loadMore and the dialog flow all branch on it.
        loadRightNow = LuckyPrizeStaticConfig.getInstance().getLuckyPrizeLoadRightNow();

        AdListSetupHelper.getInstance().setup(this);

        DeepLinkSourceHelper.checkDeepLinkSource();

        AdDataEventLogger.checkCurrentNetworkStatusEvent(mOpenSource);

        StrongOperationAdManager.getInstance().checkTodayLuckyPrizeFinishStatus();

        coinRangeId = AppConfigManager.getInstance().getUserRangeId();
        //引导页部分
        guideEnabled = AppStaticConfigManager.getInstance().isAdListShowGuide();

        // Registration is checked first so a repeated setup cannot register twice; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        AdDataEventLogger.luckyPrizePageExposure(false, mOpenSource);

        // 友盟页面打点
        MobclickAgent.onPageStart("AdListActivity");
        PageExposureEvent.trackAdListPageExploreEvent();

        firstBackFromAd = PreferenceUtils.getPreferences("KEY_FIRST_BACK_FROM_AD", false);

        // Static and true from here until onDestroy, so other code can tell whether a page
        // instance exists.
        isAdListCreated = true;
        adHelper = new DeepLinkSourceHelper(this);
        backButton = (ImageView) findViewById(R.id.actionbar_back);
        coinText = (TextView) findViewById(R.id.actionbar_right);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        luckyNormalView = findViewById(R.id.lucky_prize_normal);
        luckyErrorView = findViewById(R.id.lucky_prize_error);
        errorRetryView = findViewById(R.id.lucky_prize_error_retry);
        recyclerView = (RecyclerView) findViewById(R.id.rv_ad_list);
        countDownView = (CountDownView) findViewById(R.id.count_view);
        countViewContainer = (LinearLayout) findViewById(R.id.ll_count_view);
        taskFinishInfo = (TextView) findViewById(R.id.tv_task_finish_info);
        progressBar = (AdListProgressBar) findViewById(R.id.progress_bar);
        taskDescView = (TextView) findViewById(R.id.tv_task_desc);
        chipDescView = (SpanTextView) findViewById(R.id.tv_chip_desc);
        redPacketVideoContainer = findViewById(R.id.red_packet_video_container);
        completeTipContainer = (LinearLayout) findViewById(R.id.lucky_complete_tip_container);
        scanUncompleteTip = (TextView) findViewById(R.id.red_packet_scan_uncomplete_tip);
        scanSameTip = (TextView) findViewById(R.id.red_packet_scan_same_tip);
        redPacketVideoPlay = (LinearLayout) findViewById(R.id.red_packet_video_play);
        redPacketVideoClose = (ImageView) findViewById(R.id.red_packet_video_close);
        noticeGif = (ImageView) findViewById(R.id.iv_notice_gif);
        noticeBackGif = (ImageView) findViewById(R.id.iv_notice_back_gif);

        redPacketVideoClose.setOnClickListener(clickListener);
        redPacketVideoPlay.setOnClickListener(clickListener);

        // Clears any earlier countdown before configuring; when it ends the red-packet info is
        // requested again, which refreshes the header and may start a new countdown.
        countDownView.destoryCountDownView();
        countDownView
                .setTimeHourVisiable(false)
                .setColonTvTextColorHex("#2D1C0A")
                .setTimeTvTextColorHex("#2D1C0A")
                .setHourColonTvMargins(14, 0, 14, 0)
                .setMinuteColonTvMargins(14, 0, 14, 0)
                .setTimeTvBackgroundRes(R.drawable.count_down_bg)
                .setCountDownEndListener(new CountDownView.OnCountDownEndListener() {
                    @Override
                    public void onCountDownEnd() {
                        requestRedPacketInfo(false);
                    }
                });
        if (NightModeHelper.isNight()) {
            countDownView.setTimeTvTextColorHex("#BBBBBB");
            countDownView.setColonTvTextColorHex("#BBBBBB");
            countDownView.setTimeTvBackgroundRes(R.drawable.count_down_night_bg);
            progressBar.setBgColors(Color.parseColor("#C69C86"), Color.parseColor("#C69C86"));
            progressBar.setForegroundColors(Color.parseColor("#B6410E"), Color.parseColor("#832E00"));
        }
        // Placeholder finish status of 0 and 70 until refreshHeader sets real values.
        taskFinishInfo.setText(Html.fromHtml(getString(R.string.ad_list_task_finish_status, "0", "70")));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                handleBack();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        guideShowCount = PreferenceUtils.getPreferences("KEY_USER_IN_AD_LIST_COUNT", 0);

        // The degraded state shows the error view with its retry button instead of the list.
        if (LuckyPrizeDegrader.getInstance().luckyPrizeDegrade()) {
            luckyNormalView.setVisibility(View.GONE);
            luckyErrorView.setVisibility(View.VISIBLE);
        } else {
            luckyNormalView.setVisibility(View.VISIBLE);
            luckyErrorView.setVisibility(View.GONE);
        }

        errorRetryView.setOnClickListener(clickListener);
        // initLandscapeTitle fills the static overlay title; initRecyclerView has to precede
        // initData.
        initLandscapeTitle();
        initRecyclerView();
        initData();

        // Entries from these three sources record in preferences that the user has seen the
        // lucky-prize list.
        if ("SOURCE_FLAP_CHAPTER".equals(mOpenSource)
                || "SOURCE_SPECAIL_LUCKY_PRIZE".equals(mOpenSource)
                || "SOURCE_BOOK_VIEW_TOP".equals(mOpenSource)) {
            PreferenceUtils.setPreferences("KEY_USER_DISPLAY_LUCKY_PRIZE", true);
            PreferenceUtils.setPreferences("KEY_DISPLAY_AD_LIST", true);
        }

        if ("SOURCE_LISTEN_BOOK".equals(mOpenSource)){
            titleView.setText("看资讯得听书时长");
            if (NightModeHelper.isNight()) {
                backButton.setImageResource(R.mipmap.ic_ad_list_listen_back_dark);
            } else {
                backButton.setImageResource(R.mipmap.ic_ad_list_listen_back_light);
            }
        }
        // The chip hint is styled span by span: the plain phrases in the theme colour and the
        // prize phrase in a highlight colour with a small icon.
        if (ChipHelper.getInstance().isChipShow()) {
            String spanColor = "#2D1C0A";
            if (NightModeHelper.isNight()) {
                spanColor = "#999999";
            }
            chipDescView.setVisibility(View.VISIBLE);
            chipDescView.setText("认真浏览喜欢的资讯还有可能获得珍贵碎片哦~");
            chipDescView.setSpanTextColor("认真浏览喜欢的资讯还有可能获得", Color.parseColor(spanColor));
            chipDescView.setSpanTextColor("珍贵碎片", Color.parseColor("#FF5A00"));
            chipDescView.setSpanTextColor("哦~", Color.parseColor(spanColor));
            chipDescView.setImage(R.mipmap.ic_chip_small, "珍贵碎片", 3);
        } else {
            chipDescView.setVisibility(View.GONE);
        }
    }

    /**
     * 碎片提示
     */
    private SpanTextView chipDescView;

    /**
     * 领取碎片的数据信息
     */
    private FragmentPrizeInfo chipPrizeInfo;

    /**
     * 是否已尝试加载打底广告
     */
    private boolean backupAdsLoaded;

    /**
     * Loads membership pricing once and caches it in chargeInfo, so later calls open the dialog
     * directly. A null result opens nothing and a failure shows the error text.
     */
    private void showFreeAdDialog(final String source) {
        if (chargeInfo != null) {
            showCloseAdDialog(source);
        } else {
            new VipChargeInfoLoader(this, true, new DataCallback() {
                @Override
                public void success(Object data) {
                    chargeInfo = (ChargeInfoMonthlyModel) data;
                    if (chargeInfo != null) {
                        for (int i = 0; i < chargeInfo.chargeInfoList.size(); i++) {
                            if (chargeInfo.chargeInfoList.get(i).isDefault == 1) {
                                selectedChargeIndex = i;
                                break;
                            }
                        }
                        showCloseAdDialog(source);
                        AppConfig.setHasVipExperience(chargeInfo.hasVipExperience);
                    }
                }

                @Override
                public void fail(String errorMsg) {
                    CommonUtils.showToast(errorMsg, false);
                }
            });
        }
    }

    /**
     * On payment a UserInfoRequest is started, the page finishes and other screens are told the
     * free-ad purchase succeeded.
     */
    private void showCloseAdDialog(final String source) {
        new BookViewCloseAdDialog(this, chargeInfo, selectedChargeIndex, new BookViewCloseAdDialog.Callback() {
            @Override
            public void paySuccess() {
                new UserInfoRequest(null);
                CommonUtils.showToast("会员充值成功", false);
                finish();
                EventBus.getDefault().post(new AdListFreeAdSuccEvent());
            }

            @Override
            public void dialogDismiss(String dismiss) {

            }
        }).setOpenSource(source);
    }

    /**
     * Rolls 1 to 100 and hits when the roll is at most the probability, so 30 hits on 30 of the
     * 100 rolls; 0 or less never hits and 100 or more always does.
     */
    private boolean hitProbability(int probability) {
        int value = new Random().nextInt(100) + 1;
        if (AdConfigManager.isShowToastProbabilityInfo()) {
            CommonUtils.showToast("单屏==返回的概率:" + probability + ",生成的概率:" + value, false);
        }

        return value <= probability;
    }

    /**
     * Non-app clicks raise the global showAdGuide flag, which onDestroy lowers again.
     */
    @Override
    public void onNativeAdClick(CachedNativeAd nativeAd, int adapterPosition) {
        if (!nativeAd.isAppAd()) {
            AppConfig.showAdGuide = true;
        }
        handleNativeAdClick(nativeAd, adapterPosition);
    }

    @Override
    public void onZkNativeAdClick(CachedNativeAd nativeAd, int adapterPosition, View targetView) {
        handleZkNativeAdClick(nativeAd, adapterPosition, targetView);
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    /**
     * Sets the day or night theme as a side effect of returning the layout id.
     */
    @Override
    protected int getLayoutId() {
        if(NightModeHelper.isNight()){
            setTheme(R.style.BKBookViewTHeme_Night);
        }else{
            setTheme(R.style.BKBookViewTHeme_Day);
        }
        return R.layout.activity_ad_list_layout;
    }

    @Override
    protected void handleImmersionBar() {
        if (NightModeHelper.isNight()) {
            ImmersionBar.with(this).statusBarColor("#000000").statusBarAlpha(0.0F).keyboardEnable(true, 16)
                    .fitsSystemWindows(true).init();
        } else {
            ImmersionBar.with(this).statusBarColor("#FFCD5D").statusBarAlpha(0.0F).keyboardEnable(true, 16)
                    .fitsSystemWindows(true).init();
        }
    }

    /**
     * 列表为空时加载打底广告，首次为空时再请求一次
     *
     * @param isRefreshFailAd
     */
    private void loadBottomAdsIfNeed(boolean isRefreshFailAd) {
        // Runs after each load. While the list is empty, the first call schedules one retry of
        // requestAdData after 1000 ms and sets backupAdsLoaded; the next empty call takes the
        // fallback ads, assigns rewards and adds them. Example: an empty load, a retry one second
        // later still empty, then the fallback ads appear.
        if (adList.isEmpty()) {
            List<CachedNativeAd> bottomNativeAdList = null;
            if (!backupAdsLoaded) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestAdData(false);
                    }
                }, 1000);
            }
            if (backupAdsLoaded) {
                bottomNativeAdList = LuckyPrizeAdCache.getInstance().getBottomNativeAdList();
                if (bottomNativeAdList != null && !bottomNativeAdList.isEmpty()) {
                    CachedNativeAd tempAd;
                    for (int i = 0; i < bottomNativeAdList.size(); i++) {
                        tempAd = bottomNativeAdList.get(i);
                        if (tempAd != null) {
                            BKEventUtils.setupAdCategory(tempAd, "ad_list");
                            AdDataRequestEvent.newAdListAdEvent(0)
                                    .trackSuccess(tempAd);
                        }
                    }

                    handleAdRewards(bottomNativeAdList);
                    adList.addAll(bottomNativeAdList);
                    AdDataEventLogger.addBackUpLuckyPrizeAdList(mOpenSource, isRefreshFailAd);
                } else {
                    AdEventLogger.commonExceptionEvent("getAdData", "打底广告为null");
                }
            }
            backupAdsLoaded = true;
        }
    }

    private boolean loadRightNow;
    /**
     * Set while the list shows invalid-exposure ads; it stops paging and is cleared when the user
     * chooses to read news from a dialog.
     */
    public boolean isInvalidExposure;

    /**
     * 用户点击的强运营广告
     */
    private CachedNativeAd strongClickedAd;

    /**
     * @param isFreshData
     */
    private void requestAdData(final boolean isFreshData) {
        // Fills the list from one of three caches, then adds fallback ads, the reward-video ad
        // and, once per page, a strong operation ad, notifies the adapter, tracks the load and may
        // show the guide. isFreshData only tags the load in tracking and the fallback event.
        AdDataEventLogger.checkRequestAdDataEvent(mOpenSource);
        // task_sign entries use the task-center cache; shelf, book-view-top, no-ad top and
        // listen-book entries use the special list; all others use the general red-packet cache.
        if (isFromTaskSign()) {
            tempAdList = AdCacheManager.getInstance().getTaskCenterRedPacketNativeAd();
        } else if (!TextUtils.isEmpty(mOpenSource) &&
                ("SOURCE_BOOK_SHELF".equals(mOpenSource) ||
                        "SOURCE_BOOK_VIEW_TOP".equals(mOpenSource))
                || "SOURCE_BOOK_VIEW_TOP_NO_AD".equals(mOpenSource)
                || "SOURCE_LISTEN_BOOK".equals(mOpenSource)) {
            tempAdList = LuckyPrizeAdCache.getInstance().getSpecialLPAdList();
        } else {
            tempAdList = AdCacheManager.getInstance().getRedPacketNativeAd();
        }

        // Rewards are assigned before the ads enter the list so each item shows its minutes and
        // coins; the exposure manager receives the whole list, and the source list is cleared only
        // after copying.
        if (tempAdList != null && !tempAdList.isEmpty()) {
            handleAdRewards(tempAdList);
            adList.addAll(tempAdList);
            AdExposureManager.getInstance().injectAdList(adList);
            tempAdList.clear();

            failCount = 0;
            if (luckyErrorView.getVisibility() == View.VISIBLE) {
                luckyErrorView.setVisibility(View.GONE);
                luckyNormalView.setVisibility(View.VISIBLE);
            }

            AdDataEventLogger.singleGetAdDataEvent(mOpenSource, true);
        } else {
            // failCount grows only while the list is still empty, so an empty page after a
            // successful one is not counted; the degrader receives the count on every empty load.
            if (adList.isEmpty()) {
                failCount++;
            }
            if (LuckyPrizeDegrader.getInstance().luckyPrizeDegrade() && adList.isEmpty()) {
                luckyNormalView.setVisibility(View.GONE);
                luckyErrorView.setVisibility(View.VISIBLE);
                EventTracker.onEvent(AppContext.globalContext, "ADLIST_ERROR_VIEW_EXPOSURE");
            }

            LuckyPrizeDegrader.getInstance().currentLuckyPrizeListFailCount(failCount);

            AdDataEventLogger.singleGetAdDataEvent(mOpenSource, false);
        }

        //如果需要，获取打底广告
        loadBottomAdsIfNeed(isFreshData);
        //如果需要，插入激励视频广告
        addLuckyPrizeRewardVideoAdIfNeed();

        // The strong operation ad is requested once per page, only when finishTodayLuckyPrize and
        // strongLuckyPrizeAdAvailable both hold; its callback inserts the ad and notifies, so the
        // adapter is notified on every path.
        if (!strongAdRequested) {
            strongAdRequested = true;
            //仅请求一次
            if (StrongOperationAdManager.getInstance().finishTodayLuckyPrize()) {
                if (StrongOperationAdManager.getInstance().strongLuckyPrizeAdAvailable()) {
                    StrongOperationAdManager.getInstance()
                            .getAdListStrongOperationAd(isFromTaskSign(), 1000,
                                    false, new StrongOperationAdManager.StrongOperationAdCallback() {
                                        @Override
                                        public void onFinish(@Nullable CachedNativeAd ad) {
                                            if (ad != null) {
                                                ad.mLocalAdType = CachedNativeAd.LOCAL_AD_TYPE_STRONG_OPERATION;

                                                // The ad is tagged as strong operation and its ad
                                                // position updated from its origin position before
                                                // it is inserted and tracked.
                                                StrongAdPosUpdater.updateStrongAdPosByOriginAdPos(ad);
                                                //强运营广告
                                                addStrongOperationAd(ad);
                                                BKEventUtils.setupAdCategory(ad, "ad_list");
                                                AdDataRequestEvent.newAdListAdEvent(1000)
                                                        .trackSuccess(ad);
                                            } else {
                                                AdDataRequestEvent.newAdListAdEvent(1000)
                                                        .trackFailed("not found");
                                            }

                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.notifyDataSetChanged();
        }
        trackPageDataLoad(isFreshData);

        // The guide needs at least one item to point at and is not shown while the red-packet
        // dialog flag is set.
        if (adList.size() > 0 && !mIsShowRedPacketDialog) {
            showGuide();
        }
    }

    /**
     * Keeps the strong operation ad request to once per page.
     */
    private boolean strongAdRequested;

    private ImageView noticeGif;
    private ImageView noticeBackGif;


    private boolean bannerClicking;
    /**
     * Set by the first onClose so one banner video pays at most once.
     */
    private boolean bannerRewardGiven;

    /**
     * A null ad releases the click guard here; a null position item still reaches playBannerVideo,
     * which shows the failure toast and releases the guard.
     */
    private void handleBannerVideoClick(CachedNativeAd nativeAd) {
        if (nativeAd == null)  {
            bannerClicking = false;
            AdEventLogger.commonExceptionEvent("handleBannerVideoClick", "nativeAd == null");
            return;
        }
        AdConfigModel.AdPosItem adPosItem = nativeAd.adPosItem;
        if (adPosItem == null) {
            AdEventLogger.commonExceptionEvent("handleBannerVideoClick", "adPosItem == null");
        }
        if (nativeAd != null && adPosItem != null) {
            trackPageClick(nativeAd);
        }
        playBannerVideo(adPosItem);
    }

    /**
     * 用户点击了广告，开始计时
     *
     * @param nativeAd        广告数据
     * @param adapterPosition 点击的位置
     */
    private void handleNativeAdClick(CachedNativeAd nativeAd, int adapterPosition) {
        // For strong operation ads the ad and its position are kept so onResume can refresh its
        // download state, and a toast says installing pays more.
        if (nativeAd.strongOperationAd()) {
            CommonUtils.showToast("下载安装才能获得大额奖励哦~");
            strongClickedAd = nativeAd;
            clickedPosition = adapterPosition;
        }

        // onAdClickStart runs only for positions not yet paid.
        if (positionRewardStatus != null) {
            Integer adapterPositionStatus = positionRewardStatus.get(adapterPosition);
            if (adapterPositionStatus == null || adapterPositionStatus != 1) {
                onAdClickStart();
            }
        }

        // The previous click is cleared before timing starts, which also cancels its timers, so
        // only this click's runnables remain.
        resetClickState();

        startClickTiming();
        clickAdPosition = adapterPosition;

        //用于判断广告点击事件
        adClickPending = true;
        // If the page is not paused within onPauseDelay, this fires after the ignore delay plus
        // the reward delay and pays a landing result anyway.
        handler.postDelayed(clickTimeoutRunnable, getIgnoreOnPauseDelay() + getDelayTime());
        currentNativeAd = nativeAd;

        trackPageClick(nativeAd);

        // App ads are stored in preferences as the latest clicked ad type.
        if (currentNativeAd.isAppAd()) {
            PreferenceUtils.setPreferences("KEY_LATEST_CLICK_LUCKY_PRIZE_AD_TYPE", true);
        }

        LogInfoHelper.getInstance().geneLuckyPrizeAdLog(nativeAd, "2");
    }

    /**
     * ZK clicks share the click start, but their timeout waits only the ignore delay, and besides
     * onResume the result is also checked when the task manager reports the ad action.
     */
    private void handleZkNativeAdClick(CachedNativeAd nativeAd, final int adapterPosition, View targetView) {
        resetClickState();

        clickAdPosition = adapterPosition;
        adClickPending = true;

        onAdClickStart();

        startClickTiming();


        handler.postDelayed(clickTimeoutRunnable, getIgnoreOnPauseDelay());

        currentNativeAd = nativeAd;
        if (nativeAd.isZKNativeAd()) {
            ZkNativeAd zkNativeAd = (ZkNativeAd) nativeAd;
            zkNativeAd.clickZKAd(zkNativeAd.adPosItem.adPosLocal);
            // The task manager gets the reward delay and reports back; the callback pays only if
            // the page was stopped since the click, restoring the position a reset may have
            // cleared, and otherwise clears the click.
            LuckyPrizeTaskManager.getInstance().injectTask(nativeAd, getDelayTime(), this, new LuckyPrizeTaskManager.ZkAdActionCallback() {
                @Override
                public void onDownloadViewShowing(boolean isShowing) {

                }

                @Override
                public void onZKAdAction() {
                    if (wasStopped) {
                        clickAdPosition = adapterPosition;
                        checkTaskResult();

                        wasStopped = false;
                    } else {
                        resetClickState();
                    }
                }
            });
            // The sticky event carries the click time and reward delay to subscribers registered
            // later; installedPkgName is cleared so an install from an earlier click is not
            // attributed to this one.
            ReadBookAdEvent adEvent = new ReadBookAdEvent(clickStartTime, getDelayTime());
            adEvent.setFromLuckyPrize(true);
            EventBus.getDefault().postSticky(adEvent);
            installedPkgName = null;
            trackPageClick(nativeAd);

            // Landscape ZK apps are also stored as an app click.
            if (zkNativeAd.isAppAd() || zkNativeAd.mIsLandScopeApp) {
                PreferenceUtils.setPreferences("KEY_LATEST_CLICK_LUCKY_PRIZE_AD_TYPE", true);
            }

        } else {
            nativeAd.onNativeAdClick(targetView);
            ReadBookAdEvent adEvent = new ReadBookAdEvent(clickStartTime, getDelayTime());
            adEvent.setFromLuckyPrize(true);
            EventBus.getDefault().postSticky(adEvent);
            installedPkgName = null;
            trackPageClick(nativeAd);

            if (nativeAd.isAppAd()) {
                PreferenceUtils.setPreferences("KEY_LATEST_CLICK_LUCKY_PRIZE_AD_TYPE", true);
            }
        }
    }

    /**
     * 页面是否进入过onStop
     */
    private boolean wasStopped;

    private long clickStartTime;

    private long onPauseDelay;

    /**
     * 用户点击广告后开始计时
     */
    private void startClickTiming() {
        // Captures the click time and a snapshot of the pause window; onPause, isWithinPauseDelay
        // and shouldIgnoreCheck measure from these.
        clickStartTime = System.currentTimeMillis();
        onPauseDelay = getOnPauseDelay();
    }

    /**
     * 完全清除该次的点击信息
     */
    private void resetClickState() {
        // Clears every per-click field and timer in one place; callers that still need
        // luckyPrizeResult, clickAdPosition or installedPkgName must read them before calling.
        // rewardViewType and currentNativeAd survive it.
        luckyPrizeResult = 0;
        clickStartTime = 0;
        completeSubmitted = false;
        rewardMode = 1;
        installedPkgName = null;
        wasStopped = false;
        adClickPending = false;
        clickAdPosition = -1;

        removeTaskCallbacks();

        LuckyPrizeTaskManager.getInstance().resetLuckyPrizeResult();
    }

    /**
     * 页面被回收恢复后，重新预加载红包广告
     */
    private void restoreAfterRecycle() {
        // After recreation the open source is marked as a low-memory restore, and red-packet ads
        // are preloaded only when none are cached.
        mOpenSource = "SOURCE_LOW_MEMORY_RESTORE";
        if (!AdCacheManager.getInstance().luckyPrizeCachedAdAvailable()) {
            AdCacheManager.getInstance().preloadRedPacket();
        }
    }

    /**
     * 获取浏览奖励的延迟时间
     */
    public int getDelayTime() {
        // Reward delay in milliseconds: a positive server value in seconds times 1000, so 8 gives
        // 8000; missing info or a value of 0 or less gives 5000.
        if (redPacketInfo == null) {
            return 5 * 1000;
        }
        RedPacketInfoModel.RedPacketLimit limit = redPacketInfo.getRedPacketLimitInfo();
        if (limit == null) {
            return 5 * 1000;
        }
        int delayTime = limit.getDelayTime();

        if (delayTime <= 0) {
            return 5 * 1000;
        }

        return delayTime * 1000;
    }

    private void onAdClickStart() {


    }

    /**
     * 用缓存广告替换当前可见位置的广告
     *
     * @param adapterClickPosition 点击的位置，-1表示没有
     */
    private void fillCacheAdInternal(int adapterClickPosition) {
        // Swaps each visible item for a cached ad of the same ad position, gives it fresh rewards
        // and tags it for statistics, then updates reward marks and redraws the range. Example:
        // visible items 2 to 5 with cached ads for all four replace four items and notify four
        // changes starting at 2. A missing cached ad is logged and its item left in place; any
        // exception is caught and logged.
        try {
            if (!LuckyPrizeStaticConfig.getInstance().fillAdOpen()) {
                //开关没有开启的情况
                return;
            }

            if (adList == null || adList.isEmpty()) {
                //大奖列表为空，不进行填充
                return;
            }

            int firstCompleteVisibility = layoutManager.findFirstVisibleItemPosition();
            int lastCompleteVisibility = layoutManager.findLastVisibleItemPosition();

            // Stops when the last visible index lies beyond the list size; the i < size check
            // below handles an index equal to the size.
            if (adList.size() < lastCompleteVisibility) {
                return;
            }

            int position;
            int adPosLocal;
            CachedNativeAd cachedNativeAd;
            for (int i = firstCompleteVisibility; i <= lastCompleteVisibility; i++) {
                position = i;
                if (position < adList.size()) {

                    // The replacement is looked up by the old item's local ad position, so a swap
                    // keeps each slot's ad position.
                    adPosLocal = adList.get(position).adPosItem.adPosLocal;
                    cachedNativeAd = LuckyPrizeAdCache.getInstance().getCachedAdByPosition(adPosLocal);

                    if (cachedNativeAd != null) {
                        handleAdReward(cachedNativeAd);
                        cachedNativeAd.addStatisticsParams("newFillAd", "true");


                        adList.set(position, cachedNativeAd);
                        updateAdapterPositionRewardStatus(position, adapterClickPosition);
                    } else {
                        EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_FILL_AD_NULL", "adPosition", String.valueOf(adPosLocal));
                    }
                } else {
                    AdEventLogger.commonExceptionEvent("fillCacheAdInternal", "adapterPosition大于list.size()");
                }
            }

            adapter.notifyItemRangeChanged(firstCompleteVisibility, lastCompleteVisibility - firstCompleteVisibility + 1);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            AdEventLogger.commonExceptionEvent("fillCacheAdInternal", throwable.getMessage());
        }
    }

    /**
     * Clears reward marks after a swap. If the clicked position is marked 1 it becomes 0 and
     * nothing else changes on that call; otherwise the swapped position goes from 1 to 0. Trace
     * from completeTask: position 3 is marked 1, the first visible swap resets 3, and later swaps
     * clear their own marks. -1 does nothing.
     */
    public void updateAdapterPositionRewardStatus(int adapterPosition, int adapterClickPosition) {
        if (adapterClickPosition != -1) {
            try {
                //更新奖励发放情况
                Integer valueInteger = positionRewardStatus.get(adapterClickPosition);
                if (valueInteger != null && valueInteger == 1) {
                    //该位置的广告已经领过奖
                    positionRewardStatus.put(adapterClickPosition, 0);
                    EventTracker.onEvent(AppContext.globalContext, "UPDATE_LUCKY_PRIZE_ADAPTER_POSITION_STATUS", "clickPosition", String.valueOf(adapterClickPosition));
                } else {
                    valueInteger = positionRewardStatus.get(adapterPosition);
                    if (valueInteger == null) {
                        return;
                    }
                    if (valueInteger == 1) {
                        //更新奖励情况为未奖励的状态
                        positionRewardStatus.put(adapterPosition, 0);
                        EventTracker.onEvent(AppContext.globalContext, "UPDATE_LUCKY_PRIZE_ADAPTER_POSITION_STATUS", "adapterPosition", String.valueOf(adapterPosition));
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                AdEventLogger.commonExceptionEvent("updateAdapterPositionRewardStatus", throwable.getMessage());
            }
        }
    }

    /**
     * 在列表中插入激励视频广告
     */
    private void addLuckyPrizeRewardVideoAdIfNeed() {
        // Inserts the reward-video ad once per page: at index 0 of an empty list, or at the
        // configured location when it is below the list size. A location at or past the end logs
        // and leaves the flag unset, so the next load tries again.
        if (rewardVideoAdAdded) {
            //仅加载一次
            return;
        }

        int adListIndex = LuckyPrizeAdCache.getInstance().getLuckyPrizeRewardVideoAdPos();
        if (adListIndex == -1) {
            return;
        }

        CachedNativeAd rewardVideoAd = LuckyPrizeAdCache.getInstance().getLuckyPrizeRewardVideoAd(adListIndex);
        if (rewardVideoAd == null) {
            AdDataRequestEvent.newAdListAdEvent(adListIndex)
                    .trackFailed(-2, "CachedNativeAd null");
            return;
        }

        BKEventUtils.setupAdCategory(rewardVideoAd, "ad_list");
        AdDataRequestEvent.newAdListAdEvent(adListIndex)
                .trackSuccess(rewardVideoAd);
        // Reset so the item starts as not yet played.
        rewardVideoAd.hasVideoPlayed = false;
        if (adList == null || adList.isEmpty()) {
            adList.add(0, rewardVideoAd);
            rewardVideoAdAdded = true;
        } else {
            int location = LuckyPrizeAdCache.getInstance().getRewardVideoAdLocation();
            if (location < adList.size()) {
                adList.add(location, rewardVideoAd);
                rewardVideoAdAdded = true;
            } else {
                AdEventLogger.commonExceptionEvent("addLuckyPrizeRewardVideoAdIfNeed", "position_" + location + "_adListSize_" + adList.size());
            }
        }
    }

    private boolean isScrollingDown;

    /**
     * Pages when scrolling stops with the last item fully visible and the last movement was not
     * upward; loadMorePage counts those pages for the event.
     */
    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any vertical movement hides both hand GIFs.
                if (dy != 0) {
                    noticeGif.setVisibility(View.GONE);
                    noticeBackGif.setVisibility(View.GONE);
                }
                // A dy of 0 counts as downward, so a stop without movement at the bottom still
                // pages.
                isScrollingDown = dy >= 0;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                //滑动到底部时加载更多
                if ((newState == RecyclerView.SCROLL_STATE_IDLE)
                        && (manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1)
                        && isScrollingDown) {
                    loadMore();

                    loadMorePage += 1;

                    AdDataEventLogger.luckyPrizeLoadMoreEvent(adList, loadMorePage);
                }
            }
        });
    }

    /**
     * 加载更多的页数
     */
    private int loadMorePage;

    private View luckyNormalView;

    private View luckyErrorView;

    private View errorRetryView;

    /**
     * 显示引导，首次进入显示引导页，之后显示手势引导
     */
    private void showGuide() {
        // Runs once per page. A stored count of 0 shows the curtain guide on the first item after
        // 200 ms; counts 1 to 3 show the hand GIF; the count is stored incremented while below 4,
        // and at 4 nothing is shown.
        if (!guideEnabled || guideHandled) {
            return;
        }
        guideHandled = true;
        if (guideShowCount == 0) {
            //最新的引导页
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Gives up if the first item has no view yet.
                    final View targetView = ViewGetter.getFromRecyclerView(recyclerView, 0);
                    if (targetView == null) {
                        return;
                    }
                    new Curtain(AdListActivity.this)
                            .with(targetView)
                            .setTopView(R.layout.view_ad_list_guide)
                            .setCallBack(new Curtain.CallBack() {
                                @Override
                                public void onShow(final IGuide guide) {
                                    EventTracker.onEvent(AppContext.globalContext, "RED_PACKET_GUIDE_EXPOSURE_V2");

                                    View clickView = guide.findViewByIdInTopView(R.id.click_view);
                                    clickView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            NBSActionInstrumentation.onClickEventEnter(v, this);
                                            guide.dismissGuide();

                                            EventTracker.onEvent(AppContext.globalContext, "RED_PACKET_GUIDE_CLICK_V2");
                                            // Tapping the guide dismisses it and clicks the first
                                            // item's ad container, so it acts as a real ad click.
                                            View realTarget = targetView.findViewById(R.id.ad_container);
                                            if (realTarget != null) {
                                                realTarget.performClick();
                                            }
                                            NBSActionInstrumentation.onClickEventExit();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                }

                                @Override
                                public void onDismiss(IGuide guide) {

                                }
                            })
                            .show();
                }
            }, 200);
        } else if (guideShowCount > 0 && guideShowCount < 4) {
            //手势引导
            EventTracker.onEvent(AppContext.globalContext,
                    "AD_LIST_HAND_GUIDE_EXPOSURE");
            // Glide needs an activity that is still alive.
            if (isDestroyed() || isFinishing()) {
                return;
            }
            Glide.with(this)
                    .load(Integer.valueOf(R.drawable.ic_hand_click)).asGif()
                    .into(noticeGif);
            noticeGif.setVisibility(View.VISIBLE);
        }
        if (guideShowCount < 4) {
            PreferenceUtils.setPreferences("KEY_USER_IN_AD_LIST_COUNT",
                    guideShowCount + 1);
        }

    }

    /**
     * 请求红包信息并刷新页面
     */
    private void requestRedPacketInfo(final boolean isCommonRedPacket) {
        // Fetches the red-packet state. Failure shows the default header title; success refreshes
        // the header and reward ranges, runs the one-time dialog flows and decides whether the
        // video entry shows. Called on entry, after each completion or exchange and when the
        // countdown ends.
        new RedPacketInfoRequest(new DataCallback() {

            @Override
            public void fail(String errMsg) {
                AdDataEventLogger.luckyPrizeInfoEvent(false, errMsg);
                taskDescView.setText(AppStaticConfigManager.getInstance().getAdListHeaderTitle());
                taskDescView.setVisibility(View.VISIBLE);
                countViewContainer.setVisibility(View.GONE);
            }

            @Override
            public void success(Object data) {
                // Stored before refreshHeader and the dialogs use it; getDelayTime and
                // getLongDelayTime read their values from it too.
                redPacketInfo = (RedPacketInfoModel) data;

                BaiduTaskRefresher.getInstance().refreshBaiDuTask(redPacketInfo);

                refreshHeader();

                // Reward ranges are merged into viewTypeRewardMap and saved as JSON for
                // loadLocalRewardInfo.
                if (redPacketInfo != null) {
                    List<RedPacketInfoModel.ViewTypeRewardInfo> viewTypeRewardInfoList = redPacketInfo.getViewTypeRewardInfoList();
                    updateRewardInfo(viewTypeRewardInfoList);
                    PreferenceUtils.setPreferences("LATEST_LUCKY_PRIZE_REWARD_INFO",
                            GsonUtils.GsonString(viewTypeRewardInfoList));
                }

                // Dialog entry: special pages get the minute dialog; others skip the common dialog
                // once the user has exchanged more times than configured and load ads directly,
                // else the common dialog drives the load. The flag is cleared afterwards so later
                // refreshes do not repeat this.
                if (mIsShowRedPacketDialog) {
                    if (mIsShowSpecial) {
                        minuteDialog = new AdListMinuteDialog(AdListActivity.this, redPacketInfo, isCommonRedPacket);
                        minuteDialog.setRedPacketStatus(mIsShowRedPacketDialog, mChapterCoin);
                        minuteDialog.setSpecialStatus(mIsShowSpecial);
                        minuteDialog.setRedPacketCallback(minuteDialogCallback);
                        minuteDialog.show();
                    } else {

                        int exchangeTimes = LuckyPrizeStaticConfig.getInstance().getLuckyPrizeCancelDialogExchangeCount();
                        int totalExchangeCount = PreferenceUtils.getPreferences("KEY_LUCKY_PRIZE_EXCHANGE_SUCCESS_COUNT", 0);

                        // Example: a limit of 2 with 3 stored exchanges skips the dialog; with 2
                        // stored exchanges it is still shown.
                        if (totalExchangeCount > exchangeTimes) {
                            if (loadRightNow) {
                                if (isAdListEmpty()) {
                                    requestAdData(false);
                                } else {
                                    showGuide();
                                }
                            } else {
                                requestAdData(true);
                            }
                        } else {
                            commonDialog = new AdListCommonDialog(AdListActivity.this, redPacketInfo, mChapterCoin, isCommonRedPacket, new AdListCommonDialog.CommonDialogCallback() {
                                @Override
                                public void onFreeAdAction() {
                                    showFreeAdDialog("adListPacketDialogClose");
                                }

                                @Override
                                public void onReadNews() {
                                    // Reading news leaves invalid-exposure mode before loading, so
                                    // paging works again.
                                    isInvalidExposure = false;
                                    adapter.setInvalidExposure(false);

                                    if (loadRightNow) {
                                        //再次检查列表广告是否为空
                                        if (isAdListEmpty()) {
                                            requestAdData(true);
                                        } else {
                                            showGuide();
                                        }
                                    } else {
                                        requestAdData(true);
                                    }
                                }
                            });
                        }
                    }

                    mIsShowRedPacketDialog = false;
                } else if (mIsUnCommonExit) {
                    // An unusual-exit entry shows the minute dialog once, then clears its flag.
                    minuteDialog = new AdListMinuteDialog(AdListActivity.this, redPacketInfo, false);
                    minuteDialog.setUnCommonExitDialog(mIsUnCommonExit);
                    minuteDialog.setSpecialStatus(mIsShowSpecial);
                    minuteDialog.setRedPacketCallback(minuteDialogCallback);
                    minuteDialog.show();
                    mIsUnCommonExit = false;
                }

                // The separate video entry is considered only when the cache has no reward-video
                // ad position; it is hidden when the probability roll misses or the user closed it
                // today, and the roll repeats on every refresh.
                if (LuckyPrizeAdCache.getInstance().getLuckyPrizeRewardVideoAdPos() == -1
                    && redPacketInfo != null
                    && redPacketInfo.getConfigInfo() != null) {
                    String rewardVideoDate = PreferenceUtils
                            .getPreferences("KEY_RED_PACKET_REWARD_VIDEO", null);
                    String todayDate = CommonUtils.getCurrentDate();
                    if (!hitProbability(redPacketInfo.getConfigInfo().getVideoProbability())
                            || todayDate.equals(rewardVideoDate)) {
                        redPacketVideoContainer.setVisibility(View.GONE);
                    } else {
                        redPacketVideoContainer.setVisibility(View.VISIBLE);
                        // The exposure event is sent once per page.
                        if (!videoExposureReported) {
                            videoExposureReported = true;
                            EventTracker.onEvent(AppContext.globalContext, "RED_PACKET_VIDEO_EXPOSURE");
                        }
                    }
                }

                AdDataEventLogger.luckyPrizeInfoEvent(true, "no error msg");
            }
        });
    }

    boolean videoExposureReported;

    private View redPacketVideoContainer;

    /**
     * 根据红包信息刷新头部的进度、描述和金币
     */
    private void refreshHeader() {
        // Updates the coin range, back-hand guide, hourly progress, description or countdown and
        // the back-button shake from redPacketInfo, then the wallet text.
        if (redPacketInfo == null) {
            return;
        }
        RedPacketInfoModel.RedPacketRate rate = redPacketInfo.getRateInfo();
        RedPacketInfoModel.RemainInfo remainInfo = redPacketInfo.getRemainInfo();
        RedPacketInfoModel.RedPacketLimit limit = redPacketInfo.getRedPacketLimitInfo();
        if (rate != null && remainInfo != null && limit != null) {
            // The adapter is given the server coin range id as well.
            this.coinRangeId = limit.getCoinRangeId();
            if (adapter != null) {
                adapter.setCoinRangeId(coinRangeId);
            }

            int totalMinute = redPacketInfo.getTotalNoAdMinute();
            int minuteNum = rate.getNoAdMinute(); //对应多少分钟免广告
            int minRedPacketLimit = rate.getRedPacketMin(); //需完成最小的奖励阈值
            // Integer division: 300 coins for 10 minutes gives 30, and a coin value below the
            // minute count gives 0, which handleAdReward replaces with 30.
            coinPerMinute = rate.getCoin() / minuteNum;
            int maxMinuteInHour = limit.getNoAdMinuteLimitInHour();
            int remainInHour = remainInfo.getRemainNoAdMinuteInHour();

            // The back-hand GIF invites leaving to exchange once more than the minimum is
            // collected, on early visits and before any exchange.
            if (totalMinute > minRedPacketLimit && !exchangeSucceeded && guideShowCount < 3) {
                if (guideEnabled) {
                    EventTracker.onEvent(AppContext.globalContext, "AD_LIST_BACK_HAND_GUIDE_EXPOSURE");
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    Glide.with(this)
                            .load(Integer.valueOf(R.drawable.ic_hand_click)).asGif()
                            .into(noticeBackGif);
                    noticeBackGif.setVisibility(View.VISIBLE);
                }
            } else {
                noticeBackGif.setVisibility(View.GONE);
            }

            //配置进度条
            if (remainInHour <= 0 || maxMinuteInHour == 0) {
                // No minutes left this hour, or an hourly limit of 0, fills the bar.
                progressBar.setText("本小时已领完");
                progressBar.setProgressWithAnim(1.0f);
                taskFinishInfo.setText(
                        Html.fromHtml(getString(R.string.ad_list_task_finish_status, "" + maxMinuteInHour, "" + maxMinuteInHour)));
            } else {
                progressBar.setText("本小时剩余可领" + remainInHour + "分钟免广告");
                // Progress is the used share of the hourly limit. Example: a limit of 60 with 45
                // remaining gives 15 / 60 = 0.25 and a status of 15 of 60.
                progressBar.setProgressWithAnim((float) (maxMinuteInHour - remainInHour) / maxMinuteInHour);
                taskFinishInfo.setText(
                        Html.fromHtml(getString(R.string.ad_list_task_finish_status, "" + (maxMinuteInHour - remainInHour), "" + maxMinuteInHour)));
            }

            int remainMinuteInDay = remainInfo.getRemainNoAdMinuteInDay();
            int remainMinuteInHour = remainInfo.getRemainNoAdMinuteInHour();
            // Branches by priority: day finished, hour finished with a known next start
            // (countdown), nothing collected yet, below the minimum on an ad entry, above the
            // minimum with minutes left this hour, otherwise the default title.
            if (remainMinuteInDay == 0) {
                taskDescView.setText("今日已完成，请明日再来!");
                progressBar.setText("今日全部已领完");
                taskDescView.setVisibility(View.VISIBLE);
                countViewContainer.setVisibility(View.GONE);
            } else if (remainMinuteInHour == 0 && redPacketInfo.getNextStartTime() > 0) {
                taskDescView.setVisibility(View.GONE);
                countViewContainer.setVisibility(View.VISIBLE);
                // Counts down to 5 s after nextStartTime. Example: 120000 ms to go gives 125 s.
                countDownView.setCountTime((redPacketInfo.getNextStartTime() - System.currentTimeMillis() + 5000) / 1000);
                countDownView.startCountDown();
            } else if (totalMinute == 0) {
                String desc = AppStaticConfigManager.getInstance().getAdListHeaderTitle();
                taskDescView.setText(desc);
                taskDescView.setVisibility(View.VISIBLE);
                countViewContainer.setVisibility(View.GONE);
            } else if (totalMinute < minRedPacketLimit && mIsAD && !exchangeSucceeded) {
                taskDescView.setVisibility(View.VISIBLE);
                countViewContainer.setVisibility(View.GONE);
                taskDescView.setText(Html.fromHtml(
                        getString(R.string.ad_list_task_finish_desc, "" + (minRedPacketLimit - totalMinute) + "分钟免广告")));
            } else if (totalMinute > minRedPacketLimit && remainMinuteInHour > 0) {
                taskDescView.setText(Html.fromHtml(
                        getString(R.string.ad_list_task_finish_desc1, "" + remainMinuteInHour + "分钟免广告")));
                taskDescView.setVisibility(View.VISIBLE);
                countViewContainer.setVisibility(View.GONE);
            } else {
                taskDescView.setText(AppStaticConfigManager.getInstance().getAdListHeaderTitle());
                taskDescView.setVisibility(View.VISIBLE);
                countViewContainer.setVisibility(View.GONE);
            }

            // The shake is cancelled first so at most one copy repeats, then restarted only when
            // the minimum is met.
            handler.removeCallbacks(shakeRunnable);
            if (totalMinute >= minRedPacketLimit) {
                handler.postDelayed(shakeRunnable, BACK_SHAKE_DELAY);
            }
        }

        RedPacketInfoModel.UserWallet wallet = redPacketInfo.getUserWallet();
        if (wallet != null) {
            // Balances above 10000 are divided by 10000 and passed to MathUtils.format2 with a
            // ten-thousand suffix; a missing wallet shows 0.
            if (wallet.getAvailable() > 10000.0) {
                coinText.setText("当前金币: " + MathUtils.format2(wallet.getAvailable() / 10000.0) + "万");
            } else {
                coinText.setText("当前金币: " + wallet.getAvailable());
            }
        } else {
            coinText.setText("当前金币: " + 0);
        }
    }

    /**
     * Shared by every minute dialog this page opens.
     */
    private AdListMinuteDialog.RedPacketCallback minuteDialogCallback = new AdListMinuteDialog.RedPacketCallback() {
        @Override
        public void onContinueReadBook() {
            exitPage();
            if (!TextUtils.isEmpty(mSource) && mSource.equals("task_sign")) {
                EventBus.getDefault().post(new LuckyPrizeCloseEvent());
                mSource = null;
            }
        }

        @Override
        public void onContinueReadNews(boolean isReload) {
            // A reload empties the list, leaves invalid-exposure mode, loads again and scrolls to
            // the top; without reload nothing happens.
            if (isReload) {
                //清空列表后重新加载
                if (adList != null) {
                    adList.clear();
                }
                isInvalidExposure = false;
                adapter.setInvalidExposure(false);
                requestAdData(true);
                recyclerView.scrollToPosition(0);
            }
        }

        @Override
        public void onFreeAdAction() {
            showFreeAdDialog("adListPacketDialogClose");
        }
    };

    /**
     * Rewards are assigned first; the ad takes the second place, or the first when the list is
     * empty.
     */
    private void addStrongOperationAd(CachedNativeAd tempAd) {
        handleAdReward(tempAd);
        //追加到第二个广告位
        if (adList.isEmpty()) {
            adList.add(tempAd);
        } else {
            adList.add(1, tempAd);
        }
    }

    private void handleAdRewards(List<CachedNativeAd> nativeAdList) {
        for (CachedNativeAd nativeAd : nativeAdList) {
            handleAdReward(nativeAd);
        }
    }

    /**
     * Fills mNoAdMinute and mCoin: minutes are drawn from the view-type range (2 for app ads, 1
     * otherwise), with the built-in ranges when that is missing or yields 0 or less, then
     * multiplied by coinPerMinute. Example: range 10 to 13 draws 12, and 12 * 30 = 360 coins.
     */
    private void handleAdReward(CachedNativeAd nativeAd) {
        // An empty map is filled from preferences or defaults, and the event logged.
        if (viewTypeRewardMap.isEmpty()) {
            loadLocalRewardInfo();

            AdDataEventLogger.rewardInfoEmptyEvent("handleAdReward", "mViewTypeRewardInfoMap.isEmpty()");
        }
        if (nativeAd != null) {
            int minute = 0;
            if (nativeAd.isAppAd()) {
                RedPacketInfoModel.ViewTypeRewardInfo appViewTypeReward = viewTypeRewardMap.get(2);
                if (appViewTypeReward != null) {
                    minute = randomBetween(appViewTypeReward.begin, appViewTypeReward.end);
                }

                if (minute <= 0) {
                    minute = randomBetween(22, 30);
                    //使用本地的默认区间
                    AdDataEventLogger.rewardInfoEmptyEvent("handleAdReward", "minute <= 0");
                }

            } else {
                RedPacketInfoModel.ViewTypeRewardInfo appViewTypeReward = viewTypeRewardMap.get(1);

                if (appViewTypeReward != null) {
                    minute = randomBetween(appViewTypeReward.begin, appViewTypeReward.end);
                }
                if (minute <= 0) {
                    minute = randomBetween(10, 13);
                    //使用本地的默认区间
                    AdDataEventLogger.rewardInfoEmptyEvent("handleAdReward", "minute <= 0");
                }
            }
            if (coinPerMinute <= 0) {
                coinPerMinute = 30;
            }
            int coin = coinPerMinute * minute;

            nativeAd.mNoAdMinute = minute;
            nativeAd.mCoin = coin;
        }
    }

    /**
     * Entries are keyed by view type, so a later entry with the same type replaces the earlier
     * one; a null or empty list changes nothing.
     */
    private void updateRewardInfo(List<RedPacketInfoModel.ViewTypeRewardInfo> viewTypeRewardInfoList) {
        if (viewTypeRewardInfoList != null && viewTypeRewardInfoList.size() > 0) {
            for (RedPacketInfoModel.ViewTypeRewardInfo viewTypeRewardInfo : viewTypeRewardInfoList) {
                viewTypeRewardMap.put(viewTypeRewardInfo.viewType, viewTypeRewardInfo);
            }
        }
    }

    /**
     * Server coin range id sent with many events; set in initView and again in refreshHeader.
     */
    private int coinRangeId;

    /**
     * Position of the clicked strong operation ad, given to the adapter in onResume.
     */
    private int clickedPosition;

    /**
     * Shows the download fragment for an ad: performAdAction clicks the given ad view, and
     * resumeAdRefresh resumes the ad and checks the task result at once.
     */
    public void showDownLoadDialog(final CachedNativeAd nativeAd, final View adView, int adapterPosition) {
        nativeAd.addStatisticsParams("isIntercept", String.valueOf(1));

        trackPageClick(nativeAd);

        if (downloadFragment != null) {
            downloadFragment = null;
        }
        downloadFragment = AdDownloadFragment.newInstance(nativeAd, true, new AdDownloadFragment.DownloadActionCallback() {

            @Override
            public void performAdAction() {
                try {
                    adView.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void resumeAdRefresh(CachedNativeAd nativeAd) {
                nativeAd.adResume();
                checkTaskResult();
            }

            @Override
            public void onAppOpen(CachedNativeAd nativeAd) {

            }

            @Override
            public void onApkInstall(CachedNativeAd nativeAd) {

            }
        });

        downloadFragment.show(getFragmentManager(), "ad_download_fragment");
        LogInfoHelper.getInstance().geneLuckyPrizeAdLog(nativeAd, "2");
    }

    /**
     * Unregisters, marks the page gone, clears click state and the static ad, pauses exposure
     * tracking and removes every handler callback, so no timer runs against a destroyed page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        isAdListCreated = false;
        adapter.onDestory();
        resetClickState();
        currentNativeAd = null;
        AppConfig.showAdGuide = false;
        AdExposureManager.getInstance().onAdPause(layoutManager);
        // 页面退出打点
        MobclickAgent.onPageEnd("AdListActivity");

        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("open_source", mOpenSource);
        extras.put("coin_range_id", String.valueOf(coinRangeId));
        extras.put("deepLinkSource", DeepLinkSourceHelper.getDeepLinkSource());
        EventTracker.onEvent(AppContext.globalContext, "RED_PACKET_PAGE_CLOSE_V2", extras);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Logs the load result; the page-load event is sent when there is content or after the
     * fallback ads were attempted.
     */
    private void trackPageDataLoad(boolean isException) {
        boolean isLoadBottomAd = backupAdsLoaded;
        if (adList.isEmpty()) {
            AdDataEventLogger.luckyPrizeListNullEvent(isException, failCount, mOpenSource);
        } else {
            AdDataEventLogger.luckyPrizeListNonNullEvent(isException, mOpenSource);

        }

        PageDataLoadEvent event = PageDataLoadEvent.newAdListPageLoadEvent();
        // Example: two empty loads before a successful one give 3.
        event.setLoadTimes(failCount + 1);

        boolean isNotEmpty = adList != null && !adList.isEmpty();
        if (isLoadBottomAd) {
            if (isNotEmpty) {
                event.setResult(true, null);
            } else {
                event.setResult(false, "大奖列表为空, 打底也是空的");
            }
            event.track();
        } else {
            if (isNotEmpty) {
                event.setResult(true, null);
                event.track();
            }
        }
    }

    private boolean isAdListEmpty() {
        return adList == null || adList.isEmpty();
    }

    /**
     * 提交任务结果
     *
     * @param takeExchange 成功后是否直接发起兑换
     */
    private void completeTask(final boolean takeExchange) {
        // Submits luckyPrizeResult and rewardMode for currentNativeAd. completeSubmitted blocks a
        // second submission until resetClickState clears it, which every callback path does. With
        // takeExchange, a success also starts an exchange.
        AdDataEventLogger.luckyPrizeClickAdTaskSuccessEvent(luckyPrizeResult, coinRangeId, mOpenSource);
        if (completeSubmitted) {
            return;
        }
        completeSubmitted = true;
        // Captured at submission, in case luckyPrizeResult changes before the callback runs.
        final boolean isDownloadTask = luckyPrizeResult == LUCKY_PRIZE_RESULT_APP;
        new RedPacketCompleteRequest(luckyPrizeResult, rewardMode, currentNativeAd, installedPkgName, new RedPacketCompleteRequest.RedPacketCompleteCallback() {
            @Override
            public void fail(String msg) {
                AdConversionEvent.newAdListEvent(3, -2, msg).setDownloadType(isDownloadTask)
                        .setupCachedNativeAd(currentNativeAd).track();
                resetClickState();
                AdDataEventLogger.luckyPrizeTaskCompleteFailEvent(-1, msg, mOpenSource);
            }

            @Override
            public void onCompleteError() {
                AdConversionEvent.newAdListEvent(3, 193, "193").setDownloadType(isDownloadTask)
                        .setupCachedNativeAd(currentNativeAd).track();
                resetClickState();
                AdDataEventLogger.luckyPrizeTaskCompleteFailEvent(193, "193", mOpenSource);
            }

            @Override
            public void success(Object data) {
                AdListCompleteModel completeModel = (AdListCompleteModel) data;
                if (completeModel == null) {
                    AdConversionEvent.newAdListEvent(3, -1, "data null").setDownloadType(isDownloadTask)
                            .setupCachedNativeAd(currentNativeAd).track();
                    resetClickState();
                    return;
                }
                // The paid position is marked before the swap; fillCacheAdInternal then clears it
                // again as traced at updateAdapterPositionRewardStatus.
                if (positionRewardStatus != null && clickAdPosition != -1) {
                    positionRewardStatus.put(clickAdPosition, 1);
                }
                fillCacheAdInternal(clickAdPosition);
                AdDataEventLogger.luckyPrizeTaskCompleteSuccessEvent(luckyPrizeResult, false, rewardMode,
                        mOpenSource, installedPkgName);
                AdConversionEvent.newAdListEvent(2, 0, null).setCoin(completeModel.getCoin())
                        .setRedPackageCount(completeModel.getRedPacketCount()).setDownloadType(isDownloadTask)
                        .setLuckyPrizeResult(luckyPrizeResult).setupCachedNativeAd(currentNativeAd).track();
                // The toast, the finish count and the strong-ad counters read luckyPrizeResult and
                // installedPkgName, so resetClickState must stay after them.
                showCompleteToast(completeModel);
                requestRedPacketInfo(false);
                PreferenceUtils.setPreferences("KEY_RED_PACKET_FINISH_COUNT",
                        PreferenceUtils.getPreferences("KEY_RED_PACKET_FINISH_COUNT", 0) + 1);
                StrongOperationAdManager.getInstance().updateStrongOperationAdFinishCount(luckyPrizeResult);
                StrongOperationAdManager.getInstance().updateLuckyPrizeFinish();
                resetClickState();
                if (takeExchange) {
                    exchangeReward();
                } else if (guideShowCount == 3 && guideEnabled) {
                    EventTracker.onEvent(AppContext.globalContext, "AD_LIST_HAND_GUIDE_EXPOSURE");
                    noticeGif.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Both conversion trackers tag the current ad; checkTaskResult passes false each time, so the
     * browser variant is used.
     */
    private void trackBrowseTimeShort(boolean isDownload) {
        AdConversionEvent event = AdConversionEvent.newAdListEvent(7, 0, "浏览时间不够")
                .setupCachedNativeAd(currentNativeAd);
        if (isDownload) {
            event.trackDownload();
        } else {
            event.trackBrowser();
        }
    }

    private void trackRepeatClick(boolean isDownload) {
        AdConversionEvent event = AdConversionEvent.newAdListEvent(6, 0, "重复点击")
                .setupCachedNativeAd(currentNativeAd);
        if (isDownload) {
            event.trackDownload();
        } else {
            event.trackBrowser();
        }
    }

    /**
     * 每次进入页面只上报一次广告点击
     */
    private void trackPageClick(CachedNativeAd nativeAd) {
        // pageClickReported limits the click events to one per page.
        if (!pageClickReported) {
            HashMap<String, String> extras = new HashMap<String, String>();
            extras.put("coin_range_id", String.valueOf(coinRangeId));
            extras.put("open_source", mOpenSource);
            extras.put("deepLinkSource", DeepLinkSourceHelper.getDeepLinkSource());
            extras.put("newLuckyPrize", String.valueOf(false));
            EventTracker.onEvent(AppContext.globalContext, "RED_PACKET_PAGE_CLICK_V2", extras);
            pageClickReported = true;
            PageClickEvent.newAdListEvent(nativeAd).track();
        }
    }

    /**
     * Labels: 1 browse, 2 trial, 14 to 18 download, 3 video, anything else keeps the browse label;
     * mode 2 adds the double-reward prefix.
     */
    private void showCompleteToast(AdListCompleteModel completeModel) {
        String minuteText = "+" + completeModel.getNoAdMinutes() + "分钟免广告";
        String coinDesc = "+" + completeModel.getCoin() + "金币";
        String actionText = "成功浏览";
        if (luckyPrizeResult != LUCKY_PRIZE_RESULT_LANDING) {
            if (luckyPrizeResult == LUCKY_PRIZE_RESULT_APP) {
                actionText = "成功试玩";
            } else if (luckyPrizeResult != STRONG_LUCKY_PRIZE_RESULT_A_APP
                    && luckyPrizeResult != STRONG_LUCKY_PRIZE_RESULT_B_APP
                    && luckyPrizeResult != STRONG_LUCKY_PRIZE_RESULT_C_APP
                    && luckyPrizeResult != STRONG_LUCKY_PRIZE_RESULT_D_APP
                    && luckyPrizeResult != STRONG_LUCKY_PRIZE_RESULT_S_APP) {
                if (luckyPrizeResult == 3) {
                    actionText = "看视频";
                }
            } else {
                actionText = "成功下载";
            }
        }
        ToolsToast.showBlackToast((rewardMode == 2 ? "双倍奖励 " + actionText : actionText) + minuteText + " " + coinDesc, false);
    }

    /**
     * Inclusive range: nextInt(max - min + 1) + min, so 10 to 13 gives 10, 11, 12 or 13; min must
     * not exceed max, since nextInt rejects a bound of 0 or less.
     */
    private int randomBetween(int min, int max) {
        return new Random().nextInt(max - min + 1) + min;
    }

    /**
     * Decides at the moment the page leaves. Example with a 1000 ms pause window and 3000 ms
     * ignore window: a pause 500 ms after the click cancels the timeout and posts the reward
     * runnables; one at 2000 ms clears the click; one at 5000 ms, or with no click at all, only
     * logs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isWithinPauseDelay()) {
            handler.removeCallbacks(clickTimeoutRunnable);
            postRewardDelay();
        } else {
            long delayedTime = System.currentTimeMillis() - clickStartTime;
            long delay = getIgnoreOnPauseDelay();

            if (delayedTime > getOnPauseDelay() && delayedTime < delay) {
                AdDataEventLogger.luckyPrizeIllegalActionEvent(coinRangeId, mOpenSource, delayedTime);
                //非法操作，进行重置
                resetClickState();
            } else {
                AdDataEventLogger.luckyPrizeMaxOnPauseActionEvent(coinRangeId, mOpenSource, delayedTime);
            }
        }
    }

    /**
     * Both runnables run while the page is paused; whichever have run when the user returns decide
     * the result.
     */
    private void postRewardDelay() {
        if (handler == null) {
            AdEventLogger.commonExceptionEvent("postRewardDelay", "mHandler == null");
            return;
        }
        handler.postDelayed(rewardRunnable, getDelayTime());
        handler.postDelayed(doubleRewardRunnable, getLongDelayTime());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AdListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AdListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AdListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * The marker makes savedInstanceState non-null on recreation so onCreate takes the restore
     * branch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //记录页面被回收的标识
        try {
            outState.putBoolean("lucky_prize_page_recycle", true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Swallows taps before the scan timer ends: a single tap makes the detector return true, the
     * callback shows the warning and the list intercepts the gesture so the item gets no click.
     * After unlock the detector returns false and touches pass through; the onSingleTapUp callback
     * runs in both cases.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private boolean luckyScanFinished;

        GestureDetector gestureDetector;
        private ItemClickCallback callback;

        public RecyclerItemClickListener(Context context, RecyclerView recyclerView, ItemClickCallback callback) {
            this.callback = callback;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true only while locked is what makes onTouchEvent report the tap and
                // trigger interception.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (RecyclerItemClickListener.this.callback != null) {
                        RecyclerItemClickListener.this.callback.onSingleTapUp();
                    }
                    if (!luckyScanFinished) {
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (rv != null && callback != null) {
                // True only for the tap-up while locked.
                if (gestureDetector.onTouchEvent(e)) {
                    callback.onClick(rv);
                    if (!luckyScanFinished) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        public interface ItemClickCallback {
            void onClick(View rv);

            void onSingleTapUp();
        }

        public void setLuckyScanFinish(boolean luckyScanFinish) {
            luckyScanFinished = luckyScanFinish;
        }
    }

    /**
     * One listener serves the video play and close buttons and the retry button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.red_packet_video_play) {
                playRedPacketVideo();
                EventTracker.onEvent(AppContext.globalContext,
                        "RED_PACKET_VIDEO_CLICK_V2", "open_source", mOpenSource);
            } else if (id == R.id.red_packet_video_close) {
                // Closing stores today's date, which hides the entry for the rest of the day.
                PreferenceUtils.setPreferences("KEY_RED_PACKET_REWARD_VIDEO", CommonUtils.getCurrentDate());
                redPacketVideoContainer.setVisibility(View.GONE);

                EventTracker.onEvent(AppContext.globalContext,
                        "RED_PACKET_VIDEO_CLOSE_V2", "open_source", mOpenSource);
            } else if (id == R.id.lucky_prize_error_retry) {
                requestAdData(false);
                AdDataEventLogger.errorPageRetryEvent();
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * seriesFailCount feeds fillAdOnSeriesFail; seriesFailCounter and seriesFailShown feed
     * displaySeriesFailDialog.
     */
    private int seriesFailCount;

    private int seriesFailCounter;
    private boolean seriesFailShown;

    /**
     * Attaches the banner video; every callback clears bannerClicking. onClose submits type 13 the
     * first time it runs, and submission does not depend on onPlayCompletion having been reported.
     */
    private void playBannerVideo(@NonNull final AdConfigModel.AdPosItem adPosItem) {
        if (adPosItem == null) {
            CommonUtils.showToast("视频跑丢了，请稍后再试...");
            bannerClicking = false;
            return;
        }

        bannerRewardGiven = false;
        AdVideoCallback callback = new AdVideoCallback() {
            @Override
            public void onPlayCompletion() {
                super.onPlayCompletion();
                bannerClicking = false;
                HashMap<String, String> extras = new HashMap<>();
                extras.put("adCodeId", adPosItem.adCodeId);
                extras.put("adPos", String.valueOf(adPosItem.adPos));
                extras.put("advertiserId", String.valueOf(adPosItem.advertiserId));

                EventTracker.onEvent(AppContext.globalContext,
                        "RED_PACKET_BANNER_VIDEO_COMPLETION", extras);
            }

            @Override
            public void onShow() {
                bannerClicking = false;

                HashMap<String, String> extras = new HashMap<>();
                extras.put("adCodeId", adPosItem.adCodeId);
                extras.put("adPos", String.valueOf(adPosItem.adPos));
                extras.put("advertiserId", String.valueOf(adPosItem.advertiserId));
                EventTracker.onEvent(AppContext.globalContext,
                        "RED_PACKET_BANNER_VIDEO_START", extras);
            }

            @Override
            public void onFailed(@NonNull int errorCode, @NonNull String errorMsg,
                                 @Nullable AdConfigModel.AdPosItem failedItem) {
                super.onFailed(errorCode, errorMsg, failedItem);
                CommonUtils.showToast("视频跑丢了，请稍后再试...");
                bannerClicking = false;
                HashMap<String, String> extras = new HashMap<>();
                if (failedItem != null) {
                    extras.put("adCodeId", failedItem.adCodeId);
                    extras.put("adPos", String.valueOf(failedItem.adPos));
                    extras.put("advertiserId", String.valueOf(failedItem.advertiserId));
                }
                EventTracker.onEvent(AppContext.globalContext,
                        "RED_PACKET_BANNER_VIDEO_GET_FAILED", extras);
            }

            @Override
            public void onClose() {
                bannerClicking = false;
                if (bannerRewardGiven) {
                    return;
                }
                bannerRewardGiven = true;
                completeVideoTask(13, adPosItem);

            }

            @Override
            public void onClick() {

            }
        };
        AdManager.getInstance().attachVideoAd(this, adPosItem, callback);
    }

    /**
     * Like completeTask but for videos: submits the given type with the current mode, ad and
     * package, and on success shows the toast, refreshes the header and tops up banner ads.
     */
    private void completeVideoTask(final int type, final AdConfigModel.AdPosItem adPosItem) {
        new RedPacketCompleteRequest(type, rewardMode, currentNativeAd, installedPkgName, new RedPacketCompleteRequest.RedPacketCompleteCallback() {
            @Override
            public void fail(String msg) {
                AdConversionEvent.newAdListEvent(3, -2, msg)
                        .setupAdPosItem(adPosItem)
                        .setupCachedNativeAd(currentNativeAd)
                        .trackVideoPlay();
                resetClickState();
                AdDataEventLogger.luckyPrizeTaskCompleteFailEvent(-1, msg, mOpenSource);
            }

            @Override
            public void onCompleteError() {
                resetClickState();
                AdDataEventLogger.luckyPrizeTaskCompleteFailEvent(193, "193", mOpenSource);
                AdConversionEvent.newAdListEvent(3, 193, "193")
                        .setupAdPosItem(adPosItem)
                        .setupCachedNativeAd(currentNativeAd)
                        .trackVideoPlay();
            }

            @Override
            public void success(Object data) {
                AdListCompleteModel completeModel = (AdListCompleteModel) data;
                if (completeModel == null) {
                    AdConversionEvent.newAdListEvent(3, -2, "AdListCompleteModel == null")
                            .setupAdPosItem(adPosItem)
                            .setupCachedNativeAd(currentNativeAd)
                            .trackVideoPlay();
                    return;
                }
                AdConversionEvent.newAdListEvent(2, 0, null)
                        .setupAdPosItem(adPosItem)
                        .setupCachedNativeAd(currentNativeAd)
                        .setCoin(completeModel.getCoin())
                        .trackVideoPlay();
                String minuteText = "+" + completeModel.getNoAdMinutes() + "分钟免广告";
                String coinDesc = "+" + completeModel.getCoin() + "金币";

                ToolsToast.showBlackToast("看视频 " + minuteText + coinDesc, false);

                AdDataEventLogger.luckyPrizeTaskCompleteSuccessEvent
                        (type,
                                false,
                                rewardMode, mOpenSource, null);

                LogInfoHelper.getInstance().geneLog(adPosItem, "19", "4");
                // Reset comes after the toast and logging, before the header refresh and the
                // banner ad top-up.
                resetClickState();

                requestRedPacketInfo(false);

                LuckyPrizeAdCache.getInstance().supplyLuckyPrizeBannerAdIfNeed();

                HashMap<String, String> extras = new HashMap<>();
                extras.put("adCodeId", adPosItem.adCodeId);
                extras.put("adPos", String.valueOf(adPosItem.adPos));
                extras.put("advertiserId", String.valueOf(adPosItem.advertiserId));
                EventTracker.onEvent(AppContext.globalContext,
                        "RED_PACKET_BANNER_VIDEO_TASK_COMPLETION",
                        extras);
            }
        });
    }
}
