/*
 * Runs the overlay menu of the reading page. The menu is inflated from a ViewStub in the host
 * activity and fades its top and bottom bars in and out. It holds a settings panel (font size,
 * line spacing, page-flip mode, background theme, day/night mode, brightness), a "more" popup and
 * one native ad slot. Each user choice is written to a PreferenceUtils key and passed to
 * MenuCallback, and openMenu reads those keys back every time the menu opens. fontSizeIndex and
 * lineSpaceIndex index into the ReadMenuSettings arrays, and isAnimating keeps open and close from
 * overlapping. The constructor must have inflated the stub before any other method runs.
 */
package com.welvodor.breader.bookview.view.menuView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.msdk.api.format.TTNativeAdView;
import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.listenBook.manager.TtsPreferences;
import com.welvodor.breader.bookview.theme.ThemeManager;
import com.welvodor.breader.bookview.view.BKBookViewActivity;
import com.welvodor.breader.bookview.view.bottomad.BookViewManager;
import com.welvodor.breader.commonlib.adops.AdEventLogger;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.listener.CachedAdClickListener;
import com.welvodor.breader.commonlib.adops.listener.NativeAdFetchListener;
import com.welvodor.breader.commonlib.advertisement.nativead.ZkNativeAd;
import com.welvodor.breader.commonlib.advert.AdConfigManager2;
import com.welvodor.breader.commonlib.advert.MessageStaticConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.analytics.JoinPointAnalyzer;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.helper.ChipHelper;
import com.welvodor.breader.commonlib.db.BookHistoryRepository;
import com.welvodor.breader.commonlib.log.LogInfoHelper;
import com.welvodor.breader.commonlib.log.sensorDataEvent.AdDataRequestEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageElementClickEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageElementExposureEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventConstants;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventUtils;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.request.BookCommentCountRequest;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.utils.DeviceScreenUtils;
import com.welvodor.breader.commonlib.utils.GlideUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

/**
 * Implements View.OnClickListener so one onClick method can route every menu button, popup button
 * and setting button by view id.
 */
@NBSInstrumented
public class MenuViewManager implements View.OnClickListener {

    /**
     * Host activity, used for inflation, animations, brightness calls and casts to
     * BKBookViewActivity. release sets it to null, and after that showNativeAd returns early.
     */
    protected Activity activity;
    /**
     * Root of the inflated menu. Its visibility alone decides isShow, and closeMenu sets it
     * INVISIBLE when the bars finish fading out.
     */
    protected View rootView;
    /**
     * Receives every menu action. Only the feedback branch of onClick checks it for null; every
     * other use calls it directly.
     */
    private MenuCallback callback;
    /**
     * Index into ReadMenuSettings.fontSizeArray. The default 11 matches the default of the
     * KeyFontSizeIndex preference read in openMenu, and decreaseFontSize and increaseFontSize
     * clamp it to 0..length-1.
     */
    private int fontSizeIndex = 11;
    /**
     * Index into ReadMenuSettings.lineSpaceArray, where 0 is the large button, 1 the middle one
     * and 2 the small one. setLineSpace changes it only after the callback accepts the new
     * spacing.
     */
    private int lineSpaceIndex = 1;
    /**
     * Mirrors the SettingThemeNight preference. It is loaded in openMenu and updated by
     * applyTheme, and it decides which brightness preference the brightness controls read and
     * write.
     */
    private boolean nightMode = false;
    /**
     * Never reassigned in this class, so it stays true. closeMenu therefore hides rootView
     * directly whenever a bar is already invisible.
     */
    private boolean canClose = true;

    /**
     * 顶部栏
     */
    private LinearLayout topLayout;

    /**
     * 底部栏
     */
    private LinearLayout bottomLayout;

    /**
     * 设置栏
     */
    private LinearLayout settingLayout;

    /**
     * 更多按钮
     */
    private View moreButton;

    /**
     * Badge next to the comment button. loadCommentCount fills it in asynchronously.
     */
    private TextView commentCountText;

    /**
     * Shows the point size at fontSizeIndex. It changes only when the callback accepts a new size.
     */
    private TextView fontSizeText;

    /**
     * Created on the first call to showMorePopup and reused after that. The popup's buttons
     * dismiss it from onClick, so it always exists by the time those buttons are tapped.
     */
    private PopupWindow morePopupWindow;

    /**
     * Set to true at the start of the fade animation and back to false at its end. openMenu and
     * closeMenu return early while it is true, so one fade cannot start over another.
     */
    private boolean isAnimating;
    /**
     * Content view of the "more" popup. initMorePopup re-themes it on every show, so a day/night
     * change made since the last show is applied.
     */
    private View morePopupView;

    // 广告
    private RelativeLayout adContentLayout;
    /**
     * Shown and hidden together with adContentLayout. showNativeAd makes both visible, and
     * closeMenu and the ad close button hide both.
     */
    private RelativeLayout adContentTopLayout;
    /**
     * Layouts for ad positions 181 (big), 182 (small) and 183 (three images). Each is inflated
     * from its own ViewStub the first time it is needed, and at most one is visible after
     * showNativeAd.
     */
    private View bigAdView;
    private View smallAdView;
    private View threeAdView;
    /**
     * Points to the description view of whichever ad layout was bound last, so updateAdTheme can
     * recolor it.
     */
    private TextView adDescText;

    /**
     * Anchor view below which the "more" popup drops down.
     */
    private View moreTextView;
    /**
     * Add-to-bookshelf button. showAddBookshelf returns without action if this was not found.
     */
    private View addBookshelfView;
    /**
     * Looked up again on every flip-mode click, then restyled so the chosen mode looks selected.
     */
    private Button flip1Button, flip2Button;
    /**
     * Overlay on the ad that updateAdTheme shows in night mode and hides in day mode.
     */
    private View lightCoverView;

    /**
     * Its icon switches between the day and night variants in openMenu and toggleDayNight.
     */
    private ImageButton getCashButton;
    /**
     * Listen-book guide dot. It shows while the listen_book_guide TTS preference is true, and a
     * listen-book click clears that preference.
     */
    private View listenBookRedDot;
    /**
     * Shown only when the listen-book switch in MessageStaticConfigManager is on.
     */
    private View listenBookLayout;

    /**
     * Book passed to the latest openMenu call. resumeMenuAd reads its isAd flag, so openMenu must
     * have run first.
     */
    private BookInfo bookInfo;

    // AspectJ 切点的静态信息，供 getCash / hideAd / feedBack 上报使用
    private static JoinPoint.StaticPart getCashStaticPart;
    /**
     * These static parts are built once, in the static initializer at the end of the class, before
     * any instance can call getCash, hideAd or feedBack.
     */
    private static JoinPoint.StaticPart hideAdStaticPart;
    private static JoinPoint.StaticPart feedBackStaticPart;
    /**
     * Describes three public methods that each take a String checkSource and return void, each
     * with its recorded source position. makeJP later pairs each description with the live
     * arguments.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MenuViewManager.java", MenuViewManager.class);
        getCashStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCash", "com.welvodor.breader.bookview.view.menuView.MenuViewManager", "java.lang.String", "checkSource", "", "void"), 413);
        hideAdStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hideAd", "com.welvodor.breader.bookview.view.menuView.MenuViewManager", "java.lang.String", "checkSource", "", "void"), 418);
        feedBackStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "feedBack", "com.welvodor.breader.bookview.view.menuView.MenuViewManager", "java.lang.String", "checkSource", "", "void"), 423);
    }

    /**
     * Builds a join point carrying checkSource, then calls the callback. The report to
     * JoinPointAnalyzer sits in finally, so it runs even when the callback throws.
     */
    public void getCash(String checkSource) {
        JoinPoint joinPoint = Factory.makeJP(getCashStaticPart, this, this, checkSource);
        try {
            callback.getCash();
        } finally {
            JoinPointAnalyzer.aspectOf().aroundJoinAspectAnalyze(joinPoint);
        }
    }

