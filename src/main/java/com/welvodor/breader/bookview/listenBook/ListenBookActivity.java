/*
 * Listen-to-book screen that decides which book the shared TtsManager should play, shows that
 * book's header, a paged chapter catalog, the playback controls and one native ad. Setup runs from
 * initView into initData, in a fixed order: needListenNewBook sets mIsListenNewBook, and then
 * initBookInfo and initTtsManager branch on it. initBookInfo also fixes mListenCurrentChapterNum,
 * which initChapterCatalog uses to anchor the first catalog window. Playback state lives in the
 * TtsManager singleton, which outlives this page. Controls call into TtsManager, and TtsManager
 * reports back through ListenBookPageCallback (listenStatusChange, listenToNewChapter) to update
 * the play icon and the highlighted chapter.
 */
package com.welvodor.breader.bookview.listenBook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.FastScrollRecyclerView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.listenBook.manager.ListenBookPageCallback;
import com.welvodor.breader.bookview.listenBook.manager.TtsManager;
import com.welvodor.breader.bookview.listenBook.manager.TtsPreferences;
import com.welvodor.breader.bookview.listenBook.model.DialogSelectModel;
import com.welvodor.breader.bookview.listenBook.model.SpeakerInfo;
import com.welvodor.breader.bookview.listenBook.utils.TtsListenUtils;
import com.welvodor.breader.bookview.listenBook.view.ListenBookSetDialog;
import com.welvodor.breader.bookview.listenBook.view.ListenSetAdapter;
import com.welvodor.breader.bookview.request.DirectoryDataLoader;
import com.welvodor.breader.bookview.view.directoryView.adapter.BKCatalogAdapter;
import com.welvodor.breader.commonlib.adops.AdEventLogger;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.listener.CachedAdClickListener;
import com.welvodor.breader.commonlib.adops.listener.NativeAdFetchListener;
import com.welvodor.breader.commonlib.advertisement.nativead.ZkNativeAd;
import com.welvodor.breader.commonlib.advert.AdConfigManager2;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.db.BookHistoryDao;
import com.welvodor.breader.commonlib.db.BookHistoryRepository;
import com.welvodor.breader.commonlib.external.BKBaseFragmentActivity;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.log.LogInfoHelper;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageElementClickEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageExposureEvent;
import com.welvodor.breader.commonlib.model.UserInfo;
import com.welvodor.breader.commonlib.model.read.BookDirectoryInfo;
import com.welvodor.breader.commonlib.model.read.BookDirectoryList;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.router.service.AddBookshelfListener;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.utils.DeviceScreenUtils;
import com.welvodor.breader.commonlib.utils.GlideUtils;
import com.welvodor.breader.commonlib.utils.RoundedCornersTransformation;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 听书页面
 */
@NBSInstrumented
public class ListenBookActivity extends BKBaseFragmentActivity implements View.OnClickListener, ListenBookPageCallback {

    /**
     * Request code for SpeakerSettingActivity; onActivityResult acts only when the result carries
     * this code together with RESULT_OK.
     */
    private static int REQUEST_CODE = 1000;
    //听书页面的书Id
    public String mBookId = "";

    //听书章节的偏移量
    public int mOffset = -1;

