/*
 * Shows the reader's table of contents as a dialog pinned to the left edge, about 82.4% of the
 * screen wide and full height, with a book header, a chapter-order toggle, two swipeable tabs
 * (chapter list and bookmark list) and an optional ad slot. getInstance packs the arguments into a
 * Bundle, onCreate reads them back, and onCreateView sizes the window before initViews wires the
 * header, tab strip and pager. Both child pages get one shared listener: it forwards each action
 * to the caller's callback or, when there is none, opens the reading screen through Navigator,
 * then dismisses. A static flag shared by all instances blocks a second show until onDismiss
 * clears it, and an ad loads only when a child page calls showAd.
 */
package com.welvodor.breader.bookview.view.directoryView;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.theme.ThemeManager;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.listener.AdBannerListener;
import com.welvodor.breader.commonlib.adops.listener.NativeAdFetchListener;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.bus.ChangeChapterOrderEvent;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.model.ChannelEntity;
import com.welvodor.breader.commonlib.model.UserInfo;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.model.read.BookMarkInfo;
import com.welvodor.breader.commonlib.utils.RoundedCornersTransformation;
import com.welvodor.breader.commonlib.view.indicator.IndicatorViewPager;
import com.welvodor.breader.commonlib.view.indicator.ScrollIndicatorView;
import com.welvodor.breader.commonlib.view.indicator.slidebar.ColorBar;
import com.welvodor.breader.commonlib.view.indicator.transition.OnTransitionTextListener;
import com.welvodor.breader.commonlib.view.indicator.utils.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BKCatalogMarkFragment extends DialogFragment {

    /**
     * Bundle keys for the arguments; the source and userPath entries use inline string literals
     * instead of constants.
     */
    public static final String BOOKINFO = "bookInfo";
    public static final String CHAPTERNUM = "chapterNum";
    public static final String ISFROMEBOOKACTIVITY = "isFromBookActivity";

    public NBSTraceUnit _nbs_trace;

    ScrollIndicatorView indicatorView;
    private IndicatorViewPager indicatorPager;
    private CatalogPagerAdapter pagerAdapter;

    private BookInfo bookInfo;
    /**
     * Stays at least 1, because readArguments turns a stored 0 (or a missing key) into 1.
     */
    private int startChapter = 1; // 默认显示第一章
    private boolean fromBookActivity = false;  // 是否来自书籍页面
    private CatalogMarkCallback callback;

    private ImageView bookCover;
    private TextView bookName;
    private TextView chapterDesc;
    private TextView orderFlag;
    private ImageView orderIcon;
    private View chapterOrderView; // 章节排序
    /**
     * Starts as descending; each tap on chapterOrderView flips it and updates only the header
     * label and icon.
     */
    private boolean descOrder = true; // 章节顺序
    private View nightCover; // 夜间模式下的书籍封面蒙层

    private String source;
    private String userPath;
    private Bundle argsBundle;
    private View rootView;
    /**
     * Static, so it covers every instance in the process; only show sets it and only onDismiss
     * clears it.
     */
    private static boolean showing = false; // 静态成员变量，避免多次重复弹出

    /**
     * Set in initViews and used for the selected tab text and the indicator bar.
     */
    int themeColor;
    /**
     * Night-mode overlay over the ad area, shown or hidden by loadAdView and the ad listeners.
     */
    private View adMask; //view_ad_mask

    /**
     * The callback is set on the instance, not stored in the Bundle, so a fragment the system
     * rebuilds from its arguments has a null callback and the listener falls back to Navigator.
     */
    public static BKCatalogMarkFragment getInstance(BookInfo bookInfo, int startChapter, String source, String userPath, boolean isFromBookActivity,CatalogMarkCallback callback) {
        BKCatalogMarkFragment f = new BKCatalogMarkFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BOOKINFO, bookInfo);
        bundle.putInt(CHAPTERNUM, startChapter);
        bundle.putString("source", source);
        bundle.putString("userPath", userPath);
        bundle.putBoolean(ISFROMEBOOKACTIVITY, isFromBookActivity);
        f.setArguments(bundle);
        f.setCallback(callback);
        return f;
    }

    /**
     * Passed to both child pages, so every page action comes back through these four methods.
     */
    CatalogMarkCallback listener = new CatalogMarkCallback() {
        @Override
        public void openCatalog(String bookId, int chapterNum) {
            if (callback != null) {
                callback.openCatalog(bookId, chapterNum);
            } else {
                // With no callback, opens the reading screen itself and passes on the source and
                // userPath it was given.
                Navigator.startBookViewActivity(bookId, chapterNum, source, userPath);
            }
            // Dismisses only while the host activity is alive; openMark below dismisses without
            // this check.
            Activity activity = getActivity();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                dismiss();
            }
        }

        @Override
        public void openMark(BookMarkInfo bookMark) {
            if (callback != null) {
                callback.openMark(bookMark);
            } else {
                Navigator.startBookViewActivity(bookMark.getBookId(), bookMark.getChapterNum(), source, userPath);
            }

            dismiss();
        }

        @Override
        public void deleteMark(BookMarkInfo bookMark) {
            // With no callback a delete is ignored here.
            if (callback != null) {
                callback.deleteMark(bookMark);
            }
        }

        @Override
        public void showAd() {
            // Always uses the rootView field; loadAdView returns early once adPosItem is set, so
            // repeated showAd calls attach at most one ad.
            BKCatalogMarkFragment.this.loadAdView(BKCatalogMarkFragment.this.rootView);
        }
    };

    private CachedNativeAd nativeAd;
    private AdConfigModel.AdPosItem adPosItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(BKCatalogMarkFragment.class.getName());
        super.onCreate(savedInstanceState);
        // Must run before the dialog is built, so it sits in onCreate and not in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CatalogMarkAnim);
        // Expects arguments to exist, as getInstance provides; readArguments reads from the Bundle
        // without a null check.
        readArguments(getArguments());

        NBSFragmentSession.fragmentOnCreateEnd(BKCatalogMarkFragment.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Applies the same animation style that setStyle used for the dialog theme.
            window.setWindowAnimations(R.style.CatalogMarkAnim);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(BKCatalogMarkFragment.class.getName(),"com.welvodor.breader.bookview.view.directoryView.BKCatalogMarkFragment",container);
        // A tap outside the dialog cancels it, and onDismiss then resets showing.
        getDialog().setCanceledOnTouchOutside(true); //外部点击取消
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//android4.4以上活动栏透明
            // Translucent status and navigation bars let the panel draw behind the system bars on
            // KitKat and later.
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
        rootView = inflater.inflate(R.layout.bk_catalogmark_layout, container, false);

        //设置Dialog 的宽高
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // LEFT gravity pins the window to the left edge so it slides over part of the page.
        params.gravity = Gravity.LEFT;
        // The cast truncates: on a 1080 px wide screen, 1080 × 0.824 = 889.92, so the dialog is
        // 889 px wide.
        params.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.824);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // Runs after readArguments, because the theme colors depend on fromBookActivity and the
        // header depends on bookInfo.
        initViews(rootView);
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(BKCatalogMarkFragment.class.getName(),"com.welvodor.breader.bookview.view.directoryView.BKCatalogMarkFragment");
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the static guard so the next show call can open a dialog again.
        showing = false;
    }

    public void setCallback(CatalogMarkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // A second request while one dialog is open is silently ignored.
            if (showing) { //已经在显示了return
                return;
            }
            super.show(manager, tag);
            // Set only after super.show returns; if show throws, the exception is dropped and the
            // flag stays false.
            showing = true;
        } catch (Exception e) {

        }
    }

    /**
     * Checks its guards in order: VIP status (only when opened from the book page), a live
     * activity, no ad already attached, a view to attach to, and an available position item for
     * slot 3.
     */
    private void loadAdView(View rootView) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // VIP 用户在阅读页不展示广告
        if (fromBookActivity) {
            UserInfo.VipInfo vipInfo = userInfo.vipInfo;
            // Only isVip equal to 1 counts as VIP; a null vipInfo lets the ad load.
            if (vipInfo != null && vipInfo.isVip == 1) {
                return;
            }
        }
        if (getActivity() == null) {
            return;
        }
        // This guard must come before the ViewStub inflate below, because a ViewStub can be
        // inflated only once.
        if (adPosItem != null) {
            return;
        }
        if (rootView == null) {
            return;
        }
        AdConfigModel.AdPosItem adPosItem = AdConfigManager.getAvailableAdPosItemAndSupplement(3);
        if (adPosItem == null) {
            return;
        }
        //fromBookActivity 判定
        if (fromBookActivity) {
            // The dark mask appears only in night mode on the book page; every other case hides
            // it.
            if (ThemeManager.isNight()) {
                adMask.setVisibility(View.VISIBLE);
                adMask.setBackgroundColor(AppContext.globalContext.getResources()
                        .getColor(R.color.custom_attr_mask_color_night));
            } else {
                adMask.setVisibility(View.GONE);
            }
        } else {
            adMask.setVisibility(View.GONE);
        }
        // Stored before the request so that the ad listeners and later guards see the chosen item.
        this.adPosItem = adPosItem;
        // Inflating the stub replaces it with the ad container, so the same id cannot be found
        // again after this.
        final RelativeLayout adContainer = (RelativeLayout) ((ViewStub) rootView.findViewById(R.id.viewstub_catalog_ad)).inflate();
        final int adType = this.adPosItem.adType;
        // adType 3 attaches a banner and 2 fetches a native ad; any other value leaves the
        // inflated container empty.
        if (3 == adType) { // 横幅广告
            AdManager.getInstance().attachBannerView(getActivity(), adPosItem, adContainer, new AdBannerListener() {
                @Override
                public void onAdClick() {
                    // Click and exposure statistics report the stored adPosItem field under fixed
                    // event names.
                    AdManager.adStatistics("AD_CATALOG_CLICK", BKCatalogMarkFragment.this.adPosItem);
                }

                @Override
                public void onAdClose() {}

                @Override
                public void onAdFailed() {
                    // If the banner fails, the mask is hidden so no dark block is left over an
                    // empty area.
                    adMask.setVisibility(View.GONE);
                }

                @Override
                public void onAdShow() {
                    AdManager.adStatistics("AD_CATALOG_EXPOSURE", BKCatalogMarkFragment.this.adPosItem);
                }
            });
        } else if (2 == adType) {
            // 获取广告数据
            AdManager.getInstance().fetchNativeAd(getActivity(), adPosItem, new NativeAdFetchListener() {
                @Override
                public void onFetchSucc(CachedNativeAd nativeAd) {
                    // The do/while(false) lets each check break out and skip the binding without
                    // nested ifs.
                    do {
                        if (nativeAd == null) {
                            break;
                        }
                        // The fetch returns later, so the activity may be gone by then; Glide.with
                        // refuses a destroyed activity.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            break;
                        }
                        //fromBookActivity 判定
                        if (fromBookActivity) {
                            // Repeats the mask choice from loadAdView, because the ad arrives
                            // after that code has run.
                            if (ThemeManager.isNight()) {
                                adMask.setVisibility(View.VISIBLE);
                                adMask.setBackgroundColor(AppContext.globalContext.getResources()
                                        .getColor(R.color.custom_attr_mask_color_night));
                            } else {
                                adMask.setVisibility(View.GONE);
                            }
                        } else {
                            adMask.setVisibility(View.GONE);
                        }
                        BKCatalogMarkFragment.this.nativeAd = nativeAd;
                        // The hint label and image stay hidden until a native ad arrives.
                        adContainer.findViewById(R.id.tv_ad_hint).setVisibility(View.VISIBLE);
                        ImageView ivAd = (ImageView) adContainer.findViewById(R.id.iv_ad);
                        ivAd.setVisibility(View.VISIBLE);
                        Glide.with(getActivity())
                                .load(nativeAd.mContentImg)
                                .into(ivAd);
                        // Binds the native ad to the container after its image has been requested.
                        nativeAd.bindView(adContainer, 3); //布局
                    } while (false);
                }

                @Override
                public void onFetchFail(int errCode, String errMessage, AdConfigModel.AdPosItem adPosItem) {

                }
            });
        }

    }

    /**
     * 读取参数
     */
    private void readArguments(Bundle arguments) {
        // Keeps the whole Bundle in argsBundle along with the parsed fields.
        argsBundle = arguments;
        bookInfo = arguments.getParcelable(BOOKINFO);
        // getInt returns 0 for a missing key, so a missing chapter and chapter 0 both become 1
        // below.
        startChapter = arguments.getInt(CHAPTERNUM);
        if (startChapter == 0) {
            startChapter = 1;
        }

        // A missing flag reads as false, which uses the colors for use outside the reading page.
        fromBookActivity = arguments.getBoolean(ISFROMEBOOKACTIVITY);
        source = arguments.getString("source");
        userPath = arguments.getString("userPath");
    }

    private void initViews(View view) {
        // Looks up every header view once, so the click and page listeners can use the fields
        // later.
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.moretab_viewPager);
        adMask = view.findViewById(R.id.view_ad_mask);
        bookCover = (ImageView) view.findViewById(R.id.iv_book_cover);
        bookName = (TextView) view.findViewById(R.id.tv_book_name);
        chapterDesc = (TextView) view.findViewById(R.id.tv_book_chapter_desc);
        orderFlag = (TextView) view.findViewById(R.id.tv_order_flag);
        orderIcon = (ImageView) view.findViewById(R.id.iv_order_icon);
        chapterOrderView = view.findViewById(R.id.ll_chapter_order); // 章节排序
        nightCover = view.findViewById(R.id.book_cover_night);
        chapterOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The flip happens before the label and icon update, so both show the new order.
                descOrder = !descOrder;
                orderFlag.setText(descOrder ? R.string.chapter_order_desc : R.string.chapter_order_asc);
                // Night mode on the book page uses the day-named icons and every other case uses
                // the night-named ones, the same mapping initViews uses for the first icon.
                if (fromBookActivity && ThemeManager.isNight()) {
                    orderIcon.setImageResource(descOrder ? R.mipmap.chapter_order_day_desc_icon : R.mipmap.chapter_order_day_asc_icon);
                } else {
                    orderIcon.setImageResource(descOrder ? R.mipmap.chapter_order_night_desc_icon : R.mipmap.chapter_order_night_asc_icon);
                }
                // The event is posted with no arguments.
                EventBus.getDefault().post(new ChangeChapterOrderEvent());
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        indicatorView = (ScrollIndicatorView) view.findViewById(R.id.moretab_indicator);
        indicatorView.setSplitAuto(true);
        Resources res = getActivity().getResources();
        // Header text colors, the first order icon and the cover overlay are set only for the book
        // page; otherwise the layout defaults stay and the day theme color is used.
        if (fromBookActivity) {
            if (ThemeManager.isNight()) {
                themeColor = res.getColor(R.color.main_theme_color_night);
                bookName.setTextColor(Color.parseColor("#666666"));
                chapterDesc.setTextColor(Color.parseColor("#666666"));
                orderFlag.setTextColor(Color.parseColor("#666666"));
                orderIcon.setImageResource(R.mipmap.chapter_order_day_desc_icon);
                nightCover.setVisibility(View.VISIBLE);
            } else {
                themeColor = res.getColor(R.color.main_theme_color);
                bookName.setTextColor(Color.parseColor("#000000"));
                chapterDesc.setTextColor(Color.parseColor("#999999"));
                orderFlag.setTextColor(Color.parseColor("#999999"));
                orderIcon.setImageResource(R.mipmap.chapter_order_night_desc_icon);
                nightCover.setVisibility(View.GONE);
            }
        } else {
            themeColor = res.getColor(R.color.main_theme_color);
        }
        int unSelectColor = res.getColor(R.color.home_black_textcolor);
        // Selected tab text takes themeColor and unselected tabs take the dark text color.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(themeColor, unSelectColor));
        // The indicator bar is 60 dp wide in the theme color.
        int indicatorWidth = ScreenUtils.dipToPix(getActivity(), 60);
        // 设置滚动条
        ColorBar colorBar = new ColorBar(getActivity(), themeColor, 4);
        colorBar.setWidth(indicatorWidth);
        indicatorView.setScrollBar(colorBar);

        // With only two pages, a limit of 1 keeps both child fragments alive while swiping.
        viewPager.setOffscreenPageLimit(1);
        indicatorPager = new IndicatorViewPager(indicatorView, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // The order toggle only applies to the chapter list, so it shows on page 0 and
                // hides on the bookmark page.
                if (position == 0) {
                    chapterOrderView.setVisibility(View.VISIBLE);
                } else {
                    chapterOrderView.setVisibility(View.GONE);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });

        // Tab order matters: getFragmentForPage treats index 0 as the chapter list and every other
        // index as bookmarks.
        List<ChannelEntity> tabs = new ArrayList<>();
        ChannelEntity directoryEntity = new ChannelEntity();
        directoryEntity.setTitle("目录");
        ChannelEntity channelEntity = new ChannelEntity();
        channelEntity.setTitle("书签");
        tabs.add(directoryEntity);
        tabs.add(channelEntity);
        pagerAdapter = new CatalogPagerAdapter(getChildFragmentManager(), tabs);
        indicatorPager.setAdapter(pagerAdapter);

        // Without bookInfo the header keeps its layout defaults.
        if (bookInfo != null) {
            Glide.with(getActivity())
                    .load(bookInfo.bookCoverUrl)
                    .placeholder(R.mipmap.placeholder_book_cover_vertical)
                    .error(R.mipmap.placeholder_book_cover_vertical)
                    .bitmapTransform(new RoundedCornersTransformation(getActivity(), CommonUtils.dipToPixel(5.0F), 0))
                    .into(bookCover);
            // Shows the serial state and total count; for example, a finished book with 120
            // chapters reads "已完结  共120章".
            bookName.setText(bookInfo.bookName);
            if (bookInfo.isSerial) {
                chapterDesc.setText("连载中  共" + bookInfo.chapterTotalNum + "章");
            } else {
                chapterDesc.setText("已完结  共" + bookInfo.chapterTotalNum + "章");
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }


    /**
     * Builds the two pages on demand through the child fragment manager and gives each tab a
     * padded text view.
     */
    private class CatalogPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private List<ChannelEntity> tabs;

        public CatalogPagerAdapter(FragmentManager fragmentManager, List<ChannelEntity> titles) {
            super(fragmentManager);
            tabs = titles;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            if (position == 0) {
                // The chapter page gets the starting chapter and fromBookActivity; both pages get
                // the shared listener and the book id.
                return BKCatalogFragment.getInstance(listener, bookInfo.bookId, startChapter, fromBookActivity);
            } else {
                return BKMarkFragment.getInstance(listener, bookInfo.bookId, fromBookActivity);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_UNCHANGED means a data-set change never removes or rebuilds the
            // existing pages.
            return PagerAdapter.POSITION_UNCHANGED;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses the tab view the indicator passes back and inflates a new one only when none
            // is given.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.bk_tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            ChannelEntity entity = tabs.get(position);
            textView.setText(entity.getTitle());
            // Adds 12 dp of horizontal padding to each tab label.
            int padding = ScreenUtils.dipToPix(getActivity(), 12);
            textView.setPadding(padding, 0, padding, 0);
            return convertView;
        }
    }
    /**
     * This method and the lifecycle overrides below only report fragment events to the tracing and
     * analytics helpers around the normal super calls.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(BKCatalogMarkFragment.class.getName(),this.isVisible());
        super.onPause();
    }
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(BKCatalogMarkFragment.class.getName(),"com.welvodor.breader.bookview.view.directoryView.BKCatalogMarkFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(BKCatalogMarkFragment.class.getName(),"com.welvodor.breader.bookview.view.directoryView.BKCatalogMarkFragment");
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(BKCatalogMarkFragment.class.getName(),"com.welvodor.breader.bookview.view.directoryView.BKCatalogMarkFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(BKCatalogMarkFragment.class.getName(),"com.welvodor.breader.bookview.view.directoryView.BKCatalogMarkFragment");
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint goes to both helpers, before and after the super call.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, BKCatalogMarkFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
