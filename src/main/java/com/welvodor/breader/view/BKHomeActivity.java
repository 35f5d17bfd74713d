/*
 * Runs the app's home screen: a pager of five tab fragments, with swiping turned off, driven by a
 * tab bar, plus the startup work that runs once the screen exists. initView builds the pages,
 * picks the first tab, fires startup requests and registers for event-bus events. Later,
 * subscribers, onResume and onNewIntent react to red-dot changes, tab-switch requests, widget
 * launches, deep links and pending task completions. Delayed work (hiding the floating book list,
 * the lucky-box timer, reopening the last book) goes through one main-thread handler that
 * onDestroy clears. Back presses pass through a chain of guides, fragments and tab resets before
 * the exit flow runs.
 */
package com.welvodor.breader.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.bikann.htreader.R;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.utils.RequestHandle;
import com.gyf.immersionbar.ImmersionBar;
import com.welvodor.breader.bookshelf.view.BookshelfFragment;
import com.welvodor.breader.bookshelf.view.widget.OpenBookView;
import com.welvodor.breader.bookstore.TaskFragment;
import com.welvodor.breader.bookstore.request.LuckyBoxInfoRequest;
import com.welvodor.breader.bookstore.model.LuckyBoxModel;
import com.welvodor.breader.bookstore.model.VideoConstants;
import com.welvodor.breader.bookstore.view.BookstoreFragment;
import com.welvodor.breader.bookstore.view.ClassifyRankFragment;
import com.welvodor.breader.bookstore.view.DiscoverFragment;
import com.welvodor.breader.bookview.BKBaseListenFragmentActivity;
import com.welvodor.breader.bookview.listenBook.manager.TtsManager;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.ad.reward.ApiAdLogReporter;
import com.welvodor.breader.commonlib.ad.reward.GdtInstallDialog;
import com.welvodor.breader.commonlib.ad.reward.KillProcessManager;
import com.welvodor.breader.commonlib.ad.reward.LuckyPrizeTaskManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.splash.SplashAdCache;
import com.welvodor.breader.commonlib.advertisement.splash.SplashClickEyeManager;
import com.welvodor.breader.commonlib.advertisement.splash.SplashZoomManager;
import com.welvodor.breader.commonlib.advertisement.ui.LuckyPrizeDialogLauncher;
import com.welvodor.breader.commonlib.bus.AdInitFinishEvent;
import com.welvodor.breader.commonlib.bus.BookShelfGuideEvent;
import com.welvodor.breader.commonlib.bus.BookStoreBannerEvent;
import com.welvodor.breader.commonlib.bus.ChangeVideoEvent;
import com.welvodor.breader.commonlib.bus.ChipOpenCalendarEvent;
import com.welvodor.breader.commonlib.bus.DiscoverPointEvent;
import com.welvodor.breader.commonlib.bus.FloatingBookListEvent;
import com.welvodor.breader.commonlib.bus.GoToBookShelfEvent;
import com.welvodor.breader.commonlib.bus.HomeTabSelectEvent;
import com.welvodor.breader.commonlib.bus.RefreshTaskEvent;
import com.welvodor.breader.commonlib.bus.TaskConfigReady;
import com.welvodor.breader.commonlib.bus.UserInfoRefreshEvent;
import com.welvodor.breader.commonlib.advert.StaticConfigPaths;
import com.welvodor.breader.commonlib.experiment.ExperimentManager;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.AppInstallReceiver;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.external.HomeLaunchCoordinator;
import com.welvodor.breader.commonlib.external.ReleaseManager;
import com.welvodor.breader.commonlib.helper.ChipHelper;
import com.welvodor.breader.commonlib.helper.PhoneNumberHelper;
import com.welvodor.breader.commonlib.helper.ReadRewardHelper;
import com.welvodor.breader.commonlib.helper.UmengPushHelper;
import com.welvodor.breader.commonlib.log.LoggerManager;
import com.welvodor.breader.commonlib.log.pushlog.PushLogInfoHelper;
import com.welvodor.breader.commonlib.log.sensorDataEvent.HomeTabClickEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.HomeTabPageExposureEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageExposureEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PushClickEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.CommonDataCenter;
import com.welvodor.breader.commonlib.model.ChargeInfoMonthlyModel;
import com.welvodor.breader.commonlib.model.TaskFinishInfo;
import com.welvodor.breader.commonlib.reddot.RedDotInfo;
import com.welvodor.breader.commonlib.reddot.RedDotManager;
import com.welvodor.breader.commonlib.reddot.RedDotParentEvent;
import com.welvodor.breader.commonlib.task.TaskFinishRequest;
import com.welvodor.breader.commonlib.request.UserInfoRequest;
import com.welvodor.breader.commonlib.request.VipChargeInfoLoader;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.statistics.EventReporter;
import com.welvodor.breader.commonlib.statistics.StatisticsManager;
import com.welvodor.breader.commonlib.utils.CalendarReminderUtils;
import com.welvodor.breader.commonlib.utils.StringUtils;
import com.welvodor.breader.commonlib.utils.ToolsPermission;
import com.welvodor.breader.commonlib.utils.ToolsToast;
import com.welvodor.breader.commonlib.view.dialog.BKTaskFinishDialog;
import com.welvodor.breader.commonlib.view.dialog.BKTaskFinishManager;
import com.welvodor.breader.commonlib.view.indicator.viewpager.SViewPager;
import com.welvodor.breader.request.StartupRequest;
import com.welvodor.breader.usercenter.common.BKUpdateAfterManager;
import com.welvodor.breader.usercenter.common.BKUpdateManager;
import com.welvodor.breader.usercenter.model.MessageNumBean;
import com.welvodor.breader.usercenter.model.UpdateInfo;
import com.welvodor.breader.usercenter.request.MessageCountRequest;
import com.welvodor.breader.usercenter.request.update.UpdateRequest;
import com.welvodor.breader.usercenter.view.UserCenterFragment;
import com.welvodor.breader.view.exit.ExitDialogHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.qq.e.ads.splash.SplashAD;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under the router path "/app/home", so navigation to that path opens this activity.
 */
@Route(path = "/app/home")
@NBSInstrumented
public class BKHomeActivity extends BKBaseListenFragmentActivity {

    /**
     * Trace unit field for the performance-monitoring agent; nothing in this class reads or writes
     * it.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * Pager with swiping disabled in initView, so pages change only through setCurrentItem calls
     * from the tab bar and from this class.
     */
    private SViewPager homeViewPager;
    /**
     * Tab bar wrapper. Tab switches in this class set both this and homeViewPager so the
     * highlighted tab matches the visible page.
     */
    private HomeTabController homeIndicator;
    /**
     * Fragment references kept so back handling, banner exposure and callbacks can call the page
     * instances directly instead of looking them up.
     */
    private BookstoreFragment bookstoreFragment;
    private ClassifyRankFragment classifyRankFragment;
    /**
     * Created in initView but not added to the pager list; this class uses it only for
     * onActivityResult and back navigation.
     */
    private DiscoverFragment discoverFragment;
    private TaskFragment taskFragment;
    private BookshelfFragment bookshelfFragment;

    /**
     * Null until the launch coordinator asks for the bookshelf topic guide and the stub is
     * inflated.
     */
    private View bookshelfTopicGuideView;
    /**
     * Null until the recommend guide is inflated; onBackPressed checks it first so a visible guide
     * absorbs the back press.
     */
    private View recommendGuideView;
    /**
     * Written in onPageSelected and read by back handling, floating-list visibility and the
     * tab-select event handler.
     */
    private int currentTabIndex;