    private View llHeader;
    private ImageView ivBookCover;
    /**
     * Cover URL taken from mBookInfo and written to TtsManager.listenBookCover; it stays null when
     * no book info is available.
     */
    private String mBookCover;
    private ImageView ivClosePage;
    private TextView tvBookName;
    private TextView tvBookAuthor;
    /**
     * Either the BookInfo that TtsManager already holds (reattaching to a running session) or the
     * "bookInfoData" parcelable extra; it can be null when the intent carried none.
     */
    private BookInfo mBookInfo;
    private FastScrollRecyclerView rvDataList;
    private View llEmptyLayout;
    private View tvCatalogListRetry;
    private SmartRefreshLayout srlRefresh;
    private BKCatalogAdapter mCatalogAdapter;
    private TextView tvBookAddBookshelf;
    private View llListenTimer;
    private TextView tvListenTimer;
    private ImageView ivListenPreChapter;
    private ImageView ivListenStatus;
    private ImageView ivListenNextChapter;
    private TextView tvListenSpeed;
    private View llListenSpeed;
    private TextView tvSpeakerSelect;
    private View llSpeakerSelect;
    private TextView tvReadBook;
    /**
     * Single-flight guard for catalog loads: while it is true, getDirectoryData returns without
     * starting a request, and both loader callbacks reset it.
     */
    private boolean isRequesting;
    /**
     * Engine tag passed as the "tag" extra whenever the speaker settings page is opened.
     */
    private String mEngineType = "local";
    private SpeakerInfo selectSpeakerInfo;
    /**
     * Chapter currently being listened to. It is seeded from TtsManager or from the reading
     * history, stays 0 when neither has one, is updated by listenToNewChapter, and is the base for
     * the previous/next buttons.
     */
    private int mListenCurrentChapterNum = 0;
    private RelativeLayout mRlAdContent;
    /**
     * Both ad layouts stay null until their ViewStub is first inflated in showListenAd; after that
     * they are reused and only their visibility toggles.
     */
    private View mThreeAdContent;
    private View mSmallAdContent;
    private TextView mAdDesc;
    /**
     * Contiguous window of catalog entries, shared by reference with mCatalogAdapter; pull-down
     * prepends earlier chapters and load-more appends later ones.
     */
    private LinkedList<BookDirectoryInfo> directoryInfoList = new LinkedList<>();
    /**
     * First chapter of the loaded window, used as the request anchor for pull-down loading and for
     * the retry button.
     */
    private int startChapterNum = 1;
    /**
     * One past the last loaded chapter, used as the anchor for load-more; a window holding
     * chapters 5 to 24 gives startChapterNum 5 and endChapterNum 25.
     */
    private int endChapterNum = 1;
    /**
     * Kept as a field so that the catalog can be scrolled to a given position after prepends and
     * chapter changes.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * The speed and timer dialogs are built once and reused on later clicks.
     */
    private ListenBookSetDialog mSpeedDialog;
    private ListenBookSetDialog mTimerDialog;
    /**
     * True when this page must start a fresh TTS session; false when it reattaches to the session
     * TtsManager is already running.
     */
    private boolean mIsListenNewBook = true;
    /**
     * Unlike the speed and timer dialogs, the speaker dialog is rebuilt on every open so its list
     * reflects newly configured speakers.
     */
    private ListenBookSetDialog mSpeakerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before anything else so that the whole creation, including
        // super.onCreate, is measured.
        NBSTraceEngine.startTracing(ListenBookActivity.class.getName());
        //进入动画
        ListenBookActivity.this.overridePendingTransition(R.anim.activity_bottom_in_anim, R.anim.activity_bottom_silent_anim);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bk_activity_listen_book;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    /**
     * When DeviceScreenUtils.isVivoV1818A reports true, the status bar stays visible; on all other
     * devices it is hidden. Both paths use a dark status-bar font.
     */
    @Override
    protected void handleImmersionBar() {
        if (DeviceScreenUtils.isVivoV1818A()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        } else {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).statusBarDarkFont(true).init();
        }
    }

    /**
     * Binds the views and registers this activity as the click listener for every control.
     * initData must come last because it writes into tvSpeakerSelect, tvListenSpeed and the other
     * views bound above.
     */
    @Override
    protected void initView() {
        llHeader = findViewById(R.id.ll_header);
        // The header background gets a colour from TtsListenUtils.getRandomTopBgColor each time
        // the page is created.
        int randomTopBgColor = TtsListenUtils.getRandomTopBgColor();
        llHeader.setBackgroundColor(randomTopBgColor);
        ivBookCover = findViewById(R.id.iv_book_cover);
        ivClosePage = findViewById(R.id.iv_close_page);
        ivClosePage.setOnClickListener(this);
        tvBookName = findViewById(R.id.tv_book_name);
        tvBookAuthor = findViewById(R.id.tv_book_author);
        rvDataList = findViewById(R.id.rv_data_list);
        llEmptyLayout = findViewById(R.id.ll_empty_layout);
        tvCatalogListRetry = findViewById(R.id.tv_catalog_list_retry);
        tvCatalogListRetry.setOnClickListener(this);
        srlRefresh = findViewById(R.id.srl_refresh);
        tvBookAddBookshelf = findViewById(R.id.tv_book_add_bookshelf);
        tvBookAddBookshelf.setOnClickListener(this);

        llListenTimer = findViewById(R.id.ll_listen_timer);
        tvListenTimer = findViewById(R.id.tv_listen_timer);
        llListenTimer.setOnClickListener(this);
        ivListenPreChapter = findViewById(R.id.iv_listen_pre_chapter);
        ivListenPreChapter.setOnClickListener(this);
        ivListenStatus = findViewById(R.id.iv_listen_status);
        ivListenStatus.setOnClickListener(this);
        ivListenNextChapter = findViewById(R.id.iv_listen_next_chapter);
        ivListenNextChapter.setOnClickListener(this);
        tvListenSpeed = findViewById(R.id.tv_listen_speed);
        llListenSpeed = findViewById(R.id.ll_listen_speed);
        llListenSpeed.setOnClickListener(this);
        tvSpeakerSelect = findViewById(R.id.tv_speaker_select);
        llSpeakerSelect = findViewById(R.id.ll_speaker_select);
        llSpeakerSelect.setOnClickListener(this);
        tvReadBook = findViewById(R.id.tv_read_book);
        tvReadBook.setOnClickListener(this);
        mRlAdContent = findViewById(R.id.rl_ad_content);
        initData();
        EventTracker.onEvent(AppContext.globalContext, "LISTEN_BOOK_PAGE_EXPOSURE");
        PageExposureEvent.trackCommonPageExploreEvent("听书页面");
    }

    private void initData() {
        // This flag belongs to the base activity; it is set before any of the setup below.
        forbidFinishAnimal = true;
        // The default speaker configuration is initialised first, so getSelectSpeaker can read it;
        // if it still yields null, a prompt to set a speaker is shown instead.
        TtsListenUtils.initDefaultSpeakerConfig();
        selectSpeakerInfo = TtsListenUtils.getSelectSpeaker();
        if (selectSpeakerInfo != null) {
            tvSpeakerSelect.setText(selectSpeakerInfo.nickname);
        } else {
            tvSpeakerSelect.setText("点击设置发音人");
        }
        List<DialogSelectModel> speedList = TtsListenUtils.geneSpeedModelList();
        // "50" is both the preference default and the value treated as normal speed, which gets
        // the generic label. Any other stored value takes the showContent of the matching list
        // entry; if no entry matches, the label keeps its layout text.
        String speedSelect = TtsPreferences.getPreferences("speed_preference", "50");
        if ("50".equals(speedSelect)) {
            tvListenSpeed.setText("语速");
        } else {
            for (DialogSelectModel item : speedList) {
                if (item.selectValue.equals(speedSelect)) {
                    tvListenSpeed.setText(item.showContent);
                }
            }
        }

        //判断是否是需要朗读新书
        mIsListenNewBook = needListenNewBook();
        // Order matters here. initBookInfo settles mBookId and mListenCurrentChapterNum,
        // initTtsManager starts or reattaches playback with them, and initChapterCatalog loads the
        // catalog around that chapter.
        initBookInfo();
        initTtsManager();
        initChapterCatalog();
        initListenAd();
    }

    /**
     * Picks the ad slot for the current listen-page rotation index and advances the index whether
     * or not a slot was available, so the next opening of this page uses the next position.
     */
    private void initListenAd(){
        //获取听书广告位
        AdConfigModel.AdPosItem availableAdPosItemAndSupplement = AdConfigManager.getAvailableAdPosItemAndSupplement(AdConfigManager2.getInstance().getCurrentListenBookAdPos());
        if(availableAdPosItemAndSupplement != null){
            fetchListenNativeAd(availableAdPosItemAndSupplement);
        }
        //更新听书广告位,下次使用
        AdConfigManager2.getInstance().updateListenBookAdIndex();
    }

    private void fetchListenNativeAd(AdConfigModel.AdPosItem adPosItem){
        // Slots with adApiType 5 are built locally as a ZkNativeAd and shown immediately. All
        // other slots are fetched asynchronously; a failed fetch is ignored and leaves the ad area
        // as it is.
        if (adPosItem.adApiType == 5) {
            //展示自采能力
            showListenAd(new ZkNativeAd(adPosItem));
        } else {
            //请求广告,展示广告
            AdManager.getInstance().fetchNativeAd(this, adPosItem, new NativeAdFetchListener() {
                @Override
                public void onFetchSucc(CachedNativeAd data) {
                    showListenAd(data);
                }

                @Override
                public void onFetchFail(int code, String message, AdConfigModel.AdPosItem adPosItem) {

                }
            });
        }
    }

    /**
     * Returns true when TtsManager reports that the listen page cannot currently listen. Otherwise
     * it returns true only when mBookId is non-empty and differs from the bookId of TtsManager's
     * mInitBookInfo. For example, with book A playing, opening B gives true, while opening A or
     * passing an empty id gives false and reattaches.
     */
    private boolean needListenNewBook() {
        if (!TtsManager.getInstance().isCanListen()) {
            //听书页面的占用未开启
            return true;
        } else {
            //判断阅读的书籍是否相等
            if (!TextUtils.isEmpty(mBookId)) {
                if (TtsManager.getInstance().mInitBookInfo != null
                        && !mBookId.equals(TtsManager.getInstance().mInitBookInfo.bookId)) {
                    //不相等的情况,需要朗读新书
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When reattaching, the book id, current chapter and BookInfo are all copied from the running
     * TtsManager session. When starting fresh, the BookInfo comes from the intent and the resume
     * chapter and element offset come from the local history. Without a history record the chapter
     * stays 0 and the offset stays -1.
     */
    private void initBookInfo() {
        //判断是否是以前的听书页
        if (!mIsListenNewBook) {
            mBookId = TtsManager.getInstance().mInitBookInfo.bookId;
            mListenCurrentChapterNum = TtsManager.getInstance().listenBookManager.mChapterNum;
            mBookInfo = TtsManager.getInstance().mInitBookInfo;
        } else {
            //获取传递的书籍信息
            mBookInfo = getIntent().getParcelableExtra("bookInfoData");
            BookHistoryDao bookHistoryDao = new BookHistoryDao();
            BookInfo bookInfo = bookHistoryDao.findHistory(mBookId);
            if (bookInfo != null) {
                //获取听书章节
                mListenCurrentChapterNum = bookInfo.getChapterNum();
                mOffset = bookInfo.getElementOffset();
            }
        }
        if (mBookInfo != null) {
            Glide.with(this).load(mBookInfo.bookCoverUrl)
                    .placeholder(R.mipmap.placeholder_book_cover_vertical)
                    .error(R.mipmap.placeholder_book_cover_vertical)
                    .bitmapTransform(new RoundedCornersTransformation(this, CommonUtils.dipToPixel(5.0f), 0))
                    .into(ivBookCover);
            tvBookName.setText(mBookInfo.bookName);
            tvBookAuthor.setText(mBookInfo.author);
            mBookCover = mBookInfo.bookCoverUrl;

            // Recording the book in TtsManager lets a later open with the same id, or with no id,
            // reattach to this session.
            TtsManager.getInstance().mInitBookInfo = mBookInfo;
        }
        // Runs after mBookId is final because the shelf check looks up the history by that id.
        showAddBookShelfStatus();
    }

    /**
     * 处理听书的东西
     */
    private void initTtsManager() {
        // The cover is always overwritten, even with null, but the id is written only when it is
        // non-empty, so an empty id keeps the previous listenBookId.
        TtsManager.getInstance().listenBookCover = mBookCover;
        if (!TextUtils.isEmpty(mBookId)) {
            TtsManager.getInstance().listenBookId = mBookId;
        }
        //朗读新书
        if (mIsListenNewBook) {
            // Fresh session: initialise the engine, start the listen manager at the resume chapter
            // and offset with this page as its callback, and then apply the selected speaker.
            TtsManager.getInstance().initTts(AppContext.globalContext);
            //进入听书页面
            TtsManager.getInstance().initListenManager(mBookId, mListenCurrentChapterNum, mOffset, ListenBookActivity.this);
            //设置参数
            TtsManager.getInstance().setParam(AppContext.globalContext, selectSpeakerInfo);
        } else {
            // Reattach: set the icon from the current state using the same mapping as
            // listenStatusChange, then register this page so later state and chapter changes reach
            // it.
            if (TtsManager.getInstance().isListening()) {
                ivListenStatus.setImageResource(R.mipmap.listen_play_icon);
            } else {
                ivListenStatus.setImageResource(R.mipmap.listen_pause_icon);
            }
            TtsManager.getInstance().setListenBookPageCallback(ListenBookActivity.this);
        }
    }

    private void initChapterCatalog() {
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        // These are static fields of ClassicsHeader, so the replacement texts are shared across
        // the process rather than tied to this header instance.
        ClassicsHeader.REFRESH_HEADER_PULLING = "下拉加载更多";
        ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在加载";
        ClassicsHeader.REFRESH_HEADER_LOADING = "正在加载";
        ClassicsHeader.REFRESH_HEADER_RELEASE = "释放立即加载";
        ClassicsHeader.REFRESH_HEADER_FINISH = "加载完成";
        ClassicsHeader.REFRESH_HEADER_FAILED = "加载失败";
        classicsHeader.setEnableLastTime(false);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setFinishDuration(0);
        classicsFooter.setTextSizeTitle(13f);
        srlRefresh.setRefreshHeader(classicsHeader);
        srlRefresh.setRefreshFooter(classicsFooter);
        srlRefresh.setEnableRefresh(true);
        srlRefresh.setEnableLoadMore(true);
        srlRefresh.setOnLoadMoreListener(mOnLoadMoreListener);
        srlRefresh.setOnRefreshListener(mOnRefreshListener);

        // The adapter shares directoryInfoList and receives the current chapter to highlight. A
        // row click starts that chapter from offset 0 through the listen manager.
        mCatalogAdapter = new BKCatalogAdapter(directoryInfoList, mListenCurrentChapterNum,
                true, new BKCatalogAdapter.OnCatalogItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a click position that no longer exists in the shared list.
                if (directoryInfoList.size() > position) {
                    BookDirectoryInfo bookDirectoryInfo = directoryInfoList.get(position);
                    //播放所选章节
                    TtsManager.getInstance().listenBookManager.openChapterToListen(bookDirectoryInfo.getChapterNum(), 0,false);
                    EventTracker.onEvent(AppContext.globalContext, "LISTEN_BOOK_DIRECTOR_CHAPTER_CLICK");
                    PageElementClickEvent.trackPageElementClickEvent("听书目录点击", "听书页面");
                }
            }
        });

        // The first window starts three chapters before the current one. Current chapter 10 gives
        // a start of 7; current chapter 3 or lower, including 0 when there is no history, gives 1.
        if (mListenCurrentChapterNum > 3) {
            startChapterNum = mListenCurrentChapterNum - 3;
        } else {
            startChapterNum = 1;
        }
        mLayoutManager = new LinearLayoutManager(this);
        rvDataList.setLayoutManager(mLayoutManager);
        rvDataList.setAdapter(mCatalogAdapter);
        //加载章节数据
        getDirectoryData(startChapterNum, false);
    }

    //上拉加载章节目录
    private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
        // Load-more requests chapters forward from endChapterNum and appends them.
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
            //上拉加载章节
            getDirectoryData(endChapterNum, false);
        }
    };

    /**
     * Pull-down requests with isBack true from startChapterNum, so the loaded chapters are
     * prepended. This field and mOnLoadMoreListener are assigned at construction, before
     * initChapterCatalog registers them.
     */
    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            //下拉加载章节列表
            getDirectoryData(startChapterNum, true);
        }
    };

    /**
     * chapterNum is the anchor of the request and isBack gives its direction. Both callbacks clear
     * isRequesting and then close whichever indicator matches the direction: the refresh header
     * when isBack is true, the load-more footer otherwise.
     */
    private void getDirectoryData(int chapterNum, final boolean isBack) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        new DirectoryDataLoader(this, mBookId, chapterNum, isBack, false, new DataCallback() {
            @Override
            public void success(Object o) {
                isRequesting = false;
                // The cast assumes DirectoryDataLoader delivers a BookDirectoryList on success.
                BookDirectoryList DirectoryList = (BookDirectoryList) o;
                showDataUI(DirectoryList, isBack);
                if (isBack) {
                    srlRefresh.finishRefresh();
                } else {
                    srlRefresh.finishLoadMore();
                }
            }

            @Override
            public void fail(String s) {
                isRequesting = false;
                // A failed load keeps the entries already shown and only refreshes the empty-state
                // view.
                checkEmptyUI();
                if (isBack) {
                    srlRefresh.finishRefresh();
                } else {
                    srlRefresh.finishLoadMore();
                }
            }
        });
    }

    /**
     * A null or empty page leaves the list untouched. A prepend (isBack) inserts at index 0 and
     * scrolls to the last inserted entry, so 20 prepended chapters scroll to position 19, keeping
     * the view near where the user was. After any insert, the window bounds are recomputed from
     * the list ends: start is the first chapter number and end is the last chapter number plus 1.
     */
    public void showDataUI(BookDirectoryList bookDirectoryList, boolean isBack) {
        if (bookDirectoryList != null && bookDirectoryList.getList() != null && bookDirectoryList.getList().size() > 0) {
            if (isBack) {
                //在最前面添加
                directoryInfoList.addAll(0, bookDirectoryList.getList());
                mCatalogAdapter.notifyDataSetChanged();
                mLayoutManager.scrollToPositionWithOffset(bookDirectoryList.getList().size() - 1, 0);
            } else {
                directoryInfoList.addAll(bookDirectoryList.getList());
                mCatalogAdapter.notifyDataSetChanged();
            }
            if (directoryInfoList.size() > 0) {
                startChapterNum = directoryInfoList.get(0).getChapterNum();
                endChapterNum = directoryInfoList.get(directoryInfoList.size() - 1).getChapterNum() + 1;
            }
        }

        checkEmptyUI();
    }

    /**
     * The empty layout is visible exactly when the catalog has no entries.
     */
    private void checkEmptyUI() {
        if (directoryInfoList == null || directoryInfoList.size() == 0) {
            llEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            llEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty id does nothing. A failed shelf request is ignored, and on success the button is
     * refreshed from the history.
     */
    private void addBookToBookShelf(String bookId) {
        if (!TextUtils.isEmpty(bookId)) {
            List<String> books = new ArrayList<>();
            books.add(bookId);
            Navigator.callAddBookshelfNoMessageService(ListenBookActivity.this, books,
                    new AddBookshelfListener() {
                        @Override
                        public void onFailed(String errorMsg) {

                        }

                        @Override
                        public void onSuccess() {
                            showAddBookShelfStatus();
                        }
                    });
        }
    }

    /**
     * Any history record for mBookId is taken to mean the book is already on the shelf; the button
     * is then greyed and disabled, otherwise it is enabled.
     */
    private void showAddBookShelfStatus() {
        BookHistoryRepository bookHistoryRepository = new BookHistoryRepository();
        BookInfo bookHistory = bookHistoryRepository.findHistory(mBookId);
        if (bookHistory != null) {
            tvBookAddBookshelf.setText("已在书架");
            tvBookAddBookshelf.setEnabled(false);
            tvBookAddBookshelf.setTextColor(Color.parseColor("#B1B1B1"));
            tvBookAddBookshelf.setBackgroundResource(R.drawable.listen_book_add_bookshelf_disable_bg);
        } else {
            tvBookAddBookshelf.setText("加入书架");
            tvBookAddBookshelf.setEnabled(true);
            tvBookAddBookshelf.setTextColor(Color.parseColor("#F53A3A"));
            tvBookAddBookshelf.setBackgroundResource(R.drawable.listen_book_add_bookshelf_bg);
        }
    }

    /**
     * The result of the speaker settings page comes back in onActivityResult under REQUEST_CODE.
     */
    private void openSpeakerSetting(String engineType) {
        Intent intent = new Intent(ListenBookActivity.this, SpeakerSettingActivity.class);
        intent.putExtra("tag", engineType);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Instrumentation enter/exit and click tracking bracket every branch of the dispatch
        // below.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int resourceId = v.getId();
        if (resourceId == R.id.iv_close_page) {
            //关闭页面
            finish();
        } else if (resourceId == R.id.tv_book_add_bookshelf) {
            //加入书架
            addBookToBookShelf(mBookId);
            EventTracker.onEvent(AppContext.globalContext, "LISTEN_BOOK_PAGE_ADD_BOOKSHELF");
            PageElementClickEvent.trackPageElementClickEvent("听书页面加书架", "听书页面");
        } else if (resourceId == R.id.tv_catalog_list_retry) {
            //重新加载章节列表
            getDirectoryData(startChapterNum, false);
        } else if (resourceId == R.id.tv_read_book) {
            //立即阅读
            toReadBook();
        } else if (resourceId == R.id.ll_speaker_select) {
            //选择发音人
            showSetSpeakerDialog();
        } else if (resourceId == R.id.iv_listen_status) {
            //播放、暂停按钮
            TtsManager.getInstance().listenBookManager.btnChangeListenStatus();
            EventTracker.onEvent(AppContext.globalContext, "LISTEN_BOOK_PLAY_BTN_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("听书播放按钮", "听书页面");
        } else if (resourceId == R.id.ll_listen_timer) {
            //设置定时时间
            showSetTimerDialog();
        } else if (resourceId == R.id.ll_listen_speed) {
            //设置语速
            showSetSpeedDialog();
        } else if (resourceId == R.id.iv_listen_next_chapter) {
            //听书下一章
            TtsManager.getInstance().listenBookManager.openChapterToListen(mListenCurrentChapterNum + 1, 0,false);
            EventTracker.onEvent(AppContext.globalContext, "LISTEN_BOOK_NEXT_PRE_CHAPTER_CLICK", "type", "下一章");
            PageElementClickEvent.trackPageElementClickEvent("听书下一章点击", "听书页面");
        } else if (resourceId == R.id.iv_listen_pre_chapter) {
            //听上一章
            TtsManager.getInstance().listenBookManager.openChapterToListen(mListenCurrentChapterNum - 1, 0,false);
            EventTracker.onEvent(AppContext.globalContext, "LISTEN_BOOK_NEXT_PRE_CHAPTER_CLICK", "type", "上一章");
            PageElementClickEvent.trackPageElementClickEvent("听书上一章点击", "听书页面");
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the reader for this book with 0 as its second argument and closes this page. The TTS
     * session is not stopped here.
     */
    private void toReadBook() {
        Navigator.startBookViewActivity(mBookId, 0, "listenBook", "listenBook");
        EventTracker.onEvent(AppContext.globalContext, "LISTEN_BOOK_READ_BOOK_CLICK");
        PageElementClickEvent.trackPageElementClickEvent("听书立即阅读点击", "听书页面");
        finish();
    }

    /**
     * 显示设置定时弹窗
     */
    private void showSetTimerDialog() {
        // In the item callback, "0" restores the generic label and "1" sets stop-at-chapter-end
        // without starting a timer. Every other value, including "0", clears stop-at-chapter-end
        // and is passed to startListenSetTimer.
        if (mTimerDialog == null) {
            List<DialogSelectModel> dataList = TtsListenUtils.geneTimerModelList();
            mTimerDialog = new ListenBookSetDialog(this, "定时关闭", dataList, "", new ListenSetAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String selectValue, String showContent) {
                    //设置听书时长
                    mTimerDialog.dismiss();
                    if ("0".equals(selectValue)) {
                        tvListenTimer.setText("定时");
                    } else {
                        tvListenTimer.setText(showContent);
                    }
                    if ("1".equals(selectValue)) {
                        //听书至本章节末
                        TtsManager.getInstance().setListenEndAtThisChapter(true);
                    } else {
                        //选择正常定时关闭
                        TtsManager.getInstance().setListenEndAtThisChapter(false);
                        TtsManager.getInstance().startListenSetTimer(selectValue);
                    }
                    EventTracker.onEvent(AppContext.globalContext, "LISTEN_BOOK_TIMER_SET", "timer", showContent);
                    PageElementClickEvent.trackPageElementValueClickEvent("听书定时设置", "听书页面", showContent);
                }
            });
        }
        mTimerDialog.show();
    }

    /**
     * 显示设置语速弹窗
     */
    private void showSetSpeedDialog() {
        // The initially selected value is read from the preference only when the dialog is first
        // built. A choice is saved to the preference before it is applied to the engine, and "50"
        // restores the generic label.
        if (mSpeedDialog == null) {
            List<DialogSelectModel> dataList = TtsListenUtils.geneSpeedModelList();
            String selectValue = TtsPreferences.getPreferences("speed_preference", "50");
            mSpeedDialog = new ListenBookSetDialog(this, "语速调节", dataList, selectValue, new ListenSetAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String selectValue, String showContent) {
                    //改变语速
                    mSpeedDialog.dismiss();
                    if ("50".equals(selectValue)) {
                        tvListenSpeed.setText("语速");
                    } else {
                        tvListenSpeed.setText(showContent);
                    }
                    TtsPreferences.setPreferences("speed_preference", selectValue);
                    TtsManager.getInstance().changeListenSpeed(selectValue);
                    EventTracker.onEvent(AppContext.globalContext, "LISTEN_BOOK_SPEED_SET", "speed", showContent);
                    PageElementClickEvent.trackPageElementValueClickEvent("听书语速设置", "听书页面", showContent);
                }
            });
        }
        mSpeedDialog.show();
    }

    /**
     * 显示设置发音人弹窗
     */
    private void showSetSpeakerDialog() {
        // When no speakers are configured, the settings page opens instead of the dialog. A
        // previous dialog that is still showing is dismissed before it is replaced.
        if (TtsListenUtils.checkSpeakerListEmpty()) {
            //列表中没有配置发音人
            openSpeakerSetting(mEngineType);
        } else {
            //构造数据
            List<DialogSelectModel> dataList = TtsListenUtils.geneSpeakerModelList();
            //获取当前的选择的发音人
            String selectValue = TtsPreferences.getPreferences("select_speaker", "");
            if (mSpeakerDialog != null && mSpeakerDialog.isShowing()) {
                mSpeakerDialog.dismiss();
            }
            mSpeakerDialog = new ListenBookSetDialog(this, "朗读声音选择", dataList, selectValue, new ListenSetAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String selectValue, String showContent) {
                    mSpeakerDialog.dismiss();
                    // An item with an empty value opens the settings page. Otherwise the label and
                    // preference are updated first, and only then is changeSpeaker called with
                    // just this activity.
                    if (TextUtils.isEmpty(selectValue)) {
                        //选项没有发音人,进入发音人设置
                        openSpeakerSetting(mEngineType);
                    } else {
                        tvSpeakerSelect.setText(dataList.get(position).showContent);
                        //改变发音人
                        TtsPreferences.setPreferences("select_speaker", selectValue);
                        TtsManager.getInstance().changeSpeaker(ListenBookActivity.this);
                    }
                    EventTracker.onEvent(AppContext.globalContext, "LISTEN_BOOK_SPEAKER_SET", "speaker", showContent);
                    PageElementClickEvent.trackPageElementValueClickEvent("听书发音人设置", "听书页面", showContent);
                }
            });
            mSpeakerDialog.show();
        }
    }

    /**
     * Progress and listening history are saved each time the page leaves the foreground, including
     * just before it finishes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //保存听书进度记录
        TtsManager.getInstance().saveListenRecord();
        //添加阅读历史
        TtsManager.getInstance().addListenHistoryToServer();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ListenBookActivity.class.getName());
        super.onResume();
        // On every resume, the listen manager checks the permission it needs to keep listening.
        TtsManager.getInstance().listenBookManager.pageResumeCheckPermissionToListen();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 听书状态改变回调
     *
     * @param isListening
     */
    @Override
    public void listenStatusChange(boolean isListening) {
        // Unlike listenToNewChapter, this writes to the view directly, so callers must already be
        // on the main thread. A listening state shows the play icon and a stopped state shows the
        // pause icon.
        if (isListening) {
            ivListenStatus.setImageResource(R.mipmap.listen_play_icon);
        } else {
            ivListenStatus.setImageResource(R.mipmap.listen_pause_icon);
        }
    }

    /**
     * 听书章节改变回调
     *
     * @param chapterNum   章节序号
     * @param extendString 扩展参数
     */
    @Override
    public void listenToNewChapter(final int chapterNum, String extendString) {
        // Posted with runOnUiThread so that the listen manager may report a chapter change from
        // any thread.
        ListenBookActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateChapterNumSelectView(chapterNum);
            }
        });
    }

    /**
     * Moves the highlight, scrolls to the chapter, records it as current, and disables the
     * previous-chapter button only on chapter 1.
     */
    private void updateChapterNumSelectView(int chapterNum) {
        mCatalogAdapter.setChapterNum(chapterNum);
        mCatalogAdapter.notifyDataSetChanged();
        scrollChapterListPosition(chapterNum);
        mListenCurrentChapterNum = chapterNum;
        if (chapterNum == 1) {
            ivListenPreChapter.setEnabled(false);
        } else {
            ivListenPreChapter.setEnabled(true);
        }
    }

    /**
     * Linear search through the loaded window. A chapter outside the window leaves the position at
     * 0, which scrolls to the top. The offset of 100 px keeps the row below the top edge, and any
     * exception is swallowed.
     */
    private void scrollChapterListPosition(int chapterNum) {
        try {
            int selectPosition = 0;
            for (int i = 0; i < directoryInfoList.size(); i++) {
                BookDirectoryInfo bookDirectoryInfo = directoryInfoList.get(i);
                if (chapterNum == bookDirectoryInfo.getChapterNum()) {
                    selectPosition = i;
                    break;
                }
            }
            //滚动到当前章节
            mLayoutManager.scrollToPositionWithOffset(selectPosition, 100);
        } catch (Exception e) {

        }
    }


    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish, matching the enter animation used in
        // onCreate.
        ListenBookActivity.this.overridePendingTransition(R.anim.activity_bottom_silent_anim,
        R.anim.activity_bottom_out_anim);
    }

    /**
     * Both launchers report a failure to start the activity through AdEventLogger instead of
     * throwing. bookInfo may be null, in which case initBookInfo gets no BookInfo from the intent.
     */
    public static void startListenBookPage(Context context, String bookId, BookInfo bookInfo) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, ListenBookActivity.class);
            intent.putExtra("bookId", bookId);
            intent.putExtra("bookInfoData", bookInfo);
            context.startActivity(intent);
        } catch (Throwable e) {
            AdEventLogger.commonExceptionEvent("startListenBookPage", e.getMessage());
        }
    }

    /**
     * Without a bookId, a session that can listen is reattached; if the session cannot listen, a
     * fresh one is started with an empty id.
     */
    public static void startListenBookPage(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, ListenBookActivity.class);
            context.startActivity(intent);
        } catch (Throwable e) {
            AdEventLogger.commonExceptionEvent("startListenBookPage", e.getMessage());
        }
    }

    /**
     * 显示原生广告
     *
     * @param cachedNativeAd
     */
    private void showListenAd(final CachedNativeAd cachedNativeAd) {
        // Returns without showing anything when the ad or its slot item is missing. Display and
        // click are logged with the same first code and a different second value.
        if (cachedNativeAd == null) {
            return;
        }
        final AdConfigModel.AdPosItem adPosItem = cachedNativeAd.adPosItem;
        if (adPosItem == null) {
            return;
        }
        //日志输出
        LogInfoHelper.getInstance().geneLog(cachedNativeAd, "36", "1");
        //广告点击日志
        cachedNativeAd.setClickListener(new CachedAdClickListener() {
            @Override
            public void onClick(CachedNativeAd cachedNativeAd) {
                LogInfoHelper.getInstance().geneLog(cachedNativeAd, "36", "2");
            }
        });
        mRlAdContent.setVisibility(View.VISIBLE);

        ViewGroup adContainer = null;
        LinearLayout llAdBg = null;

        // adPosLocal 228 uses the small-image stub and 227 the three-image stub. The other layout
        // is hidden, each stub is inflated once and then reused, and any other value touches
        // neither layout.
        if (adPosItem.adPosLocal == 228) {
            if (mThreeAdContent != null) {
                mThreeAdContent.setVisibility(View.GONE);
            }
            if (mSmallAdContent == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.menu_ad_small);
                mSmallAdContent = viewStub.inflate();
            }
            mSmallAdContent.setVisibility(View.VISIBLE);
            //设置小图广告布局
            adContainer = mSmallAdContent.findViewById(R.id.ad_container);
            ImageView ivImg = mSmallAdContent.findViewById(R.id.iv_img);
            ImageView ivLogo = mSmallAdContent.findViewById(R.id.iv_logo);
            mAdDesc = mSmallAdContent.findViewById(R.id.tv_desc);
            TextView tvBtn = mSmallAdContent.findViewById(R.id.tv_btn);
            View tvAdText = mSmallAdContent.findViewById(R.id.tv_ad_text);
            // advertiserId 4096 hides the ad-label text and binds through the overload taking a
            // TTNativeAdView, so that layout's container must be of that type. advertiserId 8
            // binds with an explicit size of 205x50 dp.
            if (adPosItem.advertiserId == 4096) {
                //今日头条不显示广告文案
                tvAdText.setVisibility(View.GONE);
                cachedNativeAd.bindView(this, (TTNativeAdView) adContainer, adPosItem.adPosLocal);
            } else {
                tvAdText.setVisibility(View.VISIBLE);
                ivLogo.setImageResource(cachedNativeAd.getAdvertiserLogo());
                if (adPosItem != null && adPosItem.advertiserId == 8) {
                    cachedNativeAd.bindViewWithSize(adContainer, CommonUtils.dipToPixel(205.0f), CommonUtils.dipToPixel(50.0f), adPosItem.adPosLocal);
                } else {
                    cachedNativeAd.bindView(adContainer, adPosItem.adPosLocal);
                }
            }

            GlideUtils.displayRoundImage(this, cachedNativeAd.mContentImg, ivImg);
            mAdDesc.setText(cachedNativeAd.mDesc);
            tvBtn.setText(cachedNativeAd.getBtnDesc());
            // The button forwards its click to the ad container so that whatever click handling
            // the ad installed on the container runs.
            final ViewGroup finalAdContainer = adContainer;
            tvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    finalAdContainer.performClick();
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            llAdBg = mSmallAdContent.findViewById(R.id.ll_ad_bg);
        } else if (adPosItem.adPosLocal == 227) {
            if (mSmallAdContent != null) {
                mSmallAdContent.setVisibility(View.GONE);
            }
            if (mThreeAdContent == null) {
                ViewStub viewStub = findViewById(R.id.menu_ad_three);
                mThreeAdContent = viewStub.inflate();
            }
            mThreeAdContent.setVisibility(View.VISIBLE);
            adContainer = mThreeAdContent.findViewById(R.id.ad_container);

            ImageView ivImg1 = mThreeAdContent.findViewById(R.id.iv_img_1);
            ImageView ivImg2 = mThreeAdContent.findViewById(R.id.iv_img_2);
            ImageView ivImg3 = mThreeAdContent.findViewById(R.id.iv_img_3);
            ImageView ivLogo = mThreeAdContent.findViewById(R.id.iv_logo);
            mAdDesc = mThreeAdContent.findViewById(R.id.tv_desc);
            TextView tvBtn = mThreeAdContent.findViewById(R.id.tv_btn);
            View tvAdText = mThreeAdContent.findViewById(R.id.tv_ad_text);

            // Same advertiser rules as the small layout, except that advertiserId 8 binds at
            // 205x40 dp.
            if (adPosItem.advertiserId == 4096) {
                //今日头条不显示广告文案
                tvAdText.setVisibility(View.GONE);
                cachedNativeAd.bindView(this, (TTNativeAdView) mThreeAdContent, adPosItem.adPosLocal);
            } else {
                tvAdText.setVisibility(View.VISIBLE);
                ivLogo.setImageResource(cachedNativeAd.getAdvertiserLogo());
                if (adPosItem != null && adPosItem.advertiserId == 8) {
                    cachedNativeAd.bindViewWithSize(adContainer, CommonUtils.dipToPixel(205.0f), CommonUtils.dipToPixel(40.0f), adPosItem.adPosLocal);
                } else {
                    cachedNativeAd.bindView(adContainer, adPosItem.adPosLocal);
                }
            }

            // Image index 0, 1 and 2 map to the three image slots in order.
            for (int i = 0; cachedNativeAd.mMultiImg != null && i < cachedNativeAd.mMultiImg.size(); i++) {
                ImageView ivImg = null;
                if (i == 0) {
                    ivImg = ivImg1;
                }
                if (i == 1) {
                    ivImg = ivImg2;
                }
                if (i == 2) {
                    ivImg = ivImg3;
                }
                GlideUtils.displayRoundImage(this, cachedNativeAd.mMultiImg.get(i), ivImg);
            }

            mAdDesc.setText(cachedNativeAd.mDesc);
            tvBtn.setText(cachedNativeAd.getBtnDesc());
            final ViewGroup finalAdContainer1 = adContainer;
            tvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    finalAdContainer1.performClick();
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            llAdBg = mThreeAdContent.findViewById(R.id.ll_ad_bg);
        }

        if (cachedNativeAd.isZKNativeAd()) {
            if (llAdBg != null) {
                llAdBg.setVisibility(View.GONE);
            }
            adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ZkNativeAd zkNativeAd = (ZkNativeAd) cachedNativeAd;
                    String url = zkNativeAd.mLinkUrl;
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("breader://")) {
                            Navigator.navigationBreaderScheme(url, "");
                        } else {
                            Navigator.startMainBrowser(url, "adList");
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (llAdBg != null) {
            llAdBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the speaker settings page marks the user as VIP.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            setUserVipRole();
        }
    }

    /**
     * 前段设置会员身份
     */
    public void setUserVipRole() {
        // Sets isVip to 1 on the locally held user info, creating VipInfo first if it is missing;
        // any throwable is caught and printed.
        try {
            if (UserManager.getInstance().getUserInfo().vipInfo == null) {
                UserManager.getInstance().getUserInfo().vipInfo = new UserInfo.VipInfo();
            }
            UserManager.getInstance().getUserInfo().vipInfo.isVip = 1;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for tracing before the default handling returns its result.
        NBSActionInstrumentation.onKeyDownAction(keyCode,ListenBookActivity.class.getName());
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ListenBookActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // The start and stop hooks tell the tracing agent when this page enters and leaves the
        // visible state.
        NBSApplicationStateMonitor.getInstance().activityStarted(ListenBookActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ListenBookActivity.class.getName());
        super.onStop();
    }

    public NBSTraceUnit _nbs_trace;
}
