/*
 * Hosts the task-center web page together with a timed lucky-box widget, and loads either a
 * chip-mode page or the task page depending on ChipHelper. In the box flow, refreshLuckyBox
 * fetches the current and next box and keeps whichever has not yet ended. showBoxInfo then either
 * claims that box at once or posts boxStateChecker, which waits for the start time through
 * scheduleBoxStart and then runs LuckyBoxCountDownTimer until the end. A claim goes through
 * requestLuckyBoxAward, which reloads the next box and walks an ad chain through loadBoxAd and
 * tryNextBoxAd; the chain ends in a box dialog that clears awaitingAward. EventBus subscribers,
 * live between onAttach and onDetach, reload or resume the web page, add calendar reminders and
 * show the sign-in dialog, while date flags in preferences limit the automatic dialogs to once per
 * day.
 */
package com.welvodor.breader.bookstore;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.network.callback.DataCallback;
import com.gyf.immersionbar.ImmersionBar;
import com.welvodor.breader.bookstore.request.LuckyBoxAwardRequest;
import com.welvodor.breader.bookstore.request.LuckyBoxInfoRequest;
import com.welvodor.breader.bookstore.model.ActionBarBean;
import com.welvodor.breader.bookstore.model.LuckyBoxAward;
import com.welvodor.breader.bookstore.model.LuckyBoxModel;
import com.welvodor.breader.bookstore.view.storecontrol.IFWebView;
import com.welvodor.breader.bookstore.view.storecontrol.PbWebViewLay;
import com.welvodor.breader.bookstore.view.storecontrol.ThirdShareManager;
import com.welvodor.breader.bookstore.view.storecontrol.WebCookieHelper;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.advertisement.ui.AdLuckyBoxDialog;
import com.welvodor.breader.commonlib.advertisement.ui.SignSuccessDialog;
import com.welvodor.breader.commonlib.adops.AdCacheManager;
import com.welvodor.breader.commonlib.adops.AdEventLogger;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.listener.NativeAdFetchListener;
import com.welvodor.breader.commonlib.advertisement.nativead.ZkNativeAd;
import com.welvodor.breader.commonlib.advert.AdConfigManager2;
import com.welvodor.breader.commonlib.bus.ChipOpenCalendarEvent;
import com.welvodor.breader.commonlib.bus.DebrisCenterReadTaskEvent;
import com.welvodor.breader.commonlib.bus.LuckyPrizeCloseEvent;
import com.welvodor.breader.commonlib.bus.OpenCalendarEvent;
import com.welvodor.breader.commonlib.bus.ReadTaskRefreshTaskEvent;
import com.welvodor.breader.commonlib.bus.RefreshTaskEvent;
import com.welvodor.breader.commonlib.bus.SignSuccessEvent;
import com.welvodor.breader.commonlib.bus.TaskFinishEvent;
import com.welvodor.breader.commonlib.bus.UserInfoRefreshEvent;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.helper.ChipHelper;
import com.welvodor.breader.commonlib.helper.ReadRewardHelper;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdDataRequestEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventUtils;
import com.welvodor.breader.commonlib.model.TaskFinishInfo;
import com.welvodor.breader.commonlib.model.TaskStatusModel;
import com.welvodor.breader.commonlib.task.TaskFinishRequest;
import com.welvodor.breader.commonlib.task.TaskCompletableCountRequest;
import com.welvodor.breader.commonlib.task.TaskStatusRequest;
import com.welvodor.breader.commonlib.utils.CalendarReminderUtils;
import com.welvodor.breader.commonlib.view.dialog.BKTaskFinishDialog;
import com.welvodor.breader.commonlib.view.dialog.CalendarDialog;
import com.welvodor.breader.commonlib.view.indicator.LazyFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ActionBarThemeCallback so the web container can push action-bar settings, which are
 * forwarded to applyActionBarTheme.
 */
public class TaskFragment extends LazyFragment implements IFWebView.ActionBarThemeCallback {
    public static final int CHIP_CALENDAR = 1000;

    private View statusBarView;
    //运行时权限
    public static final int WRITE_CALENDAR = 1;
    public static final int WRITE_CALENDAR_READ_TASK = 1001;


    /**
     * Subscribers are registered from onAttach, so events can arrive before initView assigns this;
     * that is why several handlers check it for null.
     */
    private PbWebViewLay webView;

    //新增宝箱
    private AdLuckyBoxDialog luckyBoxDialog;
    private LinearLayout boxLayout;
    private TextView boxTimeText;
    private TextView boxCoinText;
    private ImageView boxIcon;
    /**
     * Set to true only by boxStateChecker while the current time lies inside the box window; the
     * click handler reads it to decide whether to claim.
     */
    private boolean canOpenBox; //是否能开宝箱
    /**
     * Chosen in refreshLuckyBox. It stays null until a box response is accepted, and until then
     * the click handler, scheduleBoxStart and startBoxCountDown all return early.
     */
    private LuckyBoxModel.LuckyBoxInfoBean currentBox = null; //当前宝箱
    /**
     * Replaced on each startBoxCountDown; cancelBoxCountDown cancels only the instance held here.
     */
    private LuckyBoxCountDownTimer countDownTimer = null;
    /**
     * Set to true just before a claim starts. It is cleared when the claim fails, when the award
     * is null, or once a box dialog is actually shown; while it is true, postCalendarCheck skips
     * the calendar check.
     */
    private boolean awaitingAward = false; //是否是开宝箱导致刷新。如果是，则需要在随后抽奖并展示广告
    /**
     * boxCoin and boxStartTime are copied from the award response so the ad callbacks, which run
     * later, can pass them to the box dialog.
     */
    private int boxCoin;
    private long boxStartTime;
    /**
     * Set through setCallback; it receives the chosen box window from refreshLuckyBox and
     * show/hide hints from the timer.
     */
    private BoxStateCallback boxCallback;
    /**
     * Mirrors the last setUserVisibleHint value. It gates page reloads, automatic claiming,
     * read-task resumes and the timer's show/hide hints.
     */
    private boolean visibleToUser;
    /**
     * Set by a TaskFinishEvent that has no code, then consumed once on the next visible hint.
     */
    private boolean needRouterReload = false;