    /**
     * Same pattern as getCash: the checkSource value goes into the join point, and the analyzer
     * report runs in finally after callback.hideAd.
     */
    public void hideAd(String checkSource) {
        JoinPoint joinPoint = Factory.makeJP(hideAdStaticPart, this, this, checkSource);
        try {
            callback.hideAd();
        } finally {
            JoinPointAnalyzer.aspectOf().aroundJoinAspectAnalyze(joinPoint);
        }
    }

    /**
     * Logs the feedback click to both tracking systems before calling callback.feedback. The join
     * point is still reported if either step throws.
     */
    public void feedBack(String checkSource) {
        JoinPoint joinPoint = Factory.makeJP(feedBackStaticPart, this, this, checkSource);
        try {
            // 阅读页-菜单-反馈点击
            EventTracker.onEvent(AppContext.globalContext, "READ_MENU_FEEDBACK_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("菜单反馈", "阅读页面");
            callback.feedback();
        } finally {
            JoinPointAnalyzer.aspectOf().aroundJoinAspectAnalyze(joinPoint);
        }
    }

    /**
     * Inflates the menu from the fy_menu_view ViewStub in the activity and binds every control.
     * Any Throwable is printed and reported as a common exception event instead of being thrown,
     * so construction always returns.
     */
    public MenuViewManager(Activity acti, MenuCallback callback) {
        super();
        try {
            activity = acti;
            this.callback = callback;
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.fy_menu_view);
            // ViewStub.inflate replaces the stub in the view hierarchy, so the stub can be found
            // and inflated only once per activity layout.
            rootView = viewStub.inflate();
            // Must run after rootView is set, because every lookup in bindViews goes through
            // rootView.
            bindViews();
        } catch (Throwable e) {
            e.printStackTrace();
            AdEventLogger.commonExceptionEvent("MenuViewManager", e.getMessage());
        }
    }

    /**
     * Switches from the bars to the settings panel. The callback is told first, then both bars
     * fade out while the panel appears at once.
     */
    private void openSettingPanel() {
        callback.openSetting();

        // One Animation instance is started on both bars, so its single end callback sets both to
        // INVISIBLE after the fade. Until then the bars are still laid out as visible.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.bk_anim_alpha_exit);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topLayout.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        topLayout.startAnimation(animation);
        bottomLayout.startAnimation(animation);

        //听书
        ((BKBookViewActivity)activity).hideListenFloatView();

        // 设置界面
        settingLayout.setVisibility(View.VISIBLE);

        // Re-applies the settings theme each time the panel opens, so a day/night change made
        // since the last open is reflected.
        ThemeManager.initSettingTheme(rootView);

        // 亮度
        bindLightControls();


    }

    /**
     * Creates or re-themes the popup, then shows it directly below moreTextView with no offset.
     */
    private void showMorePopup() {
        initMorePopup();

        morePopupWindow.showAsDropDown(moreTextView, 0, 0);
    }

