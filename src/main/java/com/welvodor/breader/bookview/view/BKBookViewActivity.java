/*
 * Runs the book reading screen. It works out which book and chapter to open from the launch
 * values, the saved state or the reading history. It shows a chapter from the on-disk cache when
 * one is valid, otherwise fetches it over the network, and then prefetches the following chapters
 * in a short chain. Around the reader view it coordinates the chapter and whole-book purchase
 * panels, the ad-free membership offer, reward videos, the timed prize banner at the top, read
 * tasks and volume-key paging. Many EventBus subscribers and request callbacks reload the current
 * chapter the same way: they delete the book's cached files and call openChapter again, so the
 * next open goes to the network and picks up the new ad or purchase state. onResume and onPause
 * share timing state: onResume stamps the start of a reading interval, and onPause reports the
 * duration, saves progress and marks pending ad trials that the next onResume judges.
 */
package com.welvodor.breader.bookview.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.dialog.CustomProgressDialog;
import com.melrevia.common.view.dialog.CustomTextViewDialog;
import com.google.gson.internal.LinkedTreeMap;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.welvodor.breader.bookview.BKBaseListenFragmentActivity;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.utils.ChapterFileUtils;
import com.welvodor.breader.bookview.helper.GuideManager;
import com.welvodor.breader.bookview.listenBook.ListenBookActivity;
import com.welvodor.breader.bookview.listenBook.manager.TtsManager;
import com.welvodor.breader.bookview.model.LastReadBook;
import com.welvodor.breader.bookview.request.BookJumpRequest;
import com.welvodor.breader.bookview.request.BuyChapterRequest;
import com.welvodor.breader.bookview.request.ChapterPayInfoRequest;
import com.welvodor.breader.bookview.request.ChapterRequest;
import com.welvodor.breader.bookview.request.FeedbackSubmitter;
import com.welvodor.breader.bookview.request.NewUserBookRecorder;
import com.welvodor.breader.bookview.request.ReadDurationReporter;
import com.welvodor.breader.bookview.request.RecommendBooksRequest;
import com.welvodor.breader.bookview.theme.ThemeManager;
import com.welvodor.breader.bookview.view.chapterhead.FloatPageAd;
import com.welvodor.breader.bookview.view.dialog.BookViewRecommendBookDialog;
import com.welvodor.breader.bookview.view.directoryView.BKCatalogMarkFragment;
import com.welvodor.breader.bookview.view.directoryView.CatalogMarkCallback;
import com.welvodor.breader.bookview.view.menuView.AccountPanelView;
import com.welvodor.breader.bookview.view.menuView.BookViewFeedbackDialog;
import com.welvodor.breader.bookview.view.menuView.BuyBookView;
import com.welvodor.breader.bookview.view.menuView.MenuViewManager;
import com.welvodor.breader.bookview.view.menuView.ReadMenuListener;
import com.welvodor.breader.bookview.view.menuView.ReadMenuSettings;
import com.welvodor.breader.bookview.view.bottomad.BookViewEvents;
import com.welvodor.breader.bookview.view.bottomad.BookViewManager;
import com.welvodor.breader.bookview.view.reader.ReadTaskProgressManager;
import com.welvodor.breader.commonlib.adops.AdCacheManager;
import com.welvodor.breader.commonlib.adops.AdEventLogger;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.BookReadAdCache;
import com.welvodor.breader.commonlib.adops.ForceClickAdManager;
import com.welvodor.breader.commonlib.adops.FullScreenExpAdManager;
import com.welvodor.breader.commonlib.adops.LuckyPrizeAdCache;
import com.welvodor.breader.commonlib.adops.callback.AdVideoCallback;
import com.welvodor.breader.commonlib.ad.request.LuckyPrizeInfoRequest;
import com.welvodor.breader.commonlib.ad.request.TaskCompleteRequest;
import com.welvodor.breader.commonlib.ad.reward.AdRestoreManager;
import com.welvodor.breader.commonlib.ad.reward.AdRewardTask;
import com.welvodor.breader.commonlib.ad.reward.DownloadAdManager;
import com.welvodor.breader.commonlib.ad.reward.KillProcessManager;
import com.welvodor.breader.commonlib.ad.reward.LuckyPrizeTaskManager;
import com.welvodor.breader.commonlib.ad.reward.VolumeFlipManager;
import com.welvodor.breader.commonlib.adops.task.list.AdListSetupHelper;
import com.welvodor.breader.commonlib.rewardvideo.RewardVideoManager;
import com.welvodor.breader.commonlib.adhelper.DebouncedClickListener;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedAd;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.advertisement.model.CachedVideoAd;
import com.welvodor.breader.commonlib.advertisement.ui.CloseVipRewardDialog;
import com.welvodor.breader.commonlib.advertisement.ui.LuckyPrizeDialogLauncher;
import com.welvodor.breader.commonlib.advertisement.ui.LuckyPrizeGetDialog;
import com.welvodor.breader.commonlib.bus.AdListFreeAdSuccEvent;
import com.welvodor.breader.commonlib.bus.AdListOpenPermissionEvent;
import com.welvodor.breader.commonlib.bus.AdRewardEvent;
import com.welvodor.breader.commonlib.bus.AppInstallEvent;
import com.welvodor.breader.commonlib.bus.BookViewCloseSignalEvent;
import com.welvodor.breader.commonlib.bus.ChapterEndVideoEvent;
import com.welvodor.breader.commonlib.bus.ChapterHeadAdEvent;
import com.welvodor.breader.commonlib.bus.ChargeThemeEvent;
import com.welvodor.breader.commonlib.bus.ChipGetEvent;
import com.welvodor.breader.commonlib.bus.LuckyBookEvent;
import com.welvodor.breader.commonlib.bus.LuckyPrizeFreeAdSuccEvent;
import com.welvodor.breader.commonlib.bus.LuckyPrizeRefreshEvent;
import com.welvodor.breader.commonlib.bus.NewLuckyPrizeDismissEvent;
import com.welvodor.breader.commonlib.bus.ReadBookFinishEvent;
import com.welvodor.breader.commonlib.bus.ReadTaskTranslateEvent;
import com.welvodor.breader.commonlib.bus.RewardVideoNoAdEvent;
import com.welvodor.breader.commonlib.bus.TaskFinishEvent;
import com.welvodor.breader.commonlib.community.RecommendVoteDialog;
import com.welvodor.breader.commonlib.config.AdRewardConfig;
import com.welvodor.breader.commonlib.config.BackRecommendConfig;
import com.welvodor.breader.commonlib.db.BookHistoryRepository;
import com.welvodor.breader.commonlib.db.ChapterDao;
import com.welvodor.breader.commonlib.external.ActivityStackManager;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.helper.BookshelfMarkHelper;
import com.welvodor.breader.commonlib.helper.ChipHelper;
import com.welvodor.breader.commonlib.helper.NewUserRecommendBookHelper;
import com.welvodor.breader.commonlib.helper.NotificationPermissionHelper;
import com.welvodor.breader.commonlib.helper.ReadRewardHelper;
import com.welvodor.breader.commonlib.helper.SingleLuckyPrizeHelper;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdDataRequestEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.BookExitReadEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.ElementClickEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.LuckyPrizePassEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageElementClickEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageElementExposureEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageExposureEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PullOldUserActiveEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.CommonDataCenter;
import com.welvodor.breader.commonlib.model.AppConfigInfo;
import com.welvodor.breader.commonlib.model.ChargeInfoMonthlyModel;
import com.welvodor.breader.commonlib.model.CommonLogData;
import com.welvodor.breader.commonlib.model.FragmentPrizeInfo;
import com.welvodor.breader.commonlib.model.LuckyPrizeInfo;
import com.welvodor.breader.commonlib.model.RewardResultModel;
import com.welvodor.breader.commonlib.model.RwardVideoInfo;
import com.welvodor.breader.commonlib.model.TaskFinishInfo;
import com.welvodor.breader.commonlib.model.UserInfo;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.model.read.BookMarkInfo;
import com.welvodor.breader.commonlib.model.read.ChapterInfo;
import com.welvodor.breader.commonlib.model.readMotivation.ChapterTaskListModel;
import com.welvodor.breader.commonlib.model.readMotivation.ExtraResultModel;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.theme.NightModeHelper;
import com.welvodor.breader.commonlib.request.ChargeInfoMonthlyRequest;
import com.welvodor.breader.commonlib.request.ReadLogRequest;
import com.welvodor.breader.commonlib.request.UserInfoRequest;
import com.welvodor.breader.commonlib.request.video.RewardVideoInfoRequest;
import com.welvodor.breader.commonlib.router.service.AddBookshelfListener;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.utils.DeviceScreenUtils;
import com.welvodor.breader.commonlib.utils.NoLeakHandler;
import com.welvodor.breader.commonlib.utils.ToolsPermission;
import com.welvodor.breader.commonlib.utils.ToolsToast;
import com.welvodor.breader.commonlib.utils.timedown.CountDownTimerSupport;
import com.welvodor.breader.commonlib.utils.timedown.OnCountDownTimerListener;
import com.welvodor.breader.commonlib.view.buyView.BuyChapterView;
import com.welvodor.breader.commonlib.view.dialog.AddBookShelfDialog;
import com.welvodor.breader.commonlib.view.dialog.BookViewCloseAdDialog;
import com.welvodor.breader.commonlib.view.dialog.ExitBookViewAdDialog;
import com.welvodor.breader.commonlib.view.dialog.NotificationPermissionDialog;
import com.welvodor.breader.commonlib.view.dialog.VolumeFlipDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/bookview/bookread")
@NBSInstrumented
public class BKBookViewActivity extends BKBaseListenFragmentActivity {
    /**
     * Key names for the launch values. onSaveInstanceState and restoreState write and read the
     * same strings as literals, so if one side is renamed, restored state no longer finds its
     * keys.
     */
    public static final String BOOKID = "bookId";
    public static final String CHAPTERNUM = "chapterNum";
    public static final String OFFSET = "offset";
    /**
     * Membership price list fetched once by loadChargeInfo and reused for every later ad-free
     * dialog in this activity. selectedChargeIndex holds the entry marked as default, or keeps its
     * earlier value (0 at first) when no entry is marked.
     */
    private ChargeInfoMonthlyModel monthlyChargeInfo;
    private int selectedChargeIndex;
    /**
     * Stops openBookEnd from launching the end page more than once. onResume clears it, so the end
     * page can open again after the user comes back.
     */
    private boolean bookEndShown;
    /**
     * 连续缓存章节的请求次数
     */
    private int cacheRetryCount = 0;
    /**
     * True while one prefetch request is in flight. cacheChapters returns at once while it is set,
     * so only one prefetch chain runs at a time.
     */
    private boolean cacheInProgress = false;
    /**
     * Delayed work for this screen is posted here: the account refresh, the first reward video
     * check, mask hiding and the various 500 ms follow-ups.
     */
    ActivityMessageHandler handler = new ActivityMessageHandler(this);
    public String mBookId; //书id
    public int mChapterNum; //章节号
    public int mOffset; //元素偏移量
    public String mRefreshId;
    public String source;
    public String reportInfo;
    public boolean mIsOpenFromPush; //是否从接收的push中启动的应用
    public boolean mFormWidget; //是否从桌面挂件启动
    public String mCodeSignal;
    /**
     * Position saved just before the membership page starts with request code 2000.
     * onActivityResult reopens this position on success and resets both values to 0 whatever the
     * result.
     */
    int pendingChapter;
    int pendingOffset;

    /**
     * Its size is compared with the configured chapter limit for the exit recommendation, and it
     * is reported as the chapter count when the activity is destroyed.
     */
    Set<String> readChapterIds = new HashSet<>();
    /**
     * Set at the start of openChapterInternal and cleared on every callback path and when an
     * exception is caught, so it reflects only an open that is still running.
     */
    boolean chapterLoading = false;
    /**
     * Start times of ad trials, set outside this file. A non-zero value at onPause marks the trial
     * as pending, so that the next onResume can judge whether the user stayed away long enough to
     * earn the reward.
     */
    long strongAdStartTime;
    long downloadAdStartTime;
    private boolean strongAdPending;
    private boolean downloadAdPending;
    /**
     * Set by appInstallEvent only while a strong-ad trial is pending. checkStrongAdReward measures
     * the trial from this value and then resets it to 0.
     */
    private long installStartTime;
    private String installPkgName;
    /**
     * Forces one account refresh on the next onResume even when no purchase panel is open.
     * onCreate sets it, and so does the web end page path; scheduleUserInfoRefresh clears it.
     */
    private boolean reloadOnResume;
    /**
     * Prize carried from onChipGet to the delayed check in checkChipGetDelayed, which clears it
     * after use.
     */
    private FragmentPrizeInfo pendingChipPrize;
    /**
     * True when the book had no history record and opened at chapter 1. The guide listener then
     * offers the history-jump dialog instead of only querying read tasks.
     */
    private boolean newBookOpened = false;
    /**
     * Limits the exit recommendation dialog to one showing per activity instance;
     * shouldShowBackRecommend returns false once it is set.
     */
    private boolean recommendDialogShown = false;
    public NBSTraceUnit _nbs_trace;

    View spareView;

    BookInfo bookInfo;
    CustomProgressDialog progressDialog;
    RwardVideoInfo rewardVideoInfo;

    /**
     * Passes the theme change to the reader and then recolors the prize banner text. readerView is
     * null before initView and after onDestroy, so the reader call is guarded.
     */
    public void changeDialogAndProgressViewTheme(boolean isNight, int themeType) {
        if (readerView != null) {
            readerView.changeDialogAndProgressViewTheme(isNight, themeType);
        }
        setLuckyTheme(isNight);
    }

    /**
     * 更新lucky区域的文字颜色
     *
     * @param isNight
     */
    public void setLuckyTheme(boolean isNight) {
        // Recolors only the banner's not-started state, where the description is visible and the
        // countdown is hidden, as showLuckyPrize sets for status 1. The running countdown takes
        // its colors from updateLuckyTimeText.
        if (luckyDescView != null && luckyDescView.getVisibility() == View.VISIBLE
                && luckyTimeView != null && luckyTimeView.getVisibility() == View.GONE) {
            if (isNight) {
                luckyDescView.setTextColor(Color.parseColor("#8D3300"));
            } else {
                luckyDescView.setTextColor(Color.parseColor("#FF5A00"));
            }
        }
    }

