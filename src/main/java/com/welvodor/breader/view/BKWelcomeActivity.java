/*
 * Runs the launch screen. It reads any deep link from the starting intent and settles the privacy
 * and permission prompts. After that it either has a new visitor pick a gender and register, or
 * shows a splash ad, before moving on to the home page or a recommendation screen. The dialogs,
 * initView and onRequestPermissionsResult all lead into proceedToSplash, which branches on whether
 * UserManager already has a visitor id. Splash ads go through showSplashAd, which arms
 * adFetchTimeoutTask on the shared handler and dispatches by adApiType and advertiserId; SDK
 * failures walk the nextNodeLocal chain and then the cached bottoming ad. Most dead ends call
 * gotoHomePage, which cancels the timeout and finishes this activity, and does nothing once the
 * activity is finishing or destroyed.
 */
package com.welvodor.breader.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bikann.htreader.R;
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.FileUtils;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceStore;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.dialog.CustomProgressDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.welvodor.breader.bookshelf.download.SimpleDownLoadService;
import com.welvodor.breader.commonlib.adops.AdEventLogger;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.ad.reward.AdApiReporter;
import com.welvodor.breader.commonlib.adops.callback.SplashAdEventListener;
import com.welvodor.breader.commonlib.advertisement.nativead.ApiNativeAd;
import com.welvodor.breader.commonlib.advertisement.nativead.ZkNativeAd;
import com.welvodor.breader.commonlib.ad.request.AdStatusRequest;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.config.SplashAdConfigManager;
import com.welvodor.breader.commonlib.advertisement.model.AdResponeStatusModel;
import com.welvodor.breader.commonlib.advertisement.model.AdStatusInfo;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.advertisement.splash.CsjSplashClickEyeManager;
import com.welvodor.breader.commonlib.advertisement.splash.GdtSplashZoomOutManager;
import com.welvodor.breader.commonlib.advertisement.splash.SplashAdCache;
import com.welvodor.breader.commonlib.advert.AppStaticConfigManager;
import com.welvodor.breader.commonlib.advert.StaticConfigPaths;
import com.welvodor.breader.commonlib.experiment.ExperimentManager;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.AppSettingsManager;
import com.welvodor.breader.commonlib.external.BKBaseFragmentActivity;
import com.welvodor.breader.commonlib.external.HomeLaunchCoordinator;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.helper.BKClipboardHelper;
import com.welvodor.breader.commonlib.helper.PersonasHelper;
import com.welvodor.breader.commonlib.log.LogInfoHelper;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdClickEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdCloseEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdDataRequestEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdExposureEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageElementClickEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageExposureEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.BKAdClickContext;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventUtils;
import com.welvodor.breader.commonlib.log.sensordatalog.BKSensorDataApi;
import com.welvodor.breader.commonlib.log.sensordatalog.CommonDataCenter;
import com.welvodor.breader.commonlib.model.JrttBackBookModel;
import com.welvodor.breader.commonlib.model.RecommendBookResult;
import com.welvodor.breader.commonlib.model.newuser.UserAutoRegister;
import com.welvodor.breader.commonlib.request.register.UserRegisterRequest;
import com.welvodor.breader.commonlib.request.startup.ChannelRequest;
import com.welvodor.breader.commonlib.request.launch.JrttBackBookRequest;
import com.welvodor.breader.commonlib.request.startup.ProtocolUrlRequest;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.router.service.AddBookshelfListener;
import com.welvodor.breader.commonlib.statistics.DeviceIdHelper;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.utils.BadgeNumberManager;
import com.welvodor.breader.commonlib.utils.DeviceScreenUtils;
import com.welvodor.breader.commonlib.utils.ToolsPermission;
import com.welvodor.breader.launch.LaunchHelper;
import com.welvodor.breader.request.RecommendBookRequest;
import com.welvodor.breader.view.splash.LocalSplashAdPresenter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.qq.e.ads.splash.SplashAD;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered under this router path, so other modules can open the screen by path instead of by
 * class.
 */
@Route(path = "/app/welcome")
@NBSInstrumented
public class BKWelcomeActivity extends BKBaseFragmentActivity
{
    public NBSTraceUnit _nbs_trace;

    /**
     * Copied into the static UserRegisterRequest.mForceReset each time registerUser builds a
     * request, so it has to be set before the user taps a gender image.
     */
    public boolean mForceReset;

    /**
     * Created by showLoadingDialog when registration starts; dismissLoadingDialog dismisses it and
     * nulls the field when the registration callback returns either way.
     */
    private CustomProgressDialog loadingDialog;
    /**
     * True only when handleDeeplinkIntent found a URI that isDeeplinkValid accepts; when true,
     * requestRecommendBook goes straight home instead of asking for recommendations.
     */
    private boolean hasDeeplink;
    /**
     * Device id sent with registration; proceedToSplash stores it when DeviceIdHelper returns a
     * non-empty value, and registerUser fetches it again only if it is still null.
     */
    private String smId;
    /**
     * Bound to the thread that builds the activity, so every task posted here (gender picker,
     * splash timeout, local fallback, delayed finish) runs on that thread in post order.
     */
    private Handler handler = new Handler();
    /**
     * Overwritten in registerUser with the value LaunchHelper returns, just before each
     * registration request.
     */
    private String channel = "";
    /**
     * Taken from the registration response and passed to LaunchHelper.getHomePageIntent; it stays
     * false whenever no registration succeeded during this launch.
     */
    private boolean inCheckStatus;

    /**
     * Set by startAdRequest and cleared in both registration callbacks, so extra taps on the
     * gender images cannot start a second request while one is pending.
     */
    private boolean requesting;

    // 通过点击事件进入首页
    private boolean adClicked;
    /**
     * Set when the advertiserId 8 splash reports a zoom-out and cleared when that ad is dismissed;
     * it decides whether dismissal hands the ad view to the zoom-out manager again.
     */
    private boolean isZoomedOut;

    /**
     * Filled by reportSceneRestoration from the server response; if it or either of the next two
     * fields is non-empty, or hasDeeplink is true, requestRecommendBook skips the request and goes
     * home.
     */
    private String restoredBookId;
    /**
     * JSON of the whole restoration model, set only when the single book id is empty but bookIdMap
     * holds both the female and the male entries.
     */
    private String restoredBookIdList;
    /**
     * Scheme from the restoration response, kept only when neither a single book id nor a complete
     * bookIdMap came back.
     */
    private String jrttDeeplinkScheme;

    // 开屏广告超时未展示，直接进入首页
    private Runnable adFetchTimeoutTask = () ->
    {
        // Posted by showSplashAd with the configured delay. If nothing removes it first (a show or
        // click callback, the local presenter branches, or gotoHomePage itself), it sends the user
        // home and records the failure.
        gotoHomePage();
        EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_EXPOSURE_ERROR");
    };

    /**
     * Posted 1000 ms after proceedToSplash finds no visitor id; the picker it shows is the only
     * route into registration on this screen.
     */
    private Runnable genderSelectTask = () ->
    {
        showGenderSelect();
        EventTracker.onEvent(AppContext.globalContext, "GENDER_SELECT_SHOW");
    };