    /**
     * Kept so onDestroy can cancel an update check still in flight.
     */
    private UpdateRequest updateRequest;

    /**
     * Released in onDestroy when non-null.
     */
    private RequestHandle pendingRequest;
    /**
     * Time of the last dismissal or auto-hide of the floating book list, as a
     * CommonUtils.getCurrentDateTime string; loaded lazily from the "booklistFloatingKey"
     * preference.
     */
    private String lastFloatingTime;
    /**
     * Inflated from its stub on the first FloatingBookListEvent and null until then, so every user
     * of it checks for null.
     */
    private View floatingView;

    /**
     * Allows only one update request at a time; both request callbacks clear it.
     */
    private boolean isUpdateRequesting = false;
    /**
     * Set only when the stored last-update version is non-empty and differs from the current
     * version name.
     */
    private boolean hasUpdatedVersion = false;


    /**
     * Main-looper handler for all delayed work in this class; onDestroy removes every callback so
     * no runnable touches a destroyed activity.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Previous tab index; handleBannerExposure reads it to close out exposure for the page being
     * left, so it must be updated only after that call.
     */
    private int lastSelectedTab;
    /**
     * True only between showFloatingBookList making the view visible and one of the hide paths
     * clearing it; onPageSelected re-checks visibility only while this is true.
     */
    private boolean floatingShowing = false;
    private ExitDialogHelper exitDialogHelper;
    /**
     * Cleared the first time the exit dialog is shown, so this activity instance shows it at most
     * once and later back presses go straight to pressAgainToExit.
     */
    private boolean exitDialogEnabled = true;

    /**
     * Clears the flag before showing so that a back press while the dialog is open cannot request
     * it again.
     */
    private void showExitDialog() {
        exitDialogEnabled = false;
        exitDialogHelper.showBackDialog();
    }

    /**
     * Shows the exit dialog only when experiment "82" is on, the helper exists and wants the
     * dialog, and it has not been shown yet. Otherwise pressAgainToExit decides, and
     * super.onBackPressed runs only when it returns true.
     */
    private void handleBackPress() {
        if (ExperimentManager.getInstance().getExperimentSwitch("82") &&
                exitDialogHelper != null && exitDialogHelper.isShowExitDialog() && exitDialogEnabled) {
            showExitDialog();
            return;
        }
        if (pressAgainToExit()) {
            super.onBackPressed();
        }
    }

    /**
     * Called from onResume for logged-in users. The callback shows the tab bar's current red dot
     * when msgNum is non-zero and hides it at zero. A null result or a failure leaves the dot
     * unchanged.
     */
    private void refreshMessageRedDot()
    {
        MessageCountRequest messageCountRequest = new MessageCountRequest(this, new DataCallback() {
            @Override
            public void success(Object object) {
                if (object != null) {
                    if (((MessageNumBean) object).msgNum != 0) {
                        homeIndicator.setCurrentPointVisible(true);
                    } else {
                        homeIndicator.setCurrentPointVisible(false);
                    }
                }
            }

            @Override
            public void fail(String msg) {

            }
        });
    }
    /**
     * Sticky, so an event posted before register() in initView is still delivered on registration.
     * A cache-splash event hands this activity to the splash cache; any other instance asks the
     * launch coordinator to set up its dialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void adInitFinishEvent(AdInitFinishEvent adInitFinishEvent) {
        if (adInitFinishEvent.isCacheSplash) {
            SplashAdCache.getInstance().setContext(BKHomeActivity.this);
        } else {
            HomeLaunchCoordinator.getInstance().initZhiKeDialog();
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached and starts hidden. The
     * list is shown only while the view is hidden, so repeated events during display do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void floatingBookListEvent(FloatingBookListEvent floatingBookListEvent) {
        if (floatingView == null) {
            ViewStub floatingViewStub = (ViewStub) findViewById(R.id.bookstore_complement_floating);
            floatingView = floatingViewStub.inflate();
            floatingView.setVisibility(View.GONE);
        }
        if (floatingView != null && floatingView.getVisibility() == View.GONE) {
            showFloatingBookList();
        }
    }

    /**
     * Sets the day theme as a side effect of returning the layout id; the theme only affects views
     * inflated after this call.
     */
    @Override
    protected int getLayoutId() {
        setTheme(R.style.BKBookViewTHeme_Day);
        return R.layout.bk_activity_home_layout;
    }