    //签到成功弹窗
    private SignSuccessDialog signSuccessDialog;
    /**
     * Together with firstVisible, skips the first resume or visibility so the initial page load is
     * not followed straight away by a resume call.
     */
    private boolean firstResume = true;

    private boolean firstVisible = true;
    /**
     * Records which page was loaded last, so onTaskTranslateEvent reloads only when chip display
     * is on while the task page is still showing.
     */
    private boolean chipMode = false;//是否处于小英模式

    /**
     * Runs when the lazy fragment first creates its view; every view lookup happens in initView,
     * after the layout is set.
     */
    @Override
    protected void onCreateViewLazy(Bundle paramBundle) {
        super.onCreateViewLazy(paramBundle);
        setContentView(R.layout.fragment_task);
        initView();
    }

    /**
     * statusBarView and webView must be assigned before refreshChipState, which changes the bar's
     * visibility and loads a page into the web view.
     */
    private void initView() {
        View contentView = getContentView();
        statusBarView = findViewById(R.id.status_bar_view);
        webView = contentView.findViewById(R.id.task_pull_refresh_webview);
        webView.hideTitleIcon();
        webView.setActionBarThemeCallback(TaskFragment.this);
        webView.setShowProgressWhenRefresh(true);

        //根据小英模式加载页面
        refreshChipState();


        boxTimeText = contentView.findViewById(R.id.tv_box_time);
        boxCoinText = contentView.findViewById(R.id.tv_box_coin);
        boxIcon = contentView.findViewById(R.id.iv_box);
        boxLayout = contentView.findViewById(R.id.box_layout);
        // The box is hidden in chip mode, and setUserVisibleHint likewise skips box refreshes
        // there.
        if(ChipHelper.getInstance().isChipShow()) {
            boxLayout.setVisibility(View.GONE);
        } else {
            boxLayout.setVisibility(View.VISIBLE);
        }
        boxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until refreshLuckyBox has chosen a box.
                if(currentBox == null) {
                    return;
                }
                if(canOpenBox) {
                    // Cancelling first stops the timer's onFinish from starting a box refresh
                    // while the claim is in flight.
                    cancelBoxCountDown();
                    awaitingAward = true;
                    requestLuckyBoxAward(currentBox.getId());
                } else {
                    CommonUtils.showToast("未到开宝箱时间",true);
                }
            }
        });

        // The prize-count query runs once per view creation, not on each visibility change.
        loadTaskCenterPrizes();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach keeps the subscribers alive for the whole
        // attachment, including periods when the view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending box check and stops the countdown so neither updates views that no
        // longer exist.
        cancelBoxRefresh();
    }

    /**
     * Called by the host to route a back press into the web page's own back handling.
     */
    public void onBackPressed() {
        if (this.webView != null) {
            this.webView.onBack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskFinishEvent paramTaskFinishEvent) {
        // An event without a code only syncs cookies and defers the reload to the next time the
        // page becomes visible.
        if (paramTaskFinishEvent.getCode() == null) {
            WebCookieHelper.syncCookie();
            needRouterReload = true;
            return;
        } else {
            // The code is parsed as an int: 0 reports completion, -2 reports cancellation, and any
            // other number reports an error to the share callback. A code that is not a number
            // makes parseInt throw.
            switch (Integer.parseInt(paramTaskFinishEvent.getCode())) {
                case 0:
                    ThirdShareManager.getInstance().mThirdShareCallback.onComplete(paramTaskFinishEvent);
                    break;
                case -2:
                    ThirdShareManager.getInstance().mThirdShareCallback.onCancel();
                    break;
                default:
                    ThirdShareManager.getInstance().mThirdShareCallback.onError();
                    break;
            }
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();

        // Drops any calendar check still queued, so it cannot run after the fragment stops.
        handler.removeCallbacks(calendarCheckTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChipOpenCalendarEvent(ChipOpenCalendarEvent event) {
        webView.getWebView().resumeCalendarSignNoticeCallback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOpenCalendarEvent(OpenCalendarEvent event) {
        // From API 23 on, the reminder is added only when fetchPermission returns true for the
        // WRITE_CALENDAR request code; on older releases it is added directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查权限
            if (CalendarReminderUtils.fetchPermission(getActivity(), WRITE_CALENDAR)) {
                // The finished-task dialog follows only when addCalendarEvent reports success.
                if (CalendarReminderUtils.addCalendarEvent(getActivity())) {
                    showCalendarTaskFinish();
                }
            }
        } else {
            if (CalendarReminderUtils.addCalendarEvent(getActivity())) {
                showCalendarTaskFinish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRefreshTaskEvent(RefreshTaskEvent event) {
        if (this.webView == null) {
            return;
        }
        this.webView.getWebView().callRouterReload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSignSuccess(SignSuccessEvent event) {
        // The sign-success dialog is shown only when AdConfigManager2 enables it.
        if (AdConfigManager2.getInstance().signAdDialogOpen()) {
            showSignSuccess(event.getCoin());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSwitchAccountEvent(UserInfoRefreshEvent event) {
        // Cookies are synced before the router reload so the reloaded page picks up the refreshed
        // user info. Nothing happens while the page is hidden.
        if (this.webView != null && visibleToUser) {
            WebCookieHelper.syncCookie();
            this.webView.getWebView().callRouterReload();
        }
    }

    /**
     * This overload handles LuckyPrizeCloseEvent and uses jsReload instead of a router reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSwitchAccountEvent(LuckyPrizeCloseEvent event) {
        if (this.webView != null && visibleToUser) {
            this.webView.getWebView().jsReload();
        }
    }


    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // The box dialog's lifecycle is forwarded only while it is on screen.
        if (luckyBoxDialog != null && luckyBoxDialog.isShowing()) {
            //弹窗显示时同步生命周期
            luckyBoxDialog.onResume();
        }

        resumeReadTaskOnResume();
    }

    /**
     * 页面可见时刷新
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if(isVisibleToUser) {
            WebCookieHelper.syncCookie();

            // The deferred reload is cleared before it is called, so it runs once per
            // TaskFinishEvent that arrives without a code.
            if(needRouterReload) {
                needRouterReload = false;
                webView.getWebView().callRouterReload();
            }

            //小英模式下不刷新宝箱
            if(!ChipHelper.getInstance().isChipShow()) {
                refreshLuckyBox();
            }

            resumeReadTaskOnVisible();
        }
    }

    /**
     * Skips the first visibility, because the page has just loaded. Later visibilities either let
     * ReadRewardHelper refresh the read task or send the web page a resume callback. firstVisible
     * is cleared on every call.
     */
    private void resumeReadTaskOnVisible() {
        if (!firstVisible) {
            if (ReadRewardHelper.getInstance().isRefreshReadTask()) {
                ReadRewardHelper.getInstance().refreshReadTask();
            } else {
                webView.getWebView().browserPageResume();
            }
        }
        firstVisible = false;
    }

    /**
     * Acts only while visible. firstResume is cleared only by a visible resume, so resumes while
     * hidden do not use up the skip.
     */
    private void resumeReadTaskOnResume() {
        if (visibleToUser) {
            if (!firstResume) {
                if (ReadRewardHelper.getInstance().isRefreshReadTask()) {
                    ReadRewardHelper.getInstance().refreshReadTask();
                } else {
                    webView.getWebView().browserPageResume();
                }
            }
            firstResume = false;
        }
    }

    @Override
    public void setActionBarTheme(ActionBarBean bean) {
        applyActionBarTheme(bean);
    }

    public void setCallback(BoxStateCallback callback) {
        this.boxCallback = callback;
    }

    /**
     * Lets the host follow the box: onNextBoxTime receives the chosen window, and onBoxShow and
     * onBoxHide come from the countdown while this page is not visible.
     */
    public interface BoxStateCallback {
        void onNextBoxTime(long startTime, long endTime);
        void onBoxHide();
        void onBoxShow();
    }

    /**
     * Counts down to the end of the box window with the one-second interval that startBoxCountDown
     * passes in.
     */
    class LuckyBoxCountDownTimer extends CountDownTimer {

        public LuckyBoxCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When the window ends, a refresh loads the next box. Calling isFirstTaskCenterVisitToday
         * here also records today's date, which showBoxInfo later reads.
         */
        public void onFinish() {
            refreshLuckyBox();
            if(boxCallback != null) {
                if (!isFirstTaskCenterVisitToday() && !visibleToUser) {
                    boxCallback.onBoxHide();
                }
            }
        }

        /**
         * Updates the label every tick; for example, 65000 ms left shows "01:05后结束".
         */
        public void onTick(long millisUntilFinished) {
            String time = timeParse(millisUntilFinished);
            boxTimeText.setText(time + "后结束");
            if(boxCallback != null) {
                if (!isFirstTaskCenterVisitToday() && !visibleToUser) {
                    boxCallback.onBoxShow();
                }
            }
        }
    }

    /**
     * 转换时间显示格式
     */
    public String timeParse(long time) {
        // Builds an "MM:SS" string from the rounded seconds.
        String timeStr = "";
        long min = 0;
        long second = 0;

        //1000ms＝1s
        //60s=1min
        // Minutes are not folded into hours, and the time is rounded to whole seconds before it
        // is split, so a tick at 119600 ms shows "02:00", not "01:60". Example: 125400 ms shows
        // as "02:05"; 90 minutes shows as "90:00".
        long seconds = Math.round(time / (float) 1000);
        min = seconds / 60;
        second = seconds % 60;

        // Padding applies only below 10, so minutes of 100 or more show three digits; for example,
        // 6000000 ms becomes "100:00".
        if (min < 10) {//分钟补0
            timeStr += "0";
        }
        timeStr += min + ":";

        if (second < 10) {//秒补0
            timeStr += "0";
        }
        timeStr += second;
        return timeStr;

    }

    //查询任务中心奖励信息
    private void loadTaskCenterPrizes() {
        // The result is cast to int. Only 0 prepares the task-center prize and preloads the red
        // packet in AdCacheManager; -1, other values and failures do nothing.
        new TaskCompletableCountRequest(3, new DataCallback() {
            @Override
            public void success(Object o) {
                int res = (int) o;
                //code=-1 为这种状态预留吧
                if (res == -1) {

                } else if (res == 0) {//可以领取
                    AdCacheManager.getInstance().createTaskCenterLuckyPrize();
                    AdCacheManager.getInstance().preloadTaskCenterRedPacket();
                } else {//已领取

                }
            }

            @Override
            public void fail(String msg) {

            }
        });
    }

    //弹框提示，任务完成
    private void showCalendarTaskFinish() {
        // Reports the "44" task as finished. On a non-null result it builds the reward dialog,
        // logs an event and reloads the page so the updated status appears; a null result or a
        // failure does nothing.
        new TaskFinishRequest(getActivity(), "44", new DataCallback() {
            @Override
            public void success(Object o) {
                TaskFinishInfo taskFinish = (TaskFinishInfo) o;
                if (taskFinish != null) {
                    new BKTaskFinishDialog(getActivity(), "开启签到提醒", taskFinish.rewardNum);

                    EventTracker.onEvent(AppContext.globalContext, "CALENDAR_TASK_EXPENDITURE_COIN");
                    webView.getWebView().callRouterReload();

                }
            }

            @Override
            public void fail(String msg) {

            }
        });
    }

    /**
     * Returns true on the first call of each day, as given by CommonUtils.getCurrentDate, and
     * stores that date so later calls that day return false. A missing or empty stored value
     * counts as a first call.
     */
    private boolean isFirstCalendarShowToday() {
        String key = "KEY_FIRST_SHOW_CALENDAR";
        String lastDate = PreferenceUtils.getPreferences(key, null);
        if (TextUtils.isEmpty(lastDate)) {
            PreferenceUtils.setPreferences(key, CommonUtils.getCurrentDate());
            return true;
        } else {
            if (!CommonUtils.getCurrentDate().equals(lastDate)) {
                PreferenceUtils.setPreferences(key, CommonUtils.getCurrentDate());
                return true;
            }
        }
        return false;
    }

    /**
     * 是否首次进入任务中心
     */
    private boolean isFirstTaskCenterVisitToday() {
        // Same once-a-day pattern under its own key. The timer's onTick and onFinish and
        // showBoxInfo share this flag, so whichever of them calls first on a new day uses it up.
        String key = "KEY_USER_FIRST_IN_TASK_CENTER";
        String lastDate = PreferenceUtils.getPreferences(key, null);
        if (TextUtils.isEmpty(lastDate)) {
            PreferenceUtils.setPreferences(key, CommonUtils.getCurrentDate());
            return true;
        } else {
            if (!CommonUtils.getCurrentDate().equals(lastDate)) {
                PreferenceUtils.setPreferences(key, CommonUtils.getCurrentDate());
                return true;
            }
        }
        return false;
    }

    /**
     * 是否首次今日补量
     */
    private boolean isFirstTaskCenterDataToday() {
        // Same once-a-day check, plus a day counter under a second key. The counter is set to 1 on
        // the very first call and goes up on each later new day, so it reaches 2, then 3, and so
        // on. showCalendarDialog shows only while it is at most 3.
        String key = "KEY_USER_FIRST_IN_TASK_CENTER_DATA";
        String lastDate = PreferenceUtils.getPreferences(key, null);
        if (TextUtils.isEmpty(lastDate)) {
            PreferenceUtils.setPreferences(key, CommonUtils.getCurrentDate());
            PreferenceUtils.setPreferences("KEY_USER_FIRST_IN_TASK_CENTER_DYA", 1);
            return true;
        } else {
            if (!CommonUtils.getCurrentDate().equals(lastDate)) {
                PreferenceUtils.setPreferences(key, CommonUtils.getCurrentDate());
                int count = PreferenceUtils.getPreferences("KEY_USER_FIRST_IN_TASK_CENTER_DYA", 0);
                // A stored date paired with a zero counter leaves the counter at zero.
                if (count != 0) {
                    PreferenceUtils.setPreferences("KEY_USER_FIRST_IN_TASK_CENTER_DYA", count + 1);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 加载小英模式页面
     */
    private void loadChipPage() {
        // The query parameter is appended directly to the chip address, and the page loads as
        // DEFAULTTYPE, whereas the task page uses MainBrowser.
        chipMode = true;
        String url = ChipHelper.getInstance().getChipHomePageAddress() + "?from=tab";
        webView.loadUrl(getActivity(), url, PbWebViewLay.PBrowserType.DEFAULTTYPE);
    }

    private void loadTaskPage() {
        chipMode = false;
        // The task URL comes from the sTaskApiHost preference; when it is empty nothing is loaded,
        // but chipMode is still set to false.
        String mTaskUrl = PreferenceUtils.getPreferences("sTaskApiHost", null);
        if (!TextUtils.isEmpty(mTaskUrl)) {
            webView.loadUrl(getActivity(), mTaskUrl, PbWebViewLay.PBrowserType.MainBrowser);
        }
    }

    // 查询日历签到任务
    private void checkCalendarTask() {
        // Asks for the status of task 44 and shows the calendar dialog only when its finish count
        // is 0; a null model, a null status or a failure shows nothing.
        new TaskStatusRequest(44, new DataCallback() {
            @Override
            public void success(Object object) {
                TaskStatusModel model = (TaskStatusModel) object;
                if (model != null && model.getUserTaskStatus() != null && model.getUserTaskStatus().getFinishTimes() == 0) { // 日历任务未完成
                    showCalendarDialog();
                }
            }

            @Override
            public void fail(String msg) {

            }
        });
    }

    /**
     * Kept in a field so showSignSuccess can tell whether the calendar dialog is on screen.
     */
    private CalendarDialog calendarDialog;

    private void showCalendarDialog() {
        // Both gates must pass: the first check of the day, and a day counter of at most 3.
        if (isFirstTaskCenterDataToday()) {
            int count = PreferenceUtils.getPreferences("KEY_USER_FIRST_IN_TASK_CENTER_DYA", 0);
            if (count <= 3) {
                calendarDialog = new CalendarDialog(getActivity(), new CalendarDialog.OnOpenCalendarCallback() {
                    @Override
                    public void onOpenCalendar() {
                        EventTracker.onEvent(AppContext.globalContext, "CALENDAR_TASK_OPEN_DIALOG_CLICK");
                        //运行时权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            // 检查权限
                            if (CalendarReminderUtils.fetchPermission(getActivity(), WRITE_CALENDAR)) {
                                if (CalendarReminderUtils.addCalendarEvent(getActivity())) {
                                    showCalendarTaskFinish();
                                }
                            }
                        } else {
                            if (CalendarReminderUtils.addCalendarEvent(getActivity())) {
                                showCalendarTaskFinish();
                            }
                        }
                    }
                });
                calendarDialog.show();
                EventTracker.onEvent(AppContext.globalContext, "CALENDAR_TASK_SHOW_DIALOG_EXPOSURE");
            }
        }
    }

    /**
     * Stops both parts of the polling, the pending boxStateChecker and the running countdown.
     */
    private void cancelBoxRefresh() {
        if (handler != null) {
            handler.removeCallbacks(boxStateChecker);
        }
        cancelBoxCountDown();
    }

    private void cancelBoxCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * Uses a half-open window: with start 1000 and end 2000, a time of 1999 is inside and 2000 is
     * not. A null box is never inside.
     */
    private boolean isInBoxTime(LuckyBoxModel.LuckyBoxInfoBean box) {
        if(box == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        long boxStartTime = box.getStartTime();
        long boxEndTime = box.getEndTime();
        return now >= boxStartTime && now < boxEndTime;
    }

    /**
     * 刷新盲盒
     */
    private void refreshLuckyBox() {
        // No refresh happens while the sign-success dialog is showing; the skip is logged as an
        // exception event.
        if(signSuccessDialog != null && signSuccessDialog.isShowing()){
            AdEventLogger.commonExceptionEvent("getBoxGroup","mSignSuccessDialog Showing");
            return;
        }
        // Clears the old checker and timer before requesting, so a new box never runs alongside an
        // old timer.
        cancelBoxRefresh();
        new LuckyBoxInfoRequest(getActivity(), "", new LuckyBoxInfoRequest.LuckyBoxInfoCallback() {
            @Override
            public void success(Object o) {
                // The layout is made visible first and hidden again below when no box window is
                // still open.
                boxLayout.setVisibility(View.VISIBLE);

                LuckyBoxModel luckyBoxModel = (LuckyBoxModel) o;
                if (luckyBoxModel == null) {
                    postCalendarCheck();
                    return;
                }
                LuckyBoxModel.LuckyBoxInfoBean curBox = luckyBoxModel.getLuckyBoxInfo();
                LuckyBoxModel.LuckyBoxInfoBean nextBox = luckyBoxModel.getNextLuckyBoxInfo();
                // Picks the first box that has not ended. For example, if the current box ended at
                // 10:00 and the next ends at 12:00, then at 10:30 the next box is used. If either
                // box is null, currentBox keeps its previous value and only the calendar check is
                // posted.
                if(curBox != null && nextBox != null) {
                    long now = System.currentTimeMillis();
                    long curBoxEndTime = curBox.getEndTime();
                    long nextBoxEndTime = nextBox.getEndTime();

                    if(now < curBoxEndTime) {
                        //当前宝箱显示
                        currentBox = curBox;
                    } else if(now < nextBoxEndTime) {
                        currentBox = nextBox;
                    } else {
                        //不显示任何宝箱
                        boxLayout.setVisibility(View.GONE);
                        postCalendarCheck();
                        return;
                    }
                    showBoxInfo(currentBox);

                    //通知回调事件
                    if(boxCallback != null && currentBox != null) {
                        boxCallback.onNextBoxTime(currentBox.getStartTime(), currentBox.getEndTime());
                    }
                } else {
                    postCalendarCheck();
                }
            }

            // fail shows the message and hides the box. onFail hides it only for code 10002, and
            // both of them post the calendar check.
            public void fail(String msg) {
                CommonUtils.showToast(msg, false);
                boxLayout.setVisibility(View.GONE);
                postCalendarCheck();
            }

            @Override
            public void onFail(int code, String msg) {
                if (code == 10002) {
                    boxLayout.setVisibility(View.GONE);
                }
                postCalendarCheck();
            }
        });
    }

    // 开宝箱业务
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Inside the window, it starts the countdown and allows opening. Otherwise it schedules
     * another check at the start time. Once the window has already ended, scheduleBoxStart posts
     * nothing, so polling stops with canOpenBox false.
     */
    private Runnable boxStateChecker = new Runnable() {
        @Override
        public void run() {
            //满足开宝箱条件则开启倒计时
            if(isInBoxTime(currentBox)) {
                startBoxCountDown();
                canOpenBox = true;
            } else {
                //延时下一轮询
                scheduleBoxStart();
                canOpenBox = false;
            }
        }
    };

    /**
     * 延时开启宝箱
     */
    private void scheduleBoxStart() {
        // Shows the start label and reposts boxStateChecker to fire exactly at the start time; a
        // start 5 minutes away becomes a 300000 ms delay.
        if(currentBox == null) {
            return;
        }
        long boxStartTime = currentBox.getStartTime();
        String time = formatBoxStartTime(boxStartTime) + "开宝箱";
        boxTimeText.setText(time);

        final long remainTime = boxStartTime - System.currentTimeMillis();
        if(remainTime > 0) {
            handler.postDelayed(boxStateChecker, remainTime);
        }
    }

    private void startBoxCountDown() {
        if(currentBox == null) {
            return;
        }
        // The countdown runs from now to the box end; an end 90 seconds away gives 90000 ms with
        // one-second ticks.
        long countDownTime = currentBox.getEndTime() - System.currentTimeMillis();
        countDownTimer = new LuckyBoxCountDownTimer(countDownTime, 1000);
        countDownTimer.start();
    }

    /**
     * isFirstCalendarShowToday is checked first, so the first call each day records the date and
     * returns without posting. Posting, rather than calling directly, defers the check to the
     * handler queue.
     */
    private void postCalendarCheck() {
        //非首次，而且无待领取奖励，才检查日历状态
        if(!isFirstCalendarShowToday() && !awaitingAward) {
            handler.post(calendarCheckTask);
        }
    }

    /**
     * Checks the calendar task only when chip display is off, no box dialog is showing, and the
     * static config's calendar state is 1.
     */
    private Runnable calendarCheckTask = new Runnable() {
        @Override
        public void run() {
            //小英模式下不检查
            if (ChipHelper.getInstance().isChipShow()) {
                return;
            }
            if (luckyBoxDialog != null && luckyBoxDialog.isShowing()) {
                return;
            }
            if (AppStaticConfigManager.getInstance().getOpenCalendarState() == 1) {
                checkCalendarTask();
            }
        }
    };

    /**
     * Continues the ad chain with the failed item's next node, or shows the ad-free box dialog
     * when there is none. The return value says whether another load was started.
     */
    private boolean tryNextBoxAd(@Nullable AdConfigModel.AdPosItem item) {
        if(item == null || item.nextNodeLocal == null) {
            showBoxDialog(boxCoin, boxStartTime);
            return false;
        }
        loadBoxAd(item.getNextNodeLocal());
        return true;
    }

    /**
     * 获取开宝箱广告
     */
    private void loadLuckyBoxAd(int adPosId) {
        //请求广告
        EventTracker.onEvent(AppContext.globalContext, "LUCKY_BOX_DIALOG_EXPOSURE");
        // With no configured ad position, the failure is tracked and the ad-free dialog is shown,
        // so the user still sees the award.
        AdConfigModel.AdPosItem adPosItem = AdConfigManager.getAvailableAdPosItemAndSupplement(adPosId);
        if (adPosItem != null) {
            loadBoxAd(adPosItem);
        } else {
            AdDataRequestEvent.newBoxEvent(adPosId).trackFailed(BKEventConstants.Code.NO_AD_POS_ITEM, "adPosItem is null");
            showBoxDialog(boxCoin, boxStartTime);
        }
    }
    /*----------------------开宝箱接口-------------------------*/
    private void requestLuckyBoxAward(int prizeId) {
        //停止宝箱刷新
        this.cancelBoxRefresh();
        //领取奖励
        new LuckyBoxAwardRequest(getActivity(), prizeId, new LuckyBoxAwardRequest.LuckyBoxAwardCallback() {
            // The award callbacks decide whether the claim flow continues to an ad or resets
            // awaitingAward.
            @Override
            public void success(Object o) {
                LuckyBoxAward award = (LuckyBoxAward) o;
                if (award != null) {

                    //开宝箱成功 刷新下一轮宝箱
                    refreshLuckyBox();

                    //请求广告
                    boxCoin = award.getCoin();
                    boxStartTime = award.getStartTime();

                    int conversionId = AppStaticConfigManager.getInstance().getNextLuckyBoxAd();
                    loadLuckyBoxAd(conversionId);
                } else {
                    // A null award ends the claim without a dialog.
                    awaitingAward = false;
                }
            }

            public void fail(String msg) {
                awaitingAward = false;
                CommonUtils.showToast(msg, false);
            }

            @Override
            public void onFail(int code, String msg) {
                awaitingAward = false;
                CommonUtils.showToast(msg, false);
            }
        });
    }

    /**
     * The sign-success dialog is dropped while the box dialog or the calendar dialog is showing;
     * the logged value "1" marks the box dialog and "2" the calendar dialog.
     */
    private void showSignSuccess(int coin) {
        if ((this.luckyBoxDialog != null && this.luckyBoxDialog.isShowing()) || (this.calendarDialog != null && this.calendarDialog.isShowing())) {
            if (this.luckyBoxDialog != null && this.luckyBoxDialog.isShowing()) {
                AdEventLogger.commonExceptionEvent("showSignSuccessDialog", "1");
            } else {
                AdEventLogger.commonExceptionEvent("showSignSuccessDialog", "2");
            }
            return;
        }
        this.showSignSuccessPopup(coin);
    }

    // 展示签到后的弹窗
    private void showSignSuccessPopup(int coin) {
        // Looks up the configured sign-in pop ad position. Without one, a dialog is built with a
        // null ad.
        AdConfigModel.AdPosItem adPosItem = AdConfigManager.getAvailableAdPosItemAndSupplement(236);
        if (adPosItem != null) {
            // 展示广告弹窗
            loadSignPopAd(adPosItem, coin);
        } else {
            // 不用广告展示普通弹窗
            AdDataRequestEvent.newSignInPopEvent(236).trackFailedWhenNoAdPosItem();
            signSuccessDialog = new SignSuccessDialog(getActivity(), coin, null); // 此处没有广告，可以认为是普通签到弹窗
        }
    }

    /**
     * An empty right text hides the right button. The refresh and close flags only hide their
     * icons; a nonzero value leaves an icon as it was.
     */
    private void applyActionBarTheme(ActionBarBean param) {
        if(webView == null) {
            return;
        }
        //右侧自定义按钮
        String rightText = param.getRightText();
        boolean empty = TextUtils.isEmpty(rightText);
        if(empty) {
            webView.hideRightPageIcon();
        } else {
            webView.showRightPageIcon();
            webView.setRightText(rightText, param.getRightTextColor());
        }

        //背景色
        String color = param.getBgColor();
        webView.setActionBarTheme(color);

        //刷新
        if(param.getRefreshIcon() == 0) {
            webView.hideRefreshIcon();
        }

        //关闭
        if(param.getCloseIcon() == 0) {
            webView.hideCloseIcon();
        }

        //回调
        String callback = param.getCallback();
        webView.setRightActionCallback(callback);
    }

    //展示宝箱内容
    private void showBoxInfo(LuckyBoxModel.LuckyBoxInfoBean box) {
        if (box == null) {
            return;
        }

        // Shows the box's maximum coin amount, for example "最高500金币".
        boxCoinText.setText("最高" + box.getMaxCoins() + "金币");

        //使图标可点击
        boxIcon.setEnabled(box.getStatus() == 0);

        //如果当前在宝箱时间内、今日非首次进入且页面可见，则直接领取奖励
        if(isInBoxTime(box) && !isFirstTaskCenterVisitToday() && visibleToUser) {
            cancelBoxCountDown();
            requestLuckyBoxAward(box.getId());
            awaitingAward = true;
        } else {
            //否则开启轮询
            handler.post(boxStateChecker);

            //在宝箱时间段前，检测日历状态。无待领取奖励才检查
            if(!awaitingAward) {
                postCalendarCheck();
            }
        }
    }

    /*----------------------开宝箱广告-------------------------*/
    private void loadBoxAd(final AdConfigModel.AdPosItem adPosItem) {
        // Every path ends in a dialog or a tracked failure. The type-5 item is shown without
        // fetching, other items are fetched through AdManager, and a failed fetch moves to the
        // next node through tryNextBoxAd until the chain runs out and the ad-free dialog appears.
        final FragmentActivity activity = getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            AdDataRequestEvent.newBoxEvent(BKEventUtils.getAdPosition(adPosItem)).trackFailed(BKEventConstants.Code.ERROR, "activity end", adPosItem);
            return;
        }

        //自有广告
        if (adPosItem.adApiType == 5) {
            ZkNativeAd cachedNativeAd = new ZkNativeAd(adPosItem);
            showNativeBoxDialog(cachedNativeAd, boxCoin, boxStartTime);
            AdDataRequestEvent.newBoxEvent(BKEventUtils.getAdPosition(adPosItem)).trackSuccess(cachedNativeAd);
            return;
        }
        //广告预加载监听
        NativeAdFetchListener adFetchListener = new NativeAdFetchListener() {
            @Override
            public void onFetchSucc(CachedNativeAd cachedNativeAd) {
                AdDataRequestEvent.newBoxEvent(BKEventUtils.getAdPosition(adPosItem)).trackSuccess(cachedNativeAd);

                // The fetch runs asynchronously, so the activity is checked again before the
                // dialog is shown.
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                showNativeBoxDialog(cachedNativeAd, boxCoin, boxStartTime);
            }

            @Override
            public void onFetchFail(int errorCode, String errorMsg, AdConfigModel.AdPosItem item) {
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    AdDataRequestEvent.newBoxEvent(BKEventUtils.getAdPosition(adPosItem)).trackFailed(BKEventConstants.Code.ERROR, "activity end when fail", item);
                    return;
                }
                //如果有下一级广告，继续加载
                if(!tryNextBoxAd(adPosItem)) {
                    AdDataRequestEvent.newBoxEvent(BKEventUtils.getAdPosition(adPosItem)).trackFailed(-2, "next AdPosItem is null", item);
                }
            }
        };

        //加载广告
        AdManager.getInstance().fetchNativeAd(activity, adPosItem, adFetchListener);
    }

    /**
     * The timestamp is taken before the dialog is built. awaitingAward is cleared and the exposure
     * is logged only when the dialog is actually shown on a live activity.
     */
    private void showNativeBoxDialog(CachedNativeAd nativeAd, int coin, long startTime) {
        final Activity activity;
        if (nativeAd == null) {
            return;
        }
        String temp = CommonUtils.getCurrentDateTimeNoSS();
        luckyBoxDialog = AdLuckyBoxDialog.getInstance(getActivity(), coin, startTime, nativeAd);
        activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            luckyBoxDialog.show();
        } else {
            return;
        }

        awaitingAward = false;

        EventTracker.onEvent(AppContext.globalContext, "AD_BOX_DIALOG_EXPOSURE", "time", temp);
    }

    /**
     * Same as showNativeBoxDialog without an ad; it is the fallback at the end of every ad path.
     */
    private void showBoxDialog(int coin, long startTime) {
        String temp = CommonUtils.getCurrentDateTimeNoSS();
        luckyBoxDialog = AdLuckyBoxDialog.getInstance(getActivity(), coin, startTime, null);
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            luckyBoxDialog.show();
        } else {
            return;
        }

        awaitingAward = false;

        EventTracker.onEvent(AppContext.globalContext, "BOX_DIALOG_EXPOSURE", "time", temp);
    }

    private String formatBoxStartTime(long startTime) {
        // Formats the start time as HH:mm and prefixes "明天" when the box's day of year is one
        // after today's; for example, today on day 100 and the box on day 101 gives "明天08:00".
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String format = dateFormat.format(startTime);

        //检测时间是否为明天
        Calendar now = Calendar.getInstance();
        Calendar boxTime = Calendar.getInstance();
        boxTime.setTimeInMillis(startTime);

        int day = now.get(Calendar.DAY_OF_YEAR) - boxTime.get(Calendar.DAY_OF_YEAR);
        if(day == -1) {
            return "明天" + format;
        } else {
            return format;
        }
    }

    /**
     * 加载签到成功弹窗广告
     */
    private void loadSignPopAd(final AdConfigModel.AdPosItem adPosItem, final int coin) {
        // 自有广告
        if (adPosItem.adApiType == 5) {
            ZkNativeAd cachedNativeAd = new ZkNativeAd(adPosItem);
            BKEventUtils.setupAdCategory(cachedNativeAd, "sign_in_pop");
            AdDataRequestEvent.newSignInPopEvent(adPosItem.getAdPosition()).trackSuccess(cachedNativeAd);
            signSuccessDialog = new SignSuccessDialog(getActivity(), coin, cachedNativeAd);
            return;
        }

        //广告预加载监听
        NativeAdFetchListener adFetchListener = new NativeAdFetchListener() {
            @Override
            public void onFetchSucc(CachedNativeAd cachedNativeAd) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                BKEventUtils.setupAdCategory(cachedNativeAd, "sign_in_pop");
                AdDataRequestEvent.newSignInPopEvent(adPosItem.getAdPosition()).trackSuccess(cachedNativeAd);
                signSuccessDialog = new SignSuccessDialog(activity, coin, cachedNativeAd);
            }

            @Override
            public void onFetchFail(int errorCode, String errorMsg, AdConfigModel.AdPosItem adPosItem) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                AdDataRequestEvent.newSignInPopEvent(adPosItem.getAdPosition()).trackFailed(errorCode, errorMsg);
                signSuccessDialog = new SignSuccessDialog(activity, coin, null);
            }
        };
        //加载广告
        AdManager.getInstance().fetchNativeAd(getActivity(), adPosItem, adFetchListener);
    }

    /**
     * Switches to the chip page when chip display has turned on while the task page is loaded, and
     * resumes the web page when it is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskTranslateEvent(DebrisCenterReadTaskEvent event) {
        if (ChipHelper.getInstance().isChipShow() && !chipMode) {
            refreshChipState();
        }
        if(visibleToUser){
            webView.getWebView().browserPageResume();
        }
    }

    /**
     * With chip display on, it loads the chip page and hides the status-bar spacer; otherwise it
     * shows the spacer, lets ImmersionBar size it, and loads the task page.
     */
    private void refreshChipState(){
        if (ChipHelper.getInstance().isChipShow()) {
            loadChipPage();//跳转小英首页
            statusBarView.setVisibility(View.GONE);
        } else {
            statusBarView.setVisibility(View.VISIBLE);
            ImmersionBar.setStatusBarView(this,statusBarView);
            loadTaskPage();
        }

    }

    /**
     * Resumes the calendar sign-notice callback, as the chip calendar event does, but only after
     * checking webView for null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRefreshTaskEvent(ReadTaskRefreshTaskEvent event) {
        if (webView == null) {
            return;
        }
        webView.getWebView().resumeCalendarSignNoticeCallback();
    }
}
