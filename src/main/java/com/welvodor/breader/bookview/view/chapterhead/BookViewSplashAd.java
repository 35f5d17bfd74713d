/*
 * Slides an ad panel over the reading page between page turns and removes it when the ad is
 * clicked, closed, fails or is swiped away. The host counts floating chapter ads through
 * updateBookViewFloatAdDisplayCount, asks displayBookViewSplashAd whether to show, and on true
 * calls showBookViewSplashAd, which inflates the panel once, slides it in from the page-turn side
 * and hands the container to AdManager. Frequency rules come from experiment "86". A daily shown
 * count and a first-display flag live in preferences: updateSplashAdStatus resets them when the
 * date changes, and each ad exposure raises the count. The animating flag collapses overlapping
 * close requests into a single slide-out.
 */
package com.welvodor.breader.bookview.view.chapterhead;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.view.menuView.ReadMenuSettings;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.callback.SplashAdCallback;
import com.welvodor.breader.commonlib.adops.callback.SplashAdEventListener;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.splash.SplashADTargetActivity;
import com.welvodor.breader.commonlib.experiment.ExperimentManager;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdClickEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdCloseEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdDataRequestEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdExposureEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.BKAdClickContext;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventUtils;
import com.welvodor.breader.commonlib.room.ExperimentEntity;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.view.widget.MoveInterceptRelativeLayout;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 阅读页 - 开屏广告
 *
 */