    @Override
    protected void handleImmersionBar() {
        // Dark status-bar text; the 0.2f is the ImmersionBar alpha used when the device cannot
        // draw dark status-bar text.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }


    @Override
    protected void initView() {
        // EventBus throws on a second register, hence the check. Sticky events are delivered right
        // here, before homeIndicator exists, which is why the sticky red-dot handler null-checks
        // it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Coordinator callbacks arrive through guideListener and can inflate guides or start an
        // update check.
        HomeLaunchCoordinator.getInstance().init(this, guideListener);

        homeViewPager = (SViewPager) findViewById(R.id.bookstore_home_viewPager);

        // List order fixes the page indexes used throughout: 0 bookstore, 1 classify/rank, 2 task,
        // 3 bookshelf, 4 user center. Every hard-coded index below depends on this order.
        bookshelfFragment = new BookshelfFragment();
        List<Fragment> fragments = new ArrayList<>();
        discoverFragment = new DiscoverFragment();
        taskFragment = new TaskFragment();
        classifyRankFragment = new ClassifyRankFragment();
        // Arguments are set before the fragment is handed to the adapter, that is, before it is
        // attached.
        setClassifyArgs(classifyRankFragment);
        bookstoreFragment = new BookstoreFragment();
        fragments.add(bookstoreFragment);
        fragments.add(classifyRankFragment);
        fragments.add(taskFragment);
        fragments.add(bookshelfFragment);
        fragments.add(new UserCenterFragment());

        // 滑动禁止
        homeViewPager.setCanScroll(false);
        // An offscreen limit equal to the page count (5) keeps all pages alive, so switching tabs
        // never recreates a fragment and the held references stay valid.
        homeViewPager.setOffscreenPageLimit(fragments.size());
        homeIndicator = new HomeTabController(findViewById(R.id.bookstore_home_indicator),
                new HomeTabController.TabClickListener() {
                    @Override
                    public void onClick(int position) {
                        // A tab click only tracks and moves the pager; onPageSelected then sets
                        // the indicator and does the per-tab work.
                        HomeTabClickEvent.trackHomeTabClickEvent(position);
                        homeViewPager.setCurrentItem(position);
                    }
                }, this);
        homeViewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), fragments));
        homeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Every page other than the bookshelf posts BookShelfGuideEvent when selected.
                if (position != 3) {
                    BookShelfGuideEvent bookShelfGuideEvent = new BookShelfGuideEvent();
                    EventBus.getDefault().post(bookShelfGuideEvent);
                }
                // Set before updateFloatingVisibility, which reads it to decide whether the
                // floating list belongs on this tab.
                currentTabIndex = position;
                if (floatingView != null && floatingShowing) {
                    updateFloatingVisibility();
                }

                // Runs before lastSelectedTab is overwritten. Example: going from 0 to 3 resumes
                // the shelf banner and then reports bookstore exposure for the page being left.
                handleBannerExposure(position);

                lastSelectedTab = position;
                homeIndicator.setCurrentItem(position);
                // Per-tab reporting. Tab 2 also clears the task red dot and reports isChip "1" or
                // "0"; tab 1 marks red-dot type "3" as seen.
                if (position == 4) {
                    EventReporter.onEvent(AppContext.globalContext, "USER_CENTER_TAB_CLICK");
                } else if (position == 2) {
                    checkRedDotTask("2");
                    String isChip;
                    if (ChipHelper.getInstance().isChipShow()) {
                        isChip = "1";
                    } else {
                        isChip = "0";
                    }
                    EventReporter.onEvent(AppContext.globalContext, "TASK_CENTER_TAB_CLICK", "isChip", isChip);
                } else if (position == 1) {
                    setRedDotPoint("3");
                    EventReporter.onEvent(AppContext.globalContext, "CLASSIFY_TAB_CLICK");
                } else if (position == 0) {
                    EventReporter.onEvent(AppContext.globalContext, "BOOK_STORE_TAB_CLICK");
                } else if (position == 3) {
                    EventReporter.onEvent(AppContext.globalContext, "BOOK_SHELF_TAB_CLICK");
                }
                HomeTabPageExposureEvent.trackHomeTabPageExposureEvent(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        requestChargeInfo();
        Intent intent = getIntent();
        // Handles a URL carried by the launch intent; onNewIntent repeats this for later intents.
        handleSchemeUrl(intent);
        // The first launch opens the bookstore and records the click and exposure here, then flips
        // the preference. Later launches open the bookshelf (index 3).
        if (!PreferenceUtils.getPreferences("FIRST_JUMP_STORE_KEY", false)) {
            homeIndicator.setCurrentItem(0);
            homeViewPager.setCurrentItem(0);
            PreferenceUtils.setPreferences("FIRST_JUMP_STORE_KEY", true);
            EventReporter.onEvent(AppContext.globalContext, "BOOK_STORE_TAB_CLICK");
            HomeTabPageExposureEvent.trackHomeTabPageExposureEvent(0);
        } else {
            homeIndicator.setCurrentItem(3);
            homeViewPager.setCurrentItem(3);
        }

        // Runs after the starting tab is chosen, so a deep link or scheme from the bundle opens on
        // top of the home page.
        handleHomeBundle();

        initPush();
        AppConfigManager.getInstance().init();

        ReadRewardHelper.getInstance().initReadTaskList();

        int currentVision = RedDotManager.getInstance().getCurrentVersion();
        RedDotManager.getInstance().initRedDot(this, currentVision);

        // These requests take a null callback, so their results are not handled here.
        new UserInfoRequest(null);

        new StartupRequest(null);

        // Posted so receiver registration runs after initView returns instead of during it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AppInstallReceiver.register();
            }
        });

        requestAdConfig();


        // Lucky box is fetched at startup only when the chip is not shown; an account switch
        // fetches it regardless.
        if (!ChipHelper.getInstance().isChipShow()) {
            fetchLuckyBox();
        }


        // The task fragment can overwrite the same start and end fields that luckyBoxRunnable
        // reads, so the next run of that runnable uses the fragment's window.
        taskFragment.setCallback(new TaskFragment.BoxStateCallback() {
            @Override
            public void onBoxShow() {

            }

            @Override
            public void onNextBoxTime(long startTime, long endTime) {
                luckyBoxStartTime = startTime;
                luckyBoxEndTime = endTime;
            }

            @Override
            public void onBoxHide() {
            }
        });


        LoggerManager.getInstance().checkLog();

        // Shows the current red dot when the static config enables the login dialog and the user
        // still needs to bind a phone.
        if (AppStaticConfigManager.getInstance().checkUserLoginDialogSwitch() && AppConfig.needBindPhone()) {
            homeIndicator.setCurrentPointVisible(true);
        }
        if (AppConfig.needBindPhone()) {
            PhoneNumberHelper.getInstance().init(this);
        }
        // Reports the stored static-config version, or 0 if none has been saved.
        int local_version = PreferenceUtils.getPreferences("KEY_APP_STATIC_CONFIG_VERSION", 0);
        EventReporter.onEvent(AppContext.globalContext, "APP_STATIC_VERSION", "app_Static_version", String.valueOf(local_version));

        KillProcessManager.getInstance().checkHaveDisplayLuckyPrizeKillProcess();
        checkBookViewRestore();
        StaticConfigPaths.getInstance().refreshConfig();

        // Marks the permission dialog as shown on every entry to this screen.
        PreferenceUtils.setPreferences("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);

        ApiAdLogReporter.getInstance().onAppStartAPIAdLog();

        ChipHelper.getInstance().checkChipStatus();

        StatisticsManager.initSM();

        //幸运奖励类型弹框
        LuckyPrizeDialogLauncher.getInstance().checkNewLuckyPrize(true);

        // Started last so the splash animation overlays the fully built home layout.
        startSplashAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to discoverFragment, whatever the request code.
        discoverFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back-press priority: visible recommend guide, then bookshelf, then discover history
        // (only on tab 3), then return to the bookstore tab, and only on the bookstore tab the
        // exit flow. Example: from tab 4, one back press goes to tab 0 and a later press starts
        // exiting.
        if (recommendGuideView != null && recommendGuideView.isShown()) {
            recommendGuideView.performClick();
        }else if (bookshelfFragment != null && bookshelfFragment.onBackPressed()) {
            // the bookshelf consumed the back press
        } else if (discoverFragment.canDiscoverGoBack() && currentTabIndex == 3) {
            discoverFragment.goBack();
        } else {
            if (currentTabIndex != 0) {
                homeIndicator.setCurrentItem(0);
                homeViewPager.setCurrentItem(0);
            } else {
                if (GdtInstallDialog.getInstance().canShowGdtDialog()) {
                    GdtInstallDialog.getInstance().showOpenOrInstallAppDialog(new GdtInstallDialog.AppDialogListener() {
                        @Override
                        public void onClickAppDialog(boolean shouldFinish) {
                            // Finishes 200 ms after the install dialog reports a click; the
                            // shouldFinish argument is not consulted.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 200);
                        }

                        @Override
                        public void onUnExistApp() {
                            // When the advertised app is not present, the normal exit flow runs
                            // instead.
                            handleBackPress();
                        }
                    });
                } else {
                    handleBackPress();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base class setup is included in the timing.
        NBSTraceEngine.startTracing(BKHomeActivity.class.getName());
        super.onCreate(savedInstanceState);
        disableTransparentStatusBar(); // HomeActivity disables transparent status bar
        AppStaticConfigManager.getInstance().resetAppAdStaticConfig();
        ExperimentManager.getInstance().loadExperimentServer();

        CommonDataCenter.getInstance().fetchCommonData();
        exitDialogHelper = new ExitDialogHelper(this);
        // appExit closes the activity; onBack calls pressAgainToExit and ignores its result, so
        // only its own side effects occur.
        exitDialogHelper.setAppExitListener(new ExitDialogHelper.AppExitListener() {
            @Override
            public void appExit() {
                finish();
            }

            @Override
            public void onBack() {
                pressAgainToExit();
            }
        });
        PageExposureEvent.trackCommonPageExploreEvent("首页");
        EventReporter.onEvent(AppContext.globalContext, "PAGE_HOME");
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching a half-destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        HomeLaunchCoordinator.getInstance().onActivityDestory();
        if (updateRequest != null) {
            updateRequest.cancleRequest();
        }

        if (pendingRequest != null) {
            pendingRequest.onDestroy();
        }
        // Removes every pending runnable, including the floating-list hide, the lucky-box timer
        // and the delayed book reopen.
        mainHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
        // After super.onDestroy, the listen-book, release, ad and lucky-prize managers are shut
        // down, tying their teardown to the end of this home activity.
        TtsManager.getInstance().destoryListenBook();

        ReleaseManager.getInstance().release();
        AdManager.getInstance().onAppExit();

        LuckyPrizeTaskManager.getInstance().releaseDB(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoToBookShelfEvent(GoToBookShelfEvent goToBookShelfEvent) {
        // Selects the bookshelf tab on request from elsewhere in the app.
        switchToBookshelf();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleNewIntent replaces the activity's intent first, so the tab, bundle and scheme
        // handling all read the new one.
        handleNewIntent(intent);
        // 重新加载完成任务
        if (taskId > 0) {
            // Completes a pending task with a no-op callback; consumerTask runs right after so the
            // same id is not handled again.
            BKTaskFinishManager.getInstance().init(this, taskId, new DataCallback() {
                @Override
                public void success(Object object) {

                }

                @Override
                public void fail(String msg) {

                }
            });
            consumerTask();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDiscoveyPoint(DiscoverPointEvent event) {
        String bbsUrl = event.getBbsUrl();
        // The discovery dot shows until the "KEY_DISCOVERY_POINT" preference becomes true; either
        // way the bbs URL is passed through.
        if (!PreferenceUtils.getPreferences("KEY_DISCOVERY_POINT", false)) {
            homeIndicator.setDiscoveryCurrentPointVisiable(true, bbsUrl);
        } else {
            homeIndicator.setDiscoveryCurrentPointVisiable(false, bbsUrl);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveParentPointEvent(RedDotParentEvent redDotParentEvent) {
        String type = redDotParentEvent.getType();
        // Sticky events can arrive during register(), before homeIndicator is created in initView.
        if (homeIndicator == null) {
            return;
        }
        // Type "4" drives the current dot. Type "2" with an empty title shows the plain task dot
        // and hides the tip; with a title it hides the dot and shows the title as a tip.
        if (type.equals("4")) {
            homeIndicator.setCurrentPointVisible(redDotParentEvent.isParentShow());
        }
        if (type.equals("2") && TextUtils.isEmpty(redDotParentEvent.getTitle())) {
            homeIndicator.setTaskPointVisiable(redDotParentEvent.isParentShow());
            homeIndicator.setTaskTipsVisiable("", false);
        }

        if (type.equals("2") && !TextUtils.isEmpty(redDotParentEvent.getTitle())) {
            homeIndicator.setTaskPointVisiable(false);
            homeIndicator.setTaskTipsVisiable(redDotParentEvent.getTitle(), redDotParentEvent.isParentShow());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSwitchAccountEvent(UserInfoRefreshEvent switchAccountEvent) {
        // An account change refetches the lucky box and experiment "81", resets the local kill
        // count and forces a common-data refresh.
        fetchLuckyBox();
        ExperimentManager.getInstance().getExpInoFromServer("81");
        KillProcessManager.getInstance().resetLocalKillCount();
        CommonDataCenter.getInstance().forceFetchCommonData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles the result first, then logs it.
        handlePermissionResult(requestCode, grantResults);
        ToolsPermission.doPermissionResultUMLog(permissions, grantResults);
    }


    // 启动闪屏页
    private void startSplashAnimation() {
        //闪屏放大动画
        final SplashZoomManager splashZoomManager = SplashZoomManager.getInstance();
        // The ad object is read before zooming starts so animationEnd can tell that same object
        // the zoom-out finished.
        final SplashAD mSplashAD = splashZoomManager.getSplashAD();
        splashZoomManager.startZoomOut((ViewGroup) getWindow().getDecorView(), (ViewGroup) findViewById(android.R.id.content), new SplashZoomManager.ZoomOutListener() {
            @Override
            public void animationStart(int animationTime) {

            }

            @Override
            public void animationEnd() {
                mSplashAD.zoomOutAnimationFinish();
            }
        });

        SplashClickEyeManager splashClickEyeManager = SplashClickEyeManager.getInstance();
        // Without click-eye support, the stored splash data is cleared and nothing more is set up.
        if (!splashClickEyeManager.isSupportSplashClickEye()) {
            splashClickEyeManager.clearSplashStaticData();
            return;
        }
        View splashClickEyeView = startSplashClickEye();
        // Setting the transition to 0, 0 stops the activity switch animation from covering the
        // click-eye view.
        if (splashClickEyeView != null) {//如果显示了开屏点睛的view，取消Activity切换动画
            overridePendingTransition(0, 0);
        }
        final TTSplashAd ttSplashAd = splashClickEyeManager.getSplashAd();
        SplashClickEyeListener splashClickEyeListener = new SplashClickEyeListener(splashClickEyeView, ttSplashAd);
        // The listener is attached only when a splash ad exists; otherwise the click-eye view, if
        // any, is not removed by this listener.
        if (ttSplashAd != null) {
            ttSplashAd.setSplashClickEyeListener(splashClickEyeListener);
        }
    }


    /**
     * Static nested class holding the view through a SoftReference, so a listener kept by the ad
     * object does not hold the view strongly.
     */
    static class SplashClickEyeListener implements ISplashClickEyeListener {
        private SoftReference<View> clickEyeViewRef;

        public SplashClickEyeListener(View splashClickEyeView, TTSplashAd splashAd) {
            clickEyeViewRef = new SoftReference<>(splashClickEyeView);
            new SoftReference<>(splashAd);
        }

        @Override
        public void onSplashClickEyeAnimationStart() {
            /* 开屏点睛开始回调 */
        }

        @Override
        public void onSplashClickEyeAnimationFinish() {
            /* 开屏点睛结束回调 */
            if (clickEyeViewRef != null && clickEyeViewRef.get() != null) {
                clickEyeViewRef.get().setVisibility(View.GONE);
                SplashClickEyeManager.removeFromParent(clickEyeViewRef.get());
                clickEyeViewRef = null;
            }
            SplashClickEyeManager.getInstance().clearSplashStaticData();
        }

        @Override
        public boolean isSupportSplashClickEye(boolean isSupport) {
            // Returns false whatever isSupport is.
            return false;
        }
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets super with the monitoring agent's begin and end hooks.
        NBSAppInstrumentation.activityRestartBeginIns(BKHomeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BKHomeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BKHomeActivity.class.getName());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, BKHomeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BKHomeActivity.class.getName());
        super.onResume();
        Intent intent = getIntent();
        String data = intent.getAction();
        // A widget launch is handled here only when the task switch is on. The action is cleared
        // so later resumes do not reopen the book; taskConfigReady repeats this check without the
        // switch condition.
        if (!TextUtils.isEmpty(data) && data.equals("appWidget") && AppConfigManager.getInstance().isTaskSwitchOn()) {
            openWidgetBook(intent);
            intent.setAction(null);
        }

        // Notifies the launch coordinator through a post, so it runs after onResume returns.
        notifyActivityResume();

        // 完成任务
        if (taskId > 0) {
            // Same pending-task handling as onNewIntent, but without a callback.
            BKTaskFinishManager.getInstance().init(this, taskId);
            consumerTask();
        }
        // The message red dot is refreshed only for logged-in users.
        if (AppConfig.isLogin()) {

            refreshMessageRedDot();
        }

        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSelectChangeEvent(HomeTabSelectEvent changeTabEvent) {
        // Outside the bookstore tab, the video flags are set and the tab changes; from the
        // bookstore tab only the ChangeVideoEvent is posted.
        if (currentTabIndex != 0) {
            VideoConstants.WAIT_FOR_VIDEO_PAGE_BUILD = true;
            VideoConstants.JUMP_BOOKSTORE_VIDEO_TAB = changeTabEvent.subTopTabType;
            homeIndicator.changeTabSelectPosition(changeTabEvent.tabIndex);
        }
        ChangeVideoEvent ev = new ChangeVideoEvent();
        ev.setClassificationTabType(VideoConstants.CHANNEL_TYPE_VIDEO);
        ev.setVideoTabType(changeTabEvent.subTopTabType);
        EventBus.getDefault().post(ev);
    }

    /**
     * Any exception from parsing or starting the link, such as no app able to handle it, is
     * reported and the spare scheme opens in the in-app browser instead.
     */
    public void openAPPAsDeeplink(String deepLinkUrl, String spareScheme, String userPath) {
        try {
            Intent intentDeeplink = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
            intentDeeplink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentDeeplink);
        } catch (Exception e) {
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("deepLinkUrl", deepLinkUrl);
            eventMap.put("exception", e.getMessage());
            EventReporter.onEvent(AppContext.globalContext, "AD_XY_DEEPLINK_AD_FAIL", eventMap);
            Navigator.startMainBrowser(spareScheme, userPath);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void taskConfigReady(TaskConfigReady event) {
        Intent eventIntent = getIntent();
        String data = eventIntent.getAction();
        // Opens a widget book once task config is ready, covering launches that onResume skipped;
        // clearing the action prevents a second open.
        if (!TextUtils.isEmpty(data) && data.equals("appWidget")) {
            openWidgetBook(eventIntent);
            eventIntent.setAction(null);
        }
    }


    @Override
    protected View getLayoutView() {
        return null;
    }


    private void requestChargeInfo() {
        // On success, only the VIP-experience flag is stored; a null model or a failure changes
        // nothing.
        VipChargeInfoLoader chargeInfoLoader = new VipChargeInfoLoader(this, false, new DataCallback() {
            @Override
            public void success(Object object) {
                ChargeInfoMonthlyModel chargeInfoModel = (ChargeInfoMonthlyModel) object;
                if (chargeInfoModel != null) {
                    AppConfig.setHasVipExperience(chargeInfoModel.hasVipExperience);
                }
            }

            @Override
            public void fail(String msg) {
            }
        });

    }

    /**
     * Returns the same fragment instances from the fixed list, so getItem(0) in handleIntentTab is
     * the held bookstoreFragment.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public HomePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

    private void switchToBookshelf() {
        // The indicator is set directly because onPageSelected does not run when the pager is
        // already on index 3.
        homeIndicator.setCurrentItem(3);
        homeViewPager.setCurrentItem(3);
    }

    /**
     * Reads the "tab" extra from the current intent. "bookshelf" and "square" both go to 3.
     * "bookstore" can also jump to a channel, and "task" also simulates a tap on the task tab
     * view.
     */
    private void handleIntentTab() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        String tab = intent.getStringExtra("tab");

        //如果需要清除OpenBookView的动画，进行清除
        boolean isNeedClearOpenBookViewAnim = intent.getBooleanExtra("clearOpenBookViewAnim", false);
        // Removes a lingering open-book window animation and resets the extra so handling this
        // intent again does nothing.
        if (isNeedClearOpenBookViewAnim && OpenBookView.sOpenedBookView != null) {
            OpenBookView.sOpenedBookView.removeWindowView();
            OpenBookView.sOpenedBookView = null;
            intent.putExtra("clearOpenBookViewAnim", false);
        }
        if (!TextUtils.isEmpty(tab)) {
            switch (tab) {
                case "bookshelf":
                    homeIndicator.setCurrentItem(3);
                    homeViewPager.setCurrentItem(3);
                    break;
                case "bookstore":
                    homeIndicator.setCurrentItem(0);
                    homeViewPager.setCurrentItem(0);
                    BookstoreFragment bookstoreFragment = (BookstoreFragment) ((FragmentPagerAdapter) homeViewPager.getAdapter()).getItem(0);
                    String channelId = intent.getStringExtra("channelId");
                    if (TextUtils.isEmpty(channelId)) {
                        bookstoreFragment.jumpFragment();
                    } else {
                        bookstoreFragment.jumpFragment(channelId);
                    }
                    break;
                case "square":
                    homeIndicator.setCurrentItem(3);
                    homeViewPager.setCurrentItem(3);
                    break;
                case "usercenter":
                    homeIndicator.setCurrentItem(4);
                    homeViewPager.setCurrentItem(4);
                    break;
                case "task":
                    homeViewPager.setCurrentItem(2);
                    homeIndicator.setCurrentItem(2);
                    homeIndicator.onClick(findViewById(R.id.home_task_rl));
                    break;
                default:
                    break;
            }
            // The extra is removed even for unknown names, so one intent switches tabs at most
            // once.
            intent.removeExtra("tab");
        }
    }

    private void checkBookViewRestore() {
        // Reopens the last book only if the static config allows it, the last exit was flagged as
        // uncommon, ad-list display was recorded, and a book id is stored. Example: with all four
        // true, the reader opens 500 ms later with source "uncommonExit".
        boolean showBookView = AppStaticConfigManager.getInstance().isShowBookView();
        boolean isCommonExit = PreferenceUtils.getPreferences("KEY_COMMON_EXIT_BOOKVIEW", true);
        final String lastBookId = PreferenceUtils.getPreferences("KEY_LAST_BOOK_ID");

        boolean havedDisplay = PreferenceUtils.getPreferences("KEY_DISPLAY_AD_LIST", false);
        if (showBookView && !isCommonExit && havedDisplay && !TextUtils.isEmpty(lastBookId)) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Navigator.startBookViewActivity(lastBookId, 0, "uncommonExit", "uncommonExit");
                    EventReporter.onEvent(AppContext.globalContext, "KEY_USER_KILL_PROCESS_ACTION", "bookId", lastBookId);
                }
            }, 500);
            // Clears the display flag right away, so the reopen happens once until that flag is
            // set again.
            PreferenceUtils.setPreferences("KEY_DISPLAY_AD_LIST", false);
        }
    }

    private void requestAdConfig() {
        AdConfigManager.requestAdConfig();
    }


    private void handleHomeBundle() {
        Intent intent = getIntent();
        // Precedence: "deeplink", then "scheme" ("http" prefix opens the browser, anything else
        // goes to in-app routing), then "ad_bundle_ext" through openScheme.
        Bundle bundle = intent.getBundleExtra("home_bundle_key");
        if (null != bundle) {
            String scheme = bundle.getString("scheme");
            String bundleExt = bundle.getString("ad_bundle_ext");
            String userPath = bundle.getString("userPath");

            String deepLinkUrl = bundle.getString("deeplink");
            if (!TextUtils.isEmpty(deepLinkUrl)) {
                openAPPAsDeeplink(deepLinkUrl, scheme, userPath);
            } else if (!TextUtils.isEmpty(scheme)) {
                if (scheme.startsWith("http")) {
                    Navigator.startMainBrowser(scheme, userPath);
                } else {
                    Navigator.navigationBreaderScheme(scheme, userPath);
                }
            } else if (!TextUtils.isEmpty(bundleExt)) {
                openScheme(bundleExt);
            }
        }
    }

    private void showFloatingBookList() {
        AdConfigModel.AdPosItem adPosItem;
        TextView tvFloatingTitle = (TextView) floatingView.findViewById(R.id.tv_booklist_floating_title);
        ImageView ivFloatingClose = (ImageView) floatingView.findViewById(R.id.iv_booklist_floating_close);
        ImageView ivFloatingPic = (ImageView) floatingView.findViewById(R.id.iv_booklist_floating_pic);
        ImageView ivFloatingIcon = (ImageView) floatingView.findViewById(R.id.iv_booklist_floating_icon);
        if (floatingView == null || ivFloatingClose == null || ivFloatingPic == null || tvFloatingTitle == null || ivFloatingIcon == null) {
            return;
        }
        // Users registered today never see the floating list.
        if (isRegisteredToday()) {
            return;
        }
        if (TextUtils.isEmpty(lastFloatingTime)) {
            lastFloatingTime = PreferenceUtils.getPreferences("booklistFloatingKey");
        }
        String time = CommonUtils.getCurrentDateTime();
        // Shows only when no last-hide time is known or CommonUtils.dateDiff approves the gap
        // against a one-hour unit (1000*60*60 ms). Any other case hides the view and clears
        // floatingShowing.
        if (lastFloatingTime == null || lastFloatingTime.equals("") || CommonUtils.dateDiff(lastFloatingTime, time, 1000 * 60 * 60)) {
            // Ad position 126 must return an item with adApiType 8 and book-list info; any missing
            // piece hides the view.
            adPosItem = AdConfigManager.getAvailableAdPosItemAndSupplement(126);
            if (adPosItem == null) {
                floatingShowing = false;
                floatingView.setVisibility(View.GONE);
                return;
            }
            if (adPosItem.adApiType != 8) {
                floatingShowing = false;
                floatingView.setVisibility(View.GONE);
                return;
            }
            if (adPosItem.bookListOperationInfo == null) {
                floatingShowing = false;
                floatingView.setVisibility(View.GONE);
                return;
            }
        } else {
            floatingShowing = false;
            floatingView.setVisibility(View.GONE);
            return;
        }
        Glide.with(this).load(adPosItem.bookListOperationInfo.bookCoverUrl).error(R.mipmap.placeholder_book_cover_vertical).into(ivFloatingPic);
        Glide.with(this).load(adPosItem.bookListOperationInfo.icon).into(ivFloatingIcon);
        floatingView.setVisibility(View.VISIBLE);
        floatingShowing = true;
        EventReporter.onEvent(AppContext.globalContext, "BOOKSTORE_FLOATING_EXPOSURE");
        tvFloatingTitle.setText(adPosItem.bookListOperationInfo.title);

        // Auto-hides after 10000 ms through hideFloatingRunnable, which also records the hide time
        // so the interval check restarts.
        mainHandler.postDelayed(hideFloatingRunnable, 10000);
        ivFloatingClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (floatingView != null) {
                    floatingView.setVisibility(View.GONE);
                    floatingShowing = false;
                    // Closing stores the current time both in preferences and in the cached field,
                    // so the next showFloatingBookList sees it without another read.
                    PreferenceUtils.setPreferences("booklistFloatingKey", CommonUtils.getCurrentDateTime());
                    lastFloatingTime = PreferenceUtils.getPreferences("booklistFloatingKey");
                    EventReporter.onEvent(AppContext.globalContext, "BOOKSTORE_FLOATING_CLOSE_CLICK");
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Routes to the book-list scheme with the scheme plus "/floating" as the path
                // argument; like close, a click records the hide time.
                String scheme = adPosItem.bookListOperationInfo.scheme + "/floating";
                Navigator.navigationBreaderScheme(adPosItem.bookListOperationInfo.scheme, scheme);
                PreferenceUtils.setPreferences("booklistFloatingKey", CommonUtils.getCurrentDateTime());
                lastFloatingTime = PreferenceUtils.getPreferences("booklistFloatingKey");
                floatingShowing = false;
                floatingView.setVisibility(View.GONE);
                EventReporter.onEvent(AppContext.globalContext, "BOOKSTORE_FLOATING_CLICK");
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    private void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                try {
                    String scheme = msg.extra.get("scheme");
                    if (!TextUtils.isEmpty(scheme)) {
                        PushLogInfoHelper.getInstance().geneLog("8", scheme, "2");
                        Navigator.navigationBreaderScheme(scheme, "A5");
                        Uri uri = Uri.parse(scheme);
                        HashMap<String, String> eventMap = new HashMap<>();
                        eventMap.put("pushId", uri.getQueryParameter("userPushTaskId"));
                        eventMap.put("pushSource", uri.getQueryParameter("source"));
                        MobclickAgent.onEvent(AppContext.globalContext, "UMMENG_PUSH_CLICK", eventMap);
                    }
                    PushClickEvent.trackPushClickEvent(msg.msg_id, msg.display_type, msg.title, msg.text, scheme);
                    // A "taskId" extra completes that push task, for example "12" becomes 12
                    // through StringUtils.strToInt, and a toast shows when either reward text is
                    // non-empty. Without a task id, a scheme completes the push-click task
                    // instead.
                    String taskId = msg.extra.get("taskId");
                    if (!TextUtils.isEmpty(taskId)) {
                        final String taskRewardTip = msg.extra.get("taskRewardTip");
                        final String taskRewardContent = msg.extra.get("taskRewardContent");
                        int nTaskId = StringUtils.strToInt(taskId);
                        BKTaskFinishManager.getInstance().pushTaskComplete(BKHomeActivity.this, nTaskId, new DataCallback() {
                            @Override
                            public void success(Object object) {
                                if (!TextUtils.isEmpty(taskRewardTip) || !TextUtils.isEmpty(taskRewardContent)) {
                                    ToolsToast.showToastPushTaskFinish(taskRewardTip, taskRewardContent, true);
                                }
                            }

                            @Override
                            public void fail(String msg) {
                            }
                        });
                    } else if (!TextUtils.isEmpty(scheme)) {
                        BKTaskFinishManager.getInstance().completePushClickTask(BKHomeActivity.this, scheme);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        mPushAgent.setResourcePackageName("com.welvodor.breader");
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        // Tags are refreshed after the click handler is installed.
        UmengPushHelper.getInstance().refreshTag();
    }

    private boolean isRegisteredToday() {
        // True only when the stored registration date string equals CommonUtils.getCurrentDate().
        String registerDate = PreferenceUtils.getPreferences("USER_REGISTER_TIME", "");
        String currentDate = CommonUtils.getCurrentDate();
        if (currentDate.equals(registerDate)) {
            return true;
        }
        return false;
    }

    private void notifyActivityResume() {
        getWindow().getDecorView().post(
                new Runnable() {
                    @Override
                    public void run() {
                        HomeLaunchCoordinator.getInstance().onActivityResume();
                    }
                });
    }

    private HomeLaunchCoordinator.LaunchCallback guideListener = new HomeLaunchCoordinator.LaunchCallback() {
        @Override
        public void showBookshelfTopicGuideDialog() {
            // The coordinator may call back after the activity is gone, so a destroyed activity
            // ignores the request.
            if (isDestroyed()) {
                return;
            }
            // With the shelf visible, the guide is inflated and tapping it unlocks the home tabs.
            // Otherwise the tabs are unlocked now and an existing guide is dismissed by a
            // simulated tap.
            if (bookshelfFragment.isBookShelfVisiable()) {
                ViewStub topicStub = (ViewStub) findViewById(R.id.bookshelf_topic_guide);
                bookshelfTopicGuideView = topicStub.inflate();
                bookshelfTopicGuideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        HomeLaunchCoordinator.getInstance().setNeedLockHomeTab(false);
                        bookshelfTopicGuideView.setVisibility(View.GONE);
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            } else {
                HomeLaunchCoordinator.getInstance().setNeedLockHomeTab(false);
                if (bookshelfTopicGuideView != null) {
                    bookshelfTopicGuideView.performClick();
                }
            }

        }


        @Override
        public void showBookstoreRecommendGuideDialog() {
            // While this guide is shown, onBackPressed taps it; the tap unlocks the home tabs and
            // hides it.
            ViewStub recommendStub = (ViewStub) findViewById(R.id.bookstore_recommend_guide);
            recommendGuideView = recommendStub.inflate();
            recommendGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    HomeLaunchCoordinator.getInstance().setNeedLockHomeTab(false);

                    recommendGuideView.setVisibility(View.GONE);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        @Override
        public void upgrade(int updateFlag) {
            // Update requests from the launch sequence go through checkAppUpdate's guards.
            checkAppUpdate(updateFlag);
        }
    };

    Runnable hideFloatingRunnable = new Runnable() {
        @Override
        public void run() {
            if (floatingView != null) {
                floatingView.setVisibility(View.GONE);
                floatingShowing = false;
                PreferenceUtils.setPreferences("booklistFloatingKey", CommonUtils.getCurrentDateTime());
                lastFloatingTime = PreferenceUtils.getPreferences("booklistFloatingKey");
                // Also removes any other queued copy of this runnable, so one hide is not followed
                // by another.
                mainHandler.removeCallbacks(hideFloatingRunnable);
            }
        }
    };

    /**
     * Window bounds in epoch milliseconds, written by fetchLuckyBox and by the task fragment
     * callback, read by luckyBoxRunnable.
     */
    private long luckyBoxStartTime;
    private long luckyBoxEndTime;

    private void fetchLuckyBox() {
        new LuckyBoxInfoRequest(this, "", new LuckyBoxInfoRequest.LuckyBoxInfoCallback() {
            @Override
            public void success(Object object) {
                LuckyBoxModel model = (LuckyBoxModel) object;
                if (model == null) return;
                LuckyBoxModel.LuckyBoxInfoBean luckyBoxInfo = model.getLuckyBoxInfo();
                LuckyBoxModel.LuckyBoxInfoBean nextLuckyBoxInfo = model.getNextLuckyBoxInfo();
                // Both the current and next box are required. Example: now 1000, current end 900,
                // next end 2000, so the next box is used; if the next end were 800, nothing would
                // be scheduled.
                if (luckyBoxInfo == null || nextLuckyBoxInfo == null) return;
                long now = System.currentTimeMillis();
                long endTime = luckyBoxInfo.getEndTime();
                long nextEndTime = nextLuckyBoxInfo.getEndTime();
                if (now >= endTime) {
                    if (now >= nextEndTime) return;
                    luckyBoxInfo = nextLuckyBoxInfo;
                }
                luckyBoxStartTime = luckyBoxInfo.getStartTime();
                luckyBoxEndTime = luckyBoxInfo.getEndTime();
                scheduleLuckyBox(luckyBoxInfo);
            }

            @Override
            public void fail(String msg) {
                // Failure messages are shown as a toast.
                CommonUtils.showToast(msg, false);
            }

            @Override
            public void onFail(int statusCode, String errMsg) {
            }
        });
    }

    // re-posts itself until the current box window has passed, then fetches the next box
    private Runnable luckyBoxRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: start 10:00, end 10:30, now 09:50 waits 10 minutes; at 10:00 it waits 30
            // more; at 10:30 or later it stops and fetches again.
            long now = System.currentTimeMillis();
            if (now < luckyBoxStartTime) {
                long delay = luckyBoxStartTime - now;
                mainHandler.postDelayed(this, delay);
            } else if (now >= luckyBoxStartTime && now < luckyBoxEndTime) {
                long delay = luckyBoxEndTime - now;
                mainHandler.postDelayed(this, delay);
            } else {
                mainHandler.removeCallbacks(this);
                fetchLuckyBox();
            }
        }
    };

    private void scheduleLuckyBox(LuckyBoxModel.LuckyBoxInfoBean luckyBoxInfoBean) {
        // The argument is only null-checked; the runnable reads the window from the fields set
        // just before this call.
        if (luckyBoxInfoBean == null)
            return;
        // Each call posts another copy; removeCallbacks in the runnable clears queued copies once
        // the window ends.
        mainHandler.post(luckyBoxRunnable);
    }

    private void openScheme(String scheme) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(scheme));
        boolean valid = false;
        PackageManager packageManager = getPackageManager();

        // Starts the activity only when some activity resolves the URI, so an unhandled scheme is
        // silently ignored instead of throwing.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        valid = activities.size() > 0;
        if (valid) {
            startActivity(intent);
        }
    }

    private void updateFloatingVisibility() {
        // The floating list belongs only to the bookstore tab, index 0.
        if (floatingView != null && currentTabIndex == 0) {
            floatingView.setVisibility(View.VISIBLE);
        } else {
            floatingView.setVisibility(View.GONE);
        }
    }


    private View startSplashClickEye() {
        SplashClickEyeManager splashClickEyeManager = SplashClickEyeManager.getInstance();
        final TTSplashAd splashAd = splashClickEyeManager.getSplashAd();
        //开屏点睛动画
        View splashClickEyeView = splashClickEyeManager.startSplashClickEyeAnimationInTwoActivity(
                (ViewGroup) getWindow().getDecorView(), (ViewGroup) findViewById(android.R.id.content),
                new SplashClickEyeManager.ClickEyeAnimationListener() {
                    @Override
                    public void animationStart(int animationTime) {

                    }

                    @Override
                    public void animationEnd() {
                        splashAd.splashClickEyeAnimationFinish();
                    }
                });
        return splashClickEyeView;
    }

    private void setClassifyArgs(Fragment fragment) {
        // Only a stored selection of "98" or "122" is passed as "classifyIdKey"; empty or other
        // values leave the fragment without arguments.
        String sex = PreferenceUtils.getPreferences("KEY_USER_SELECT_SEX");
        if (TextUtils.isEmpty(sex))
            return;
        Bundle bundle = new Bundle();
        if (sex.equals("98") || sex.equals("122")) {
            bundle.putString("classifyIdKey", sex);
            fragment.setArguments(bundle);
        }
    }

    private void setRedDotPoint(String tag) {
        // Marks the dot of this type as seen only when the manager has info for it and allows it
        // to display.
        RedDotInfo redDotInfo = RedDotManager.getInstance().getRedDotInfoByType(tag);
        if (redDotInfo != null && RedDotManager.getInstance().isCanRedPointDisplay(redDotInfo)) {
            RedDotManager.getInstance().setPointState(tag, true);
        }
    }

    /**
     * 任务中心红点
     */

    private void checkRedDotTask(String tag) {
        // Like setRedDotPoint, but also hides the tab bar's task dot and tip when the dot may
        // display.
        RedDotInfo redDotInfo = RedDotManager.getInstance().getRedDotInfoByType(tag);
        if (redDotInfo != null && RedDotManager.getInstance().isCanRedPointDisplay(redDotInfo)) {
            homeIndicator.setTaskPointVisiable(false);
            homeIndicator.setTaskTipsVisiable("", false);
            RedDotManager.getInstance().setPointState(tag, true);
        }
    }

    /**
     * 检查更新
     *
     * @param updateFlag
     */
    private void checkAppUpdate(int updateFlag) {
        // Skips while an update download is running or a request is in flight; the request is
        // stored so onDestroy can cancel it.
        if (BKUpdateManager.isDownLoading()) {
            return;
        }
        if (isUpdateRequesting) {
            return;
        }
        isUpdateRequesting = true;

        updateRequest = new UpdateRequest(BKHomeActivity.this, new DataCallback() {
            @Override
            public void success(Object object) {
                isUpdateRequesting = false;
                UpdateInfo updateInfo = (UpdateInfo) object;
                if (updateInfo == null) {
                    return;
                }

                // A plain update (update info with a download URL and no reward info) goes to
                // BKUpdateManager, telling it whether the file already exists. Reward-only info
                // opens the after-update dialog; both or neither does nothing.
                if (updateInfo.getSoftwareUpdateVO() != null && updateInfo.getSoftwareUpdateRewardVO() == null
                        && !TextUtils.isEmpty(updateInfo.getSoftwareUpdateVO().getDownloadUrl())) {
                    boolean isExist = BKUpdateManager.isFileExist(updateInfo.getSoftwareUpdateVO().getDownloadUrl());
                    // Both branches of the silent-update preference make the same calls.
                    if (!PreferenceUtils.getPreferences("KeyAutoUpdateSilent", true)) {
                        if (isExist) {
                            new BKUpdateManager().setFyUpdate(BKHomeActivity.this, updateInfo, false, true, updateFlag);
                        } else {
                            new BKUpdateManager().setFyUpdate(BKHomeActivity.this, updateInfo, false, false, updateFlag);
                        }
                    } else {
                        if (isExist) {
                            new BKUpdateManager().setFyUpdate(BKHomeActivity.this, updateInfo, false, true, updateFlag);
                        } else {
                            new BKUpdateManager().setFyUpdate(BKHomeActivity.this, updateInfo, false, false, updateFlag);
                        }
                    }
                    try {
                        // Compares the stored last-update version with the running version name;
                        // exceptions here are swallowed so the update flow is not affected.
                        if (!TextUtils.isEmpty(PreferenceUtils.getPreferences("lastUpdateVersion")) && !CommonUtils.getVersionName().equals(PreferenceUtils.getPreferences("lastUpdateVersion"))) {
                            hasUpdatedVersion = true;
                        }
                    } catch (Exception e) {
                    }
                } else if (updateInfo.getSoftwareUpdateVO() == null && updateInfo.getSoftwareUpdateRewardVO() != null) {
                    new BKUpdateAfterManager().showUpdateDialog(BKHomeActivity.this, updateInfo, updateFlag);
                }
            }

            @Override
            public void fail(String msg) {
                // On failure, the coordinator is told the update step is done so the launch
                // sequence can continue.
                isUpdateRequesting = false;
                HomeLaunchCoordinator.getInstance().onShowAppUpdateprocessed();
            }
        });
    }

    private void handleSchemeUrl(Intent intent) {
        // Acts only on intents with a scheme whose data has a "url" query value. The app version
        // is appended with "&" or "?": "page?a=1" becomes "page?a=1&v=<version>", and "page"
        // becomes "page?v=<version>".
        if (!TextUtils.isEmpty(intent.getScheme())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String url = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("?")) {
                        url = url + "&v=" + AppConfig.getVersion();
                    } else if (!url.contains("?")) {
                        url = url + "?v=" + AppConfig.getVersion();
                    }
                    Navigator.startMainBrowser(url + "", "A5");
                }
            }
        }
    }

    private void openWidgetBook(Intent intent) {
        if (intent == null) {
            return;
        }
        String bookId = intent.getStringExtra("bookId");
        // Chapter and offset default to 0 when the widget intent omits them.
        int mChapterNum = intent.getIntExtra("mChapterNum", 0);
        int mOffset = intent.getIntExtra("mOffset", 0);
        Navigator.startBookViewActivity(bookId, mChapterNum, mOffset, true, "appWidget", "appWidget");
        EventReporter.onEvent(AppContext.globalContext, "WIDGET_BOOK_VIEW_CLICK");
    }


    private void handleNewIntent(Intent intent) {
        // setIntent must come first because handleIntentTab and handleHomeBundle read getIntent()
        // rather than the parameter.
        setIntent(intent);
        handleSchemeUrl(intent);
        handleIntentTab();
        handleHomeBundle();
    }

    private void handleBannerExposure(int currentPosition) {
        try {
            // Entering tab 0 posts a banner event and entering tab 3 resumes the shelf banner.
            // Leaving 0, 1 or 3 reports or pauses for that page, and leaving tabs 2 or 4 needs no
            // action.
            if (currentPosition == 0) {
                EventBus.getDefault().post(new BookStoreBannerEvent(true));
            }
            if (currentPosition == 3) {
                bookshelfFragment.bannerResume();
            }

            // 处理关闭
            switch (lastSelectedTab) {
                case 0:
                    bookstoreFragment.exposureBookStoreBooksUnExcludeBanner();
                    break;
                case 1:
                    classifyRankFragment.exposureData();
                    break;
                case 3:
                    bookshelfFragment.bannerPause();
                    break;
            }
        } catch (Exception e) {
            // Exceptions are reported with their message instead of crashing the page switch.
            EventReporter.onEvent(AppContext.globalContext, "BOOK_SHELF_AND_STORE_BANNER_EXCEPTION", "errMsg", e.getMessage());
        }
    }

    private  void handlePermissionResult(int requestCode, @NonNull int[] grantResults) {
        // Request code 1: when granted, a successful calendar insert posts ChipOpenCalendarEvent
        // and completes task "44". Request code 1000 only inserts the event and posts.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (CalendarReminderUtils.addCalendarEvent(BKHomeActivity.this)) {
                    EventBus.getDefault()
                            .post(new ChipOpenCalendarEvent());
                    // A non-null result shows the reward dialog with its rewardNum, reports the
                    // spend and asks the task page to refresh; failures show the error as a toast.
                    new TaskFinishRequest(this, "44", new DataCallback() {
                        @Override
                        public void success(Object object) {
                            TaskFinishInfo taskFinish = (TaskFinishInfo) object;
                            if (taskFinish != null) {
                                new BKTaskFinishDialog(BKHomeActivity.this, "开启签到提醒", taskFinish.rewardNum);
                                EventReporter.onEvent(AppContext.globalContext, "CALENDAR_TASK_EXPENDITURE_COIN");
                                EventBus.getDefault().post(new RefreshTaskEvent());
                            }
                        }

                        @Override
                        public void fail(String error) {
                            CommonUtils.showToast(error, false);
                        }
                    });
                }
            } else {
                // shouldShowRequestPermissionRationale returns false after a permanent denial, so
                // only then is the user told to grant calendar access in settings.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_CALENDAR)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showToast("获取日历权限失败,请到设置界面手动授权", false);
                        }
                    });
                }
            }
        } else if (requestCode == 1000) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (CalendarReminderUtils.addCalendarEvent(BKHomeActivity.this)) {
                    EventBus.getDefault()
                            .post(new ChipOpenCalendarEvent());
                }
            } else {
                // Same denial handling as request code 1.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_CALENDAR)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showToast("获取日历权限失败,请到设置界面手动授权", false);
                        }
                    });
                }
            }
        }
    }

}