    /**
     * Hides the whole menu. The settings panel hides at once, and each visible bar fades out. When
     * the fade ends, the bars and rootView become INVISIBLE, the listen float view is hidden and
     * isAnimating is cleared.
     */
    public void closeMenu() {
        if (isAnimating) return;

        settingLayout.setVisibility(View.INVISIBLE);

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.bk_anim_alpha_exit);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Set at animation start, so a second closeMenu or openMenu during the fade
                // returns early.
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topLayout.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);

                rootView.setVisibility(View.INVISIBLE);

                //听书悬浮按钮
                ((BKBookViewActivity)activity).hideListenFloatView();

                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // A bar that is already invisible, for example after openSettingPanel, gets no animation.
        // In that case rootView is hidden right away, because no animation end would hide it.
        if (topLayout.getVisibility() == View.VISIBLE) {
            topLayout.startAnimation(animation);
        } else if (canClose) {
            rootView.setVisibility(View.INVISIBLE);
        }
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.startAnimation(animation);
        } else if (canClose) {
            rootView.setVisibility(View.INVISIBLE);
        }

        // Hides the status bar 300 ms later, posted through settingLayout's message queue, so it
        // happens after the fade has started.
        settingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceScreenUtils.hideStatusBar(activity);
            }
        }, 300L);

        // Both ad containers are hidden on every close. openMenu reloads the ad the next time it
        // runs for a book whose isAd is true.
        adContentLayout.setVisibility(View.GONE);
        adContentTopLayout.setVisibility(View.GONE);

    }

    public View getView() {
        return rootView;
    }

    public boolean isCanCLose() {
        return canClose;
    }

    /**
     * Looks only at rootView. The bars can be invisible while this still returns true, for example
     * while the settings panel is open.
     */
    public boolean isShow() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Routes every menu click by view id. The enter and exit instrumentation calls and the final
     * click tracking bracket all branches, so any new branch must stay inside this if-else chain.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // Tapping the menu's background closes it.
        if (id == R.id.fy_menu_root_view) {
            closeMenu();
        } else if (id == R.id.fy_menu_top_view_btn_recommend_vote) {
            callback.voteBook();
        } else if (id == R.id.fy_menu_top_view_btn_detail) {
            if (topLayout.getVisibility() == View.VISIBLE) {// 顶部栏消失时不能点击，但是没法事件截取透传
                callback.startDetail();
            }
            // The detail button lives in the popup, so the popup is dismissed after the callback.
            morePopupWindow.dismiss();
        } else if (id == R.id.fy_menu_top_view_btn_more) {
            // Opens the popup and records the click under the BOOK_VIEW_TOP_MORE_CLICK event and
            // the "菜单更多" page-element click.
            showMorePopup();
            EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_TOP_MORE_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("菜单更多", "阅读页面");
        } else if (id == R.id.fy_menu_top_view_btn_back) {
            if (topLayout.getVisibility() == View.VISIBLE) {// 顶部栏消失时不能点击，但是没法事件截取透传
                callback.back();
            }
        } else if (id == R.id.fy_menu_top_view_btn_detail) {
            callback.startDetail();
            morePopupWindow.dismiss();
        } else if (id == R.id.fy_menu_top_view_btn_shang) {
            // The grant and share buttons are popup entries, so each dismisses the popup after
            // calling the callback.
            callback.openGrant();
            morePopupWindow.dismiss();
        } else if (id == R.id.fy_menu_top_view_btn_share) {
            callback.openShare();
            morePopupWindow.dismiss();
        } else if (id == R.id.fy_menu_bottom_view_circle_tv || id == R.id.fy_menu_bottom_view_circle_ib) {
            callback.bookCircle();
        } else if (id == R.id.fy_menu_bottom_view_ib_pre_chapter) {

            EventTracker.onEvent(AppContext.globalContext, "READ_MENU_PRE_CHAPTER_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("菜单上一章", "阅读页面");
            callback.preChapter();
        } else if (id == R.id.fy_menu_bottom_view_ib_next_chapter) {

            EventTracker.onEvent(AppContext.globalContext, "READ_MENU_NEXT_CHAPTER_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("菜单下一章", "阅读页面");
            callback.nextChapter();
        } else if (id == R.id.fy_menu_bottom_view_ib_menu || id == R.id.fy_menu_bottom_view_ib_menu_tv) {
            callback.openDirectory();

            EventTracker.onEvent(AppContext.globalContext, "READ_MENU_DIRECTORY_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("菜单目录", "阅读页面");
        } else if (id == R.id.fy_menu_bottom_view_ib_night) {
            // The cast relies on fy_menu_bottom_view_ib_night being an ImageButton, since
            // toggleDayNight swaps its icon.
            toggleDayNight((ImageButton) v);
        } else if (id == R.id.fy_menu_bottom_view_ib_setting || id == R.id.fy_menu_bottom_view_ib_setting_tv) {
            EventTracker.onEvent(AppContext.globalContext, "READ_MENU_SET_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("菜单设置", "阅读页面");
            openSettingPanel();
        } else if (id == R.id.fy_menu_bottom_view_ib_getcash || id == R.id.fy_menu_bottom_view_ib_getcash_tv) {
            getCash("READ_MENU_GET_CASH_POSITION");
        } else if (id == R.id.fy_menu_bottom_view_btn_font_dec) {
            decreaseFontSize();

        } else if (id == R.id.fy_menu_bottom_view_btn_font_inc) {
            increaseFontSize();

        } else if (id == R.id.fy_menu_bottom_view_btn_flip1) {
            // Mode 0 is stored and sent to the callback. The two buttons are then restyled so
            // flip1 looks selected and flip2 does not.
            PreferenceUtils.setPreferences("KeyFlipPageMode", 0);
            callback.changeFlipage(0);

            flip1Button = (Button) rootView.findViewById(R.id.fy_menu_bottom_view_btn_flip1);
            flip2Button = (Button) rootView.findViewById(R.id.fy_menu_bottom_view_btn_flip2);
            //添加夜间模式判断，刷新背景选择器 start
            boolean isNightTheme = PreferenceUtils.getPreferences("SettingThemeNight", false);
            if (isNightTheme) {
                flip1Button.setTextColor(AppContext.globalContext.getResources().getColor(R.color.main_theme_color_night));
                flip2Button.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
                flip1Button.setBackgroundResource(R.drawable.bk_shape_flippage_btn_bg_select_night);
                flip2Button.setBackgroundResource(R.drawable.setting_btn_bg_selector_night);
            } else {
                // Day styling: the selected button gets text color 0xFFF34934 and the select
                // background, the other gets 0xFF666666 and the plain selector.
                flip1Button.setTextColor(0xFFF34934);
                flip1Button.setBackgroundResource(R.drawable.bk_shape_flippage_btn_bg_select);
                flip2Button.setTextColor(0xFF666666);
                flip2Button.setBackgroundResource(R.drawable.setting_btn_bg_selector);
            }
            //添加夜间模式判断，刷新背景选择器 end

            EventTracker.onEvent(AppContext.globalContext, "READ_MENU_SIMULATION_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("翻页仿真", "阅读页面");
        } else if (id == R.id.fy_menu_bottom_view_btn_flip2) {
            // Mirrors the flip1 branch with the roles swapped: mode 1 is stored and flip2 is
            // styled as selected.
            int flipMode = 1;

            PreferenceUtils.setPreferences("KeyFlipPageMode", flipMode);
            callback.changeFlipage(flipMode);

            flip1Button = (Button) rootView.findViewById(R.id.fy_menu_bottom_view_btn_flip1);
            flip2Button = (Button) rootView.findViewById(R.id.fy_menu_bottom_view_btn_flip2);
            //添加夜间模式判断，刷新背景选择器 start
            boolean isNightTheme = PreferenceUtils.getPreferences("SettingThemeNight", false);
            if (isNightTheme) {
                flip2Button.setTextColor(AppContext.globalContext.getResources().getColor(R.color.main_theme_color_night));
                flip1Button.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
                flip2Button.setBackgroundResource(R.drawable.bk_shape_flippage_btn_bg_select_night);
                flip1Button.setBackgroundResource(R.drawable.setting_btn_bg_selector_night);
            } else {
                flip1Button.setTextColor(0xFF666666);
                flip1Button.setBackgroundResource(R.drawable.setting_btn_bg_selector);
                flip2Button.setTextColor(0xFFF34934);
                flip2Button.setBackgroundResource(R.drawable.bk_shape_flippage_btn_bg_select);
            }
            //添加夜间模式判断，刷新背景选择器 end

            EventTracker.onEvent(AppContext.globalContext, "READ_MENU_HOERIZON_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("翻页平移", "阅读页面");
        } else if (id == R.id.fy_menu_bottom_view_ib_large) {
            // The line-space buttons map large, mid and small to indexes 0, 1 and 2. apply=true
            // asks the callback to relayout and persists the choice only if it succeeds.
            setLineSpace(0, true);

        } else if (id == R.id.fy_menu_bottom_view_ib_mid) {
            setLineSpace(1, true);

        } else if (id == R.id.fy_menu_bottom_view_ib_small) {
            setLineSpace(2, true);

        } else if (id == R.id.fy_menu_bottom_view_ib_theme1) {
            // Clears the ad cover-mask flag when global ads are available, because themes 1 to 5
            // are day themes and only night mode sets that flag to true.
            resetCoverMask();
            applyTheme(1, true);

            // Records which of the five backgrounds was picked, as bgIndex "1" to "5".
            EventTracker.onEvent(AppContext.globalContext, "READ_MENU_BG_SELECT", "bgIndex", "1");
        } else if (id == R.id.fy_menu_bottom_view_ib_theme2) {
            resetCoverMask();
            applyTheme(2, true);

            EventTracker.onEvent(AppContext.globalContext, "READ_MENU_BG_SELECT", "bgIndex", "2");
        } else if (id == R.id.fy_menu_bottom_view_ib_theme3) {
            resetCoverMask();
            applyTheme(3, true);

            EventTracker.onEvent(AppContext.globalContext, "READ_MENU_BG_SELECT", "bgIndex", "3");
        } else if (id == R.id.fy_menu_bottom_view_ib_theme4) {
            resetCoverMask();
            applyTheme(4, true);

            EventTracker.onEvent(AppContext.globalContext, "READ_MENU_BG_SELECT", "bgIndex", "4");
        } else if (id == R.id.fy_menu_bottom_view_ib_theme5) {
            resetCoverMask();
            applyTheme(5, true);

            EventTracker.onEvent(AppContext.globalContext, "READ_MENU_BG_SELECT", "bgIndex", "5");
        } else if (id == R.id.fy_menu_top_view_btn_feed_back) {
            // Feedback runs only when a callback exists and the bottom bar is visible.
            if (callback != null) {
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    feedBack("READ_MENU_FEED_BACK_POSITION");
                }
            }
        } else if (id == R.id.fy_menu_top_view_btn_hide_ad) {
            // Goes through hideAd so the join point is reported with this checkSource.
            hideAd("READ_MENU_FREE_AD_POSITION");
        } else if (id == R.id.fy_menu_top_view_add_bookshelf) {
            callback.addBookshelf();
        } else if (id == R.id.fy_menu_bottom_view_listen_book_iv || id == R.id.fy_menu_bottom_view_listen_book_tv) {
            //听书
            listenBookRedDot.setVisibility(View.GONE);
            // Clearing the guide flag keeps bindViews from showing the red dot again the next time
            // the menu is built.
            TtsPreferences.setPreferences("listen_book_guide", false);
            callback.startListenBook();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows the menu for a book. It restores the jump bar, line spacing, font size and day/night
     * theme from preferences, checks bookshelf state, tracks the exposure and loads the ad and
     * comment count. bookInfo is stored before the isAnimating check, so resumeMenuAd sees the
     * newest book even when the open is skipped.
     */
    public void openMenu(BookInfo info) {
        bookInfo = info;
        if (isAnimating) return;
        info.getChapterNum();
        info.getElementNum();
        info.getElementOffset();

        // The status bar is shown before rootView becomes visible. closeMenu hides it again after
        // a delay.
        DeviceScreenUtils.showStatusBar(activity);
        rootView.setVisibility(View.VISIBLE);

        // The bars become VISIBLE in onAnimationStart, not before, so they appear as the fade-in
        // begins.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.bk_anim_alpha_enter);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;

                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        topLayout.startAnimation(animation);
        bottomLayout.startAnimation(animation);

        // Progress through the book as a percentage. Chapter 5 of 20 gives 5/20*100 = 25. Chapter
        // 1 or lower gives 0, a chapter past a known total gives 100, and a total of 0 or less
        // gives 0.
        float cNum = info.getChapterNum();
        float cCount = info.getChapterTotalNum();
        float jump = 100;
        if (cNum <= 1) {
            jump = 0;
        } else if (cNum > cCount && cCount > 0) {
            jump = 100;
        } else if (cNum > 0 && cCount > 0) {
            jump = cNum / cCount;
            jump *= 100;
        } else {
            jump = 0;
        }

        // initJumpSeekBar also replaces the bar's listener, so the listener is set again on every
        // open.
        initJumpSeekBar(jump);

        // Restored with apply=false, which only redraws the icons and does not call the callback
        // or write preferences.
        lineSpaceIndex = PreferenceUtils.getPreferences("KeyLineSpaceIndex", 1);
        setLineSpace(lineSpaceIndex, false);

        // The label shows the size at the stored index. The callback is not called here, because
        // the reader is assumed to already use that size.
        fontSizeIndex = PreferenceUtils.getPreferences("KeyFontSizeIndex", 11);
        fontSizeText.setText(String.valueOf(ReadMenuSettings.fontSizeArray[fontSizeIndex]));

        // In night mode applyTheme(0,false) only resets the background selector: index 0 matches
        // none of the cases 1 to 5, so no background is highlighted. In day mode the stored
        // KeyThemeIndex, default 2, is highlighted.
        nightMode = PreferenceUtils.getPreferences("SettingThemeNight", false);
        ImageButton bt = (ImageButton) rootView.findViewById(R.id.fy_menu_bottom_view_ib_night);
        if (nightMode) {
            bt.setImageResource(R.mipmap.bk_arraw_light);
            getCashButton.setImageResource(R.mipmap.bk_arraw_getcash_night);
            applyTheme(0, false);
            ThemeManager.getInstance().setMenuNightMode(0L);
        } else {
            bt.setImageResource(R.mipmap.bk_arraw_night);
            getCashButton.setImageResource(R.mipmap.bk_arraw_getcash);
            int index = PreferenceUtils.getPreferences("KeyThemeIndex", 2);
            applyTheme(index, false);
            ThemeManager.getInstance().setMenuDayMode(0L);
        }
        // Refreshes the flip-mode buttons for the current theme after the day or night branch has
        // run.
        ThemeManager.initFlipSelectStarusAndTheme(rootView);

        // The add-to-bookshelf button is shown only when no history record exists for this book
        // id.
        boolean isAddShelf = (new BookHistoryRepository().findHistory(info.bookId) != null) ? false : true;
        showAddBookshelf(isAddShelf);

        EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_MENU_SHOW");
        PageElementExposureEvent.trackBookMenuExposureEvent();
        // The menu ad is requested only for books flagged isAd. isUpate=false marks this as a
        // first load, not a resume.
        if (info.isAd) {
            loadMenuAd(false);
        }
        //显示听书浮动控件
        ((BKBookViewActivity) activity).showListenFloatView();

        // Asynchronous. The badge updates whenever the request succeeds and is left as it was on
        // failure.
        loadCommentCount(info.bookId);
    }

    /**
     * After this call, showNativeAd ignores late ad results because activity is null.
     */
    public void release() {
        activity = null;
    }

    /**
     * Reloads the ad with isUpate=true, which is recorded as increaseExposure="true" in the ad
     * item's stat params. bookInfo must have been set by openMenu.
     */
    public void resumeMenuAd() {
        if (bookInfo.isAd) {
            loadMenuAd(true);
        }
    }

    /**
     * Takes a fraction and sets progress to it times 100, truncated. For example, 0.257 gives
     * progress 25.
     */
    public void setJumpPercent(float percent) {
        SeekBar sb = (SeekBar) rootView.findViewById(R.id.fy_menu_bottom_view_sb_jump);
        sb.setProgress((int) (percent * 100));
    }

    /**
     * Shows the button when isAddShelf is true and removes it from layout (GONE) otherwise.
     */
    public void showAddBookshelf(boolean isAddShelf) {
        if (addBookshelfView == null) {
            return;
        }
        addBookshelfView.setVisibility(isAddShelf ? View.VISIBLE : View.GONE);
    }

    /**
     * Index 0 is night mode and 1 to 5 are day backgrounds, used as an index into
     * ReadMenuSettings.fontColor, bgColor and bgId. With isEager it also persists colors,
     * brightness and the night flag, notifies the callback and re-themes the panel. In every case
     * it resets the five background selectors and highlights the one for index.
     */
    private void applyTheme(int index, boolean isEager) {
        if (isEager) {
            // Passed to changeTheme so the callback can tell when the first background was picked.
            boolean isFirstTheme = (index == 1);
            PreferenceUtils.setPreferences("KeyFontColor", ReadMenuSettings.fontColor[index]);
            PreferenceUtils.setPreferences("KeyBgColor1", ReadMenuSettings.bgColor[index]);
            // When system brightness is on, the normal backlight policy is applied. Otherwise the
            // saved day or night value is applied gradually.
            boolean isSystemLight = PreferenceUtils.getPreferences("KeySystemLight", true);
            if (index != 0) {//非夜间模式
                // Only day themes are stored, so leaving night mode can restore the last day
                // background from KeyThemeIndex.
                PreferenceUtils.setPreferences("KeyThemeIndex", index);
                int lightValue = PreferenceUtils.getPreferences("SettingLightValue", CommonUtils.getSystemBrightness());
                if (isSystemLight) {
                    CommonUtils.setBackLightNormalPolicy(activity);
                } else {
                    CommonUtils.setBackLightGradual(activity, lightValue);
                }
                nightMode = false;
                PreferenceUtils.setPreferences("SettingThemeNight", false);
            } else { //夜间模式
                // Night brightness has its own preference, defaulting to 10, separate from the day
                // SettingLightValue.
                int lightValue = PreferenceUtils.getPreferences("SettingNightLightValue", 10);
                if (isSystemLight) {
                    CommonUtils.setBackLightNormalPolicy(activity);
                } else {
                    CommonUtils.setBackLightGradual(activity, lightValue);
                }
                nightMode = true;
                PreferenceUtils.setPreferences("SettingThemeNight", true);
            }
            callback.changeTheme(isFirstTheme, ReadMenuSettings.fontColor[index], ReadMenuSettings.bgColor[index], ReadMenuSettings.bgId[index], index);
            // Redraws the line-space icons, whose drawables differ for night and day, without
            // calling the callback.
            setLineSpace(lineSpaceIndex, false);

            // Dialog and progress views are re-themed here only for day themes. The night switch
            // is made in toggleDayNight.
            if (index != 0) {
                ThemeManager.getInstance().setMenuDayMode(100L);
                ((BKBookViewActivity) activity).changeDialogAndProgressViewTheme(false, index);
            }
            ThemeManager.initSettingTheme(rootView);
            ThemeManager.initFlipSelectStarusAndTheme(rootView);
        }
        //添加夜间模式判断，刷新背景选择器 start
        ImageButton ib1, ib2, ib3, ib4, ib5;
        // All five selectors are reset to their plain images first, so at most one stays
        // highlighted after the switch.
        ib1 = (ImageButton) rootView.findViewById(R.id.fy_menu_bottom_view_ib_theme1);
        ib2 = (ImageButton) rootView.findViewById(R.id.fy_menu_bottom_view_ib_theme2);
        ib3 = (ImageButton) rootView.findViewById(R.id.fy_menu_bottom_view_ib_theme3);
        ib4 = (ImageButton) rootView.findViewById(R.id.fy_menu_bottom_view_ib_theme4);
        ib5 = (ImageButton) rootView.findViewById(R.id.fy_menu_bottom_view_ib_theme5);
        //重设背景选择器的背景
        ib1.setBackgroundResource(R.mipmap.bk_theme1);
        ib2.setBackgroundResource(R.mipmap.bk_theme2);
        ib3.setBackgroundResource(R.mipmap.bk_theme3);
        ib4.setBackgroundResource(R.mipmap.bk_theme4);
        ib5.setBackgroundResource(R.mipmap.bk_theme5);

        switch (index) {
            case 1:
                ib1.setBackgroundResource(R.mipmap.bk_theme1h);
                break;
            case 2:
                ib2.setBackgroundResource(R.mipmap.bk_theme2h);
                break;
            case 3:
                ib3.setBackgroundResource(R.mipmap.bk_theme3h);
                break;
            case 4:
                ib4.setBackgroundResource(R.mipmap.bk_theme4h);
                break;
            case 5:
                ib5.setBackgroundResource(R.mipmap.bk_theme5h);
                break;
            default:
                break;
        }
        //添加夜间模式判断，刷新背景选择器 end

    }

    /**
     * Turns the ad cover mask off, but only when global ads are available.
     */
    private void resetCoverMask() {
        if (AdConfigManager.isGlobalAdAvailable()) {
            BookViewManager.setmIsCoverMaskAD(false);
        }
    }

    /**
     * Steps font size down by one. At index 0 the value is clamped back to 0 and nothing else
     * happens. Otherwise the callback is asked. If it accepts, say index 11 becomes 10, the label
     * and both preferences are updated. If it refuses, the index is restored to 11.
     */
    private void decreaseFontSize() {
        fontSizeIndex--;
        if (fontSizeIndex < 0) {
            fontSizeIndex = 0;
        } else if (callback.changeFontSize(ReadMenuSettings.fontSizeArray[fontSizeIndex], ReadMenuSettings.lineSpaceArray[lineSpaceIndex], lineSpaceIndex)) {
            fontSizeText.setText(String.valueOf(ReadMenuSettings.fontSizeArray[fontSizeIndex]));
            PreferenceUtils.setPreferences("KEY_FONT_SIZE_SCALE", ReadMenuSettings.fontSizeArray[fontSizeIndex]);
            PreferenceUtils.setPreferences("KeyFontSizeIndex", fontSizeIndex);
        } else {
            fontSizeIndex++;
        }
    }

    /**
     * Mirror of decreaseFontSize. Past the last index the value is clamped to length-1 with no
     * callback call, and a refused change undoes the increment.
     */
    private void increaseFontSize() {
        fontSizeIndex++;
        if (fontSizeIndex >= ReadMenuSettings.fontSizeArray.length) {
            fontSizeIndex = ReadMenuSettings.fontSizeArray.length - 1;
        } else if (callback.changeFontSize(ReadMenuSettings.fontSizeArray[fontSizeIndex], ReadMenuSettings.lineSpaceArray[lineSpaceIndex], lineSpaceIndex)) {
            fontSizeText.setText(String.valueOf(ReadMenuSettings.fontSizeArray[fontSizeIndex]));
            PreferenceUtils.setPreferences("KEY_FONT_SIZE_SCALE", ReadMenuSettings.fontSizeArray[fontSizeIndex]);
            PreferenceUtils.setPreferences("KeyFontSizeIndex", fontSizeIndex);
        } else {
            fontSizeIndex--;
        }
    }

    /**
     * Sets the brightness bar from the night or day value, based on nightMode, and sets the
     * system-brightness checkbox. It attaches new listeners each time the settings panel opens.
     */
    private void bindLightControls() {
        SeekBar lightSeekBar = (SeekBar) rootView.findViewById(R.id.fy_menu_bottom_view_sb_light);
        CheckBox lightCheckBox = (CheckBox) rootView.findViewById(R.id.fy_menu_bottom_view_cb_system_light);
        int systemLightValue = CommonUtils.getSystemBrightness();
        int lightValue = PreferenceUtils.getPreferences("SettingLightValue", systemLightValue);
        int nightLightValue = PreferenceUtils.getPreferences("SettingNightLightValue", 10);
        boolean isSystemLight = PreferenceUtils.getPreferences("KeySystemLight", true);
        if (nightMode) {
            lightSeekBar.setProgress(nightLightValue);
        } else {
            lightSeekBar.setProgress(lightValue);
        }
        lightCheckBox.setChecked(isSystemLight);

        lightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box returns the backlight to the system policy. Unchecking it
                // applies the saved value for the current mode.
                PreferenceUtils.setPreferences("KeySystemLight", isChecked);
                if (isChecked) {
                    CommonUtils.setBackLightNormalPolicy(activity);
                } else {
                    if (nightMode) {
                        int lightValue = PreferenceUtils.getPreferences("SettingNightLightValue", 10);
                        CommonUtils.setBackLight(activity, lightValue);
                    } else {
                        int lightValue = PreferenceUtils.getPreferences("SettingLightValue", CommonUtils.getSystemBrightness());
                        CommonUtils.setBackLight(activity, lightValue);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                // Brightness is applied live on every user change. It is persisted only in
                // onStopTrackingTouch.
                progress = lightSeekBar.getProgress();
                CommonUtils.setBackLight(activity, progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // setChecked(false) fires the checkbox listener when the box was checked, which
                // applies the saved brightness before the drag moves it.
                PreferenceUtils.setPreferences("KeySystemLight", false);
                lightCheckBox.setChecked(false);
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final position is saved under the night or day key, whichever matches the
                // current mode.
                int progress = lightSeekBar.getProgress();
                if (nightMode) {
                    PreferenceUtils.setPreferences("SettingNightLightValue", progress);
                } else {
                    PreferenceUtils.setPreferences("SettingLightValue", progress);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);

            }
        });
    }


    /**
     * Applies the menu theme, finds the bars, panel and ad containers, and registers this object
     * as the click listener for every menu control. It also sets the cash label, the listen-book
     * state and the popup-independent top buttons.
     */
    private void bindViews() {
        applyMenuTheme(rootView);
        rootView.findViewById(R.id.fy_menu_root_view).setOnClickListener(this);

        topLayout = (LinearLayout) rootView.findViewById(R.id.ly_menu_top_view);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.fy_menu_bottom_view);
        settingLayout = (LinearLayout) rootView.findViewById(R.id.fy_menu_setting_view);
        fontSizeText = (TextView) rootView.findViewById(R.id.fy_menu_bottom_view_tv_font_size);
        moreButton = rootView.findViewById(R.id.fy_menu_top_view_btn_more);
        moreTextView = rootView.findViewById(R.id.fy_menu_top_view_btn_more_tv);
        lightCoverView = rootView.findViewById(R.id.light_cover_menu_ad);
        adContentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ad_content);
        adContentTopLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ad_content_top);

        moreButton.setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_top_view_btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_ib_pre_chapter).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_ib_next_chapter).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_ib_menu).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_ib_menu_tv).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_ib_night).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_ib_setting).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_ib_setting_tv).setOnClickListener(this);

        getCashButton = (ImageButton) rootView.findViewById(R.id.fy_menu_bottom_view_ib_getcash);
        getCashButton.setOnClickListener(this);
        TextView getCashText = (TextView) rootView.findViewById(R.id.fy_menu_bottom_view_ib_getcash_tv);
        // The label depends on whether chips are shown: the chip text when they are, the cash text
        // otherwise.
        if (ChipHelper.getInstance().isChipShow()) {
            getCashText.setText(R.string.book_view_get_chip_desc);
        } else {
            getCashText.setText(R.string.book_view_get_cash);
        }
        getCashText.setOnClickListener(this);

        rootView.findViewById(R.id.iv_book_view_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_btn_font_dec).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_btn_font_inc).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_btn_flip1).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_btn_flip2).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_ib_large).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_ib_mid).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_ib_small).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_ib_theme1).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_ib_theme2).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_ib_theme3).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_ib_theme4).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_ib_theme5).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_circle_ib).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_circle_tv).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_listen_book_iv).setOnClickListener(this);
        rootView.findViewById(R.id.fy_menu_bottom_view_listen_book_tv).setOnClickListener(this);

        listenBookRedDot = rootView.findViewById(R.id.fy_menu_bottom_view_listen_book_red_dot);
        listenBookLayout = rootView.findViewById(R.id.rl_bottom_listen_book);
        // The guide dot stays visible until a listen-book click sets listen_book_guide to false.
        if (TtsPreferences.getPreferences("listen_book_guide", true)) {
            listenBookRedDot.setVisibility(View.VISIBLE);
        }
        // This only turns the layout on. When the switch is off, the layout keeps its visibility
        // from the XML.
        if (MessageStaticConfigManager.getInstance().getListenBookSwitch()) {
            listenBookLayout.setVisibility(View.VISIBLE);
        }

        commentCountText = (TextView) rootView.findViewById(R.id.book_view_total_comment_count);
        addBookshelfView = rootView.findViewById(R.id.fy_menu_top_view_add_bookshelf);

        // bindClick looks up each view and sets this object as its click listener.
        bindClick(R.id.fy_menu_top_view_btn_hide_ad);
        bindClick(R.id.fy_menu_top_view_add_bookshelf);
        bindClick(R.id.fy_menu_top_view_btn_feed_back);
    }

    private void bindClick(int id) {
        View view = rootView.findViewById(id);
        view.setOnClickListener(this);
    }

    /**
     * The activity is handed to ThemeManager before the menu theme is applied to the view.
     */
    private void applyMenuTheme(final View view) {
        ThemeManager.setActviity(activity);
        ThemeManager.setMenuTheme(view);
    }

    /**
     * Requests the comment count for bookId. A count above 999 shows "999+", 0 or less hides the
     * badge, and anything else is shown as is. For example, 1500 shows "999+" and 42 shows "42".
     * The result object is cast to Integer.
     */
    private void loadCommentCount(String bookId) {
        new BookCommentCountRequest(activity, bookId, new DataCallback() {
            @Override
            public void success(Object object) {
                Integer countInt = (Integer) object;
                if (countInt > 999) {
                    commentCountText.setText("999+");
                    commentCountText.setVisibility(View.VISIBLE);
                } else if (countInt <= 0) {
                    commentCountText.setVisibility(View.INVISIBLE);
                } else {
                    commentCountText.setText(String.valueOf(countInt));
                    commentCountText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    /**
     * Sets progress to jumpPercent times 100 and replaces the listener. Only the end of a drag
     * acts, so the book jumps once per drag and not on every step.
     */
    private void initJumpSeekBar(float jumpPercent) {
        final SeekBar sb = (SeekBar) rootView.findViewById(R.id.fy_menu_bottom_view_sb_jump);
        sb.setProgress((int) (jumpPercent * 100));
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is divided by 100 before it reaches bookJump. For example, progress
                // 2500 gives 25.0.
                float percent = sb.getProgress() / 100f;
                callback.bookJump(percent);

                EventTracker.onEvent(AppContext.globalContext, "READ_MENU_SEEKBAR_MOVE");
                PageElementClickEvent.trackPageElementClickEvent("菜单章节进度拖动", "阅读页面");
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);

            }
        });
    }

    /**
     * Toggles based on the stored night preference, not the nightMode field. Leaving night
     * restores KeyThemeIndex (default 2) and clears the ad cover mask. Entering night applies
     * theme 0 and sets the cover mask. Both paths then refresh the dialogs, flip buttons,
     * line-space icons and ad colors.
     */
    private void toggleDayNight(ImageButton imageButton) {
        if (PreferenceUtils.getPreferences("SettingThemeNight", false) == true) {
            getCashButton.setImageResource(R.mipmap.bk_arraw_getcash);
            EventTracker.onEvent(AppContext.globalContext, "READ_MENU_DAY_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("菜单白天模式", "阅读页面");
            imageButton.setImageResource(R.mipmap.bk_arraw_night);
            if (AdConfigManager.isGlobalAdAvailable()) {
                BookViewManager.setmIsCoverMaskAD(false);
            }
            // applyTheme with isEager persists the day colors and sets SettingThemeNight to false
            // before the menu switches to day mode.
            applyTheme(PreferenceUtils.getPreferences("KeyThemeIndex", 2), true);
            ThemeManager.getInstance().setMenuDayMode(100L);
            ((BKBookViewActivity) activity).changeDialogAndProgressViewTheme(false, PreferenceUtils.getPreferences("KeyThemeIndex", 2));
            ThemeManager.initFlipSelectStarusAndTheme(rootView);
            setLineSpace(lineSpaceIndex, false);
            updateAdTheme(false);
        } else {
            getCashButton.setImageResource(R.mipmap.bk_arraw_getcash_night);
            EventTracker.onEvent(AppContext.globalContext, "READ_MENU_NIGHT_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("菜单夜间模式", "阅读页面");
            imageButton.setImageResource(R.mipmap.bk_arraw_light);
            if (AdConfigManager.isGlobalAdAvailable()) {
                BookViewManager.setmIsCoverMaskAD(true);
            }
            // Index 0 persists the night colors and night brightness and sets SettingThemeNight to
            // true.
            applyTheme(0, true);
            ThemeManager.getInstance().setMenuNightMode(100L);
            ((BKBookViewActivity) activity).changeDialogAndProgressViewTheme(true, PreferenceUtils.getPreferences("KeyThemeIndex", 2));
            ThemeManager.initFlipSelectStarusAndTheme(rootView);
            setLineSpace(lineSpaceIndex, false);
            updateAdTheme(true);
        }
    }

    /**
     * Highlights the line-space button for index. With apply=false it only redraws. With
     * apply=true it returns early if index is unchanged. Otherwise it asks the callback: for
     * example, from 1 to 2, acceptance saves 2 to both preferences, and refusal redraws index 1
     * through a non-applying recursive call.
     */
    private void setLineSpace(int index, boolean apply) {
        if (lineSpaceIndex == index && apply) return;
        ImageButton large, mid, small;
        large = (ImageButton) rootView.findViewById(R.id.fy_menu_bottom_view_ib_large);
        mid = (ImageButton) rootView.findViewById(R.id.fy_menu_bottom_view_ib_mid);
        small = (ImageButton) rootView.findViewById(R.id.fy_menu_bottom_view_ib_small);
        large.setSelected(false);
        mid.setSelected(false);
        small.setSelected(false);

        //设置行间距的图标按下事件 swith case
        switch (index) {
            case 0:
                //设置夜间模式setting_line_large_selector_night
                if (ThemeManager.isNight()) {
                    large.setImageResource(R.drawable.setting_line_large_selector_night);
                } else {
                    large.setImageResource(R.drawable.setting_line_large_selector);
                }
                large.setSelected(true);
                break;
            case 1:
                //设置夜间模式setting_line_middle_selector_night
                if (ThemeManager.isNight()) {
                    mid.setImageResource(R.drawable.setting_line_middle_selector_night);
                } else {
                    mid.setImageResource(R.drawable.setting_line_middle_selector);
                }
                mid.setSelected(true);
                break;
            case 2:
                //设置夜间模式setting_line_small_selector_night
                if (ThemeManager.isNight()) {
                    small.setImageResource(R.drawable.setting_line_small_selector_night);
                } else {
                    small.setImageResource(R.drawable.setting_line_small_selector);
                }
                small.setSelected(true);
                break;
            default:
                break;
        }
        // lineSpaceIndex changes only after the callback accepts, so the stored index always
        // matches what the reader applied.
        if (apply) {
            if (callback.changeFontSize(ReadMenuSettings.fontSizeArray[fontSizeIndex], ReadMenuSettings.lineSpaceArray[index], index)) {
                lineSpaceIndex = index;
                PreferenceUtils.setPreferences("KeyLineSpaceScale", ReadMenuSettings.lineSpaceArray[index]);
                PreferenceUtils.setPreferences("KeyLineSpaceIndex", index);
            } else {
                setLineSpace(lineSpaceIndex, false);
            }
        }
    }

    /**
     * Re-themes an existing popup view on every call, and builds the popup only once. A focusable
     * popup that is touchable outside, with a background drawable, closes when the user taps
     * outside it.
     */
    private void initMorePopup() {
        if (morePopupView != null) {
            ThemeManager.initMorePopWindowTheme(morePopupView);
        }

        if (morePopupWindow != null) return;

        morePopupView = activity.getLayoutInflater().inflate(R.layout.book_view_popup_window, null);
        ThemeManager.initMorePopWindowTheme(morePopupView);

        morePopupWindow = new PopupWindow(morePopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopupWindow.setTouchable(true);
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.setFocusable(true);
        morePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup's detail, vote, grant and share buttons all report to this object's onClick.
        View popupViewDetail = morePopupView.findViewById(R.id.fy_menu_top_view_btn_detail);
        popupViewDetail.setOnClickListener(this);

        View recommendVote = morePopupView.findViewById(R.id.fy_menu_top_view_btn_recommend_vote);
        recommendVote.setOnClickListener(this);

        View hideAd = morePopupView.findViewById(R.id.fy_menu_top_view_btn_shang);
        hideAd.setOnClickListener(this);

        View feedback = morePopupView.findViewById(R.id.fy_menu_top_view_btn_share);
        feedback.setOnClickListener(this);
    }

    /**
     * 阅读页面，加载菜单中的广告
     */
    private void loadMenuAd(final boolean isUpate) {
        // The position comes from AdConfigManager2's current menu slot. The menu ad index is
        // advanced whether or not an ad item was found.
        int menuAdPos = AdConfigManager2.getInstance().getCurrentMenuAdPos();

        final AdConfigModel.AdPosItem adPosItem = AdConfigManager.getAvailableAdPosItemAndSupplement(menuAdPos);

        if (adPosItem != null) {
            adPosItem.putStatParam("increaseExposure", String.valueOf(isUpate));
            loadAd(adPosItem);
        } else {
            // A missing ad item is tracked as NO_AD_POS_ITEM, and the menu keeps whatever ad views
            // it already had.
            AdDataRequestEvent.newBookViewMenuEvent(menuAdPos).trackFailed(BKEventConstants.Code.NO_AD_POS_ITEM, "adPosItem is null");
        }
        AppStaticConfigManager.getInstance().updateMenuAdIndex();
    }


    /**
     * adApiType 5 builds a ZkNativeAd from the config item at once and shows it. Any other type is
     * fetched through AdManager, and only a successful fetch reaches showNativeAd. Failures are
     * tracked only.
     */
    private void loadAd(AdConfigModel.AdPosItem adPosItem) {
        final int adPosition = BKEventUtils.getAdPosition(adPosItem);

        if (adPosItem.adApiType == 5) {
            CachedNativeAd cachedNativeAd = new ZkNativeAd(adPosItem);
            cachedNativeAd.adCategory = "book_view_menu";
            AdDataRequestEvent.newBookViewMenuEvent(BKEventUtils.getAdPosition(adPosItem)).trackSuccess(cachedNativeAd);

            showNativeAd(cachedNativeAd);
        } else {
            AdManager.getInstance().fetchNativeAd(activity, adPosItem, new NativeAdFetchListener() {
                @Override
                public void onFetchFail(int errorCode, String errorMsg, AdConfigModel.AdPosItem adPosItem) {

                    AdDataRequestEvent.newBookViewMenuEvent(adPosition).trackFailed(
                            errorCode, errorMsg, adPosItem);
                }

                @Override
                public void onFetchSucc(CachedNativeAd cachedNativeAd) {
                    AdDataRequestEvent.newBookViewMenuEvent(adPosition).trackSuccess(cachedNativeAd);

                    showNativeAd(cachedNativeAd);
                }
            });
        }
    }

    private void showNativeAd(final CachedNativeAd cachedNativeAd) {
        // An asynchronous fetch can finish after release or after the activity has closed, so
        // those cases are dropped here.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (cachedNativeAd == null) {
            return;
        }

        final AdConfigModel.AdPosItem adPosItem = cachedNativeAd.adPosItem;
        if (adPosItem == null) {
            return;
        }

        // Tags the ad with the book_view_menu category and logs its display with codes "25" and
        // "1". Ad clicks are logged with "25" and "2".
        BKEventUtils.setupAdCategory(cachedNativeAd, "book_view_menu");
        LogInfoHelper.getInstance().geneLog(cachedNativeAd, "25", "1");

        cachedNativeAd.setClickListener(new CachedAdClickListener() {
            @Override
            public void onClick(CachedNativeAd cachedNativeAd) {
                LogInfoHelper.getInstance().geneLog(cachedNativeAd, "25", "2");
            }
        });

        // Both containers become visible before the layout is chosen. The fallback branch hides
        // them again for unknown positions.
        adContentTopLayout.setVisibility(View.VISIBLE);
        adContentLayout.setVisibility(View.VISIBLE);

        ImageView closeIv;
        closeIv = (ImageView) adContentLayout.findViewById(R.id.iv_close_ad);

        //关闭开关配置为关闭则不显示叉号按钮
        if (AdConfigManager2.getInstance().getAdCloseSwitch()) {
            closeIv.setVisibility(View.VISIBLE);
        } else {
            closeIv.setVisibility(View.GONE);
        }
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                adContentLayout.setVisibility(View.GONE);
                adContentTopLayout.setVisibility(View.GONE);

                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        ViewGroup nativeAdContainer = null;
        ImageView contentImg;
        ImageView logo;
        TextView btn;
        View textViewAd;
        LinearLayout adBg;
        // Positions 181, 182 and 183 pick the big, small and three-image layouts. Each branch
        // hides the other two and inflates its own stub on first use.
        if (adPosItem.adPosLocal == 181) {


            if (smallAdView != null) {
                smallAdView.setVisibility(View.GONE);
            }

            if (threeAdView != null) {
                threeAdView.setVisibility(View.GONE);
            }
            if (bigAdView == null) {
                ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.menu_ad_big);
                bigAdView = viewStub.inflate();
            }
            bigAdView.setVisibility(View.VISIBLE);

            nativeAdContainer = (ViewGroup) bigAdView.findViewById(R.id.ad_container);
            contentImg = (ImageView) bigAdView.findViewById(R.id.iv_img);
            logo = (ImageView) bigAdView.findViewById(R.id.iv_logo);

            adDescText = (TextView) bigAdView.findViewById(R.id.tv_desc);
            btn = (TextView) bigAdView.findViewById(R.id.tv_btn);
            if (adPosItem != null && adPosItem.advertiserId == 8) {
                //该广告主需要指定宽高
                cachedNativeAd.bindViewWithSize(nativeAdContainer, CommonUtils.dipToPixel(205f), CommonUtils.dipToPixel(40f), adPosItem.adPosLocal);
            } else {
                cachedNativeAd.bindView(nativeAdContainer, adPosItem.adPosLocal);
            }
            GlideUtils.displayRoundImage(activity, cachedNativeAd.mContentImg, contentImg);
            adDescText.setText(cachedNativeAd.mDesc);
            btn.setText(cachedNativeAd.getBtnDesc());
            logo.setImageResource(cachedNativeAd.getAdvertiserLogo());
            // A final copy is captured so the action button can forward its tap to the ad
            // container, which is the view the ad was bound to.
            final ViewGroup finalNativeAdContainer = nativeAdContainer;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    finalNativeAdContainer.performClick();

                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });
            adBg = (LinearLayout) bigAdView.findViewById(R.id.ll_ad_bg);

        } else if (adPosItem.adPosLocal == 182) {
            if (bigAdView != null) {
                bigAdView.setVisibility(View.GONE);
            }

            if (threeAdView != null) {
                threeAdView.setVisibility(View.GONE);
            }

            if (smallAdView == null) {
                ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.menu_ad_small);
                smallAdView = viewStub.inflate();
            }

            smallAdView.setVisibility(View.VISIBLE);
            nativeAdContainer = (ViewGroup) smallAdView.findViewById(R.id.ad_container);
            contentImg = (ImageView) smallAdView.findViewById(R.id.iv_img);
            logo = (ImageView) smallAdView.findViewById(R.id.iv_logo);
            adDescText = (TextView) smallAdView.findViewById(R.id.tv_desc);
            btn = (TextView) smallAdView.findViewById(R.id.tv_btn);
            textViewAd = smallAdView.findViewById(R.id.tv_ad_text);
            adBg = (LinearLayout) smallAdView.findViewById(R.id.ll_ad_bg);
            // Advertiser 4096 hides the local ad label and binds through the TTNativeAdView
            // overload with the activity. This requires the container in this layout to be of that
            // type.
            if (adPosItem.advertiserId == 4096) {
                textViewAd.setVisibility(View.GONE);
                cachedNativeAd.bindView(activity, (TTNativeAdView) nativeAdContainer, adPosItem.adPosLocal);
            } else {
                textViewAd.setVisibility(View.VISIBLE);
                logo.setImageResource(cachedNativeAd.getAdvertiserLogo());
                if (adPosItem != null && adPosItem.advertiserId == 8) {
                    //该广告主需要指定宽高
                    cachedNativeAd.bindViewWithSize(nativeAdContainer, CommonUtils.dipToPixel(205f), CommonUtils.dipToPixel(50f), adPosItem.adPosLocal);
                } else {
                    cachedNativeAd.bindView(nativeAdContainer, adPosItem.adPosLocal);
                }
            }

            GlideUtils.displayRoundImage(activity, cachedNativeAd.mContentImg, contentImg);
            adDescText.setText(cachedNativeAd.mDesc);
            btn.setText(cachedNativeAd.getBtnDesc());
            final ViewGroup finalNativeAdContainer1 = nativeAdContainer;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    finalNativeAdContainer1.performClick();

                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });
            // The ad background is hidden for ads that report isMNativeAd and shown for all
            // others.
            if (cachedNativeAd.isMNativeAd()) {
                adBg.setVisibility(View.GONE);
            } else {
                adBg.setVisibility(View.VISIBLE);
            }

        } else if (adPosItem.adPosLocal == 183) {

            if (bigAdView != null) {
                bigAdView.setVisibility(View.GONE);
            }

            if (smallAdView != null) {
                smallAdView.setVisibility(View.GONE);
            }

            if (threeAdView == null) {
                ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.menu_ad_three);
                threeAdView = viewStub.inflate();
            }
            threeAdView.setVisibility(View.VISIBLE);
            nativeAdContainer = (ViewGroup) threeAdView.findViewById(R.id.ad_container);
            ImageView contentImg1 = (ImageView) threeAdView.findViewById(R.id.iv_img_1);
            ImageView contentImg2 = (ImageView) threeAdView.findViewById(R.id.iv_img_2);
            ImageView contentImg3 = (ImageView) threeAdView.findViewById(R.id.iv_img_3);

            logo = (ImageView) threeAdView.findViewById(R.id.iv_logo);

            adDescText = (TextView) threeAdView.findViewById(R.id.tv_desc);
            btn = (TextView) threeAdView.findViewById(R.id.tv_btn);
            adBg = (LinearLayout) threeAdView.findViewById(R.id.ll_ad_bg);
            // For ads that report isMNativeAd, the whole three-image layout is bound as the
            // TTNativeAdView. All others bind their container and set the advertiser logo.
            if (cachedNativeAd.isMNativeAd()) {
                cachedNativeAd.bindView(activity, (TTNativeAdView) threeAdView, adPosItem.adPosLocal);
            } else {
                logo.setImageResource(cachedNativeAd.getAdvertiserLogo());
                if (adPosItem != null && adPosItem.advertiserId == 8) {
                    //该广告主需要指定宽高
                    cachedNativeAd.bindViewWithSize(nativeAdContainer, CommonUtils.dipToPixel(205f), CommonUtils.dipToPixel(40f), adPosItem.adPosLocal);
                } else {
                    cachedNativeAd.bindView(nativeAdContainer, adPosItem.adPosLocal);
                }
            }
            //多图广告
            List<String> multiImgList = cachedNativeAd.mMultiImg;
            // Maps the first three image URLs to the three image views in order. A null list skips
            // the loop.
            for (int i = 0; multiImgList != null && i < multiImgList.size(); i++) {
                ImageView imageView = null;
                if (i == 0) {
                    imageView = contentImg1;
                }
                if (i == 1) {
                    imageView = contentImg2;
                }
                if (i == 2) {
                    imageView = contentImg3;
                }
                GlideUtils.displayRoundImage(activity, cachedNativeAd.mMultiImg.get(i), imageView);
            }

            adDescText.setText(cachedNativeAd.mDesc);
            btn.setText(cachedNativeAd.getBtnDesc());
            final ViewGroup finalNativeAdContainer2 = nativeAdContainer;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    finalNativeAdContainer2.performClick();

                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });
        } else {
            // Unknown positions hide the ad and return, so no click handler or theme is applied.
            adContentLayout.setVisibility(View.GONE);
            adContentTopLayout.setVisibility(View.GONE);
            return;
        }

        if (cachedNativeAd.isZKNativeAd()) {
            final CachedNativeAd finalCachedNativeAd = cachedNativeAd;
            nativeAdContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);

                    String linkUrl = ((ZkNativeAd) finalCachedNativeAd).mLinkUrl;

                    if (!TextUtils.isEmpty(linkUrl)) {
                        if (linkUrl.startsWith("breader://")) {
                            Navigator.navigationBreaderScheme(linkUrl, "");
                        } else {
                            Navigator.startMainBrowser(linkUrl, "adList");
                        }
                    }

                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }

        // Set again after the branches, because the big and three-image branches do not set it
        // themselves.
        if (cachedNativeAd.isMNativeAd()) {
            adBg.setVisibility(View.GONE);
        } else {
            adBg.setVisibility(View.VISIBLE);
        }

        // Colors the new ad for the current theme, so an ad loaded in night mode starts with the
        // night styling.
        updateAdTheme(ThemeManager.isNight());
    }

    /**
     * Recolors the ad only while its container is visible. Night mode shows the light cover, the
     * night background and grey #707070 text. Day mode hides the cover and uses the day background
     * with #333333 text.
     */
    private void updateAdTheme(boolean isNightMode) {
        if (isNightMode) {
            if (adContentLayout.getVisibility() == View.VISIBLE) {
                lightCoverView.setVisibility(View.VISIBLE);
                adContentLayout.setBackground((activity.getResources().getDrawable(R.drawable.menu_ad_bg_night)));
                adDescText.setTextColor(Color.parseColor("#707070"));
            }
        } else {
            if (adContentLayout.getVisibility() == View.VISIBLE) {
                lightCoverView.setVisibility(View.GONE);
                adContentLayout.setBackground((activity.getResources().getDrawable(R.drawable.menu_ad_bg_day)));
                adDescText.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    static {
        // Runs when the class loads, so the three static parts exist before any instance method
        // can build a join point.
        initJoinPoints();
    }
}