    /**
     * Posted by fetchSplashAdConfig when its callback receives no config; it falls back to the
     * locally stored splash config for the same argument 1 that the remote fetch used.
     */
    private Runnable localFetchFallbackTask = new Runnable()
    {
        @Override
        public void run()
        {
            EventTracker.onEvent(
                    AppContext.globalContext,
                    "SPLASH_AD_REAL_REQUEST_FAIL_FETCH_LOCAL",
                    "activityName", getClass().getSimpleName());

            AdConfigModel.AdPosInfo splashAdInfo = SplashAdConfigManager.getInstance().getSplashAdInfo(1);
            if(splashAdInfo != null)
            {
                // Only the first item of the stored config is tried here; later items are reached
                // through the nextNodeLocal chain if an SDK ad fails.
                AdConfigModel.AdPosItem adPosItem = splashAdInfo.getFirstAdPosItem();
                showSplashAd(adPosItem);
            }
            else
            {
                // With nothing stored, it makes the same cacheSplashAd(1) call that
                // proceedToSplash makes for new visitors, then goes home, so the user is not held
                // on this screen.
                SplashAdConfigManager.getInstance().cacheSplashAd(1);
                EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_DATA_NULL",
                        "activityName", getClass().getSimpleName());
                gotoHomePage();
            }
        }
    };

    /**
     * Receives callbacks from LocalSplashAdPresenter, which both showAdApiSplash and
     * showLocalOpSplashAd create. The item is wrapped as ApiNativeAd for adApiType 2 or as
     * ZkNativeAd for 5; for any other type the wrapper stays null.
     */
    private LocalSplashAdPresenter.AdListener splashAdListener = new LocalSplashAdPresenter.AdListener()
    {
        @Override
        public void onAdClick(AdConfigModel.AdPosItem adPos)
        {
            AdManager.adStatistics("AD_SPLASH_CLICK", adPos);
            AdClickEvent.trackSplashEvent(adPos);
            int adApiType = adPos.adApiType;
            CachedNativeAd cachedNativeAd = null;
            if(adApiType == 2)
            {
                cachedNativeAd = new ApiNativeAd(adPos);
            }
            else if(adApiType == 5)
            {
                cachedNativeAd = new ZkNativeAd(adPos);
            }
            // Logging gets the wrapper, or null for other types; reportAdEvent with 2 then sends a
            // click report, but only for adApiType 2 items that carry an adApiResult.
            LogInfoHelper.getInstance().geneLog(cachedNativeAd, "10", "2");
            reportAdEvent(adPos, 2);
            // Stores the wrapper as click context, the same holder the SDK listeners fill with
            // their AdPosItem when clicked.
            BKAdClickContext.getInstance().setup(cachedNativeAd);
        }

        @Override
        public void onAdExposure(AdConfigModel.AdPosItem adPos)
        {
            AdManager.adStatistics("AD_SPLASH_EXPOSURE", adPos);
            AdExposureEvent.trackSplashEvent(adPos);

            // Other adPosLocal values skip this step; SplashAdCache's bottoming ad is what
            // reportAdStatus and the SDK failure paths later read back through
            // getCachedBottomingAd.
            if(adPos.adPosLocal == 124)
            {
                // 开屏页底部广告信息缓存
                SplashAdCache.getInstance().cacheSplashBottomingAd();
            }

            CachedNativeAd cachedNativeAd = null;
            int adApiType = adPos.adApiType;
            if(adApiType == 2)
            {
                cachedNativeAd = new ApiNativeAd(adPos);
            }
            else if(adApiType == 5)
            {
                cachedNativeAd = new ZkNativeAd(adPos);
            }

            LogInfoHelper.getInstance().geneLog(cachedNativeAd, "10", "1");
            // An eventId of 1 sends an exposure report, again only for adApiType 2 items with an
            // adApiResult.
            reportAdEvent(adPos, 1);
        }
    };
    /**
     * Inflated from the ViewStub on the first showGenderSelect call and reused afterwards.
     */
    private View genderLayout;

    private View rootView;
    /**
     * Gender choice of the latest registration attempt (1 from the man image, 0 from the girl
     * image), sent again with the recommendation request.
     */
    private int sourceType;
    /**
     * This field and splashAdContainer below are both inflated together from splash_ad_viewstub
     * the first time showSplashAd handles an SDK ad; adjustAdContainerLayout then sets the
     * container's bottom margin and the logo's visibility.
     */
    private View splashBottomLogoContainer;
    private FrameLayout splashAdContainer;
    /**
     * Assigned from SplashAdCache only when the ad-status response reports status 0 for its first
     * entry.
     */
    private AdConfigModel.AdPosItem cachedBottomingAd;

    /**
     * Asks the server for a channel id. A nonzero id replaces AppConfig's channel, and on success
     * or failure the protocol URLs are requested next, so that request always follows this one.
     */
    private void fetchChannel()
    {
        new ChannelRequest(this, new DataCallback() {
            @Override
            public void fail(String msg)
            {
                loadProtocolUrls();
            }

            @Override
            public void success(Object data)
            {
                Integer channelId = (Integer) data;
                // Zero counts as no channel and leaves the existing AppConfig channel in place.
                if (channelId != 0) {
                    AppConfig.setChannel(String.valueOf(channelId));
                }
                loadProtocolUrls();
            }
        });
    }


    /**
     * Returns false during the quiet period after the last denial, otherwise whether any necessary
     * permission is still missing. A stored time of 0 (never denied) always passes the time check.
     */
    private boolean shouldRequestPermissions() {
        long latestDeniedTime = PreferenceUtils.getPreferences("LATEST_PERMISSION_DENIED_TIME", 0L);
        // 如果最近一次拒绝授权小于配置的时间间隔，不再申请权限
        if (System.currentTimeMillis() - latestDeniedTime < AppStaticConfigManager.getInstance().getPermissionDennyGapHours() * 60 * 60 * 1000) {
            return false;
        }

        return ToolsPermission.checkPermissionsNeedGranted(this, ToolsPermission.PERMISSIONS_NECESSARY);
    }

    /**
     * 显示隐私权限二次确认弹窗
     */
    private void showPermissionDoubleCheckDialog()
    {
        // Shown after the describe dialog is refused. Cancel closes the screen after 500 ms, and
        // agreeing runs the same steps as agreeing in the describe dialog, with a different action
        // code.
        BKPermissionDoubleCheckDialog permissionDoubleCheckDialog = new BKPermissionDoubleCheckDialog(this);
        permissionDoubleCheckDialog.setOnClickListener(new BKPermissionDoubleCheckDialog.OnDialogClickListener(){

            @Override
            public void onCancelClick()
            {
                // Logging errors are caught here so they cannot stop the delayed finish that
                // follows.
                try
                {
                    LogInfoHelper.getInstance().genePermissionLog("32", "4");
                    EventTracker.onEvent(AppContext.globalContext, "PRIVACY_PERMISSION_ACTION",
                        "permissionAction", "4");
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
                // 隐私权限均拒绝-关闭应用
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }

            @Override
            public void onSureClick()
            {
                // Requests the permissions and continues to the splash flow without waiting;
                // onRequestPermissionsResult reacts when the system answers. The preference set
                // next makes later launches skip both dialogs and enables clipboard handling in
                // onResume.
                ToolsPermission.requestPermissions(BKWelcomeActivity.this, ToolsPermission.PERMISSIONS_NECESSARY);
                proceedToSplash();
                PreferenceUtils.setPreferences("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
                // Data collection and the ad SDK are switched on only after this consent; on the
                // first-run path without dialogs, initView starts the SDK on a background thread
                // instead.
                BKSensorDataApi.enableDataCollect();
                AdManager.getInstance().initAdSdk();

                try
                {
                    LogInfoHelper.getInstance().genePermissionLog("32", "3");
                    EventTracker.onEvent(AppContext.globalContext, "PRIVACY_PERMISSION_ACTION",
                        "permissionAction", "3");
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
        });
        permissionDoubleCheckDialog.show();
    }

    /**
     * 显示权限说明弹窗
     */
    private void showPermissionDescribeDialog()
    {
        // First dialog before consent. Cancel opens the double-check dialog instead of closing,
        // and agreeing mirrors the double-check's agree path: permission request, splash flow,
        // consent flag, data collection and ad SDK.
        BKPermissionDescribeDialog permissionDescribeDialog = new BKPermissionDescribeDialog(this);
        permissionDescribeDialog.setOnClickListener(new BKPermissionDescribeDialog.OnDialogClickListener(){
            @Override
            public void onCancelClick()
            {
                showPermissionDoubleCheckDialog();
                try
                {
                    LogInfoHelper.getInstance().genePermissionLog("32", "2");
                    EventTracker.onEvent(AppContext.globalContext, "PRIVACY_PERMISSION_ACTION",
                        "permissionAction", "2");
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSureClick() {
                ToolsPermission.requestPermissions(BKWelcomeActivity.this, ToolsPermission.PERMISSIONS_NECESSARY);
                proceedToSplash();
                PreferenceUtils.setPreferences("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
                BKSensorDataApi.enableDataCollect();
                AdManager.getInstance().initAdSdk();
                try
                {
                    LogInfoHelper.getInstance().genePermissionLog("32", "1");
                    EventTracker.onEvent(AppContext.globalContext, "PRIVACY_PERMISSION_ACTION",
                        "permissionAction", "1");
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
        });
        permissionDescribeDialog.show();
    }

    private void showLoadingDialog() {
        // Any earlier dialog is dismissed first, so the field never drops a reference to one that
        // is still showing.
        dismissLoadingDialog();
        loadingDialog = new CustomProgressDialog(this, "正在获取数据...", false, null);
    }

    /**
     * 拉取开屏广告配置并展示
     */
    private void fetchSplashAdConfig()
    {
        // Logs the attempt, then asks the config manager for the splash ad. A non-null result
        // shows its first item; null means no remote config and hands over to the local fallback.
        final long localTime = System.currentTimeMillis();
        EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_READY_SHOW", "activityName", BKWelcomeActivity.class.getSimpleName());
        // The fallback is posted to the handler instead of run inline, so it runs on the handler's
        // thread even if this callback arrives on another one.
        SplashAdConfigManager.getInstance().fetchSplashAd(1, adPosInfo ->
        {
            if(adPosInfo != null)
            {
                AdConfigModel.AdPosItem firstAdPosItem = adPosInfo.getFirstAdPosItem();
                showSplashAd(firstAdPosItem);
            }
            else
            {
                // 未取到开屏广告配置，读取本地缓存的开屏广告
                handler.post(localFetchFallbackTask);
            }
        });
    }

    /**
     * Starts a PersonasHelper request and ignores both outcomes. It is called for returning
     * visitors before the splash fetch and again after each successful registration.
     */
    private void requestPersonas() {
        PersonasHelper personasHelper = new PersonasHelper(this, false, false, new DataCallback() {
            @Override
            public void success(Object data) {

            }

            @Override
            public void fail(String msg) {

            }
        });
        personasHelper.start();
    }

    @Override
    protected int getLayoutId()
    {
        // Removes the window background drawable while the layout id is handed to the base class.
        getWindow().setBackgroundDrawable(null);
        return R.layout.bk_activity_welcome_layout;
    }

    @Override
    protected void initView()
    {
        rootView = findViewById(R.id.fl_welcome_root_view);
        // When the task already exists and the launcher starts this screen again, the event is
        // logged and setup stops; onCreate finishes the activity for the same intent.
        if(!isTaskRoot())
        {
            Intent intent = getIntent();
            if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                EventTracker.onEvent(AppContext.globalContext, "WELCOME_PAGE_EXCEPTION");
                return;
            }
        }

        // 解析启动时携带的deeplink
        handleDeeplinkIntent();

        // The flag is set first, so this branch runs only on the very first start, even if a later
        // step throws.
        if(!PreferenceUtils.getPreferences("KEY_NEW_USER_STATISTICS", false))
        {
            PreferenceUtils.setPreferences("KEY_NEW_USER_STATISTICS", true);

            EventTracker.onEvent(BKWelcomeActivity.this, "WELCOME_ACTIVITY_START");

            if (shouldRequestPermissions()) {
                showPrivacyOrPermission();
            } else {
                // Without dialogs, the ad SDK starts on a background thread and channel lookup and
                // scene restoration begin at once; when the dialogs are shown, those two wait for
                // onRequestPermissionsResult instead.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.getInstance().initAdSdk();
                    }
                }).start();
                startChannelFetch();
                reportSceneRestoration();
                proceedToSplash();
            }

        }
        else
        {
            // Later starts only prompt again or continue to the splash; on this path channel
            // lookup and scene restoration come only from onRequestPermissionsResult.
            if (shouldRequestPermissions()) {
                showPrivacyOrPermission();
            } else {
                proceedToSplash();
            }
        }

    }

    /**
     * Shared continuation once permissions are settled. Without a visitor id, the gender picker
     * appears after 1000 ms and the splash config is only cached, so a new user sees no splash ad
     * on this launch. With an id, personas and the splash fetch start at once.
     */
    private void proceedToSplash() {
        trackSplashPageStart();

        // 先进行性别选择，进行用户注册
        if (TextUtils.isEmpty(UserManager.getVisitorId()))
        {
            String userSMId = DeviceIdHelper.getSMId();
            // A non-empty device id is saved so registerUser does not have to look it up again.
            if (!TextUtils.isEmpty(userSMId))
                smId = userSMId;

            handler.postDelayed(genderSelectTask, 1000);
            // 本地缓存开屏广告信息
            SplashAdConfigManager.getInstance().cacheSplashAd(1);
        } else {
            requestPersonas();
            fetchSplashAdConfig();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(BKWelcomeActivity.class.getName());
        disableTransparentStatusBar();
        super.onCreate(savedInstanceState);

        // A launcher start while the task already holds activities closes this screen at once,
        // leaving the existing task in front.
        if(!isTaskRoot())
        {
            Intent intent = getIntent();
            if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction()))
            {
                finish();
                // The instrumentation end hook runs on this early exit too, so it is paired with
                // the startTracing call above.
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }
        }
        ImmersionBar.with(this).init();
        ExperimentManager.getInstance().initExperimentSwitch();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only permissions[0] decides the follow-up. If it is READ_PHONE_STATE, the channel fetch
     * always starts, and scene restoration also starts when that grant is not -1
     * (PERMISSION_DENIED).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try{
            // Empty arrays come back when the request is interrupted; nothing is recorded then.
            if(permissions.length == 0 || grantResults.length == 0) {
                return;
            }
            if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[0] != -1)
            {
                reportSceneRestoration();
            }

            if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE))
            {
                startChannelFetch();
            }


            ToolsPermission.doPermissionResultUMLog(permissions, grantResults);
            // The first -1 stores the denial time, which shouldRequestPermissions uses to hold off
            // further prompts; the loop stops there because nothing else follows.
            for (int result : grantResults) {
                if (result == -1) {
                    PreferenceUtils.setPreferences("LATEST_PERMISSION_DENIED_TIME", System.currentTimeMillis());
                    return;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * The raw URI string goes to HomeLaunchCoordinator whether or not it is valid; only
     * hasDeeplink depends on isDeeplinkValid. Clearing the intent data afterwards keeps any later
     * read of this intent from handling the link again.
     */
    private void handleDeeplinkIntent()
    {
        Intent intent = getIntent();
        Uri deeplinkUri = intent.getData();
        if (deeplinkUri != null)
        {
            String deeplinkUriString = deeplinkUri.toString();
            HomeLaunchCoordinator.getInstance().setmDeeplinkUriString(deeplinkUriString);
            hasDeeplink = isDeeplinkValid(deeplinkUri);

            intent.setData(null);
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BKWelcomeActivity.class.getName());
        super.onResume();

        // Clipboard handling starts only once consent was given in the dialogs.
        if (PreferenceUtils.getPreferences("PREF_KEY_PERMISSION_DIALOG_SHOWN", false))
        {
            handleClipboardEnable();
        }
        DeviceScreenUtils.initNotchHeight(this, rootView);
        // adClicked is set by the SDK listeners' onAdClick; coming back to this screen after such
        // a click sends the user home.
        if(adClicked)
        {
            gotoHomePage();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void resetBadgeNumber()
    {
        // Sets the launcher badge count to 0; trackSplashPageStart calls this on every splash
        // start.
        BadgeNumberManager.showHuaWeiBageNum(this, 0);
    }

    private void showGenderSelect()
    {
        // A ViewStub loses its parent once inflated, so the parent check keeps a second call from
        // inflating again.
        if (genderLayout == null)
        {
            ViewStub viewStub = findViewById(R.id.bk_welcome_gender_layout);
            if(viewStub != null && viewStub.getParent() != null)
            {
                genderLayout = viewStub.inflate();
            }
        }
        View genderSelectLayout = genderLayout.findViewById(R.id.bk_gender_select_layout);
        genderSelectLayout.setVisibility(View.VISIBLE);
        ImageView manImg = genderSelectLayout.findViewById(R.id.guide_man);
        // The man image registers with sourceType 1 and stores sex value "98"; the girl image uses
        // 0 and "122". Repeated taps are dropped by startAdRequest's requesting flag.
        manImg.setOnClickListener(v -> {
            startAdRequest(1);
            PreferenceUtils.setPreferences("KEY_USER_SELECT_GENDER", true);
            PreferenceUtils.setPreferences("KEY_USER_SELECT_SEX", "98");
            EventTracker.onEvent(AppContext.globalContext, "GENDER_SELECT_CLICK", "gender", "男");
            PageElementClickEvent.trackPageElementClickEvent("男激活点击", "欢迎页面");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ImageView girlImg = genderSelectLayout.findViewById(R.id.guide_girl);
        girlImg.setOnClickListener(v -> {
            startAdRequest(0);
            PreferenceUtils.setPreferences("KEY_USER_SELECT_GENDER", true);
            PreferenceUtils.setPreferences("KEY_USER_SELECT_SEX", "122");
            EventTracker.onEvent(AppContext.globalContext, "GENDER_SELECT_CLICK", "gender", "女");
            PageElementClickEvent.trackPageElementClickEvent("女激活点击", "欢迎页面");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 没有deeplink和场景还原信息时，请求新用户推荐书籍
     */
    private void requestRecommendBook()
    {
        // Any deep link or restoration result skips the request and goes home. The success branch
        // needs an empty clipboard code signal, a non-empty expResult and at least one book; null
        // data, any other result and failure all go home.
        if (hasDeeplink || !TextUtils.isEmpty(restoredBookId)
                || !TextUtils.isEmpty(restoredBookIdList)
                || !TextUtils.isEmpty(jrttDeeplinkScheme))
        {
            gotoHomePage();
            return;
        }
        new RecommendBookRequest(this, sourceType, new DataCallback() {
            @Override
            public void fail(String msg) {
                gotoHomePage();
            }

            @Override
            public void success(Object data) {
                if (data != null) {
                    RecommendBookResult result = (RecommendBookResult) data;
                    if (TextUtils.isEmpty(BKClipboardHelper.getInstance().getCodeSignalContent()) && result != null &&
                            !TextUtils.isEmpty(result.expResult) && result.bookInfos != null && result.bookInfos.size() > 0) {
                        handleRecommendExp(result);
                    } else {
                        gotoHomePage();
                    }
                } else {
                    gotoHomePage();
                }
            }
        });
    }

    private void showLocalOpSplashAd(AdConfigModel.AdPosItem adPos) {
        // Each missing piece (item, live activity, opAdInfo, picture) ends at the home page
        // without touching the stored splash info.
        if (adPos == null) {
            gotoHomePage();
            return;
        }
        if (isDestroyed() || isFinishing()) {
            gotoHomePage();
            return;
        }
        AdConfigModel.OpAdInfo opInfo = adPos.opAdInfo;
        if (opInfo == null) {
            gotoHomePage();
            return;
        }

        if (TextUtils.isEmpty(opInfo.pic)) {
            gotoHomePage();
            return;
        }
        BKEventUtils.setupAdCategory(adPos, "splash");

        // Example: an effectiveTime 25 hours ago gives a gap of 90,000,000 ms, over the 86,400,000
        // ms limit, so the stored info is removed and the user goes home.
        long effectiveGap = CommonUtils.getCurrentTimeMillis() - opInfo.effectiveTime;

        long validGap = 24 * 60 * 60 * 1000; //一天有效
        if (effectiveGap > validGap) {
            gotoHomePage();
            SplashAdConfigManager.getInstance().checkRemoveLocalSplashAdInfo(1);
            EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_LOCAL_TIME_OUT_ACTION", "timeOut", String.valueOf(effectiveGap));
            return;
        }

        //检查本地是否有下载文件
        boolean exist = FileUtils.isFileExit(SimpleDownLoadService.getDownloadLocalPath(), SimpleDownLoadService.getDownloadFilename(opInfo.pic));
        // When the picture file exists, LocalSplashAdPresenter shows it with splashAdListener, and
        // the timeout is removed so it cannot cut the local ad short.
        if (exist) {
            new LocalSplashAdPresenter(this, adPos, splashAdListener);
            SplashAdConfigManager.getInstance().checkRemoveLocalSplashAdInfo(1);
            handler.removeCallbacks(adFetchTimeoutTask);
            return;
        }
        // Every path past the picture check (expired, shown or file missing) hands the stored info
        // to checkRemoveLocalSplashAdInfo.
        SplashAdConfigManager.getInstance().checkRemoveLocalSplashAdInfo(1);
        EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_LOCAL_PIC_URL_NULL");
        gotoHomePage();
    }


    /**
     * 关闭加载进度框
     */
    private void dismissLoadingDialog() {
        // A dialog that exists but is no longer showing is left in the field.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void gotoHomePage()
    {
        // Several callbacks (timeout, ad close, failures, recommendation result) can each try to
        // leave; after the first finish, later calls only log an exception event.
        if(isFinishing() || isDestroyed())
        {
            AdEventLogger.commonExceptionEvent("intoHomeActivity", "isFinishing() || isDestroyed()");
            return;
        }

        cancelTimeoutTask();
        // inCheckStatus from registration shapes the intent LaunchHelper builds; it is false when
        // no registration happened during this launch.
        Intent intent = LaunchHelper.getHomePageIntent(this, inCheckStatus);
        startActivity(intent, true, BaseFragmentActivity.AnimType.ANIM_LEFT_TO_RIGHT);
        finish();
    }

    private void loadProtocolUrls()
    {
        // Success does nothing here; only on failure are both protocol preferences filled with
        // fixed fallback addresses.
        new ProtocolUrlRequest(new DataCallback()
        {
            @Override
            public void success(Object data)
            {

            }

            @Override
            public void fail(String msg)
            {
                PreferenceUtils.setPreferences("KEY_SECRET_PROTOCAL_URL", "http://www.bookapp.example/secretProtocol5.html");
                PreferenceUtils.setPreferences("KEY_USER_PROTOCAL_URL", "http://www.bookapp.example/userProtocol5.html");
            }
        });

    }

    private void trackSplashPageStart()
    {
        // Runs at the start of every proceedToSplash: a new lifetime id, a badge reset, a config
        // refresh and the page exposure events.
        CommonDataCenter.getInstance().generateLifeTimeID();
        // 清除应用角标
        resetBadgeNumber();
        StaticConfigPaths.getInstance().refreshConfig();
        EventTracker.onEvent(AppContext.globalContext, "PAGE_SPLASH");
        PageExposureEvent.trackCommonPageExploreEvent("欢迎页面");
    }

    private void showPrivacyOrPermission() {
        // If consent was given before, only the system prompt runs and the flow continues;
        // otherwise the protocol URLs from AppConfig are stored and the describe dialog opens.
        boolean showPermissionDialog = PreferenceUtils.getPreferences("PREF_KEY_PERMISSION_DIALOG_SHOWN", false);
        if (showPermissionDialog) {
            // 申请授权
            PreferenceStore.setPreferences("KEY_HAS_GET_IMEI", false);
            ToolsPermission.requestPermissions(this, ToolsPermission.PERMISSIONS_NECESSARY);
            proceedToSplash();
        } else {
            // 展示隐私和权限弹窗
            PreferenceUtils.setPreferences("KEY_SECRET_PROTOCAL_URL", AppConfig.getSecretProtocol());
            PreferenceUtils.setPreferences("KEY_USER_PROTOCAL_URL", AppConfig.getUserProtocol());
            // Both protocol addresses are stored before this dialog opens; on a first start they
            // are not known yet, so they are asked for, and the dialog's links read them when tapped.
            loadProtocolUrls();
            showPermissionDescribeDialog();
        }
    }


    private void saveRegisterTime() {
        // Called after each successful registration, so the stored date is that of the latest
        // success.
        String date = CommonUtils.getCurrentDate();
        PreferenceUtils.setPreferences("USER_REGISTER_TIME", date);
    }
    /**
     * 请求广告状态，状态可用时取缓存的兜底广告
     * @param adItem 开屏页广告
     */
    private void reportAdStatus(AdConfigModel.AdPosItem adItem) {
        // Sends a one-element list for this item as JSON. Only status 0 on the first returned
        // entry copies SplashAdCache's bottoming ad into cachedBottomingAd; null data, an empty
        // list or failure leave it unchanged.
        if (adItem == null) {
            return;
        }
        List<AdStatusInfo> adStatusList = new ArrayList<>();
        AdStatusInfo adStatusInfo = new AdStatusInfo();

        int adPos = adItem.adPosLocal;
        String codeId = adItem.adCodeId;
        int advertiserId = adItem.advertiserId;

        adStatusInfo.setAdCodeId(codeId);
        adStatusInfo.setAdPos(adPos);
        adStatusInfo.setAdvertiserId(advertiserId);

        adStatusList.add(adStatusInfo);

        if (adStatusList.size() == 0) {
            return;
        }

        String adInfos = GsonUtils.GsonString(adStatusList);
        new AdStatusRequest(adInfos, new DataCallback() {
            @Override
            public void success(Object data) {
                AdResponeStatusModel adResponeStatusModel = (AdResponeStatusModel) data;
                if (adResponeStatusModel == null) {
                    return;
                }

                List<AdStatusInfo> adPosInfoList = adResponeStatusModel.getAdPosInfoList();
                if (adPosInfoList == null || adPosInfoList.size() == 0) {
                    return;
                }

                AdStatusInfo adStatusInfo = adPosInfoList.get(0);
                if (adStatusInfo.getStatus() == 0) {
                    cachedBottomingAd = SplashAdCache.getInstance().getCachedBottomingAd();
                }
            }

            @Override
            public void fail(String msg) {
            }

        });
    }

    /**
     * 确定开屏广告底部容器高度
     */
    private void adjustAdContainerLayout(AdConfigModel.AdPosItem adItem)
    {
        try
        {
            // The containers come from the view stub in showSplashAd; if they were never inflated,
            // the screen goes home.
            if (splashBottomLogoContainer == null || splashAdContainer == null) {
                gotoHomePage();
                return;
            }

            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) splashAdContainer.getLayoutParams();

            int adCategoryId = adItem.advertiserId;
            // advertiserId 8: the screen height in dp minus the 130 dp logo must exceed 400. A 760
            // dp screen leaves 630, so the logo stays; a 520 dp screen leaves 390, so the logo is
            // hidden and the bottom margin is 0.
            if (adCategoryId == 8) {
                int deviceScreenHeightInPixel = CommonUtils.getScreenHeight();
                int deviceScreenHeightInDp = CommonUtils.pixel2Dip(deviceScreenHeightInPixel);
                int bottomLogoGDTHeightUseForCalculate = 400;
                // 广点通：屏幕高度(dp)减去底部logo高度不超过400时，不展示底部logo
                if ((deviceScreenHeightInDp - 130) <= bottomLogoGDTHeightUseForCalculate) {
                    lp.bottomMargin = 0;
                    splashAdContainer.setLayoutParams(lp);
                    splashBottomLogoContainer.setVisibility(View.GONE);
                    String deviceScreenModel = CommonUtils.getPhoneModel();

                    HashMap<String, String> params = new HashMap<>();
                    params.put("phoneModel", deviceScreenModel);
                    params.put("deviceScreenHeightDp", String.valueOf(deviceScreenHeightInDp));
                    EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_GDT_CONTAINER_EXCEPTION", params);
                } else {
                    splashBottomLogoContainer.setVisibility(View.VISIBLE);
                    lp.bottomMargin = CommonUtils.dipToPixel(130.0F);
                    splashAdContainer.setLayoutParams(lp);
                }
            } else if (adCategoryId == 4) { // 穿山甲
                // advertiserId 4: the limit is four logo heights in pixels. At density 3, 130 dp
                // is 390 px, giving 1560 px, so a 1500 px screen hides the logo and a 2340 px one
                // keeps it. Other advertisers keep the layout unchanged.
                int limitHeight = CommonUtils.dipToPixel(130.0F)*4;
                int deviceScreenHeightInPixel = CommonUtils.getScreenHeight();
                if (limitHeight >= deviceScreenHeightInPixel) {
                    lp.bottomMargin = 0;
                    splashAdContainer.setLayoutParams(lp);
                    splashBottomLogoContainer.setVisibility(View.GONE);
                    String deviceScreenModel = CommonUtils.getPhoneModel();

                    HashMap<String, String> params = new HashMap<>();
                    params.put("phoneModel", deviceScreenModel);
                    params.put("deviceScreenHeightPx", String.valueOf(deviceScreenHeightInPixel));
                    EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_CSJ_CONTAINER_EXCEPTION", params);
                } else {
                    splashBottomLogoContainer.setVisibility(View.VISIBLE);
                    lp.bottomMargin = CommonUtils.dipToPixel(130.0F);
                    splashAdContainer.setLayoutParams(lp);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 获取渠道号
     */
    private void startChannelFetch()
    {
        // Entry point used by initView and onRequestPermissionsResult; it only forwards to
        // fetchChannel.
        fetchChannel();
    }

    /**
     * Static, so it holds no implicit reference to the activity. The activity sits behind a
     * SoftReference that is checked before each use. Its callbacks drive the SDK's click-eye
     * animation through CsjSplashClickEyeManager and close the activity when that animation
     * finishes.
     */
    public static class SplashClickEyeCallback implements ISplashClickEyeListener
    {
        private View splashView;
        private boolean supportClickEye = false;
        private TTSplashAd splashAd;
        private SoftReference<Activity> activityRef;

        public SplashClickEyeCallback(Activity activity, TTSplashAd ttSplashAd, View splashView, boolean supportClickEye) {
            activityRef = new SoftReference<>(activity);
            splashAd = ttSplashAd;
            this.splashView = splashView;
            this.supportClickEye = supportClickEye;
        }

        @Override
        public void onSplashClickEyeAnimationStart() {
            // With supportClickEye false, the SDK's start callback is ignored.
            if (supportClickEye) {
                startClickEyeAnimation();
            }
        }

        @Override
        public void onSplashClickEyeAnimationFinish() {
            CsjSplashClickEyeManager clickEyeManager = CsjSplashClickEyeManager.getInstance();
            boolean isSupportSplashClickEye = clickEyeManager.isSupportSplashClickEye();

            // The activity closes only when both the constructor flag and the manager's flag are
            // true; the manager's static data is cleared in every case.
            if (supportClickEye && isSupportSplashClickEye) {

                finishActivity();
            }
            clickEyeManager.clearSplashStaticData();
        }


        private void startClickEyeAnimation() {
            // Nothing happens if the activity was reclaimed or the ad or its view is missing.
            if (activityRef.get() == null || splashAd == null || splashView == null) {
                return;
            }
            CsjSplashClickEyeManager clickEyeManager = CsjSplashClickEyeManager.getInstance();

            // The activity's content view is passed as both container arguments of the animation.
            ViewGroup decorView = (ViewGroup) activityRef.get().findViewById(android.R.id.content);
            clickEyeManager.startSplashClickEyeAnimation(splashView, decorView, decorView, new CsjSplashClickEyeManager.AnimationCallBack() {
                @Override
                public void animationStart(int animationTime) {

                }

                @Override
                public void animationEnd() {
                    if (splashAd != null) {
                        splashAd.splashClickEyeAnimationFinish();
                    }
                }
            });
        }

        @Override
        public boolean isSupportSplashClickEye(boolean isSupport) {
            CsjSplashClickEyeManager.getInstance().setSupportSplashClickEye(isSupport);
            return isSupport;
        }
        private void finishActivity() {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().finish();
        }
    }

    /**
     * 展示其他平台的开屏广告
     */
    private void showSplashView(AdConfigModel.AdPosItem adItem) {
        // Generic SDK path for advertiserIds other than 8 and 4; its listener matches the ones
        // built in showGdtSplash and showCsjSplash.
        final int adPos = BKEventUtils.getAdPosition(adItem);
        BKEventUtils.setupAdCategory(adItem, "splash");

        SplashAdEventListener adEventListener = new SplashAdEventListener() {
            @Override
            public void onAdClick() {
                // Setting adClicked turns any later onAdFail into a no-op and makes onResume go
                // home.
                adClicked = true;
                cancelTimeoutTask();
                AdManager.adStatistics("AD_SPLASH_CLICK", adItem);
                LogInfoHelper.getInstance().geneLog(adItem, "10", "2");
                AdClickEvent.trackSplashEvent(adItem);
                BKAdClickContext.getInstance().setup(adItem);
            }

            @Override
            public void onAdClose() {
                AdCloseEvent.trackSplashEvent(adItem);
                gotoHomePage();
            }

            @Override
            public void onAdFail(String errorCode, AdConfigModel.AdPosItem next) {
                if (adClicked) return;
                AdDataRequestEvent.newSplashEvent(adPos).trackFailed(BKEventConstants.Code.ERROR, "errorCode:" + errorCode, next);
                HashMap<String, String> params = new HashMap<>();
                params.put("adCodeId", adItem.adCodeId);
                params.put("error_code", errorCode);
                EventTracker.onEvent(AppContext.globalContext, "AD_SPLASH_FETCH_FAIL", params);

                // 广告失败后，尝试拉取下一个广告
                if (next != null) {
                    // The retry is next.nextNodeLocal. If next is A and A's nextNodeLocal is B, B
                    // goes through showSplashAd, which posts a fresh timeout; if B is null, the
                    // cached bottoming ad is tried.
                    AdConfigModel.AdPosItem nextS = next.nextNodeLocal;
                    if (nextS != null) {
                        showSplashAd(next.getNextNodeLocal());
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put("adCodeId", nextS.adCodeId);
                        parameters.put("adPos", String.valueOf(nextS.adPosLocal));
                        parameters.put("activityName", getClass().getSimpleName());
                        EventTracker.onEvent(AppContext.globalContext, "SPLASH_SDK_AD_WATERFALL_REFETCH", parameters);
                        return;
                    }
                }
                // 无法再拉取到下一个广告，显示兜底广告
                AdConfigModel.AdPosItem palyAdItem = SplashAdCache.getInstance().getCachedBottomingAd();
                if (palyAdItem == null) {
                    gotoHomePage();
                } else {
                    showSplashAd(palyAdItem);
                }
            }

            @Override
            public void onAdShow() {
                // Once the ad shows, the timeout is gone; leaving now depends on close or failure
                // callbacks, or on onResume after a click.
                cancelTimeoutTask();
                AdManager.adStatistics("AD_SPLASH_EXPOSURE", adItem);
                AdDataRequestEvent.newSplashEvent(adPos).trackSuccess(adItem);
                AdExposureEvent.trackSplashEvent(adItem);
                LogInfoHelper.getInstance().geneLog(adItem, "10", "1");
            }
        };

        AdManager.getInstance().attachSplashView(this, adItem, splashAdContainer,"com.welvodor.breader.view.BKHomeActivity", adEventListener);
    }

    /**
     * 展示开屏广告
     * @param adItem 需要拉起的广告数据。
     */
    private void showSplashAd(AdConfigModel.AdPosItem adItem)
    {
        // Central dispatcher, also entered again by waterfall retries and the local fallback. Each
        // entry posts another copy of adFetchTimeoutTask, and Handler.removeCallbacks later clears
        // all copies at once.
        if(adItem == null)
        {
            gotoHomePage();
            return;
        }
        // Example: with a delay of 3000 ms, the user is sent home 3 s after this call unless a
        // show, a click or a local presenter removes the task first.
        int delayTime = AppSettingsManager.getInstance().getSplashFetchDelayTime();
        handler.postDelayed(adFetchTimeoutTask, delayTime);

        int adApiType = adItem.adApiType;
        // Types 2 and 5 show downloaded pictures through LocalSplashAdPresenter; every other type
        // is an SDK ad placed in the inflated container.
        if (adApiType == 2) {
            showAdApiSplash(adItem);
        } else if (adApiType == 5) {
            reportAdStatus(adItem);
            // showLocalOpSplashAd shows the given op ad. reportAdStatus only assigns
            // cachedBottomingAd when its response arrives later.
            showLocalOpSplashAd(adItem);
        }
        else
        {
            if(splashAdContainer == null)
            {
                // Inflated only on the first SDK ad; later retries reuse the same containers.
                ViewStub viewStub = (ViewStub) findViewById(R.id.splash_ad_viewstub);
                if(viewStub != null && viewStub.getParent() != null)
                {
                    View viewStubView = viewStub.inflate();
                    splashAdContainer = viewStubView.findViewById(R.id.welcome_splash_ad_container);
                    splashBottomLogoContainer = viewStubView.findViewById(R.id.rl_splash_ad_bottom_logo_container);
                }
            }

            if(splashAdContainer != null)
            {
                // Logs the container's visibility as its integer constant (VISIBLE, INVISIBLE or
                // GONE).
                HashMap<String, String> params = new HashMap<>();
                params.put("adContainerVisiable", String.valueOf(splashAdContainer.getVisibility()));
                params.put("activityName", BKWelcomeActivity.class.getSimpleName());
                EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_CONTAINER_VISIBILITY", params);
            }

            // 不管哪个广告平台，都需要调用确定开屏广告底部容器高度
            adjustAdContainerLayout(adItem);
            int adCategoryId = adItem.advertiserId;
            if (adCategoryId == 8) {
                showGdtSplash(adItem);
            } else if (adCategoryId == 4) { // 穿山甲
                showCsjSplash(adItem);
            } else {
                // 其他平台
                showSplashView(adItem);
            }
        }
    }

    private void showAdApiSplash(AdConfigModel.AdPosItem adItem)
    {
        // Same shape as showLocalOpSplashAd, but it reads adApiResult.picUrl, uses a 30-minute
        // window from localApiAdDownloadTime and checks SplashAdConfigManager's download path.
        if (adItem == null) {
            gotoHomePage();
            return;
        }
        if (isFinishing() || isDestroyed()) {
            gotoHomePage();
            return;
        }
        AdConfigModel.AdApiResult adApiResult = adItem.adApiResult;
        if (adApiResult == null) {
            gotoHomePage();
            return;
        }

        String picUrl = adApiResult.picUrl;
        if (TextUtils.isEmpty(picUrl)) {
            gotoHomePage();
            return;
        }
        BKEventUtils.setupAdCategory(adItem, "splash");

        // Example: a download 45 minutes ago gives 2,700,000 ms, over the 1,800,000 ms limit, so
        // the stored info is removed and the user goes home.
        long downloadGap = CommonUtils.getCurrentTimeMillis() - adApiResult.localApiAdDownloadTime;

        long validGap = 30 * 60 * 1000; // 广告素材30分钟有效
        if (downloadGap > validGap) {
            SplashAdConfigManager.getInstance().checkRemoveLocalSplashAdInfo(1);
            EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_LOCAL_TIME_OUT_ACTION", "timeOut", String.valueOf(downloadGap));
            gotoHomePage();
            return;
        }

        //检查本地是否有下载文件
        boolean exist = FileUtils.isFileExit(SplashAdConfigManager.AD_PIC_DOWNLOAD_PATH, SplashAdConfigManager.getDownloadFilename(picUrl));
        if (exist) {
            new LocalSplashAdPresenter(this, adItem, splashAdListener);
            SplashAdConfigManager.getInstance().checkRemoveLocalSplashAdInfo(1);
            handler.removeCallbacks(adFetchTimeoutTask);
            return;
        }
        SplashAdConfigManager.getInstance().checkRemoveLocalSplashAdInfo(1);
        gotoHomePage();
        EventTracker.onEvent(AppContext.globalContext, "SPLASH_AD_LOCAL_PIC_URL_NULL");
    }

    private void startAdRequest(int sourceType) {
        // Starts registration behind a loading dialog; taps are dropped until registerUser's
        // callback clears the flag, so after a failure the user can tap again.
        if (requesting) {
            return;
        }
        requesting = true;
        showLoadingDialog();
        registerUser(sourceType);
    }

    private void cancelTimeoutTask()
    {
        // Removes every pending copy of the timeout; called on show and click callbacks and from
        // gotoHomePage.
        if(this.handler != null)
        {
            this.handler.removeCallbacks(adFetchTimeoutTask);
        }
    }
    private void registerUser(int sourceType)
    {
        this.sourceType = sourceType;
        // The static field is set before the request object is built.
        UserRegisterRequest.mForceReset = mForceReset;
        if(smId == null)
        {
            smId = DeviceIdHelper.getSMId();
        }

        // The channel is read again from LaunchHelper on every attempt.
        channel = LaunchHelper.getHuaweiStoreChannelSouce(this);
        new UserRegisterRequest(this, sourceType, smId, channel, new DataCallback()
        {
            @Override
            public void success(Object data)
            {
                // inCheckStatus is assigned before requestRecommendBook, which can reach
                // gotoHomePage right away and reads it there.
                saveRegisterTime();
                requesting = false;
                UserAutoRegister userAutoRegister = (UserAutoRegister) data;
                inCheckStatus = userAutoRegister.inCheckStatus;
                dismissLoadingDialog();
                requestPersonas();
                requestRecommendBook();
                // 注册成功后拉取公共数据
                CommonDataCenter.getInstance().fetchCommonData();
            }

            @Override
            public void fail(String msg)
            {
                // Failure only clears the flag and the dialog; the gender picker stays visible for
                // another tap.
                requesting = false;
                dismissLoadingDialog();
            }
        });
        // The gender-selected flag is written as soon as the request is sent, before any response.
        PreferenceUtils.setPreferences("KEY_USER_SELECT_GENDER", true);
    }

    private void handleRecommendExp(RecommendBookResult result)
    {
        // Maps the text to 0–4. "0" to "3" open the recommendation screen with that same string,
        // and "4" adds the first book to the shelf. Anything else, such as "5", goes home.
        String expResultStr = result.expResult;
        int expResultInt = -1;
        switch (expResultStr)
        {
            case "0":
                expResultInt = 0;
                break;
            case "1":
                expResultInt = 1;
                break;
            case "2":
                expResultInt = 2;
                break;
            case "3":
                expResultInt = 3;
                break;
            case "4":
                expResultInt = 4;
                break;
            default:
                expResultInt = -1;
                break;
        }
        switch (expResultInt)
        {
            case 0:
            case 1:
            case 2:
            case 3:
                openNewUserRecommend(expResultStr, result.bookInfos);
                break;
            case 4:
                addRecommendBookToShelf(result);
                break;
            default:
                gotoHomePage();
                break;
        }
    }

    private void reportSceneRestoration()
    {
        // Duration is reported in whole seconds by integer division, so 1,900 ms reports 1.
        final long startTime = System.currentTimeMillis();
        new JrttBackBookRequest(this, new DataCallback()
        {
            @Override
            public void success(Object data)
            {
                long useTime = (System.currentTimeMillis() - startTime) / 1000;
                JrttBackBookModel model = (JrttBackBookModel) data;
                // A null model reports nothing. A non-empty bookId wins; otherwise a bookIdMap
                // with both entries is stored as JSON; otherwise the result is reported as not
                // found and any scheme is kept.
                if(model == null)
                {
                    return;
                }
                restoredBookId = model.getBookId();
                if(!TextUtils.isEmpty(restoredBookId))
                {
                    PreferenceUtils.setPreferences("sceneRestorationBookId", restoredBookId);
                    reportRestorationResult("成功", useTime);
                }
                else
                {
                    JrttBackBookModel.BookIdMap bookIdMap = model.bookIdMap;
                    if(bookIdMap != null && bookIdMap.female != null && bookIdMap.male != null)
                    {
                        restoredBookIdList = GsonUtils.GsonString(model);
                        PreferenceUtils.setPreferences("sceneRestorationBookIdList", restoredBookIdList);
                        reportRestorationResult("成功", useTime);
                    }
                    else
                    {
                        reportRestorationResult("未取到", useTime);
                        jrttDeeplinkScheme = model.getScheme();
                        if(!TextUtils.isEmpty(jrttDeeplinkScheme))
                        {
                            PreferenceUtils.setPreferences("JRTT_DEEPLINK_SCHEME", jrttDeeplinkScheme);
                        }
                    }

                }
            }

            @Override
            public void fail(String msg)
            {
                long useTime = (System.currentTimeMillis() - startTime) / 1000;
                reportRestorationResult("失败", useTime);
            }
        });
    }

    private void reportRestorationResult(String result, long useTime)
    {
        // Sends the outcome text and the duration as a string of whole seconds.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", result);
        params.put("useTime", "" + useTime);
        EventTracker.onEvent(AppContext.globalContext, "SCENE_RESTORATION_PAGE_WELCOME_RESULT", params);
    }

    /**
     * 展示广点通开屏广告
     */
    private void showGdtSplash(final AdConfigModel.AdPosItem adItem)
    {
        // Extends the common listener with zoom-out handling: a zoom-out sets isZoomedOut and
        // hands the container's first child and the decor view to GdtSplashZoomOutManager, and
        // dismissal repeats that hand-off if still zoomed out, then clears the flag and goes home.
        final int adPos = BKEventUtils.getAdPosition(adItem);
        BKEventUtils.setupAdCategory(adItem, "splash");

        SplashAdEventListener adEventListener = new SplashAdEventListener()
        {
            @Override
            public void onAdClick() {
                adClicked = true;
                cancelTimeoutTask();
                AdManager.adStatistics("AD_SPLASH_CLICK", adItem);
                LogInfoHelper.getInstance().geneLog(adItem, "10", "2");
                AdClickEvent.trackSplashEvent(adItem);
                BKAdClickContext.getInstance().setup(adItem);
            }

            @Override
            public void onAdClose() {
                AdCloseEvent.trackSplashEvent(adItem);
                gotoHomePage();
            }

            @Override
            public void onAdFail(String errorCode, AdConfigModel.AdPosItem next) {
                if (adClicked) return;
                AdDataRequestEvent.newSplashEvent(adPos).trackFailed(BKEventConstants.Code.ERROR, "errorCode:" + errorCode, next);
                HashMap<String, String> params = new HashMap<>();
                params.put("adCodeId", adItem.adCodeId);
                params.put("error_code", errorCode);
                EventTracker.onEvent(AppContext.globalContext, "AD_SPLASH_FETCH_FAIL", params);

                // gdt上广告失败后，尝试拉取下一个广告
                if (next != null) {
                    AdConfigModel.AdPosItem nextS = next.nextNodeLocal;
                    if (nextS != null) {
                        showSplashAd(next.getNextNodeLocal());
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put("adCodeId", nextS.adCodeId);
                        parameters.put("adPos", String.valueOf(nextS.adPosLocal));
                        parameters.put("activityName", getClass().getSimpleName());
                        EventTracker.onEvent(AppContext.globalContext, "SPLASH_SDK_AD_WATERFALL_REFETCH", parameters);
                        return;
                    }
                }
                AdConfigModel.AdPosItem palyAdItem = SplashAdCache.getInstance().getCachedBottomingAd();
                if (palyAdItem == null) {
                    gotoHomePage();
                } else {
                    showSplashAd(palyAdItem);
                }
            }

            @Override
            public void onAdShow() {
                cancelTimeoutTask();
                AdManager.adStatistics("AD_SPLASH_EXPOSURE", adItem);
                AdDataRequestEvent.newSplashEvent(adPos).trackSuccess(adItem);
                AdExposureEvent.trackSplashEvent(adItem);
                LogInfoHelper.getInstance().geneLog(adItem, "10", "1");
            }

            public void onGdtAdDismissed(SplashAD ad)
            {
                // A null ad on dismissal goes straight home without the close event.
                if (ad == null) {
                    gotoHomePage();
                    return;
                }
                // After a click, dismissal does not navigate; onResume goes home when the user
                // returns.
                if(adClicked)
                {
                    return;
                }
                if(isZoomedOut)
                {
                    GdtSplashZoomOutManager.removeFromParent(splashAdContainer);
                    GdtSplashZoomOutManager.getInstance().setSplashInfo(ad, splashAdContainer.getChildAt(0), getWindow().getDecorView());
                }
                isZoomedOut = false;
                AdCloseEvent.trackSplashEvent(adItem);
                gotoHomePage();
            }

            public void onGdtSplashAdZoomOut(SplashAD ad) {
                isZoomedOut = true;
                GdtSplashZoomOutManager.removeFromParent(splashAdContainer);
                GdtSplashZoomOutManager.getInstance().setSplashInfo(ad, splashAdContainer.getChildAt(0), getWindow().getDecorView());
            }
        };

        AdManager.getInstance().attachSplashView(this, adItem, splashAdContainer,"com.welvodor.breader.view.BKHomeActivity", adEventListener);
    }

    /**
     * 推荐书籍只取第一本，加入书架
     */
    private void addRecommendBookToShelf(RecommendBookResult data)
    {
        // Uses only bookInfos[0], which requestRecommendBook has already checked to exist. The
        // shelf call's result is ignored, and the user goes home at once with FIRST_JUMP_STORE_KEY
        // set.
        EventTracker.onEvent(AppContext.globalContext,
                "NEW_USER_RECOMMEND_BOOK_EXP_EXPOSURE",
                "RECOMMEND_BOOK_EXP_ID", "4");
        RecommendBookResult.RecommendBook book = data.bookInfos.get(0);
        // The preferred book id is stored only when the first book has a non-empty id.
        if (book != null && !TextUtils.isEmpty(book.bookId))
        {
            PreferenceUtils.setPreferences("readingPreferenceBookId", book.bookId);
        }
        List<String> bookIds = new ArrayList<>();
        bookIds.add(book.bookId);
        Navigator.callAddBookshelfNoMessageService(this, bookIds, new AddBookshelfListener()
        {
            @Override
            public void onSuccess()
            {

            }

            @Override
            public void onFailed(String message)
            {

            }
        });
        PreferenceUtils.setPreferences("FIRST_JUMP_STORE_KEY", true);
        gotoHomePage();
    }

    private void openNewUserRecommend(String expResult, ArrayList<RecommendBookResult.RecommendBook> bookInfos)
    {
        // Passes the book list and the result string to the recommendation screen and finishes
        // this one; the home page is not opened from here.
        NewUserRecommendBookActivity.startActivity(this, bookInfos, expResult);
        finish();
    }

    /**
     * 展示穿山甲开屏广告，加载后设置点睛回调
     */
    private void showCsjSplash(final AdConfigModel.AdPosItem adItem)
    {
        // On load, the ad gets a SplashClickEyeCallback holding splashAdContainer, and the manager
        // stores the ad, its splash view and the decor view.
        final int adPos = BKEventUtils.getAdPosition(adItem);
        BKEventUtils.setupAdCategory(adItem, "splash");
        SplashAdEventListener adEventListener = new SplashAdEventListener()
        {
            @Override
            public void onAdClick()
            {
                adClicked = true;
                cancelTimeoutTask();
                AdManager.adStatistics("AD_SPLASH_CLICK", adItem);
                LogInfoHelper.getInstance().geneLog(adItem, "10", "2");
                AdClickEvent.trackSplashEvent(adItem);
                BKAdClickContext.getInstance().setup(adItem);
            }

            @Override
            public void onAdClose() {
                AdCloseEvent.trackSplashEvent(adItem);
                gotoHomePage();
            }

            @Override
            public void onAdFail(String errorCode, AdConfigModel.AdPosItem next) {
                if (adClicked) return;

                AdDataRequestEvent.newSplashEvent(adPos).trackFailed(BKEventConstants.Code.ERROR, "errorCode:" + errorCode, next);
                HashMap<String, String> params = new HashMap<>();
                params.put("adCodeId", adItem.adCodeId);
                params.put("error_code", errorCode);
                EventTracker.onEvent(AppContext.globalContext, "AD_SPLASH_FETCH_FAIL", params);

                // csj上广告失败后，尝试拉取下一个广告
                if (next != null) {
                    AdConfigModel.AdPosItem nextS = next.nextNodeLocal;
                    if (nextS != null) {
                        showSplashAd(next.getNextNodeLocal());
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put("adCodeId", nextS.adCodeId);
                        parameters.put("adPos", String.valueOf(nextS.adPosLocal));
                        parameters.put("activityName", getClass().getSimpleName());
                        EventTracker.onEvent(AppContext.globalContext, "SPLASH_SDK_AD_WATERFALL_REFETCH", parameters);
                        return;
                    }
                }
                // 无法再拉取到下一个广告，显示兜底广告
                AdConfigModel.AdPosItem palyAdItem = SplashAdCache.getInstance().getCachedBottomingAd();
                if (palyAdItem == null) {
                    gotoHomePage();
                } else {
                    showSplashAd(palyAdItem);
                }
            }

            @Override
            public void onAdShow()
            {
                cancelTimeoutTask();
                AdManager.adStatistics("AD_SPLASH_EXPOSURE", adItem);
                AdDataRequestEvent.newSplashEvent(adPos).trackSuccess(adItem);
                AdExposureEvent.trackSplashEvent(adItem);
                LogInfoHelper.getInstance().geneLog(adItem, "10", "1");
            }

            @Override
            public void onCsjAdLoad(TTSplashAd ttSplashAd)
            {
                if (ttSplashAd != null) {
                    SplashClickEyeCallback callback = new SplashClickEyeCallback(BKWelcomeActivity.this, ttSplashAd, splashAdContainer, true);
                    ttSplashAd.setSplashClickEyeListener(callback);
                    CsjSplashClickEyeManager.getInstance().setSplashInfo(ttSplashAd, ttSplashAd.getSplashView(),
                            getWindow().getDecorView());
                }
            }

        };

        AdManager.getInstance().attachSplashView(this, adItem, splashAdContainer,"com.welvodor.breader.view.BKHomeActivity", adEventListener);
    }

    /**
     * 广告数据上报，如果是API类型
     * @param adItem 当前广告位信息
     * @param eventId 1 曝光，2 点击
     */
    private void reportAdEvent(AdConfigModel.AdPosItem adItem, int eventId) {
        // Only adApiType 2 items with an adApiResult are reported; other types, and eventIds other
        // than 1 or 2, do nothing.
        if (adItem == null) {
            return;
        }

        if (adItem.adApiType == 2) {
            if (adItem.adApiResult == null)
                return;
            // api广告数据上报
            if (eventId == 1) {
                // 曝光
                AdApiReporter.getInstance().exposureReport(adItem);
            } else if (eventId == 2) {
                // 点击
                AdApiReporter.getInstance().clickReport(adItem);
            }
        }
    }

    /**
     * Accepts only a scheme starting with DEEPLINK_SCHEME, a host equal to DEEPLINK_HOST, and both
     * bookId and source, plus either the bookDetails path or the bookread path with chapterNum. A
     * bookread link without chapterNum returns false, as does any exception.
     */
    private boolean isDeeplinkValid(Uri deeplinkUri)
    {
        try
        {
            String scheme = deeplinkUri.getScheme();
            String host = deeplinkUri.getHost();
            String path = deeplinkUri.getPath();

            String bookId = deeplinkUri.getQueryParameter("bookId");
            String source = deeplinkUri.getQueryParameter("source");

            if (TextUtils.isEmpty(scheme))
            {
                return false;
            }
            if (scheme.startsWith(AppConfig.DEEPLINK_SCHEME) && AppConfig.DEEPLINK_HOST
                    .equals(host))// 应用自身处理
            {
                if (bookId != null && source != null && "/bookstore/bookDetails".equals(path))
                {
                    return true;
                }
                else if (bookId != null && source != null && "/bookview/bookread".equals(path) && deeplinkUri.getQueryParameter("chapterNum") != null)
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {

        }
        return false;
    }

    @Override
    protected View getLayoutView()
    {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only reports the key press to the monitoring agent before the normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode,BKWelcomeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        // The restart, start and stop overrides only wrap the base calls with the monitoring
        // agent's lifecycle hooks.
        NBSAppInstrumentation.activityRestartBeginIns(BKWelcomeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BKWelcomeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BKWelcomeActivity.class.getName());
        super.onStop();
    }
}