    /**
     * 章节末视频奖励
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChapterEndVideoEvevt(ChapterEndVideoEvent event) {
        // The coin amount comes from app config as text. When it is empty no toast is shown;
        // otherwise it is parsed as an integer for the toast, with -1 passed as the display time.
        String val = AppConfigManager.getInstance().getChapterEndVideoCoinQuantity();
        if (!TextUtils.isEmpty(val)) {
            int toastTime = -1;
            ToolsToast.showToastCenterWithIconAndContentTask("观看视频奖励",
                    toastTime, Integer.parseInt(val), true, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskTranslateEvent(ReadTaskTranslateEvent event) {
        queryReadTask(false);
    }

    /**
     * 大奖状态刷新后，重新加载当前章节
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyPrizeRefresh(LuckyPrizeRefreshEvent event) {
        // A null event still resets and reloads; only the guide's prize type needs the event's
        // value.
        if (event != null) {
            GuideManager.getInstance().luckyPrizeType = event.luckyPrizeType;
        }
        PreferenceUtils.setPreferences("KEY_SPECIAL_LUCKY_PRIZE_CHPTER_INTERNAL", 0);
        reloadChapterAfterLuckyPrize();
        // removeAllStickyEvents clears every sticky event on the default bus, not just this one.
        // Sticky events that later registrations would have received are gone as well.
        EventBus.getDefault().removeAllStickyEvents();
        AdCacheManager.getInstance().preloadInvalidRedPacketAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewLuckyPrizePopDismissEvent(NewLuckyPrizeDismissEvent event) {
        LuckyPrizePassEvent.trackPassEventIfHas();
    }

    /**
     * 阅读奖励
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveLuckyBookEvent(LuckyBookEvent event) {
        // The subscriber is sticky, so an event posted before this activity registered in onCreate
        // is still delivered. The flag is stored before handleReadRewardFinish reads it. The
        // sticky store is emptied so that registering again does not hand the same reward back.
        completeScanTask = event.isCompleteScanTask();
        EventBus.getDefault().removeAllStickyEvents();
        handleReadRewardFinish();
    }

    /**
     * 看完广告之后展示奖励结果
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AdRewardEvent(AdRewardEvent event) {
        // Runs the same check as onResume: a queued book refresh and any pending reward result
        // dialog.
        showRewardResultIfAny();
    }

    /**
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdListFreeAdSuccEvent(AdListFreeAdSuccEvent event) {
        // 免广告成功，重新打开当前章节
        ChapterFileUtils.deleteBookDirectory(bookInfo.bookId);
        // The cached files are deleted first, so openChapter misses the cache and fetches the
        // chapter again without ads. requestChapterInfo(2) then refreshes the book data and
        // refreshAccountInfo the balances. The reader must have a current chapter here, because
        // its number and offset are read directly.
        bookInfo.setAd(false);
        openChapter(readerView.getCurrentChapterInfo().getChapterNum(),
                readerView.getCurrentChapterInfo().getChapterOffset(), false, false);
        requestChapterInfo(2);
        refreshAccountInfo();
    }

    /**
     * 碎片获得
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChipGet(ChipGetEvent event) {
        // The prize is kept in a field so that checkChipGetDelayed can use it 500 ms later.
        pendingChipPrize = event.getFragmentPrizeInfo();
        checkChipGetDelayed();
    }


    @Override
    protected int getLayoutId() {
        // setTheme has to run before the layout is inflated for the night or day style to apply,
        // so it is done here, right before the layout id is returned.
        if (ThemeManager.isNight()) {
            setTheme(R.style.BKBookViewTHeme_Night);
        } else {
            setTheme(R.style.BKBookViewTHeme_Day);
        }
        return R.layout.bk_activity_bookview_layout;
    }

    /**
     * vivo V1818A 上不隐藏状态栏
     */
    @Override
    protected void handleImmersionBar() {
        // On the device matched by DeviceScreenUtils.isVivoV1818A the status bar stays visible
        // with dark icons; on every other device it is hidden for full-screen reading.
        if (DeviceScreenUtils.isVivoV1818A()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        } else {
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                    .statusBarDarkFont(true)
                    .init();
        }
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initLight() {
        // Preference read failures are caught and printed, leaving the window brightness
        // unchanged.
        try {
            boolean isNight = PreferenceUtils.getPreferences("SettingThemeNight", false);

            boolean isAutoLight = PreferenceUtils.getPreferences("KeySystemLight", true);

            // In automatic mode the system policy is applied. In manual mode, night uses its own
            // saved value (default 10) and day uses the saved day value, which defaults to the
            // current system brightness.
            if (isAutoLight) {
                CommonUtils.setBackLightNormalPolicy(this);
            } else {
                if (isNight) {
                    int l = PreferenceUtils.getPreferences("SettingNightLightValue", 10);
                    CommonUtils.setBackLight(this, l);
                } else {
                    CommonUtils.setBackLight(this, PreferenceUtils.getPreferences("SettingLightValue", CommonUtils.getSystemBrightness()));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        // Runs the daily open counter on its own thread. It only touches preferences and
        // analytics, and nothing waits for it.
        new Thread(flipCountTask).start();
        // Keeps the display on for as long as this window is showing, so the screen does not dim
        // while reading.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // adChapterChecker is set by a field initializer, so it already exists when the reader is
        // built here.
        readerView = new BookViewManager(this, mBookId, adChapterChecker);
        errorLayout = (RelativeLayout) findViewById(R.id.fy_book_view_error_rl);
        // This listener only records instrumentation. Because the error overlay has a click
        // listener, it takes taps itself and they do not reach the reader underneath.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.fy_book_view_error_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Retries at the position held in bookInfo. bookInfo is null only if loadBook
                // never set it; in that case a toast is shown instead.
                if (bookInfo != null) {
                    int chapterNum = bookInfo.getChapterNum();
                    int offset = bookInfo.getElementOffset();
                    openChapter(chapterNum, offset, false, false);
                } else {
                    CommonUtils.showToast("书籍信息获取失败！", false);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 适配刘海屏
        if (DeviceScreenUtils.getNotchHeight(this) > 0) {
            // On screens with a notch, the chapter-end container is pushed down by the notch
            // height so it is not hidden behind the cutout.
            View chapterEndParent = findViewById(R.id.fl_chapter_end_view_parent);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chapterEndParent.getLayoutParams();
            params.topMargin = DeviceScreenUtils.getNotchHeight(BKBookViewActivity.this);
            chapterEndParent.setLayoutParams(params);
        }
        initLight();
        requestRewardVideoInfo();

        // Asks each reward and task manager to check its task at screen entry. None of these
        // results is used here.
        LuckyPrizeDialogLauncher.getInstance().checkNewLuckyPrize(true);
        RewardVideoManager.getInstance().checkTask(RewardVideoManager.FLOAT_REWARD_VIDEO_AD_ID);
        RewardVideoManager.getInstance().checkTask(RewardVideoManager.TASK_CHAPTER_END_VIDEO);
        RewardVideoManager.getInstance().checkTask(RewardVideoManager.BOOK_VIEW_COIN_REWARD_VIDEO_TASK_ID);
        RewardVideoManager.getInstance().checkTask(RewardVideoManager.BOOK_VIEW_EXIT_REWARD_VIDEO_TASK_ID);
        RewardVideoManager.getInstance().checkTask(RewardVideoManager.CHAPTER_HEAD_REWARD_VIDEO_AD_TASK_ID);
        DownloadAdManager.getInstance().checkTask();
        DownloadAdManager.getInstance().findLocalAppList();
        VolumeFlipManager.getInstance().checkCanVolumeFlip();
        SingleLuckyPrizeHelper.getInstance().checkSingleLuckyPrizeTask();
        KillProcessManager.getInstance().checkKillProcess();

        // The enter event is tagged with whether the user is in the unlimited group.
        boolean isUnlimitedGroup = AppConfigManager.getInstance().isUnlimitedGroup();
        EventTracker.onEvent(AppContext.globalContext, "ENTER_BOOK_VIEW_PAGE", "user_group",
                String.valueOf(isUnlimitedGroup));
        LuckyPrizePassEvent.trackPassEventIfHas();
        PreferenceUtils.setPreferences("KEY_COMMON_EXIT_BOOKVIEW", false);
        //记录上次阅读的书籍id
        PreferenceUtils.setPreferences("KEY_LAST_BOOK_ID", mBookId);
        // The shelf key is written only when the book already has a history record.
        BookHistoryRepository historyRepository = new BookHistoryRepository();
        BookInfo historyBookInfo = historyRepository.findHistory(mBookId);
        if (historyBookInfo != null) {
            PreferenceUtils.setPreferences("KEY_LAST_READ_BOOK_SHELF_ID", mBookId);
        }

        // Resets the force-click and full-screen ad state for this reading session and checks the
        // prize ad queue.
        ForceClickAdManager.getsInstance().resetForceAdStatus();
        FullScreenExpAdManager.getsInstance().resetForceExpAdStatus();
        LuckyPrizeAdCache.getInstance().checkLuckyPrizeCacheAdQueue("initView");
    }

    /**
     * 打开章节内容
     *
     * @param chapterNum 章节号
     * @param offset     章节起始偏移量
     * @param animate    是否需要动画
     * @param forceJump  章节不存在时是否打开书末页
     */
    void openChapter(int chapterNum, int offset, boolean animate, boolean forceJump) {
        // Passes openEnd as false, so a chapter past the end only produces the server's message
        // and does not open the end page.
        openChapterInternal(chapterNum, offset, animate, forceJump, false);
    }

    /**
     * 打开章节内容 如果有缓存直接显示缓存内容，否则请求章节
     */
    void openChapterInternal(int chapterNum, int offset, boolean animate,
                                     boolean forceJump, boolean openEnd) {
        // Cleared again on every path below, including an exception, so no open stays marked as
        // running.
        chapterLoading = true;
        try {
            // A chapter counts as cached only when its file exists and its database record matches
            // the book's timestamp (see isChapterCached).
            if (isChapterCached(chapterNum)) {
                // The error overlay is hidden and the field cleared. After the first cached open,
                // a later failure can no longer show it, and onBackPressed no longer treats it as
                // showing.
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.GONE);
                    errorLayout = null;
                }
                ChapterDao chapterDao = new ChapterDao();
                ChapterInfo chapterInfo = chapterDao.find(bookInfo.getBookId(), chapterNum);
                // The cached record's ad flag becomes the book's flag before preloadAd reads it.
                // The record is non-null here because isChapterCached required it.
                bookInfo.setAd(chapterInfo.isAd());
                bookInfo.setChapterNum(chapterNum);
                preloadAd();
                // Starts prefetching from the next chapter, passing the current chapter through as
                // downloadLimit. For chapter 12 the chain begins at 13.
                cacheChapters(chapterNum, chapterNum + 1);
                // Both values are passed as floats so the percentage division in updateJumpPercent
                // is not truncated.
                updateJumpPercent((float) chapterNum, (float) bookInfo.getChapterTotalNum());
                readerView.openChapter(bookInfo.bookName, mBookId, chapterNum, offset, animate);
                chapterLoading = false;
                // The first cached open of this activity schedules showRewardVideoAd 100 ms later
                // through the handler; later opens do not.
                if (!startedOnce) {
                    startedOnce = true;
                    handler.sendEmptyMessageDelayed(ActivityMessageHandler.MSG_SHOW_CHAPTER_HEAD_AD, 100L);
                }
            } else {
                final String bookId = bookInfo.getBookId();
                // Any loading dialog still on screen from an earlier open is dismissed before a
                // new one is built, so only one is shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The dialog's click listener only records instrumentation.
                progressDialog = new CustomProgressDialog(this, "正文加载中.....", false, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                progressDialog.setTheme(ThemeManager.isNight());
                // The request is sent with showLoading 0 and an empty refresh id. The reader's
                // current chapter is sent along with the requested one.
                ChapterRequest.newChapterInfoRequest(bookId, chapterNum, false,
                        this, 0, source, getUserPath(), "", getCurrentChapterNum(), reportInfo, new ChapterRequest.ChapterInfoCallback() {
                            @Override
                            public void success(Object obj) {
                                // needPayRequired is cleared so cacheChapters can prefetch again.
                                // onChapterLoaded then chooses between a purchase panel and
                                // reopening the chapter.
                                progressDialog.dismiss();
                                chapterLoading = false;
                                needPayRequired = false;
                                onChapterLoaded(obj, chapterNum, offset, animate);
                            }

                            @Override
                            public void noMore(String msg) {
                                progressDialog.dismiss();
                                chapterLoading = false;
                                // When openEnd is true the end page is opened; otherwise only the
                                // server's message is shown.
                                if (!openEnd) {
                                    CommonUtils.showToast(msg, false);
                                } else {
                                    openBookEnd();
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                progressDialog.dismiss();
                                chapterLoading = false;
                                // errorLayout may already be null after a cached open, in which
                                // case only the toast appears.
                                if (errorLayout != null) {
                                    errorLayout.setVisibility(View.VISIBLE);
                                }
                                CommonUtils.showToast(msg, true);
                            }

                            @Override
                            public void noBook(int rc, String msg) {
                                // The message is shown first and the reader closes one second
                                // later, so the toast is visible before finish.
                                CommonUtils.showToast(msg, false);
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000L);
                            }
                        });
            }
        } catch (Exception e) {
            // Any failure, such as a null bookInfo or reader, is printed and the loading flag
            // cleared; nothing is shown to the user.
            e.printStackTrace();
            chapterLoading = false;
        }
    }

    private boolean startedOnce;
    /**
     * Given to the reader in initView and asked by shouldShowExitAd whether the current chapter
     * carries ads.
     */
    private BookViewEvents adChapterChecker = new BookViewEventHandler(this);

    /**
     * 更新菜单中的跳转进度
     */
    private void updateJumpPercent(float chapterNum, float chapterTotal) {
        // Runs only while the menu is showing. Chapter 1 or below maps to 0, a chapter past the
        // total to 100, and anything else to chapter divided by total as a percentage: chapter 5
        // of 20 gives 25. A zero total with a chapter above 1 falls into the second branch and
        // gives 100.
        if (menuView != null && menuView.isShow()) {
            float percent;
            if (chapterNum <= 1) {
                percent = 0;
            } else if (chapterNum > chapterTotal) {
                percent = 100;
            } else if (chapterNum > 0 && chapterTotal > 0) {
                percent = 100.0F * (chapterNum / chapterTotal);
            } else {
                percent = 0;
            }
            menuView.setJumpPercent(percent);
        }
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(BKBookViewActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BKBookViewActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BKBookViewActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(BKBookViewActivity.class.getName());
        super.onCreate(savedInstanceState);
        // reloadOnResume is set so that the first onResume also refreshes the account.
        isBookView = true;
        reloadOnResume = true;
        // A fresh start opens from the launch values. After the process is recreated, the saved
        // chapter and offset are used instead.
        if (savedInstanceState == null) {
            loadBook(mBookId, mChapterNum, mOffset);
        } else {
            restoreState(savedInstanceState);
        }
        ActivityStackManager.setBookViewActivity(this);

        //恢复强制观看视频的计数器
        AppConfigInfo.VideoDialogInfo videoDialogInfo = AppConfigManager.getInstance().getVideoDialogInfo();
        // This pairs with onPause, which saves the counter only when intervalCount is above 0.
        if (videoDialogInfo != null) {
            videoDialogInfo.chapterNumCounter =
                    PreferenceUtils.getPreferences("KEY_FORCE_REWARD_VIDEO_COUNTER", 0);
        }
        // Drops any reward state left from before this screen opened, so showRewardResultIfAny in
        // onResume reacts only to rewards earned afterwards.
        AdRewardTask.getInstance().setShouldRefresh(false);
        AdRewardTask.getInstance().clearRewardResultModel();
        HashMap<String, String> typeMap = new HashMap<>();
        typeMap.put("source", mOriginUserPath);
        typeMap.put("bookId", mBookId);
        EventTracker.onEvent(AppContext.globalContext, "PAGE_BOOKVIEW_READ", typeMap);
        PageExposureEvent.trackBookViewPageExploreEvent(mBookId, mOriginUserPath);

        // Sticky subscribers such as onReceiveLuckyBookEvent are invoked during register.
        // Registering the same object twice throws, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before releasing the views, so no bus event reaches a panel that has already
        // been released.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A non-empty code signal means another screen waits for this one to close, so the close
        // event is posted.
        if (!TextUtils.isEmpty(mCodeSignal)) {
            EventBus.getDefault().post(new BookViewCloseSignalEvent());
        }
        if (readerView != null) {
            readerView.closeView();
        }
        if (menuView != null) {
            menuView.release();
            menuView = null;
        }
        if (buyChapterView != null) {
            buyChapterView.release();
            buyChapterView = null;
        }
        if (buyBookView != null) {
            buyBookView.release();
            buyBookView = null;
        }
        if (accountPanelView != null) {
            accountPanelView.release();
            accountPanelView = null;
        }
        readerView = null;
        if (floatAdView != null) {
            floatAdView.releaseFloatAd();
            floatAdView = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        if (luckyPrizeTimer != null) {
            luckyPrizeTimer.reset();
        }
        // Marks the exit for screens that read KEY_COMMON_EXIT_BOOKVIEW; initView sets it back to
        // false.
        PreferenceUtils.setPreferences("KEY_COMMON_EXIT_BOOKVIEW", true);
        ReadRewardHelper.getInstance().initialization();
        // Reports the number of distinct chapter ids collected and the total seconds added up by
        // reportReadDuration.
        BookExitReadEvent.trackBookChapterReadEvent(mBookId, readChapterIds.size(), totalReadSeconds);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2000 is the membership page started from the volume-paging dialog; 1001 is the location
        // permission code used in loadBook.
        switch (requestCode) {
            case 2000:
                if (resultCode == RESULT_OK) {
                    AppConfigInfo.VideoDialogInfo videoDialogInfo = AppConfigManager.getInstance().getVideoDialogInfo();
                    if (videoDialogInfo != null) {
                        // The forced-video counter restarts only when an interval is configured.
                        if (videoDialogInfo.intervalCount > 0) {
                            videoDialogInfo.chapterNumCounter = 0;
                        }
                    }
                    if (buyChapterView != null && buyChapterView.isShow()) {
                        buyChapterView.closeView();
                    }
                    //删除本地缓存
                    ChapterFileUtils.deleteBookDirectory(bookInfo.bookId);
                    bookInfo.setAd(false);
                    //打开章节内容
                    openChapter(pendingChapter, pendingOffset, false, false);
                    requestChapterInfo(2);
                    // The account refresh waits 200 ms after the reopen has started.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshAccountInfo();
                        }
                    }, 200L);
                }
                // The pending position is cleared even when membership was not bought, so a later
                // return cannot reopen a stale position.
                pendingChapter = 0;
                pendingOffset = 0;
                break;
            case 1001:
                // On return from the location permission request, location is requested again.
                CommonDataCenter.getInstance().requestLocation(this);
                break;
        }

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BKBookViewActivity.class.getName());
        super.onResume();
        LuckyPrizePassEvent.trackPassEventIfHas();
        resumed = true;
        // Start of the reading interval that reportReadDuration closes in onPause.
        startTimeMillis = CommonUtils.getCurrentTimeMillis();
        // With ads enabled and the night theme stored, the reader is told to cover ads with a
        // mask.
        if (AdConfigManager.isGlobalAdAvailable() && PreferenceUtils.getPreferences("SettingThemeNight", false)) {
            BookViewManager.setmIsCoverMaskAD(true);
        }
        scheduleUserInfoRefresh();
        DeviceScreenUtils.hideStatusBar(this);
        // Coming back allows the end page to open again.
        bookEndShown = false;
        // A float page ad that was showing before the pause is refreshed from the ad cache and
        // then resumed.
        if (floatAdView != null && floatAdView.floatPageVisible()) {
            showFloatPageAd();
        }
        if (floatAdView != null) {
            floatAdView.floatPageResume();
        }
        if (luckyLayoutView != null) {
            loadLuckyPrizeInfo();
        }
        if (readerView != null) {
            readerView.resumeBottomAd();
            readerView.bindPhone();
            readerView.onPageOnResume();
            readerView.updateBookViewSplashAdStatus();
        }
        checkNotificationPermissionResult();

        showRewardResultIfAny();

        // The lucky-prize task check runs one second after resuming. onPause removes it, so a
        // visit shorter than one second skips it.
        handler.postDelayed(resumeRewardTask, 1000L);

        // checkDownloadAdReward and checkStrongAdReward use up the pending flags that onPause set.
        checkDownloadAdReward();
        ForceClickAdManager.getsInstance().refreshFullScreenAdConfig();
        LuckyPrizeDialogLauncher.getInstance().checkFailTaskIdList();
        checkStrongAdReward();

        showListenBookViewIfNeeded();

        if (menuView != null && menuView.isShow()) {
            menuView.resumeMenuAd();
        }
        NBSAppInstrumentation.activityResumeEndIns();

    }

    /**
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardVideoNoAd(RewardVideoNoAdEvent event) {
        //获取不到广告的情况下直接显示章节
        reloadChapterAfterReward();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Any failure, such as a null reader or book, is caught. With nothing saved,
            // restoreState reads chapter 0 and offset 0, and loadBook then resumes from history.
            ChapterInfo chapterInfo = readerView.getCurrentChapterInfo();
            if (chapterInfo != null) {
                outState.putString("bookId", bookInfo.getBookId());
                outState.putInt("chapterNum", chapterInfo.getChapterNum());
                outState.putInt("offset", chapterInfo.getChapterOffset());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A non-zero trial start time means the user left during an ad trial; the flag lets
        // onResume check how long they were away.
        if (downloadAdStartTime > 0L) {
            downloadAdPending = true;
        }
        if (strongAdStartTime > 0L) {
            strongAdPending = true;
        }
        if (bookInfo != null) {
            // Progress is saved on pause only for books that already have a history record; other
            // books are offered the shelf on exit instead.
            BookHistoryRepository historyRepository = new BookHistoryRepository();
            BookInfo historyBookInfo = historyRepository.findHistory(bookInfo.getBookId());
            if (historyBookInfo != null) {
                //保存当前的阅读进度
                saveReadProgress();
            }
        }
        // Cancels the one-second resume check if it has not run yet.
        handler.removeCallbacks(resumeRewardTask);
        if (luckyPrizeTimer != null) {
            luckyPrizeTimer.pause();
        }
        if (readerView != null) {
            readerView.pauseBottomAd();
        }
        if (luckyReadTipContainer != null) {
            luckyReadTipContainer.setVisibility(View.GONE);
        }
        if (floatAdView != null) {
            floatAdView.floatPagePause();
        }
        // The read duration is reported before resumed is cleared, and the book's shelf data is
        // refreshed.
        reportReadDuration();
        refreshBookshelfInfo();
        resumed = false;
        // The forced-video chapter counter is persisted here so that onCreate can restore it in
        // the next session.
        AppConfigInfo.VideoDialogInfo videoDialogInfo = AppConfigManager.getInstance().getVideoDialogInfo();
        if (videoDialogInfo != null) {
            if (videoDialogInfo.intervalCount > 0) {
                //保存章节计数器
                PreferenceUtils.setPreferences("KEY_FORCE_REWARD_VIDEO_COUNTER", videoDialogInfo.chapterNumCounter);
            }
        }
    }

    private void openBookEnd() {
        // The guard is set before anything is launched, so a second noMore during the same visit
        // does nothing.
        if (bookEndShown) {
            return;
        }
        bookEndShown = true;
        // With an end URL configured, the web page opens and reloadOnResume is set so the balances
        // refresh on return. Otherwise the native end activity receives the book and the user
        // path.
        if (!TextUtils.isEmpty(AppConfigManager.getInstance().getBookEndUrl())) {
            reloadOnResume = true;
            Navigator.startBookEndWebPage(bookInfo);
        } else {
            Intent intent = new Intent(this, BKBookEndActivity.class);
            intent.putExtra("bookInfo",bookInfo);
            intent.putExtra("userPath",getUserPath());
            startActivity(intent);
        }
    }

    /**
     * app安装事件
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appInstallEvent(AppInstallEvent event) {
        // Installs that happen outside a pending strong-ad trial are ignored; only the first
        // relevant one sets the start time and package name.
        if (strongAdPending) {
            installStartTime = System.currentTimeMillis();
            installPkgName = event.getPkgName();
        }
    }

    /**
     * 更新书籍数据
     */
    private void refreshBookshelfInfo() {
        // Wraps the current book in a one-item list for the update request. The helper is final so
        // the success callback can reuse it to update the chapter size with 0.
        List<BookInfo> books = new ArrayList<BookInfo>();
        books.add(bookInfo);
        final BookshelfMarkHelper helper = new BookshelfMarkHelper();
        helper.updateRecommendState(bookInfo);
        helper.requestUpdateInfo(this, books, new BookshelfMarkHelper.BookUpdateRequestListener() {
            @Override
            public void success() {
                helper.updateChapterSize(bookInfo, 0);
            }
        });
    }

    /**
     * 刷新账户信息
     */
    private void refreshAccountInfo() {
        // Reads the balance and scrolls from UserManager once the user info request succeeds; a
        // failed request changes nothing.
        new UserInfoRequest(new DataCallback() {
            @Override
            public void success(Object obj) {
                // Results that arrive after the activity has paused are dropped, so hidden panels
                // are not updated.
                if (!resumed) {
                    return;
                }
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                final String balance = userInfo.getBalance();
                final String scrolls = userInfo.getScrolls();
                if (buyChapterView != null && buyChapterView.isShow()) {
                    // While the chapter purchase panel is open, reward video info for type 11 is
                    // also fetched, and the panel receives the balance and the video info
                    // together.
                    new RewardVideoInfoRequest(11, new DataCallback() {
                        @Override
                        public void success(Object result) {
                            RwardVideoInfo info = (RwardVideoInfo) result;
                            buyChapterView.setAccountInfo(balance, scrolls, info);
                        }

                        @Override
                        public void fail(String msg) {
                        }
                    });
                }
                if (accountPanelView != null && accountPanelView.isShow()) {
                    accountPanelView.setAccountInfo(balance, scrolls);
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    /**
     * Limits the exit reward-video dialog to one showing per activity instance.
     */
    private boolean exitAdShown;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdListOpenPermissionEvent(AdListOpenPermissionEvent event) {
        new NotificationPermissionDialog(this).show();
    }

    private void closeAd() {
        // An empty source marks the offer as opened from the menu's hide-ad entry and not from an
        // ad.
        loadChargeInfo("");

    }

    /** An ad's close from the page: the ad-free offer, opened from that ad's position. */
    void closeAd(String positionId) {
        loadChargeInfo(positionId);
    }

    public String getChapterName(int chapterNum) {
        // Uses the chapter's database record first. Without one, it falls back to bookInfo's name,
        // but only for the chapter bookInfo currently points at; otherwise it returns an empty
        // string.
        String bookId = bookInfo.getBookId();
        ChapterDao chapterDao = new ChapterDao();
        ChapterInfo chapterInfo = chapterDao.find(bookId, chapterNum);
        if (chapterInfo != null) {
            return chapterInfo.getChapterName();
        } else {
            if (bookInfo.chapterNum == chapterNum && !TextUtils.isEmpty(bookInfo.chapterName)) {
                return bookInfo.chapterName;
            }
        }
        return "";
    }

    /**
     * On success the reward tip is shown with the coin count and task id, and the reward banner is
     * hidden.
     */
    private Runnable resumeRewardTask = new Runnable() {
        @Override
        public void run() {
            // 回到阅读页面，检测任务
            LuckyPrizeTaskManager.getInstance().onBookViewActivityResume(new LuckyPrizeTaskManager.ResumeListener() {
                @Override
                public void OnLuckyPrizeSuccess(int coinNum, int subtaskId) {
                    showLuckyRewardTip(coinNum, subtaskId);
                    if (luckyRewardView != null) {
                        luckyRewardView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLuckyPrizeFail() {

                }
            });
        }
    };

    /**
     * 统计当天的阅读页打开次数
     */
    private Runnable flipCountTask = new Runnable() {
        @Override
        public void run() {
            // Counts screen opens per calendar day in preferences. A new or missing date restarts
            // the count at 1. On the same day the count goes up by one and is tracked up to 12;
            // once 12 is stored, count > 11 holds and nothing more is written or sent.
            String flipDate = PreferenceUtils.getPreferences("KEY_FLIP_PAGE_DATE", null);
            if (flipDate != null && CommonUtils.getCurrentDate().equals(flipDate)) {
                int count = PreferenceUtils.getPreferences("KEY_TODAY_USER_FLIP_PAGE_COUNT", 0);
                if (count > 11) {
                    return;
                }
                int newCount = count + 1;
                PreferenceUtils.setPreferences("KEY_TODAY_USER_FLIP_PAGE_COUNT", newCount);
                EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_TODAY_READ_PAGE_COUNT", "read_page_count",
                        String.valueOf(newCount));
            } else {
                PreferenceUtils.setPreferences("KEY_FLIP_PAGE_DATE", CommonUtils.getCurrentDate());
                PreferenceUtils.setPreferences("KEY_TODAY_USER_FLIP_PAGE_COUNT", 1);
                EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_TODAY_READ_PAGE_COUNT", "read_page_count",
                        String.valueOf(1));
            }
        }
    };

    @Override
    public void onBackPressed() {

        // Back first closes the topmost overlay, in a fixed order: account panel, chapter
        // purchase, book purchase, then the menu if it allows closing.
        if (accountPanelView != null && accountPanelView.isShow()) {
            accountPanelView.closeView();
            return;
        }
        if (buyChapterView != null && buyChapterView.isShow()) {
            buyChapterView.closeView();
            return;
        }
        if (buyBookView != null && buyBookView.isShow()) {
            buyBookView.closeView();
            return;
        }
        if (menuView != null && menuView.isShow() &&
                menuView.isCanCLose()) {
            menuView.closeMenu();
            return;
        }
        // While the load-error overlay is showing, back leaves at once without any dialog.
        if (errorLayout != null && errorLayout.isShown()) {
            finish();
            return;
        }
        // The recommendation request decides asynchronously, and each of its outcomes falls back
        // to handleBackExit when there is nothing to show.
        if (shouldShowBackRecommend()) {
            //退出推荐弹窗
            loadRecommendBooks();
        } else {
            handleBackExit();
        }
    }


    /**
     * Does nothing once the activity is destroyed or if the layout has no mask. The mask hides
     * itself after 3 s through hideRewardMask, which also cancels any video ad still held.
     */
    final void showMaskView() {
        if (isDestroyed()) {
            return;
        }

        View maskView = findViewById(R.id.book_view_mask_view);
        if (maskView == null) {
            return;
        }

        maskView.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                hideRewardMask();
            }
        }, 3000L);
    }

    final void hideRewardMask() {
        if (isDestroyed()) {
            return;
        }

        if (rewardVideoAd != null) {
            rewardVideoAd.cancel();
            rewardVideoAd = null;
        }
        View maskView = findViewById(R.id.book_view_mask_view);
        if (maskView == null) {
            return;
        }

        maskView.setVisibility(View.GONE);
    }

    private CachedVideoAd rewardVideoAd;
    private boolean videoAdShown;

    /**
     * Gives up and hides the mask in three cases: the stored reward ad-free time is still ahead of
     * CommonUtils.getCurrentTimeMillis, the book is not ad-supported, or ad position 23 has no
     * usable item.
     */
    private void showRewardVideoAd() {
        long rewardFreeAdTime = PreferenceUtils.getPreferences("rewardVideoFreeAdKey",
                0L);
        if (rewardFreeAdTime > CommonUtils.getCurrentTimeMillis()) {
            //处于激励视频免广告时间内，不展示视频
            hideRewardMask();
            return;
        }
        if (bookInfo == null || !bookInfo.isAd()) {
            hideRewardMask();
            return;
        }
        AdConfigModel.AdPosItem adPosItem = AdConfigManager.getAvailableAdPosItemAndSupplement(23);
        if (adPosItem == null) {
            hideRewardMask();
            return;
        }
        // onCreate keeps the ad so that hideRewardMask can cancel it. Both close and failure hide
        // the mask, so it does not stay up after the ad ends.
        AdVideoCallback adVideoCallback = new AdVideoCallback() {
            @Override
            public void onCreate(CachedVideoAd CachedAd) {
                rewardVideoAd = CachedAd;
            }

            @Override
            public void onShow() {
                videoAdShown = true;
            }

            @Override
            public void onClose() {
                hideRewardMask();
            }

            @Override
            public void onFailed(@NonNull int errCode, @NonNull String msg,
                                 @Nullable AdConfigModel.AdPosItem adPosItem) {
                hideRewardMask();
            }
        };
        // The mask goes up before the ad is attached, so the page stays covered while the ad
        // loads.
        showMaskView();
        AdManager.getInstance().attachVideoAd(this, adPosItem, adVideoCallback);
    }

    /**
     * Deleting the book's cached chapters makes openChapter fetch again and pick up any change in
     * ad or purchase state. With no current chapter nothing is deleted.
     */
    final void reloadCurrentChapter() {
        ChapterInfo chapterInfo = readerView.getCurrentChapterInfo();
        if (chapterInfo == null) {
            return;
        }
        int currentChapterNum = chapterInfo.getChapterNum();
        int offset = chapterInfo.getChapterOffset();
        ChapterFileUtils.deleteBookDirectory(mBookId);
        openChapter(currentChapterNum, offset, false, false);
    }

    /**
     * The same refetch as reloadCurrentChapter, plus the prize banner is reloaded and the bottom
     * ad is forced hidden.
     */
    final void reloadChapterAfterReward() {
        ChapterInfo chapterInfo = readerView.getCurrentChapterInfo();
        if (chapterInfo == null) {
            return;
        }
        ChapterFileUtils.deleteBookDirectory(mBookId);
        openChapter(chapterInfo.getChapterNum(), chapterInfo.getChapterOffset(), false, false);
        loadLuckyPrizeInfo();
        if (readerView != null) {
            readerView.forceHideBottomAd();
        }
    }

    /**
     * The stored chapter interval is reset before the reader is checked, so it is reset even when
     * there is no current chapter to reload.
     */
    private void reloadChapterAfterLuckyPrize() {
        PreferenceUtils.setPreferences("KEY_SPECIAL_LUCKY_PRIZE_CHPTER_INTERNAL", 0);
        ChapterInfo chapterInfo = readerView.getCurrentChapterInfo();
        if (chapterInfo == null) {
            return;
        }
        ChapterFileUtils.deleteBookDirectory(mBookId);
        openChapter(chapterInfo.getChapterNum(), chapterInfo.getChapterOffset(), false, false);
        loadLuckyPrizeInfo();
    }


    /**
     * Preloads only when ads are globally enabled and the book is ad-supported. The book id is
     * parsed as an integer, and a parse failure is caught and skips the rest of the preload.
     */
    private void preloadAd() {
        try {
            if (AdConfigManager.isGlobalAdAvailable() && bookInfo.isAd()) {
                //预加载广告
                if (bookInfo != null) {
                    AdCacheManager.getInstance()
                            .setCurrentReadBook(Integer.parseInt(bookInfo.getBookId()));
                }
                AdCacheManager.getInstance().preload(true);

                boolean isUnlimitedGroup = AppConfigManager.getInstance().isUnlimitedGroup();
                // Only the unlimited group checks the prize ad queues here.
                if (isUnlimitedGroup) {
                    LuckyPrizeAdCache.getInstance().checkSpecialLPCacheAdQueue("preloadAdIfNeed");
                    LuckyPrizeAdCache.getInstance().checkLuckyPrizeCacheAdQueue("initView");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChapterHeadAdEvent(ChapterHeadAdEvent event) {
        // The event is sticky, so it is delivered on registration too. Each delivery shows the
        // toast and refetches the current chapter.
        CommonUtils.showToast("已开启免广告时长");
        refreshAfterAdReward();
    }


    private void showListenBookViewIfNeeded() {
        //判断是否开启了听书
        boolean canListen = isListeningBook();
        // When TTS is playing this book, the listen view is shown and its exposure tracked on
        // every resume.
        if (canListen) {
            readerView.getListenBookView();
            EventTracker.onEvent(AppContext.globalContext, "LISTEN_BOOK_LISTEN_VIEW_EXPOSURE");
            PageElementExposureEvent.trackPageElementExposureEvent("听看同步曝光","阅读页面");
        }
    }

    /**
     * 当前书籍是否正在听书
     */
    private boolean isListeningBook() {
        // True only when text-to-speech can play and its book id equals this reader's non-empty
        // book id.
        return TtsManager.getInstance().isCanListen() && !TextUtils.isEmpty(mBookId)
                && mBookId.equals(TtsManager.getInstance().listenBookId);
    }

    public void hideListenPageView() {
        if (readerView != null) {
            readerView.hideListenBookView();
        }
    }

    /**
     * Checks, in order: the switch is on, the dialog has not been shown in this activity, the
     * daily limit is not reached, and fewer chapters have been read than the limit for new or
     * returning users. Any exception means no dialog.
     */
    private boolean shouldShowBackRecommend() {
        try {
            if (!BackRecommendConfig.getInstance().getBookViewBackRecommendSwitch()) {
                return false;
            }
            if (recommendDialogShown) {
                return false;
            }
            int totalTimes = BackRecommendConfig.getInstance().getBookViewBackRecommendDayLimit();
            String dayText = PreferenceUtils.getPreferences("KEY_BOOK_VIEW_BACK_DIALOG_DAY", "");
            String currentDate = CommonUtils.getCurrentDate();
            // When the stored date is today, the stored count plus one must not exceed the limit:
            // a limit of 3 with a stored 3 gives 4 > 3, so no dialog. A stored date other than
            // today skips the count check.
            if (currentDate.equals(dayText)) {
                int times = PreferenceUtils.getPreferences("KEY_BOOK_VIEW_BACK_DIALOG_COUNT", 0);
                times = times + 1;
                if (times > totalTimes) {
                    return false;
                }
            }
            CommonLogData commonLogData = CommonDataCenter.getInstance().getCommonData();
            boolean isNewUser = commonLogData != null && commonLogData.newUser == 1;
            int chapterNum = BackRecommendConfig.getInstance().getBookViewBackRecommendChapterLimit(isNewUser);
            //已读章节数少于限制时展示
            return readChapterIds.size() < chapterNum;
        } catch (Exception ex) {
        }
        return false;
    }


    /**
     * Exits in one of two ways: books with a history record save progress and may show the exit
     * ad, and others are offered the shelf. A TaskFinishEvent is posted after either. Failures are
     * caught and printed.
     */
    private void handleBackExit() {
        try {
            //已在书架则保存进度退出，否则提示加入书架
            BookHistoryRepository historyRepository = new BookHistoryRepository();
            BookInfo historyBookInfo = historyRepository.findHistory(bookInfo.getBookId());
            if (historyBookInfo != null) {
                //保存当前的阅读进度
                saveReadProgress();
                showExitDialog();
            } else {
                // Books without history get the add-to-shelf prompt. Adding also saves progress
                // and sets task id 3 before closing; dismissing just closes.
                if (getCurrentChapterNum() >= 0) {
                    boolean isNightMode = ReadMenuSettings.isNightMode();
                    Dialog dialog = new AddBookShelfDialog(this, new AddBookShelfDialog.OnAddBookShelfCallback() {
                        @Override
                        public void onAddBookShelf() {
                            List<String> bookIds = new ArrayList<>();
                            bookIds.add(mBookId);
                            Navigator.callAddBookshelfService(null, bookIds, null);
                            saveReadProgress();
                            BaseFragmentActivity.setTaskId(3);
                            EventTracker.onEvent(AppContext.globalContext, "ADD_BOOK_SHELF_CLICK");
                            finish();
                        }

                        @Override
                        public void onCloseBookShelf() {
                            finish();
                        }
                    }, isNightMode);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    EventTracker.onEvent(AppContext.globalContext, "ADD_BOOK_SHELF_EXPOSURE");
                } else {
                    finish();
                }
            }
            EventBus.getDefault().post(new TaskFinishEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the exit ad is offered, the activity stays open until the user picks back or closes the
     * dialog; otherwise it finishes at once.
     */
    private void showExitDialog() {
        if (shouldShowExitAd()) {
            exitAdShown = true;
            new ExitBookViewAdDialog(BKBookViewActivity.this, new ExitBookViewAdDialog.CallBack() {
                @Override
                public void onBack() {
                    finish();
                }

                @Override
                public void onLookRewardVideo() {
                    //打开激励视频
                    RewardVideoManager.getInstance().playRewardVideo(RewardVideoManager.BOOK_VIEW_EXIT_REWARD_VIDEO_TASK_ID,
                            230,
                            new RewardVideoManager.VideoPlayCompleteListener() {
                                @Override
                                public void onVideoPlayComplete(int adType, int adId) {
                                }
                            });
                }

                @Override
                public void onClose() {
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Requires a non-member, an ad chapter at the current position, no earlier exit ad in this
     * activity, an available exit reward task and a usable position 230. The tracking condition
     * leaves out the position check, so a missing position is recorded as a failed request. The
     * reader must have a current chapter here.
     */
    private boolean shouldShowExitAd() {
        //月会员用户不展示
        boolean isVipUser = UserManager.getInstance().isMonthVipUser();
        boolean canShowAd = adChapterChecker.isAdChapter(readerView.getCurrentChapterInfo().getChapterNum());
        boolean adAvalibleExit = RewardVideoManager.getInstance().adPosItemEffective(230);
        boolean exitRewardVideoAvalible = RewardVideoManager.getInstance().rewardVideoAvailable(RewardVideoManager.BOOK_VIEW_EXIT_REWARD_VIDEO_TASK_ID);
        if (!isVipUser && canShowAd && !exitAdShown && exitRewardVideoAvalible) {
            if (adAvalibleExit) {
                AdDataRequestEvent.newVideoEvent(230)
                        .trackSuccessWithVideoItem();
            } else {
                AdDataRequestEvent.newVideoEvent(230)
                        .trackFailedWhenNoAdPosItem();
            }
        }
        return !isVipUser && canShowAd && !exitAdShown && adAvalibleExit && exitRewardVideoAvalible;
    }

    /**
     * 请求退出推荐书籍，有结果则显示推荐弹窗
     */
    private void loadRecommendBooks() {
        // The 500 ms timeout is posted before the request. Both reply callbacks remove it; if it
        // fires first, it cancels the request and takes the normal exit path.
        if (TextUtils.isEmpty(mBookId)) {
            return;
        }
        handler.postDelayed(requestTimeoutTask, 500L);
        CommonLogData commonData = CommonDataCenter.getInstance().getCommonData();
        int tempIsNewUser;
        // The new-user flag defaults to 0 when no common log data exists.
        if (commonData != null) {
            tempIsNewUser = commonData.newUser;
        } else {
            tempIsNewUser = 0;
        }
        final int isNewUser = tempIsNewUser;
        pendingRequest = new RecommendBooksRequest(this, isNewUser, mBookId, new DataCallback() {
            @Override
            public void success(Object obj) {
                handler.removeCallbacks(requestTimeoutTask);
                ArrayList<BookInfo> bookList = (ArrayList<BookInfo>) obj;
                // An empty or null list falls back to the normal exit path.
                if (bookList != null && bookList.size() > 0) {
                    showRecommendDialog(bookList, mBookId, isNewUser);
                } else {
                    handleBackExit();
                }
            }

            @Override
            public void fail(String msg) {
                handler.removeCallbacks(requestTimeoutTask);
                handleBackExit();
            }
        });
    }

    /**
     * Skipped once the activity is finishing. The shown flag is set after the dialog is built, so
     * a later back does not fetch recommendations again. Build errors are tracked together with
     * their message.
     */
    private void showRecommendDialog(ArrayList<BookInfo> bookList, String bookId, int isNewUser) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        try {
            BookViewRecommendBookDialog dialog = new BookViewRecommendBookDialog(this, bookList, new BookViewRecommendBookDialog.OnRecommendBookClickListener() {
                @Override
                public void onExitReadClick() {
                    finish();
                    EventTracker.onEvent(AppContext.globalContext, "READ_BACK_RECOMMEND_DIALOG_EXIT_CLICK");
                }

                @Override
                public void onContinueReadClick() {
                    EventTracker.onEvent(AppContext.globalContext, "READ_BACK_RECOMMEND_DIALOG_CONTINUE_READ_CLICK");
                }

                @Override
                public void onCloseDialogClick() {
                    EventTracker.onEvent(AppContext.globalContext, "READ_BACK_RECOMMEND_DIALOG_CLOSE");
                }

                @Override
                public void onItemBookClick(BookInfo bookInfo) {
                    // Opens another reader for the chosen book at chapter 0, which loadBook treats
                    // as resume from history.
                    Navigator.startBookViewActivity(bookInfo.bookId, 0, "bookViewRecommendDialog", "bookViewRecommendDialog");

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("bookId", bookInfo.bookId);
                    EventTracker.onEvent(AppContext.globalContext, "READ_BACK_RECOMMEND_DIALOG_BOOK_CLICK", map);
                }
            });
            recommendDialogShown = true;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("newUser", isNewUser + "");
            map.put("bookId", bookId);
            EventTracker.onEvent(AppContext.globalContext, "READ_BACK_RECOMMEND_DIALOG_EXPOSURE", map);
        } catch (Exception e) {
            EventTracker.onEvent(AppContext.globalContext, "RECOMMEND_DIALOG_READ_EXCEPTION", "exception", e.getMessage());
        }
    }


    /**
     * 退出推荐请求的超时处理
     */
    private RecommendBooksRequest pendingRequest = null;
    /**
     * Fires only if neither reply callback removed it within 500 ms.
     */
    private Runnable requestTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (pendingRequest != null) {
                pendingRequest.cancleRequest();
            }
            handleBackExit();
        }
    };

    //音量键翻页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, BKBookViewActivity.class.getName());
        // Volume up: a float ad page takes the key first; while TTS is listening the key goes to
        // the system; with volume paging allowed it turns back a page. Otherwise a dialog explains
        // the feature: the membership dialog when no free uses remain, else the reward-video
        // dialog. Every path except TTS listening consumes the key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (floatAdView != null && floatAdView.volumeUpFlipPage()) {
                    return true;
                }
                if (TtsManager.getInstance().isListening()) {
                    return super.onKeyDown(keyCode, event);
                }
                if (VolumeFlipManager.getInstance().canVolumeFlip()) {
                    readerView.perPage();
                    EventTracker.onEvent(AppContext.globalContext, "VOLUME_FLIP");
                    return true;
                }
                if (!VolumeFlipManager.getInstance().volumeFlipLeftAvailable()) {
                    showVolumeFlipVipDialog();
                } else {
                    EventTracker.onEvent(AppContext.globalContext, "VOLUME_FLIP_REWARD_VIDEO_DIALOG_EXPOSURE");
                    VolumeFlipDialog volumeFlipDialog = new VolumeFlipDialog(this, ThemeManager.isNight(),
                            new VolumeFlipDialog.OnVolumeFlipCallback() {
                                @Override
                                public void onVolumeFlipClose(int adId, int taskId) {
                                }
                            });
                    volumeFlipDialog.show();
                }
                return true;
            // Volume down follows the same order, except that the chapter-head ad page may also
            // take the key before the TTS check.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (floatAdView != null && floatAdView.volumeDownFlipPage()) {
                    return true;
                }
                if (readerView != null && readerView.flipChapterHeadAdPage()) {
                    return true;
                }
                if (TtsManager.getInstance().isListening()) {
                    return super.onKeyDown(keyCode, event);
                }
                if (VolumeFlipManager.getInstance().canVolumeFlip()) {
                    readerView.nextPage();
                    EventTracker.onEvent(AppContext.globalContext, "VOLUME_FLIP");
                    return true;
                }
                if (!VolumeFlipManager.getInstance().volumeFlipLeftAvailable()) {
                    showVolumeFlipVipDialog();
                } else {
                    EventTracker.onEvent(AppContext.globalContext, "VOLUME_FLIP_REWARD_VIDEO_DIALOG_EXPOSURE");
                    VolumeFlipDialog volumeFlipDialog = new VolumeFlipDialog(this, ThemeManager.isNight(),
                            new VolumeFlipDialog.OnVolumeFlipCallback() {
                                @Override
                                public void onVolumeFlipClose(int adId, int taskId) {
                                }
                            });
                    volumeFlipDialog.show();
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showVolumeFlipVipDialog() {
        if (isDestroyed()) {
            return;
        }
        final CustomTextViewDialog dialog = new CustomTextViewDialog(this);
        EventTracker.onEvent(AppContext.globalContext, "VOLUME_DIALOG_EXPOSURE");
        boolean isNight = ThemeManager.isNight();
        dialog.setCustomDialogTheme(isNight);
        String message = "音量键翻页是会员独享功能哦~\n快成为会员享受权益吧！";
        dialog.setMessage(message);
        dialog.setCertainButton("取消", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                EventTracker.onEvent(AppContext.globalContext, "VOLUME_FLIP_DIALOG_CANCEL_COUNT");
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCancelButton("成为会员", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The position is saved in pendingChapter and pendingOffset before the membership
                // page starts with request 2000; onActivityResult reopens it from there. Without a
                // reader the offset falls back to 0.
                ChapterInfo currentInfo = readerView != null ? readerView.getCurrentChapterInfo() : null;
                pendingChapter = getCurrentChapterNum();
                pendingOffset = currentInfo != null ? currentInfo.getChapterOffset() : 0;
                Navigator.startVipActivity(BKBookViewActivity.this, 2000);
                EventTracker.onEvent(AppContext.globalContext, "VOLUME_FLIP_DIALOG_CERTAION_COUNT");
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 从通知权限设置页返回时提示结果
     */
    private void checkNotificationPermissionResult() {
        // Acts only on the day stored under KEY_PERMISSION_DIALOG and only after the settings page
        // was opened. The open flag is cleared afterwards, so the toast shows once.
        String permissionDate = PreferenceUtils.getPreferences("KEY_PERMISSION_DIALOG", null);
        if (CommonUtils.getCurrentDate().equals(permissionDate)) {
            if (!NotificationPermissionHelper.isOpenedPermissionActivity()) {
                return;
            }
            if (NotificationPermissionHelper.isPermissionOpened(this)) {
                CommonUtils.showToast(com.welvodor.breader.commonlib.R.string.permission_open_desc, false);
            } else {
                CommonUtils.showToast(com.welvodor.breader.commonlib.R.string.permission_closed_desc, false);
            }
            NotificationPermissionHelper.setIsOpen(false);
        }
    }

    /**
     * Skipped without a book or a current chapter. The duration is whole seconds since
     * startTimeMillis: resuming at 10,000 ms and pausing at 105,900 ms gives 95, which is added to
     * totalReadSeconds for the exit report.
     */
    private void reportReadDuration() {
        if (bookInfo == null) {
            return;
        }
        if (!hasChapterInfo()) {
            return;
        }
        // 上报阅读时长
        long end = CommonUtils.getCurrentTimeMillis();
        long duration = (end - startTimeMillis) / 1000L;
        totalReadSeconds = totalReadSeconds + duration;

        // The reporter is built from the position stored in bookInfo, not from the reader's live
        // position, together with the duration just computed.
        ReadDurationReporter readDurationReporter = new ReadDurationReporter(
                bookInfo.getBookId(),
                bookInfo.getChapterNum(),
                bookInfo.getElementNum(),
                bookInfo.getElementOffset(),
                duration,
                this
        );
        updateAppWidget();
    }

    /** True while there is a book whose position the reader's live one may overwrite. */
    final boolean shouldSyncReadingPosition() {
        return bookInfo != null;
    }

    /**
     * 判断是否存在章节信息
     *
     * @return
     */
    final boolean hasChapterInfo() {
        // True only with a reader whose current chapter has a non-empty book id.
        if (readerView != null) {
            ChapterInfo chapterInfo = readerView.getCurrentChapterInfo();
            if (chapterInfo == null) {
                return false;
            }
            if (!TextUtils.isEmpty(chapterInfo.getBookID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存最新的阅读进度
     */
    private void saveReadProgress() {
        // Copies the reader's chapter number, name and offset into bookInfo, sets the read chapter
        // too, and saves the book with the flag true. A chapter number of 0 or below, meaning no
        // current chapter, saves nothing.
        if (hasChapterInfo() && readerView != null && bookInfo != null) {
            int chapterNum = getCurrentChapterNum();

            if (chapterNum <= 0) {
                return;
            }
            ChapterInfo chapterInfo = readerView.getCurrentChapterInfo();
            String chapterName = chapterInfo.getChapterName();
            chapterNum = chapterInfo.getChapterNum();
            int chapterOffset = chapterInfo.getChapterOffset();
            bookInfo.setChapterNum(chapterNum);
            bookInfo.setElementOffset(chapterOffset);
            bookInfo.setChapterName(chapterName);
            bookInfo.setReadChapterNum(chapterNum);

            BookHistoryRepository historyRepository = new BookHistoryRepository();
            historyRepository.save(bookInfo, true);
        }
    }

    private void updateAppWidget() {
        // Runs only with a current chapter above 0. Stores the last position as JSON under
        // KEY_LAST_READ_BOOK_ID and sends the widget update action. Because LocalBroadcastManager
        // is used, only receivers registered through it in this process get the broadcast.
        // Failures are logged and not rethrown.
        if (readerView != null && getCurrentChapterNum() > 0) {
            ChapterInfo chapterInfo = readerView.getCurrentChapterInfo();
            int currentChapter = chapterInfo.getChapterNum();
            int offset = chapterInfo.getChapterOffset();

            LastReadBook lastbook = new LastReadBook();
            lastbook.bookId = bookInfo.getBookId();
            lastbook.lastReadNum = currentChapter;
            lastbook.mOffset = offset;
            String json = GsonUtils.GsonString(lastbook);
            PreferenceUtils.setPreferences("KEY_LAST_READ_BOOK_ID", json);

            Intent updateIntent = new Intent();
            updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            updateIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            updateIntent.addCategory("com.welvodor.breader");
            try {
                LocalBroadcastManager.getInstance(this).sendBroadcast(updateIntent);
            } catch (Throwable e) {
                String errMsg = e.getMessage();
                AdEventLogger.commonExceptionEvent("sendBroadcastForAppWidget", e.getMessage());
            }
        }
    }

    /**
     * 请求书籍信息
     */
    private void requestChapterInfo(final int showLoading) {
        // Fetches book data through the chapter-1 request and passes showLoading on: 1 from
        // loadBook, 2 after purchases and rewards.
        ChapterRequest.newChapterInfoRequest(bookInfo.getBookId(), 1, false, this, showLoading,
                source, getUserPath(), mRefreshId, getCurrentChapterNum(), reportInfo, new DataCallback() {
                    @Override
                    public void success(Object obj) {
                        if (obj instanceof BookInfo) {
                            // The timestamp comparison must come before mergeBookInfo, which
                            // overwrites bookInfo's timestamp. A changed timestamp invalidates
                            // every cached chapter, so the book directory is deleted and the
                            // current chapter reopened; an empty stored timestamp skips this.
                            BookInfo tmpNewBookInfo = (BookInfo) obj;
                            //时间戳有更新，删除缓存并重新打开当前章节
                            if (bookInfo != null && !TextUtils.isEmpty(bookInfo.timestamp)
                                    && !bookInfo.timestamp.equals(tmpNewBookInfo.timestamp)) {
                                ChapterFileUtils.deleteBookDirectory(bookInfo.bookId);
                                if (readerView != null && readerView.getCurrentChapterInfo() != null) {
                                    openChapter(readerView.getCurrentChapterInfo().getChapterNum(),
                                            readerView.getCurrentChapterInfo().getChapterOffset(),
                                            false, false);
                                }
                            }
                            // The chapter total feeds the additional chapter-count task before the
                            // book data is merged.
                            ReadTaskProgressManager.getInstance().setChapterNumAdditionalTaskProgress(tmpNewBookInfo.getChapterTotalNum());
                            mergeBookInfo(tmpNewBookInfo, false);
                        }
                        // Books from the new-user recommendation list are recorded each time this
                        // request succeeds.
                        if (NewUserRecommendBookHelper.newInstance().checkBookId(mBookId)) {
                            NewUserBookRecorder bookRecorder = new NewUserBookRecorder(mBookId);
                        }
                    }

                    @Override
                    public void fail(String msg) {


                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Only the first permission in the result is checked. Fine location shows the guide,
            // and the grant result is then logged. Any failure is swallowed.
            if (permissions.length == 0 || grantResults.length == 0) {
                return;
            } else if (permissions[0].equals("android.permission.ACCESS_FINE_LOCATION")) {//定位
                GuideManager.getInstance().showGuideView(this, mCodeSignal, guideListener);
            }
            ToolsPermission.doPermissionResultUMLog(permissions, grantResults);//申请的结果统计
        } catch (Exception e) {

        }
    }

    /**
     * Callbacks from the guide and the history-jump dialog; each path ends by querying read tasks
     * or by opening a chapter.
     */
    private GuideManager.GuideListener guideListener = new GuideManager.GuideListener() {

        @Override
        public void jumpHistoryChapter(int chapterNum, int elementOffset, boolean needShowGift, boolean isEventFinish) {
            if (readerView != null) {
                readerView.hideListenBookView();
            }
            openChapter(chapterNum, elementOffset, false, false);
        }

        @Override
        public void hideGuideView() {
            // A book opened without history shows the history-jump dialog unless TTS is listening,
            // in which case read tasks are queried instead. Otherwise read tasks are queried and,
            // for launches from a push, the chip push is handled.
            if (newBookOpened) {
                if (!isListeningBook()) {
                    GuideManager.getInstance().checkHistoryChapterJumpDialog(bookInfo);
                } else {
                    queryReadTask(false);
                }
            } else {
                queryReadTask(false);
                if (mIsOpenFromPush) {
                    ChipHelper.getInstance().handleChipPush(BKBookViewActivity.this);
                }
            }
        }

        @Override
        public void cancelJumpHistoryDialog() {
            queryReadTask(false);
            if (mIsOpenFromPush) {
                ChipHelper.getInstance().handleChipPush(BKBookViewActivity.this);
            }
        }


    };


    BuyChapterView buyChapterView;
    BuyBookView buyBookView;
    AccountPanelView accountPanelView;
    MenuViewManager menuView;
    BookViewManager readerView;
    /**
     * Set when prefetching reaches a chapter that needs payment. cacheChapters stays stopped until
     * a network chapter load succeeds and clears it.
     */
    private boolean needPayRequired;

    /**
     * A null result only shows a toast. The loaded info takes the current book id, updates the ad
     * flag and preloads ads when needed, then is merged including its chapter fields.
     */
    private void onChapterLoaded(Object obj, int chapterNum, int offset, boolean animate) {
        if (obj != null) {
            BookInfo info = (BookInfo) obj;
            info.setBookId(bookInfo.getBookId());

            bookInfo.setAd(info.isAd());
            if (info.isAd()) {
                preloadAd();
            }

            mergeBookInfo(info, true);
            // Paid, non-free content opens either the whole-book panel or the per-chapter reward
            // and purchase flow. Anything else reopens the chapter through openChapter, which
            // reads the cache if isChapterCached now holds and otherwise requests the chapter
            // again.
            if (info.isPay() && !info.isFree()) {
                // 付费情况下
                if (info.isBuyBook()) {
                    // 整本购买
                    String bookName = bookInfo != null ? bookInfo.getBookName() : "";
                    // The whole-book panel is created once and reused; onDestroy releases it.
                    if (buyBookView == null) {
                        buyBookView = new BuyBookView(BKBookViewActivity.this);
                    }
                    buyBookView.showView(info.getBookId(), bookName, info.getBookPrice(), info.getAccountInfo());
                } else {
                    // 单章购买
                    loadRewardForBook(info, chapterNum);

                    hideRewardMask();
                }
            } else {
                openChapter(chapterNum, offset, animate, false);
            }
        } else {
            CommonUtils.showToast("正文获取失败！", true);
        }
    }

    /**
     * Fetches reward video info for type 11; the callback receives this activity, the book data
     * and the chapter number.
     */
    void loadRewardForBook(BookInfo bookInfo, int chapterNum) {
        RewardVideoInfoRequest rvRequest = new RewardVideoInfoRequest(11, new BookInfoCallback(this, bookInfo, chapterNum));
    }

    /**
     * On success the menu's add-to-shelf entry is hidden; failures are ignored.
     */
    final void addToBookshelf() {
        List<String> bookIds = new ArrayList<String>();
        bookIds.add(mBookId);
        Navigator.callAddBookshelfService(BKBookViewActivity.this, bookIds, new AddBookshelfListener() {
            @Override
            public void onSuccess() {
                CommonUtils.showToast(R.string.book_view_add_bookshelf_success, false);
                if (menuView != null) {
                    menuView.showAddBookshelf(false);
                }
            }

            @Override
            public void onFailed(String err) {
            }
        });
    }

    public ReadMenuListener menuViewListener = new ReadMenuListener() {
        @Override
        public void preChapter() {
            hideListenPageView();
            // Stops at chapter 1 with a toast; going back always opens the previous chapter at
            // offset 0.
            int currentChapterNum = getCurrentChapterNum();
            if (currentChapterNum > 1) {
                openChapter(currentChapterNum - 1, 0, false, false);
            } else {
                CommonUtils.showToast("已经是第一章了！", false);
            }
        }

        @Override
        public void nextChapter() {
            hideListenPageView();
            // There is no upper bound here; a chapter past the end comes back through noMore as a
            // toast.
            openChapter(getCurrentChapterNum() + 1, 0, false, false);
        }

        // Any loading dialog still open is replaced before the jump request, so only one is shown.
        @Override
        public void bookJump(float percent) {
            hideListenPageView();
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            progressDialog = new CustomProgressDialog(BKBookViewActivity.this, "正文加载中.....", false, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            progressDialog.setTheme(ThemeManager.isNight());
            new BookJumpRequest(bookInfo.getBookId(), percent, BKBookViewActivity.this, new BookJumpRequest.Callback() {
                @Override
                public void success(Object obj) {
                    progressDialog.dismiss();
                    BookInfo bookInfo = (BookInfo) obj;
                    int currentChapterNum = bookInfo.getChapterNum();
                    // Opens the chapter the server chose for the percentage, at offset 0.
                    onChapterLoaded(obj, currentChapterNum, 0, false);
                }

                @Override
                public void fail(String msg) {
                    progressDialog.dismiss();
                    CommonUtils.showToast(msg, false);
                }

                @Override
                public void noBook(int rc, String msg) {
                    progressDialog.dismiss();
                    CommonUtils.showToast(msg, false);
                }
            });
        }

        @Override
        public void getCash() {
            HashMap<String, String> map = new HashMap<>();
            // When chips are shown, the chip page opens with from=bookMenu. Otherwise the task
            // host stored in preferences opens, but only if one is set.
            if (ChipHelper.getInstance().isChipShow()) {
                map.put("type", "碎片");
                Navigator.startMainBrowser(ChipHelper.getInstance().getChipHomePageAddress() + "?from=bookMenu", "");
            } else {
                map.put("type", "金币");
                String apiHost = PreferenceUtils.getPreferences("sTaskApiHost", null);
                if (!TextUtils.isEmpty(apiHost)) {
                    Navigator.startMainBrowser(apiHost, "A7");
                }
            }
            PageElementClickEvent.trackPageElementClickEvent("菜单领现金", "阅读页面");
            EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_GET_CASH_CLICK", map);
        }

        @Override
        public void openDirectory() {
            // The catalog's chapter and bookmark picks reopen through openChapter. Deleting a
            // bookmark only repaints the page.
            BKCatalogMarkFragment fragment = BKCatalogMarkFragment.getInstance(bookInfo, getCurrentChapterNum(), source, getUserPath(), true, new CatalogMarkCallback() {
                @Override
                public void openCatalog(String chapterName, int chapNum) {
                    hideListenPageView();
                    int curChapter = bookInfo.getChapterNum();
                    openChapter(chapNum, 0, false, false);
                }

                @Override
                public void openMark(BookMarkInfo bookMark) {
                    int chapterNumTemp = bookMark.getChapterNum();
                    int elementNumTemp = bookMark.getElementNum();
                    int offsetTemp = bookMark.getElementOffset();
                    openChapter(chapterNumTemp, offsetTemp, false, false);
                }

                @Override
                public void deleteMark(BookMarkInfo bookMark) {
                    //删除书签后重绘
                    readerView.repaint(false);
                }

                @Override
                public void showAd() {
                }
            });
            fragment.show(getSupportFragmentManager(), "bk_catalog_mark_fragment");
        }

        @Override
        public boolean changeFontSize(float fontSize, float lineSpace, int sizeLevel) {
            HashMap<String, String> map = new HashMap<>();
            map.put("lineSpace", String.valueOf(sizeLevel));
            // The ad interval is invalidated after the new font and line spacing are applied.
            // Returning true reports the change as applied.
            readerView.setFontLine(fontSize, lineSpace);
            AdCacheManager.getInstance().invalidAdInterval();
            return true;
        }

        // Asks for the current chapter's payment info with needBuyBook false.
        public void buyBook() {
            boolean needBuyBook = false;
            loadChapterPayInfo(needBuyBook, getCurrentChapterNum());
        }

        public void openComment() {
            Navigator.startBookCommentWriteActivity(BKBookViewActivity.this, bookInfo.getBookId(), true);
            EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_TOP_COMMENT_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("菜单评论","阅读页面");
        }

        @Override
        public void voteBook() {
            // Voting requires a logged-in user; without one the login page opens instead.
            if (!UserManager.getInstance().isUserLogin()) {
                Navigator.startLoginActivity();
            } else {
                EventTracker.onEvent(AppContext.globalContext, "COMMUNTITY_BOOK_VIEW_VOTE_CLICK");
                PageElementClickEvent.trackPageElementClickEvent("菜单推荐票","阅读页面");
                RecommendVoteDialog dialog = new RecommendVoteDialog(BKBookViewActivity.this, mBookId);
                dialog.show();
            }
        }

        @Override
        public void back() {
            // The menu's back follows the same recommendation-or-exit choice as the back key.
            if (shouldShowBackRecommend()) {
                loadRecommendBooks();
            } else {
                handleBackExit();
            }
        }

        @Override
        public void openGrant() {
            EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_AWARD_BTN_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("菜单打赏","阅读页面");
            ChapterFileUtils.openBookReward(BKBookViewActivity.this, bookInfo.getBookId(), true);
        }

        @Override
        public void changeFlipage(int flipage) {
            readerView.changeFlipPage();
        }

        @Override
        public void addBookshelf() {
            addToBookshelf();
            EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_TOP_ADD_BOOKSHELF_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("菜单加书架","阅读页面");
        }

        @Override
        public void changeTheme(boolean isNight, int themeColor, int bgType, int themeId, int isSkinTheme) {
            if (isSkinTheme != 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("theme", "" + isSkinTheme);
            }
            readerView.setTheme(themeColor, bgType, themeId, isSkinTheme);
        }

        @Override
        public void openSetting() {

        }

        @Override
        public void hideAd() {
            closeAd();
            EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_TOP_HIDE_AD_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("菜单免广告","阅读页面");
        }

        @Override
        public void feedback() {
            // The menu closes before the feedback dialog opens.
            menuView.closeMenu();
            BookViewFeedbackDialog dialog = new BookViewFeedbackDialog(BKBookViewActivity.this, new BookViewFeedbackDialog.FeedbackCallback() {
                @Override
                public void feedback(int type, String from) {
                    EventTracker.onEvent(AppContext.globalContext, "READ_MENU_FEEDBACK_DETAIL_CLICK", "type", String.valueOf(type));
                    PageElementClickEvent.trackPageElementClickEvent(from, "阅读页面");
                    // sCounter is static, so after 20 submissions in this process further feedback
                    // only shows the success toast without sending anything.
                    if (++FeedbackSubmitter.sCounter > 20) {
                        CommonUtils.showToast(R.string.book_view_feed_back_success, false);
                        return;
                    }
                    // The screenshot is halved in each dimension and compressed as JPEG at quality
                    // 10, so 1080×2340 becomes 540×1170. With no bitmap an empty array is sent.
                    // Success and failure show the same toast.
                    Bitmap bitmap = readerView.getCurrentScreenBitmap();
                    byte[] data = new byte[]{};
                    if (bitmap != null) {
                        Bitmap zoomedBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2,
                                bitmap.getHeight() / 2, false);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        zoomedBmp.compress(Bitmap.CompressFormat.JPEG, 10, out);
                        data = out.toByteArray();
                    }
                    FeedbackSubmitter submitter = new FeedbackSubmitter(
                            BKBookViewActivity.this, mBookId, getCurrentChapterNum(),
                            type, data, new DataCallback() {
                        @Override
                        public void success(Object obj) {
                            CommonUtils.showToast(R.string.book_view_feed_back_success, false);
                        }

                        @Override
                        public void fail(String msg) {
                            CommonUtils.showToast(R.string.book_view_feed_back_success, false);
                        }
                    });
                }
            });
        }

        @Override
        public void startDetail() {
            //跳转到书籍详情
            Navigator.startBookDetailActivity(mBookId, "bookview", getUserPath());
            EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_TOP_BOOKDETAIL_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("菜单书籍详情","阅读页面");
        }

        @Override
        public void bookCircle() {
            String bookCircleUrl = AppStaticConfigManager.getInstance().getBookCircleUrl();
            if (bookInfo != null) {
                String bookId = bookInfo.getBookId();
                Navigator.startMainBrowser(bookCircleUrl + "?bookId=" + bookId, "");
                EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_BOOK_BAR", "bookId", bookId);
            }
        }

        @Override
        public void startListenBook() {
            ListenBookActivity.startListenBookPage(BKBookViewActivity.this, mBookId, bookInfo);
            EventTracker.onEvent(AppContext.globalContext, "LISTEN_BOOK_BTN_CLICK", "source", "阅读页");
            PageElementClickEvent.trackPageElementClickEvent("听书入口点击","阅读页面");
        }

        @Override
        public void openShare() {
            EventTracker.onEvent(AppContext.globalContext, "SHARE_BOOKVIEW_ENTRANCE_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("菜单分享","阅读页面");
            ChapterFileUtils.openBookShare(BKBookViewActivity.this, bookInfo, "bookview");
        }
    };

    /**
     * The callback receives needBuyBook and the chapter number, so it can tell which chapter and
     * purchase kind the payment info was asked for.
     */
    void loadChapterPayInfo(final boolean needBuyBook, final int chapNum) {
        new ChapterPayInfoRequest(this, bookInfo.getBookId(), chapNum, new BatchInfoCallback(this, needBuyBook, chapNum));
    }

    /**
     * On success the purchase panel closes before onChapterLoaded reopens the chapter at offset 0.
     * buyChapterView must be non-null at that point.
     */
    final void loadAdChapter(String bookId, final int chapterNum, String buyUrl, boolean forceLogin) {
        ChapterRequest.newAdChapterRequest(bookId, buyUrl, forceLogin, this, new DataCallback() {
            @Override
            public void success(Object obj) {
                buyChapterView.closeView();
                onChapterLoaded(obj, chapterNum, 0, false);
            }

            @Override
            public void fail(String msg) {
                CommonUtils.showToast(msg, false);
            }
        });
    }

    /**
     * 购买章节
     */
    void purchaseChapter(String bookId, final int chapterNum, String buyUrl, boolean forceLogin) {
        // Failures show the server's message. Success closes the purchase panel, drops the stored
        // VIP chapters and reopens the bought chapter at offset 0.
        new BuyChapterRequest(bookId, buyUrl, forceLogin, this, new BuyChapterRequest.Callback() {
            @Override
            public void fail(String msg) {
                CommonUtils.showToast(msg, false);
            }

            @Override
            public void onBalanceNotEnough(String msg) {
                CommonUtils.showToast(msg, false);
                ChargeThemeEvent event = new ChargeThemeEvent();
                event.setChange(true);
                EventBus.getDefault().postSticky(event);
                Navigator.startChargeActivity();
            }

            @Override
            public void success(Object obj) {
                if (buyChapterView != null) {
                    buyChapterView.closeView();
                }
                CommonUtils.showToast("\u8d2d\u4e70\u6210\u529f\uff01", false);
                // With the VIP chapter records gone, the bought chapter is not treated as cached
                // and is fetched again.
                new ChapterDao().deleteVipChapter(bookInfo.bookId);
                openChapter(chapterNum, 0, false, false);
            }
        });
    }

    /**
     * 用新的书籍信息更新当前书籍数据
     *
     * @param newBookInfo     新的书籍信息
     * @param includeChapInfo 是否包含章节信息
     */
    private void mergeBookInfo(BookInfo newBookInfo, boolean includeChapInfo) {

        // Name, author, cover and chapter total are copied only when the new value is non-empty or
        // positive, so a partial reply does not blank known data.
        if (!TextUtils.isEmpty(newBookInfo.getBookName())) {
            bookInfo.setBookName(newBookInfo.getBookName());
        }
        if (!TextUtils.isEmpty(newBookInfo.getAuthor())) {
            bookInfo.setAuthor(newBookInfo.getAuthor());
        }

        if (newBookInfo.getChapterTotalNum() > 0) {
            bookInfo.setChapterTotalNum(newBookInfo.getChapterTotalNum());
        }

        if (!TextUtils.isEmpty(newBookInfo.getBookCoverUrl())) {
            bookInfo.setBookCoverUrl(newBookInfo.getBookCoverUrl());
        }
        // Serial, file type, free, whole-book and timestamp are overwritten every time, even with
        // default values.
        bookInfo.setSerial(newBookInfo.isSerial());
        bookInfo.setFileType(newBookInfo.getFileType());
        bookInfo.setFree(newBookInfo.isFree());
        bookInfo.setBuyBook(newBookInfo.isBuyBook());
        bookInfo.setTimestamp(newBookInfo.getTimestamp());

        // Chapter fields are taken only when includeChapInfo is true. The URL is overwritten even
        // when empty; the name only when non-empty.
        if (includeChapInfo) {
            bookInfo.setChapterNum(newBookInfo.getChapterNum());
            bookInfo.setChapterUrl(newBookInfo.getChapterUrl());
            if (!TextUtils.isEmpty(newBookInfo.getChapterName())) {
                bookInfo.setChapterName(newBookInfo.getChapterName());
            }
        }
    }

    private long startTimeMillis;
    private long totalReadSeconds;
    private boolean resumed;

    /**
     * A pending refresh flag triggers requestChapterInfo(2) after 500 ms, and the flag is cleared
     * first so the refresh runs once.
     */
    private void showRewardResultIfAny() {
        if (AdRewardTask.getInstance().isShouldRefresh()) {
            AdRewardTask.getInstance().setShouldRefresh(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestChapterInfo(2);
                }
            }, 500L);
        }
        if (AdRewardTask.getInstance().getRewardResultModel() != null) {
            // The result is captured before clearRewardResultModel, so the delayed dialog still
            // has it. The dialog appears only if both texts are non-empty and this activity class
            // is on top of the activity stack 500 ms later.
            final RewardResultModel result = AdRewardTask.getInstance().getRewardResultModel();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(result.title) && !TextUtils.isEmpty(result.subtitle)
                            && ActivityStackManager.getStack().peek().getClass()
                            .getSimpleName().equals("BKBookViewActivity")) {
                        LuckyPrizeGetDialog dialog = new LuckyPrizeGetDialog(BKBookViewActivity.this, result.title, result.subtitle, false);
                    }
                }
            }, 500L);
            AdRewardTask.getInstance().clearRewardResultModel();
        }
    }

    /**
     * 下载类广告试玩奖励
     */
    private void checkDownloadAdReward() {
        // The download trial is rewarded when the user was away longer than the configured number
        // of seconds: with 30, more than 30,000 ms since downloadAdStartTime finishes the task,
        // and anything shorter shows a toast. The start time and pending flag are reset in both
        // cases.
        int rewardDuration = AdRewardConfig.getInstance().getDownloadAdCanRewardDuration();
        if (downloadAdPending) {
            if (System.currentTimeMillis() - downloadAdStartTime > rewardDuration * 1000) {
                DownloadAdManager.getInstance().taskFinish();
            } else {
                CommonUtils.showToast("\u5956\u52b1\u5931\u8d25\uff0c\u518d\u8ba4\u771f\u6d4f\u89c8\u4e00\u4f1a\u513f\u5373\u53ef\u9886\u53d6\u5956\u52b1");
            }
            downloadAdStartTime = 0L;
            downloadAdPending = false;
        }
    }

    /**
     * 底部强操作广告试玩奖励
     */
    private void checkStrongAdReward() {
        // Runs only after an install was recorded during a strong-ad trial. Being away longer than
        // the configured seconds rewards the installed package; otherwise a toast is shown. All
        // trial state is reset afterwards.
        int rewardDuration = AdRewardConfig.getInstance().getStrongAdCanRewardDuration();
        if (installStartTime > 0L) {
            if (System.currentTimeMillis() - installStartTime > rewardDuration * 1000) {
                readerView.rewardBottomStrongOperationAd(installPkgName);
            } else {
                CommonUtils.showToast("\u5956\u52b1\u5931\u8d25\uff0c\u8ba4\u771f\u8bd5\u73a9\u4e00\u4f1a\u513f\u624d\u53ef\u9886\u53d6\u5956\u52b1");
            }
            installStartTime = 0L;
            downloadAdPending = false;
            strongAdPending = false;
            strongAdStartTime = 0L;
        }
    }

    /**
     * && binds tighter than ||, so any one of three cases triggers the refresh: the purchase panel
     * is open, the account panel is open, or reloadOnResume is set. The refresh runs 2 s later
     * through MSG_UPDATE_USER_INFO.
     */
    private void scheduleUserInfoRefresh() {
        if (buyChapterView != null && buyChapterView.isShow() ||
                accountPanelView != null && accountPanelView.isShow() ||
                reloadOnResume) {
            reloadOnResume = false;
            handler.sendEmptyMessageDelayed(ActivityMessageHandler.MSG_UPDATE_USER_INFO, 2000L);
        }

    }

    private void refreshAfterAdReward() {
        reloadChapterAfterReward();
    }

    /**
     * 展示缓存中的单页广告
     */
    private void showFloatPageAd() {
        // Takes ad slot 5 from the cache. The previously displayed ad is destroyed before the new
        // one is shown.
        CachedAd cachedAd = AdCacheManager.getInstance().getAd(5);
        if (cachedAd != null) {
            if (floatAdView != null) {
                floatAdView.latestDisplayAdDestroy();
            }
            floatAdView.showSinglePageAd((CachedNativeAd) cachedAd);
        }
    }

    /**
     * 单页广告
     *
     * @param nativeAd
     * @param randomReplaceLine
     */
    void showFloatSinglePageAd(CachedNativeAd nativeAd, boolean randomReplaceLine, FloatPageAd.FloatAdShownCallback shownCallback) {
        // Creates the float ad view on first use, so callers do not need to check it.
        initFloatAd();
        floatAdView.showSinglePageAd(nativeAd, randomReplaceLine, shownCallback);
    }

    private void initFloatAd() {
        if (floatAdView == null) {
            // Closing the ad opens the ad-free offer with its source, and a finished video
            // refetches the chapter. Page flips pass to the reader. While the ad is in view the
            // coin view is hidden, and it comes back when the ad leaves.
            floatAdView = new FloatPageAd(this, new FloatPageAd.FloatAdListener() {
                @Override
                public void closeAd(String openSource) {
                    loadChargeInfo(openSource);
                }

                @Override
                public void videoComplete(int adId, int taskId) {
                    refreshAfterAdReward();
                }

                @Override
                public void flipBack() {
                    if (readerView != null) {
                        readerView.perPage();
                    }
                }

                @Override
                public void flipForward() {
                    if (readerView != null) {
                        readerView.nextPage();
                    }
                }

                @Override
                public void adIn() {
                    if (readerView != null) {
                        readerView.hideCoinView();
                    }
                }

                @Override
                public void adOut() {
                    if (readerView != null) {
                        readerView.showCoinView();
                    }
                }

            });
        }
    }

    /**
     * 获取当前的章节号
     */
    private int getCurrentChapterNum() {
        // Returns 0 when there is no reader or no current chapter; callers treat 0 as unknown.
        if (readerView != null) {
            if (readerView.getCurrentChapterInfo() != null) {
                return readerView.getCurrentChapterInfo().getChapterNum();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Prefetches chapters one at a time from chapterNum upward. Every call, whether it skips a
     * cached chapter or sends a request, raises cacheRetryCount. A failure, or a chapter that
     * needs payment, resets the count and ends the chain; the payment case also sets
     * needPayRequired and locks that chapter in the reader.
     */
    final synchronized void cacheChapters(final int downloadLimit, final int chapterNum) {
        if (cacheInProgress || needPayRequired) {
            return;
        }
        cacheRetryCount++;
        // The seventh call resets the count and stops, so a chain starting from 0 takes at most
        // six steps: opening chapter 12 tries 13 to 18, and the call for 19 ends the chain.
        if (cacheRetryCount > 6) {
            cacheRetryCount = 0;
            return;
        }
        if (isChapterCached(chapterNum)) {
            //已缓存则继续缓存下一章
            cacheChapters(downloadLimit, chapterNum + 1);
        } else {
            // Set before the request is sent and cleared in every callback, so overlapping chains
            // cannot start.
            cacheInProgress = true;
            ChapterRequest.newCacheChapterRequest(bookInfo.getBookId(), chapterNum, BKBookViewActivity.this, source, getUserPath(), downloadLimit, reportInfo, new ChapterRequest.CacheCallback() {
                @Override
                public void success(Object obj) {
                    cacheInProgress = false;
                    cacheChapters(downloadLimit, chapterNum + 1);
                }

                @Override
                public void fail(String msg) {
                    cacheInProgress = false;
                    cacheRetryCount = 0;
                }

                @Override
                public void onNeedPay() {
                    needPayRequired = true;
                    readerView.setLockedChapter(chapterNum);
                    cacheInProgress = false;
                    cacheRetryCount = 0;
                }

            });
        }
    }

    /**
     * Needs both the chapter's .bz file and a database record whose timestamp matches the book's.
     * An empty book timestamp accepts any record.
     */
    boolean isChapterCached(int chapterNum) {
        String filePath = ChapterFileUtils.getChapterPath(bookInfo.getBookId(), chapterNum, ".bz");
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        ChapterDao chapterDao = new ChapterDao();
        ChapterInfo chapterInfo = chapterDao.find(bookInfo.getBookId(), chapterNum);
        return chapterInfo != null && isChapterUpToDate(chapterInfo);
    }

    private boolean isChapterUpToDate(ChapterInfo chapterInfo) {
        if (TextUtils.isEmpty(bookInfo.getTimestamp())) {
            return true;
        }

        return bookInfo.getTimestamp().equals(chapterInfo.getTimestamp());
    }

    @Override
    public String getCurrentUserPath() {
        return "C2";
    }

    /**
     * Reopens the saved position. Missing keys read as null and 0, so loadBook falls back to
     * history. The reward mask is hidden in every case, and failures show the error overlay.
     */
    private void restoreState(Bundle bundle) {
        try {
            if (bundle != null) {
                String bookId = bundle.getString("bookId");
                int chapterNum = bundle.getInt("chapterNum");
                int offset = bundle.getInt("offset");
                // Saved ad state is restored before the book is reloaded.
                AdRestoreManager.getInstance().onRestoreAd(this, null);
                loadBook(bookId, chapterNum, offset);
                EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_ON_RESTORE");
            } else if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
            hideRewardMask();
        } catch (Exception e) {
            e.printStackTrace();
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadBook(String bookId, int chapterNum, int offset) {
        // A chapter below 1 means resume. The history record becomes bookInfo and opens at its
        // stored position; without a record a new one opens chapter 1 and marks newBookOpened.
        if (chapterNum < 1) {
            // 打开最近阅读
            BookHistoryRepository historyRepository = new BookHistoryRepository();
            BookInfo history = historyRepository.findHistory(bookId);
            bookInfo = history;
            if (bookInfo != null) {
                openChapter(bookInfo.getChapterNum(), bookInfo.getElementOffset(), false, false);
            } else {
                newBookOpened = true;
                bookInfo = new BookInfo();
                bookInfo.setBookId(bookId);
                bookInfo.setChapterNum(1);
                bookInfo.setElementNum(0);
                bookInfo.setElementOffset(0);
                openChapter(1, 0, false, true);
            }
        } else {
            // An explicit chapter opens there with the offset clamped to 0 or above, so -5 becomes
            // 0.
            offset = Math.max(0, offset);
            bookInfo = new BookInfo();
            bookInfo.setBookId(bookId);
            bookInfo.setChapterNum(chapterNum);
            bookInfo.setElementNum(0);
            bookInfo.setElementOffset(offset);
            openChapter(chapterNum, offset, false, true);
        }
        // Only the part of the source before the first comma is kept, so "a,b" becomes "a". A
        // background lookup adds the book to the shelf when it has no history, and the trimmed
        // source is tracked and stored.
        if (source != null && source.contains("deeplink")) {
            source = source.split(",")[0];
            AsyncTask<Void, Void, BookInfo> task = new AsyncTask<Void, Void, BookInfo>() {
                @Override
                protected BookInfo doInBackground(Void... params) {
                    BookHistoryRepository bookHistoryRepository = new BookHistoryRepository();
                    return bookHistoryRepository.findHistory(bookInfo.getBookId());
                }

                @Override
                protected void onPostExecute(BookInfo result) {
                    if (result == null) {
                        addToBookshelf();
                    }
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            PullOldUserActiveEvent.trackPullOldUserActiveEvent(source);

            PreferenceUtils.setPreferences("USER_SOURCE_FLAG", source);
        }

        refreshBookshelfInfo();

        // Book data is requested 500 ms after the chapter open has started.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取书籍信息
                requestChapterInfo(1);

            }
        }, 500L);
        reportBookView(bookInfo);
        // The chapter-count task trigger is cleared for the new book, so handleBookAtEndOfChapter
        // can arm it again.
        ReadTaskProgressManager.getInstance().chapterNumAdditionalTaskTrigger = 0;
        // When checkGeoPermission returns false, the guide is shown and location is requested at
        // once. onRequestPermissionsResult also shows the guide when a fine-location result
        // arrives.
        if (!GuideManager.getInstance().checkGeoPermission(this, 1001)) {
            GuideManager.getInstance().showGuideView(this, mCodeSignal, guideListener);
            //请求定位
            CommonDataCenter.getInstance().requestLocation(this);
        }
        loadLuckyPrizeInfo();
    }

    private void reportBookView(BookInfo bookInfo) {
        String bookId = bookInfo.getBookId();
        int chapterNum = bookInfo.getChapterNum();
        ReadLogRequest readLogRequest = new ReadLogRequest(bookId, String.valueOf(chapterNum), this, null);
    }

    /**
     * Stores the video title under invicativeVideoKey only when status is 1 and the title is
     * non-empty; a null result or any other status stores an empty string.
     */
    private void requestRewardVideoInfo() {
        new RewardVideoInfoRequest(11, new DataCallback() {
            @Override
            public void success(Object obj) {
                rewardVideoInfo = (RwardVideoInfo) obj;
                if (rewardVideoInfo == null) {
                    PreferenceUtils.setPreferences("invicativeVideoKey", "");
                    return;
                }
                if (rewardVideoInfo.status == 1) {
                    String title = rewardVideoInfo.title;
                    if (title != null && !TextUtils.isEmpty(title)) {
                        PreferenceUtils.setPreferences("invicativeVideoKey", title);
                    }
                } else {
                    PreferenceUtils.setPreferences("invicativeVideoKey", "");
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    /**
     * A failed request leaves the banner as it is.
     */
    private void loadLuckyPrizeInfo() {
        new LuckyPrizeInfoRequest(this, new DataCallback() {
            @Override
            public void success(Object obj) {
                LuckyPrizeInfo info = (LuckyPrizeInfo) obj;
                showLuckyPrize(info);
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    /**
     * ReadBookFinishEvent is posted each time. Only when the sticky event marked a completed scan
     * task is task 7 completed, and the flag is cleared so it is claimed once.
     */
    private void handleReadRewardFinish() {
        EventBus.getDefault().post(new ReadBookFinishEvent());
        if (completeScanTask) {
            new TaskCompleteRequest(7, null, null, new TaskCompleteRequest.Callback() {
                @Override
                public void success(Object obj) {
                    Integer coinNum = (Integer) obj;
                    showLuckyRewardTip(coinNum.intValue(), 7);
                }

                @Override
                public void fail(String msg) {
                }

                @Override
                public void onCompleteError() {
                }
            });
            completeScanTask = false;
        }
    }

    /**
     * Waits 500 ms before checking, then clears the prize so it is not checked twice.
     */
    private void checkChipGetDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChipHelper.getInstance().checkChipGet(BKBookViewActivity.this, pendingChipPrize);
                pendingChipPrize = null;
            }
        }, 500L);
    }

    /**
     * The price list is fetched once; later calls reuse it and open the dialog at once. A failed
     * fetch shows the message and no dialog.
     */
    private void loadChargeInfo(final String openSource) {
        if (monthlyChargeInfo != null) {
            showCloseAdDialog(openSource);
        } else {
            new ChargeInfoMonthlyRequest(this, true, new DataCallback() {
                @Override
                public void fail(String msg) {
                    CommonUtils.showToast(msg, false);
                }

                @Override
                public void success(Object obj) {
                    monthlyChargeInfo = (ChargeInfoMonthlyModel) obj;
                    if (monthlyChargeInfo != null) {
                        // Picks the first entry marked default. With none, selectedChargeIndex
                        // keeps its previous value, 0 at first.
                        for (int i = 0; i < monthlyChargeInfo.chargeInfoList.size(); i++) {
                            if (monthlyChargeInfo.chargeInfoList.get(i).isDefault == 1) {
                                selectedChargeIndex = i;
                                break;
                            }
                        }
                        showCloseAdDialog(openSource);
                    }
                }
            });
        }
    }

    /**
     * The open source is attached to the dialog so that dismiss and purchase know which entry
     * opened it.
     */
    private void showCloseAdDialog(String openSource) {
        new BookViewCloseAdDialog(this, monthlyChargeInfo, selectedChargeIndex, new BookViewCloseAdDialog.Callback() {
            @Override
            public void dialogDismiss(String reason) {
                // When the offer was closed from the float ad on an ad-supported book, a reward
                // video for ad-free time is offered, but only if position 144 is usable and the
                // task is available. When only the task is available, the request is tracked as
                // failed.
                if ("floatAdClose".equals(reason) && bookInfo.isAd) {
                    boolean adPosItemEffective = RewardVideoManager.getInstance().adPosItemEffective(144);
                    boolean rewardVideoAvailable = RewardVideoManager.getInstance().rewardVideoAvailable(RewardVideoManager.FLOAT_REWARD_VIDEO_CLOSE_VIP_AD_ID);
                    if (adPosItemEffective && rewardVideoAvailable) {
                        new CloseVipRewardDialog(BKBookViewActivity.this, ThemeManager.isNight(),
                                new CloseVipRewardDialog.OnCloseVipCallback() {
                                    @Override
                                    public void onCloseVipComplete(int adId, int taskId) {
                                        refreshAfterAdReward();
                                    }
                                }).show();
                        AdDataRequestEvent.newVideoEvent(144).setTaskId("46").trackSuccessWithVideoItem();
                    } else if (rewardVideoAvailable) {
                        AdDataRequestEvent.newVideoEvent(144).setTaskId("46").trackFailedWhenNoAdPosItem();
                    }
                }
            }

            @Override
            public void paySuccess() {
                // Same sequence as the ad-list success: drop the cache, mark the book ad-free,
                // reopen the current position, then refresh book data and balances. The float ad
                // is hidden last.
                ChapterFileUtils.deleteBookDirectory(bookInfo.bookId);
                bookInfo.setAd(false);
                int chapterNum = readerView.getCurrentChapterInfo().getChapterNum();
                int chapterOffset = readerView.getCurrentChapterInfo().getChapterOffset();
                openChapter(chapterNum, chapterOffset, false, false);
                requestChapterInfo(2);
                refreshAccountInfo();
                CommonUtils.showToast("\u4f1a\u5458\u5145\u503c\u6210\u529f", false);
                EventBus.getDefault().post(new LuckyPrizeFreeAdSuccEvent());
                if (floatAdView != null) {
                    floatAdView.hideFloatPageAd();
                }
            }
        }).setOpenSource(openSource);
    }

    /**
     * Callbacks from the read-task helper drive the task views in the reader; each one is guarded
     * against a released reader.
     */
    void queryReadTask(boolean refresh) {
        ReadRewardHelper.getInstance().queryTask(refresh, bookInfo.bookId, new ReadRewardHelper.ReadTaskListener() {
            @Override
            public void finishReadTask(int rewardNum, int rewardType, int taskType) {
                if (readerView != null) {
                    ToolsToast.showToastCenterWithTaskFinish(rewardNum, true,
                            ReadMenuSettings.isNightMode(), taskType, rewardType);
                }
            }

            @Override
            public void handleBookAtEndOfChapter(int type) {
                // Type 1 arms the chapter-count task two chapters ahead, and only once: at chapter
                // 8 with the trigger at 0 it becomes 10. loadBook resets it to 0.
                if (type == 1 && getCurrentChapterNum() != 0
                        && ReadTaskProgressManager.getInstance().chapterNumAdditionalTaskTrigger == 0) {
                    ReadTaskProgressManager.getInstance().chapterNumAdditionalTaskTrigger = getCurrentChapterNum() + 2;
                }
            }

            @Override
            public void hideBottomNoticeView() {
                if (readerView != null) {
                    readerView.hideReadTaskSupView();
                }
            }

            @Override
            public void hideReadTaskProgressView() {
                if (readerView != null) {
                    readerView.hideReadTaskProgressView();
                }
            }

            @Override
            public void showBindPhoneView() {
                if (readerView != null) {
                    readerView.bindPhone();
                }
            }

            @Override
            public void showBottomNoticeView(int type, boolean show) {
                if (readerView != null) {
                    readerView.getReadTaskSupView(type, show);
                }
            }

            @Override
            public void showChapterProgressView() {
                if (readerView != null) {
                    readerView.showChapterProgressView();
                }
            }

            @Override
            public void showChipRewardDialog(TaskFinishInfo taskFinishInfo) {
                if (taskFinishInfo != null) {
                    try {
                        Map<String, Object> extraData = taskFinishInfo.extraData;
                        if (extraData == null) {
                            return;
                        }
                        // The prize info arrives as a generic map parsed from JSON, so it is
                        // written back to JSON and parsed into FragmentPrizeInfo. A wrong type is
                        // caught.
                        AbstractMap map = (LinkedTreeMap) extraData.get("fragmentPrizeInfo");
                        if (map == null || map.isEmpty()) {
                            return;
                        }
                        FragmentPrizeInfo prizeInfo = GsonUtils.GsonToBean(GsonUtils.GsonString(map), FragmentPrizeInfo.class);
                        if (prizeInfo == null) {
                            return;
                        }
                        ChipHelper.getInstance().checkChipGet(BKBookViewActivity.this, prizeInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void showTaskView(ChapterTaskListModel.TaskVOS taskVOS, ExtraResultModel extraResult, int chapterNum,
                                     int taskPosition, boolean isRefresh) {
                showReadTaskProgress(taskVOS, extraResult, chapterNum, taskPosition, isRefresh);
            }
        });
    }

    /**
     * 根据任务条件计算阅读任务进度并展示
     */
    private void showReadTaskProgress(ChapterTaskListModel.TaskVOS taskVOS, ExtraResultModel extraResult, int chapterNum,
                                      int taskPosition, boolean isRefresh) {
        // Computes the remaining chapters and a percentage from the task's conditions. Any subtype
        // other than 1, 2, 3 and 6 hides the task bar and shows the chapter progress.
        int subType = taskVOS.subType;
        boolean showProgress = false;
        int progress;
        int remainChapter;
        if (subType == 1 || subType == 3 || subType == 6) {
            Integer needReadChapter = extraResult.finishCondition.needReadChapter;
            if (needReadChapter == null || extraResult.triggerCondition.eqChapter == null) {
                return;
            }
            // For subtypes 1, 3 and 6, progress counts from the trigger chapter: with 10 chapters
            // needed, trigger chapter 5 and current chapter 8, the remainder is 7 and the progress
            // 30.
            remainChapter = needReadChapter.intValue() - (chapterNum - extraResult.triggerCondition.eqChapter.intValue());
            progress = (chapterNum - extraResult.triggerCondition.eqChapter.intValue()) * 100
                    / extraResult.finishCondition.needReadChapter.intValue();
            if (progress >= 0 && remainChapter >= 0) {
                showProgress = true;
            }
        } else if (subType == 2) {
            // For subtype 2, progress counts from the start: with a target of 20 at chapter 5, the
            // remainder is 15 and the progress 25.
            Integer gtChapter = extraResult.finishCondition.gtChapter;
            if (gtChapter == null) {
                return;
            }
            remainChapter = gtChapter.intValue() - chapterNum;
            progress = chapterNum * 100 / extraResult.finishCondition.gtChapter.intValue();
            if (progress >= 0 && remainChapter >= 0) {
                showProgress = true;
            }
        } else {
            progress = 0;
            remainChapter = 0;
        }
        // A negative progress or remainder hides the task bar, for example a chapter before the
        // trigger or past the target.
        if (showProgress) {
            if (readerView != null) {
                readerView.getReadTaskProgressView(progress, taskVOS.rewardType, remainChapter, taskVOS.rewardNum,
                        taskVOS.id, taskPosition, isRefresh);
                readerView.hideChapterProgressView();
            }
        } else {
            if (readerView != null) {
                readerView.hideReadTaskProgressView();
                readerView.showChapterProgressView();
            }
        }
        // The surprise notice is marked as shown and hidden whenever a task view is handled.
        if (readerView != null) {
            PreferenceUtils.setPreferences("hasShowReadSurprise", true);
            readerView.hideReadTaskSupView();
        }
    }

    /**
     * While TTS plays this book, the labels switch to the remaining listening time; otherwise the
     * wording and color follow the ad-free time left.
     */
    private void updateLuckyTimeText(long remainTime) {
        if (readerView != null && isListeningBook()) {
            readerView.showListenDescTime(true);
            readerView.showListenDesc("剩余听书时长");
            luckyDescView.setText("剩余听书时长");
        } else {
            // Five minutes or less (300,000 ms) switches to the warning color and the extend
            // wording for the unlimited group.
            if (remainTime <= 5 * 60 * 1000) {
                luckyTimeView.setTextColor(Color.parseColor("#FE5D03"));
                luckyDescView.setTextColor(Color.parseColor("#FE5D03"));
                if (AppConfigManager.getInstance().isUnlimitedGroup()) {
                    luckyDescView.setText("延长免广告时长");
                } else {
                    luckyDescView.setText("免广告时长");
                }
            } else {
                luckyTimeView.setTextColor(Color.parseColor("#301906"));
                luckyDescView.setTextColor(Color.parseColor("#301906"));
                luckyDescView.setText("剩余免广告时长");
            }
        }
        // The margin is set through LinearLayout.LayoutParams, so the time view's parent must be a
        // LinearLayout.
        ViewGroup.LayoutParams lp = luckyTimeView.getLayoutParams();
        if (lp != null && lp instanceof ViewGroup.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).leftMargin = CommonUtils.dipToPixel(27.0F);
            luckyTimeView.setLayoutParams(lp);
        }
        luckyTimeView.setText(formatRemainTime(remainTime));

    }

    private CountDownTimerSupport luckyPrizeTimer;
    private TextView luckyDescView;
    private TextView luckyTimeView;
    private ImageView luckyDescPlusView;
    private long lastLuckyClickTime;
    private LuckyPrizeInfo lastLuckyPrizeInfo;
    private View luckyRewardView;
    private View luckyReadTipView;
    private LinearLayout luckyReadTipContainer;
    private boolean completeScanTask;
    private View luckyLayoutView;
    /**
     * Set to null after the first cached chapter open; every use checks it for null.
     */
    private RelativeLayout errorLayout;

    /**
     * 顶部大奖入口的状态
     *
     * @param prizeInfo
     */
    private void showLuckyPrize(LuckyPrizeInfo prizeInfo) {
        // A null info hides the banner. Any running countdown is reset before a new state is
        // applied, so two timers never update the same views.
        if (prizeInfo == null) {
            if (luckyLayoutView != null) {
                luckyLayoutView.setVisibility(View.GONE);
            }
            return;
        }
        if (luckyPrizeTimer != null) {
            luckyPrizeTimer.reset();
        }
        // A ViewStub can be inflated only once, so the inflated view is kept and later shown or
        // hidden.
        if (luckyLayoutView == null) {
            luckyLayoutView = ((ViewStub) findViewById(R.id.book_view_lucky_layout)).inflate();
        } else {
            luckyLayoutView.setVisibility(View.VISIBLE);
        }
        if (luckyLayoutView == null) return;

        luckyTimeView = luckyLayoutView.findViewById(R.id.book_view_lucky_time);
        luckyDescView = luckyLayoutView.findViewById(R.id.book_view_lucky_desc);
        luckyDescPlusView = luckyLayoutView.findViewById(R.id.book_view_lucky_desc_plus);

        // Status 1 is the not-started entry and status 2 the running countdown; any other status
        // leaves the banner as it is.
        switch (prizeInfo.status) {
            case 1:
                // Outside the unlimited group the not-started banner is hidden, although its texts
                // and click handler are still set.
                if (!AppConfigManager.getInstance().isUnlimitedGroup()) {
                    luckyLayoutView.setVisibility(View.GONE);
                }
                if (AppConfigManager.getInstance().isUnlimitedGroup()) {
                    EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_TOP_LUCKY_PRIZE_EXPOSURE");
                }
                luckyDescView.setText(prizeInfo.title + " >");
                if (ReadMenuSettings.isNightMode()) {
                    luckyDescView.setTextColor(Color.parseColor("#33FF5A00"));
                } else {
                    luckyDescView.setTextColor(Color.parseColor("#FF5A00"));
                }
                luckyDescPlusView.setVisibility(View.GONE);
                luckyLayoutView.setClickable(true);
                luckyTimeView.setVisibility(View.GONE);
                luckyLayoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Taps within 3 s of the last accepted one are ignored.
                        if (System.currentTimeMillis() - lastLuckyClickTime < 3000L) {
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        lastLuckyClickTime = System.currentTimeMillis();
                        ElementClickEvent.clickBookViewTopAdListEnter();
                        if (bookInfo != null) {
                            AdListSetupHelper.getInstance().setup(bookInfo);
                            Navigator.startAdListActivity(BKBookViewActivity.this, bookInfo.isAd,
                                    false, false, false,
                                    false, false, "", "SOURCE_BOOK_VIEW_TOP");
                        }
                        int coinUserGroup = AppConfigManager.getInstance().getUserRangeId();
                        EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_GET_RED_PACKET_BTN_CLICK", "coin_range_id", String.valueOf(coinUserGroup));
                        PageElementClickEvent.trackPageElementClickEvent("正文头部大奖文案入口", "阅读页面");
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // A change from running to not-started means the ad-free time ended, so the
                // current chapter is fetched again with ads.
                if (lastLuckyPrizeInfo != null && lastLuckyPrizeInfo.status == 2) {
                    //从进行中变为未开始，重新加载当前章节
                    reloadChapterAfterLuckyPrize();
                }


                break;
            // The running banner is visible, but taps act only for the unlimited group, with a 3 s
            // debounce.
            case 2:
                luckyLayoutView.setVisibility(View.VISIBLE);
                luckyLayoutView.setClickable(false);
                if (AppConfigManager.getInstance().isUnlimitedGroup()) {
                    luckyDescPlusView.setVisibility(View.VISIBLE);
                    if (NightModeHelper.isNight()) {
                        luckyDescPlusView.setImageResource(R.mipmap.book_view_lucky_desc_plus_new_dark);
                    } else {
                        luckyDescPlusView.setImageResource(R.mipmap.book_view_lucky_desc_plus_new);
                    }
                } else {
                    luckyDescPlusView.setVisibility(View.INVISIBLE);
                }
                luckyLayoutView.setOnClickListener(new DebouncedClickListener(3000L) {
                    @Override
                    public void onSingleClick(View view) {
                        if (!AppConfigManager.getInstance().isUnlimitedGroup()) {
                            return;
                        }
                        ElementClickEvent.clickBookViewTopNoAdAdListEnter();

                        if (bookInfo != null) {
                            AdListSetupHelper.getInstance().setup(bookInfo);
                            Navigator.startAdListActivity(BKBookViewActivity.this, bookInfo.isAd,
                                    false, false, false,
                                    false, false, "", "SOURCE_BOOK_VIEW_TOP_NO_AD");
                        }
                        int coinUserGroup = AppConfigManager.getInstance().getUserRangeId();
                        EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_GET_RED_PACKET_BTN_CLICK", "coin_range_id", String.valueOf(coinUserGroup));
                    }
                });

                luckyDescView.setTextColor(Color.parseColor("#4B381E"));
                luckyTimeView.setVisibility(View.VISIBLE);
                final long remainTime = prizeInfo.remainTime;
                // A remaining time of 0 or less hides the banner instead of starting a timer.
                if (remainTime > 0) {
                    if (luckyPrizeTimer != null && luckyPrizeTimer.isStart()) {
                        luckyPrizeTimer.reset();
                    }
                    updateLuckyTimeText(remainTime);

                    // Ticks every second for the remaining time; each tick redraws the texts.
                    luckyPrizeTimer = new CountDownTimerSupport(remainTime, 1000L);
                    luckyPrizeTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            long minutes = millisUntilFinished / (60 * 1000);
                            updateLuckyTimeText(millisUntilFinished);
                            if (readerView != null) {
                                // The listen label rounds up to whole minutes: 125,000 ms left
                                // gives 2 + 1 = 3 minutes.
                                readerView.showListenTime((minutes + 1) + "分钟 ");
                            }
                        }

                        @Override
                        public void onFinish() {
                            // At zero the banner hides, the prize info is fetched again, and the
                            // ad caches are checked for expiry.
                            luckyLayoutView.setVisibility(View.GONE);
                            loadLuckyPrizeInfo();
                            if (readerView != null) {
                                readerView.showListenDescTime(false);
                            }
                            LuckyPrizeAdCache.getInstance().checkLuckyPrizeCacheAdQueue("timeFinish");
                            LuckyPrizeAdCache.getInstance().checkSpecialLPCacheAdQueue("timeFinish");
                            BookReadAdCache.getInstance().checkBookReadAdExpired("timeFinish");

                        }
                    });
                    if (luckyPrizeTimer != null) {
                        luckyPrizeTimer.start();
                    }
                    GuideManager.getInstance().showTopLuckyPrizeEnterGuideIfNeeds(this);
                } else {
                    luckyLayoutView.setVisibility(View.GONE);
                    if (readerView != null) {
                        readerView.showListenDescTime(false);
                    }
                }
                break;

        }
        // Stored after the switch, so status 1 can compare against the previous status.
        lastLuckyPrizeInfo = prizeInfo;
    }

    /**
     * Above five minutes shows whole minutes with the minute suffix, so 400,000 ms gives 6.
     * Otherwise it shows mm:ss, so 125,000 ms gives 02:05.
     */
    private String formatRemainTime(long remainTime) {
        long minutes = remainTime / (60 * 1000);
        long seconds = (remainTime - minutes * 60 * 1000) / 1000;
        if (remainTime > 5 * 60 * 1000) {
            return minutes + "分钟";
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * 展示任务奖励提示
     */
    private void showLuckyRewardTip(int coinNum, int luckyType) {
        // The tip view is inflated once and reused for later tips.
        if (luckyReadTipView == null) {
            luckyReadTipView = ((ViewStub) findViewById(R.id.book_view_read_reward)).inflate();
        }
        View readTipView = luckyReadTipView;
        TextView tv = (TextView) (readTipView.findViewById(R.id.lucky_complete_read_tip));
        ImageView icon = (ImageView) readTipView.findViewById(R.id.lucky_complete_read_tip_icon);
        // The coin icon shows only for a positive coin count.
        icon.setVisibility(coinNum > 0 ? View.VISIBLE : View.GONE);
        luckyReadTipContainer = readTipView.findViewById(R.id.lucky_read_book_tip_container);
        luckyReadTipContainer.setVisibility(View.VISIBLE);
        switch (luckyType) {
            case 7:
                tv.setText(AppContext.globalContext.getResources().getString(com.welvodor.breader.commonlib.R.string.complete_read_lucky_prize_desc, String.valueOf(coinNum)));
                break;
            case 2:
                tv.setText(AppContext.globalContext.getResources().getString(com.welvodor.breader.commonlib.R.string.complete_download_lucky_prize_desc, String.valueOf(coinNum)));

                break;
            default:
                tv.setText(R.string.complete_download_lucky_prize_fail_desc);
                break;
        }
        // The tip hides after 5 s; onPause also hides it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (luckyReadTipContainer != null) {
                    luckyReadTipContainer.setVisibility(View.GONE);
                }
            }
        }, 5000L);
    }


    /**
     * Looks up the activity on each message and drops the message when the activity is gone.
     * MSG_UPDATE_USER_INFO refreshes the balances and MSG_SHOW_CHAPTER_HEAD_AD runs
     * showRewardVideoAd.
     */
    static class ActivityMessageHandler extends NoLeakHandler<BKBookViewActivity> {

        public static final int MSG_DISMISS_LIKE_LAYOUT = 1;
        public static final int MSG_UPDATE_USER_INFO = 2;
        public static final int MSG_SHOW_CHAPTER_HEAD_AD = 3;

        public ActivityMessageHandler(BKBookViewActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A missing activity means the message arrived after teardown, so it is ignored.
            BKBookViewActivity activity = mOuterClass.get();
            if (activity == null) {
                return;
            }

            if (msg.what == MSG_UPDATE_USER_INFO) {
                activity.refreshAccountInfo();
            }
            if (msg.what == MSG_SHOW_CHAPTER_HEAD_AD) {
                activity.showRewardVideoAd();
            }

        }
    }

    /**
     * 文中单页广告
     */
    private FloatPageAd floatAdView;

}