public class BookViewSplashAd {
    private View splashView;
    private View loadingView;
    private MoveInterceptRelativeLayout splashContainer;
    //浮窗广告展示的次数，用于计算开屏展示间隔
    private int displayCount;
    //翻页方向
    private boolean forward;
    /**
     * Cleared at the start of each load and set in onAdShow; the 2-second timer reads it to decide
     * whether the loading view should appear.
     */
    private boolean adShown;
    /**
     * True from the start of a slide-out until it ends; slideOutSplash calls made in between
     * return early.
     */
    private boolean animating;
    private Activity activity;
    /**
     * Bound to the main looper, so the delayed runnables below touch views on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public BookViewSplashAd(Activity activity ){
        this.activity = activity;
    }

    /**
     * 阅读页开屏广告
     * 实验86，开关、展示间隔及总次数均可配置
     * 本地实现次均配置
     * 每天最多展示total次，每interval次展示一次
     */
    public boolean displayBookViewSplashAd() {
        try {
            // Returns false when the experiment is missing, configValue is empty or "0", extraData
            // is empty, or either key is missing; non-numeric values throw NumberFormatException,
            // which the catch turns into false.
            ExperimentEntity experiment86 = ExperimentManager.getInstance().getExperimentEntity("86");
            if(experiment86 == null){
                return false;
            }
            String configValue = experiment86.configValue;
            if(TextUtils.isEmpty(configValue) || "0".equals(configValue)){
                return false;
            }
            //开始处理配置
            String json = experiment86.extraData;
            if(TextUtils.isEmpty(json)){
                return false;
            }
            JSONObject object = new JSONObject(json);
            String interval = object.optString("displayInternal", "");
            if(TextUtils.isEmpty(interval)){
                return false;
            }
            String total = object.optString("totalDisplayCount", "");
            if(TextUtils.isEmpty(total)){
                return false;
            }
            int intervalInt = Integer.parseInt(interval);
            int totalInt = Integer.parseInt(total);
            //判断展示状态
            int displayCount = PreferenceUtils.getPreferences("BOOK_VIEW_SPLASH_AD_DISPLAY_COUNT", 0);
            // This local displayCount is today's persisted number of exposures, separate from the
            // field that counts floating ads; once it reaches totalDisplayCount, nothing shows
            // until updateSplashAdStatus resets it.
            if(displayCount >= totalInt){
                return false;
            }
            //第一次展示
            boolean firstDisplay = PreferenceUtils.getPreferences("BOOK_VIEW_SPLASH_AD_FIRST_DISPLAY", false);
            // The first show of the day comes right after the first floating ad, when the field is
            // exactly 1 and the flag is false; the flag then stays true for the day, so later
            // shows follow the interval rule.
            if (this.displayCount == 1 && !firstDisplay) {
                this.displayCount = 0;
                PreferenceUtils.setPreferences("BOOK_VIEW_SPLASH_AD_FIRST_DISPLAY", true);
                return true;
            }

            // Example with interval 3: after the first show the field is 0, and after three more
            // floating ads it is 3, 3 % 3 == 0, so the method returns true and resets. An interval
            // of 0 throws ArithmeticException here, which is caught, so the method returns false.
            if(this.displayCount > 0 && (this.displayCount % intervalInt) == 0){
                this.displayCount = 0;
                return true;
            }
            return false;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * 展示开屏广告
     *
     * @param forward 是否是向前翻页
     */
    public void showBookViewSplashAd(boolean forward) {
        // Stored before initSplashContainer, which may already call slideOutSplash with it;
        // slide-in and slide-out both read it for direction.
        this.forward = forward;
        initSplashContainer();
        //46  bookviewsplash
        AdConfigModel.AdPosItem bookViewSplashAdItem = AdConfigManager.getInstance().getAdPosItemData(46);
        // When the config has no item for position 46, an item built here with fixed ids is used
        // so that the load still goes ahead.
        if (bookViewSplashAdItem == null) {
            bookViewSplashAdItem = new AdConfigModel.AdPosItem();
            bookViewSplashAdItem.adCodeId = "887592931";
            bookViewSplashAdItem.advertiserId = 4;
            bookViewSplashAdItem.adType = 1;
            bookViewSplashAdItem.adPos = 46;
            bookViewSplashAdItem.appId = "5028139";
        }
        // The slide-in starts before the load, so the panel with the reading background is already
        // in place while the ad is fetched.
        slideInSplash();
        loadSplashAd(bookViewSplashAdItem, this.splashContainer);
    }

    /**
     * 增加bookview章节浮窗广告展示次数
     */
    public void updateBookViewFloatAdDisplayCount() {
        // Only the in-memory counter changes; it is not persisted, so it starts at 0 for each new
        // instance.
        this.displayCount++;
    }

    /**
     * 更新开屏广告展示状态
     */
    public void updateSplashAdStatus() {
        // Runs the preference reads and writes on a new thread. An empty stored date also differs
        // from today, so the first run stores the date and clears the count and first-display
        // flag, just as a date change does.
        new Thread() {
            public void run() {
                String currentDate = CommonUtils.getCurrentDate();
                String date = PreferenceUtils.getPreferences("BOOK_VIEW_SPLASH_AD_DISPLAY_DATE", null);
                if (TextUtils.isEmpty(date)) {
                    PreferenceUtils.setPreferences("BOOK_VIEW_SPLASH_AD_DISPLAY_DATE", currentDate);
                }
                //重置数据
                if (!currentDate.equals(date)) {
                    PreferenceUtils.setPreferences("BOOK_VIEW_SPLASH_AD_DISPLAY_DATE", currentDate);
                    PreferenceUtils.setPreferences("BOOK_VIEW_SPLASH_AD_DISPLAY_COUNT", 0);
                    PreferenceUtils.setPreferences("BOOK_VIEW_SPLASH_AD_FIRST_DISPLAY", false);
                }
            }
        }.start();
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd(final AdConfigModel.AdPosItem adPosItem, ViewGroup container) {
        // Cleared so the 2-second timer judges only this load.
        adShown = false;
        String skipActivity = SplashADTargetActivity.class.getName();
        final int adPosition = BKEventUtils.getAdPosition(adPosItem);
        //尝试提前设置 sa 统计项，这里不阻断开屏的加载
        BKEventUtils.setupAdCategory(adPosItem, "splash");
        // onAdShow logs the exposure, raises the persisted count and hides the loading view. Click
        // and close slide the panel out at once, while a failure slides it out after 500 ms. Every
        // slide-out passes !forward, so the panel leaves on the side opposite the one it entered
        // from.
        AdManager.getInstance().attachSplashView(activity, adPosItem, container, skipActivity, new SplashAdEventListener() {
            @Override
            public void onAdShow() {
                // The persisted count rises here on exposure, not when displayBookViewSplashAd
                // returns true, so a failed load does not use up the daily total.
                adPosItem.putStatParam("loaction", "bookviewSplash");
                AdManager.adStatistics("AD_SPLASH_EXPOSURE", adPosItem);
                // 广告数据请求成功
                AdDataRequestEvent.newSplashEvent(adPosition).trackSuccess(adPosItem);
                // 广告曝光
                AdExposureEvent.trackSplashEvent(adPosItem);

                //更新广告展示状态
                incrementDisplayCount();
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                adShown = true;
            }

            @Override
            public void onAdClick() {
                adPosItem.putStatParam("loaction", "bookviewSplash");
                AdManager.adStatistics("AD_SPLASH_CLICK", adPosItem);
                // 广告请求点击
                AdClickEvent.trackSplashEvent(adPosItem);

                BKAdClickContext.getInstance().setup(adPosItem);
                slideOutSplash(!forward);
            }

            @Override
            public void onAdClose() {
                // 广告请求关闭
                AdCloseEvent.trackSplashEvent(adPosItem);

                slideOutSplash(!forward);
            }

            @Override
            public void onAdFail(String errorCode, AdConfigModel.AdPosItem redirectItem) {
                AdDataRequestEvent.newSplashEvent(adPosition).trackFailed(BKEventConstants.Code.ERROR, "errorCode:" + errorCode, redirectItem);
                HashMap<String, String> splashParam = new HashMap<String, String>();
                splashParam.put("adCodeId", adPosItem.adCodeId);
                splashParam.put("error_code", errorCode);
                if (redirectItem != null) {
                    redirectItem.putStatParam("loaction", "bookviewSplash");
                }
                EventTracker.onEvent(AppContext.globalContext, "AD_SPLASH_FETCH_FAIL", splashParam);

                // When the failure carries a redirect item with a next waterfall node, that node's
                // code id and position are logged as a refetch event.
                if (redirectItem != null && redirectItem.nextNodeLocal != null) {
                    HashMap<String, String> refetchParams = new HashMap<>();
                    AdConfigModel.AdPosItem nextNodeAd = redirectItem.nextNodeLocal;
                    refetchParams.put("adCodeId", nextNodeAd.adCodeId);
                    refetchParams.put("adPos", String.valueOf(nextNodeAd.adPosLocal));
                    refetchParams.put("activityName", SplashAdCallback.class.getSimpleName());
                    EventTracker.onEvent(AppContext.globalContext, "SPLASH_SDK_AD_WATERFALL_REFETCH", refetchParams);
                }

                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                /*
                 * 当广告没有获取到的时候，500ms之后关闭当前页面
                 */
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slideOutSplash(!forward);
                    }
                }, 500);
            }
        });
        //两秒后仍没有广告展示，则显示 loadingview
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(loadingView == null){
                    return;
                }
                if(!adShown){
                    loadingView.setVisibility(View.VISIBLE);
                }else {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }, 2000);
    }

    /**
     * 初始化开屏容器
     */
    private void initSplashContainer() {
        Activity activity = this.activity;
        // With no activity, nothing is inflated, so the panel is not shown.
        if(activity == null){
            slideOutSplash(forward);
            return;
        }
        // A ViewStub can be inflated only once because it leaves the hierarchy, so the inflated
        // view is cached and later shows reuse it.
        if(splashView == null) {
            splashView = ((ViewStub) activity.findViewById(R.id.book_view_splash_ad_viewstub)).inflate();
        }
        if(loadingView == null) {
            loadingView = splashView.findViewById(R.id.book_view_splash_ad_load);
        }
        if(splashContainer == null) {
            splashContainer = splashView.findViewById(R.id.book_view_splash_ad_container);
        }
        // The listener is replaced on every show; after a swipe out, a one-second delay passes and
        // the panel then slides out in the swipe's direction.
        splashContainer.setTouchListener(new MoveInterceptRelativeLayout.TouchListener() {
            @Override
            public void onOut(final boolean forward) {
                //滑动去掉开屏广告时，延时一秒，关闭。
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slideOutSplash(forward);
                    }
                }, 1000);
            }
        });

        // The background matches the reading theme: a resource when getBgId is not -1, otherwise a
        // plain color.
        int bookViewBgId = ReadMenuSettings.getBgId();
        if(-1 != bookViewBgId) {
            splashContainer.setBackgroundResource(bookViewBgId);
        }else {
            splashContainer.setBackgroundColor(ReadMenuSettings.getBgColor());
        }
        // Clears the previous ad's views so the new ad is the container's only content.
        splashContainer.removeAllViews();
    }

    
    /**
     * 展示数+1
     */
    private void incrementDisplayCount() {
        // Read, add one, write back; called only from onAdShow.
        int displayCount = PreferenceUtils.getPreferences("BOOK_VIEW_SPLASH_AD_DISPLAY_COUNT", 0);
        PreferenceUtils.setPreferences("BOOK_VIEW_SPLASH_AD_DISPLAY_COUNT", ++displayCount);
    }

    /**
     * 滑入开屏广告
     */
    private void slideInSplash() {
        //没有开屏广告，则什么也不做。
        if (splashView == null) {
            // Does nothing when the panel has never been inflated.
            return;
        }
        loadingView.setVisibility(View.GONE);
        int screenWidth = CommonUtils.getScreenWidth();
        ObjectAnimator animator;
        // Moving forward, the panel enters from the right edge, translationX going from screen
        // width to 0; moving backward, it enters from the left, decelerating over 100 ms.
        animator = ObjectAnimator.ofFloat(splashView, "translationX", forward ? screenWidth : -screenWidth, 0);
        //插值器，减速，动画结束时速度较慢
        animator.setDuration(100);

        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        splashView.setVisibility(View.VISIBLE);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    //隐藏开屏广告页
    private void slideOutSplash(boolean forward){
        // Returns when there is no panel or a slide-out is already running, so click, close,
        // failure and swipe timers that arrive together produce one animation.
        if(splashView == null || animating){
            return;
        }

        // If forward is true the panel exits to the right, otherwise to the left, accelerating
        // over 200 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(splashView, "translationX", 0,
                forward ? CommonUtils.getScreenWidth() : -CommonUtils.getScreenWidth());

        objectAnimator.setDuration(200);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.start();
        animating = true;
        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // findFocus returns null when nothing in loadingView has focus; the try block
                // keeps that from interrupting the slide-out.
                try {
                    loadingView.findFocus().clearFocus();
                    loadingView.setVisibility(View.GONE);
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the panel and resetting translationX to 0 leaves it ready for the next
                // slide-in, and emptying the container drops the finished ad view.
                if(splashView != null){
                    splashView.setVisibility(View.GONE);
                    splashView.setTranslationX(0);
                }

                //清空广告控件
                if(splashContainer != null){
                    splashContainer.removeAllViews();
                }
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }


}
