/*
 * Shows one book's detail page in a RecyclerView driven by BookDetailAdapter, with a bottom bar
 * for the bookshelf, listening and reading actions. initView wires the views and the adapter, then
 * loadBookDetail fetches the BookDetailModel, hands it to the adapter and loads the comment count
 * a second later. The adapter reports taps through adapterCallback and the views report them
 * through clickListener, and both read the shared bookDetailModel. Each onResume re-checks the
 * bookshelf state, tries to load a banner ad once, resumes video, and finishes any pending task
 * taken from the base activity's taskId.
 */
package com.welvodor.breader.bookstore.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melrevia.common.AppContext;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.welvodor.breader.bookstore.R;
import com.welvodor.breader.bookstore.model.BookDetailModel;
import com.welvodor.breader.bookstore.request.BookDetailRequest;
import com.welvodor.breader.bookstore.request.BookRecommendRequest;
import com.welvodor.breader.bookstore.request.CancelLikeCommentRequest;
import com.welvodor.breader.bookstore.request.LikeCommentRequest;
import com.welvodor.breader.bookstore.view.adapter.BookDetailAdapter;
import com.welvodor.breader.bookview.BKBaseListenFragmentActivity;
import com.welvodor.breader.bookview.listenBook.ListenBookActivity;
import com.welvodor.breader.bookview.listenBook.manager.TtsPreferences;
import com.welvodor.breader.bookview.utils.ChapterFileUtils;
import com.welvodor.breader.bookview.view.directoryView.BKCatalogMarkFragment;
import com.welvodor.breader.bookview.view.directoryView.CatalogMarkCallback;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.listener.NativeAdFetchListener;
import com.welvodor.breader.commonlib.advert.MessageStaticConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.community.RecommendVoteDialog;
import com.welvodor.breader.commonlib.db.BookHistoryRepository;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageElementClickEvent;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageExposureEvent;
import com.welvodor.breader.commonlib.model.BookCommentModel;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.model.read.BookMarkInfo;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.request.BookCommentCountRequest;
import com.welvodor.breader.commonlib.request.UserInfoRequest;
import com.welvodor.breader.commonlib.router.service.AddBookshelfListener;
import com.welvodor.breader.commonlib.utils.ToolsToast;
import com.welvodor.breader.commonlib.view.dialog.BKTaskFinishManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Route(path = "/bookstore/bookDetails")
public class BookDetailActivity extends BKBaseListenFragmentActivity {
    public String mUserPath;
    public String mRefreshId;
    public String mSource;
    public String mReportInfo;
    public String mBookId;
    private RecyclerView recyclerView;
    private BookDetailModel bookDetailModel;
    private View actionBar;
    private ImageView addBookshelfIcon;
    private TextView addBookshelfText;
    private LinearLayout addBookshelfLayout;
    private View retryLayout;
    /**
     * Set only by checkInBookshelf from the local history repository; it stays false until a
     * history record for mBookId exists.
     */
    private boolean isInBookshelf;
    private BookDetailAdapter adapter;
    private LinearLayout listenBookLayout;
    private View listenRedPoint;
    /**
     * Holds the last toast from showToast so onPause can cancel it instead of letting it stay on
     * screen after leaving.
     */
    private Toast toast;
    /**
     * Next page to request for recommendations; it advances after each non-empty result and falls
     * back to 1 when a result is empty, so the list cycles through pages.
     */
    private int recommendPage = 2;
    /**
     * Blocks overlapping recommendation requests; both request callbacks clear it.
     */
    private boolean isLoadingRecommend;
    /**
     * Receives actions raised inside the adapter's rows; several handlers read bookDetailModel,
     * which loadBookDetail replaces when its response arrives.
     */
    private BookDetailAdapter.BookDetailCallback adapterCallback = new BookDetailAdapter.BookDetailCallback() {
        @Override
        public void finishBookDetail() {
            finish();
        }

        @Override
        public void goRankList() {
            EventTracker.onEvent(AppContext.globalContext, "COMMUNTITY_BOOK_DETAIL_RANK_CLICK");
            // Navigation needs a non-empty ranking name, so a book without one makes this tap only
            // log the event.
            BookInfo bookInfo = bookDetailModel.bookInfo;
            if (bookInfo != null && !TextUtils.isEmpty(bookInfo.rankingName)) {
                Navigator.startRankListActivity("bookDetail",
                        String.valueOf(bookInfo.categoryId), bookInfo.rankingName);
            }
        }

        @Override
        public void vote() {
            // Voting needs a signed-in user; otherwise the login screen opens and no dialog is
            // shown.
            if (!UserManager.getInstance().isUserLogin()) {
                Navigator.startLoginActivity();
                return;
            }
            EventTracker.onEvent(AppContext.globalContext, "COMMUNTITY_BOOK_DETAIL_VOTE_CLICK");
            new RecommendVoteDialog(BookDetailActivity.this, mBookId).show();
        }

        @Override
        public void commentStar(BookCommentModel commentModel) {
            likeComment(commentModel);
        }

        @Override
        public void commentEdit(BookCommentModel commentModel) {

        }

        public void openMoreCommitList() {
            Navigator.startBookCommentWriteActivity(BookDetailActivity.this, mBookId, false);
        }

        @Override
        public void onRecommendBook() {
            loadRecommendBooks();
        }

        @Override
        public void openNewChapter() {
            // Guards the catalog sheet, which reads bookDetailModel.bookInfo directly.
            if (bookDetailModel != null && bookDetailModel.bookInfo != null) {
                showCatalogMarkFragment();
            }
        }
    };
    private CachedNativeAd cachedNativeAd;
    /**
     * Once set, loadBannerAd returns early, so a banner position is requested at most once per
     * activity instance even though onResume calls it every time.
     */
    private AdConfigModel.AdPosItem bannerAdPosItem;
    /**
     * Each branch tests one view id, so one click runs only the matching block; a branch that
     * returns also skips the checks after it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.actionbar_back) {
                PageElementClickEvent.trackPageElementClickEvent(mBookId, "书籍详情返回", "书籍详情");
                BookDetailActivity.this.finish();
            }
            if (vId == R.id.actionbar_right_imageview) {
                EventTracker.onEvent(AppContext.globalContext, "SHARE_BOOKDETIAL_ENTRANCE_CLICK");
                // Reads bookDetailModel.bookInfo without a null check; loadBookDetail's
                // placeholder model gives it a non-null BookInfo before the detail response
                // arrives.
                ChapterFileUtils.openBookShare(BookDetailActivity.this,
                        bookDetailModel.bookInfo, "bookdetial");
            }
            if (vId == R.id.newest_chapter_layout) {
                if (bookDetailModel != null && bookDetailModel.bookInfo != null) {
                    showCatalogMarkFragment();
                    PageElementClickEvent.trackPageElementClickEvent(mBookId, "书籍详情章节目录", "书籍详情");
                }
            }
            if (vId == R.id.tv_more_comment || vId == R.id.ll_comment_count_layout) {
                if (bookDetailModel != null) {
                    Navigator.startBookCommentListActivity(bookDetailModel.bookInfo);
                    EventTracker.onEvent(AppContext.globalContext, "BOOK_DETAIL_COMMENT_CLICK", "bookId",
                            bookDetailModel.bookInfo.bookId);
                    PageElementClickEvent.trackPageElementClickEvent(mBookId, "书籍详情书友吧更多评论", "书籍详情");
                }
            }
            if (vId == R.id.ll_add_bookshelf) {
                // Already-shelved books and a missing model end the click here, so the add service
                // is never called twice for a shelved book.
                if (isInBookshelf || bookDetailModel == null) {
                    return;
                }
                List<String> list = new ArrayList<>();
                list.add(mBookId);
                Navigator.callAddBookshelfService(BookDetailActivity.this, list, mReportInfo, new AddBookshelfListener() {
                    @Override
                    public void onSuccess() {
                        // Re-reads the history repository rather than trusting the callback, and
                        // the event, tracking and success toast run only if the book is now found
                        // there.
                        checkInBookshelf();
                        if (isInBookshelf) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("source", mSource);
                            map.put("bookId", bookDetailModel.bookInfo.bookId);
                            EventTracker.onEvent(AppContext.globalContext, "BOOK_DETAIL_ADD_SHELF_CLICK", map);
                            PageElementClickEvent.trackAddBookShelfClickEvent(bookDetailModel.bookInfo.bookId, bookDetailModel.bookInfo.bookName, "书籍详情");
                            showToast(getString(R.string.book_detail_add_bookshelf_success, bookDetailModel.bookInfo.bookName));
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        showToast(msg);
                    }
                });
                // Runs right after the add request is issued, whether or not it later succeeds.
                BKTaskFinishManager.getInstance().init(BookDetailActivity.this, 3);
            }
            if (vId == R.id.ll_go_listen_book) {
                startListenBook();
            }
            if (vId == R.id.tv_read_now) {
                // An empty user path gives "bookdetails"; otherwise the path is appended, e.g.
                // mUserPath "home" gives "home/bookdetails".
                String userPath = TextUtils.isEmpty(mUserPath) ? "bookdetails" : mUserPath + "/bookdetails";
                // Opens the reader at chapter 0 and passes the same derived path as both path
                // arguments.
                Navigator.startBookViewActivity(mBookId, 0, userPath, userPath, null, mReportInfo);
                HashMap<String, String> map = new HashMap<>();
                map.put("source", mSource);
                map.put("bookId", bookDetailModel.bookInfo.bookId);
                EventTracker.onEvent(AppContext.globalContext, "BOOK_DETAIL_READ_NOW_CLICK", map);
                PageElementClickEvent.trackPageElementClickEvent(mBookId, "书籍详情立即阅读", "书籍详情");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // The theme must be set before the layout is inflated to affect it, which is why it is
        // applied here rather than in initView.
        setTheme(com.welvodor.breader.bookview.R.style.BKBookViewTHeme_Day);
        return R.layout.activity_book_detail_layout;
    }

    @Override
    protected void initView() {
        // Gives the status bar a white color.
        ImmersionBar.with(this).statusBarColor(R.color.white).init();

        getLayoutInflater();
        actionBar = findViewById(R.id.action_bar);
        findViewById(R.id.actionbar_back).setOnClickListener(clickListener);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.book_detail_title);
        ImageView shareIcon = (ImageView) findViewById(R.id.actionbar_right_imageview);
        shareIcon.setVisibility(View.VISIBLE);
        shareIcon.setOnClickListener(clickListener);
        shareIcon.setImageResource(R.mipmap.bk_share_iv1);

        addBookshelfIcon = (ImageView) findViewById(R.id.iv_add_bookshelf);
        addBookshelfLayout = (LinearLayout) findViewById(R.id.ll_add_bookshelf);
        addBookshelfText = (TextView) findViewById(R.id.tv_add_bookshelf);
        addBookshelfLayout.setOnClickListener(clickListener);

        listenBookLayout = (LinearLayout) findViewById(R.id.ll_go_listen_book);
        listenRedPoint = findViewById(R.id.iv_red_point);
        listenBookLayout.setOnClickListener(clickListener);
        // The listen entry stays in its layout-defined state unless the remote switch is on, in
        // which case it is made visible.
        if (MessageStaticConfigManager.getInstance().getListenBookSwitch()) {
            listenBookLayout.setVisibility(View.VISIBLE);
        }

        // The red dot shows while the "listen_book_guide" preference is true, which is also its
        // default; startListenBook clears it on first use.
        if (TtsPreferences.getPreferences("listen_book_guide", true)) {
            listenRedPoint.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.tv_read_now).setOnClickListener(clickListener);

        adapter = new BookDetailAdapter(this);
        // The adapter gets the action bar and the user path before any data so its rows can use
        // them when first bound.
        adapter.initActionBarView(actionBar);
        adapter.initUserPath(getUserPath());
        adapter.setCallback(adapterCallback);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Loading starts before the share icon's final visibility is set; the icon was made
        // visible above and is hidden here when sharing is turned off.
        loadBookDetail();
        if (AppConfig.getIsShare()) {
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            shareIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Jzvd.backPress returns true when the video player handles the back press itself, and
            // then the activity stays open; any exception falls through to normal back handling.
            if (Jzvd.backPress()) {
                return;
            }
        } catch (Exception e) {

        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableTransparentStatusBar();
        super.onCreate(savedInstanceState);
        // mSource and mBookId must already be set here, because the page-view events read them
        // right after the base onCreate.
        HashMap<String, String> map = new HashMap<>();
        map.put("source", mSource);
        map.put("bookId", mBookId);
        EventTracker.onEvent(AppContext.globalContext, "PAGE_BOOK_DETAIL", map);
        PageExposureEvent.trackBookDetailPageExploreEvent(mBookId, mSource);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
        if (adapter != null) {
            // Releases the adapter's video on pause; onResume calls videoResume to match.
            adapter.videoRelease();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so that a book added from another screen shows as shelved on
        // return.
        checkInBookshelf();
        loadBannerAd();
        // A positive taskId from the base activity starts the task finisher and consumes the task
        // when the page comes back.
        if (taskId > 0) {
            BKTaskFinishManager.getInstance().init(this, taskId);
            consumerTask();
        }
        if (adapter != null) {
            adapter.videoResume();
        }
    }

    private void loadCommentCount() {
        // A failed count request is ignored, so the adapter keeps whatever count it had.
        new BookCommentCountRequest(this, mBookId, new DataCallback() {
            @Override
            public void fail(String errorMsg) {
            }

            @Override
            public void success(Object obj) {
                // The success payload is cast to Integer, so the request must deliver a boxed
                // count.
                Integer result = (Integer) obj;
                if (adapter != null) {
                    adapter.setCommentCount(result);
                }
            }
        });
    }

    private void loadBookDetail() {
        // The final argument to the request is the callback that either shows the retry layout or
        // installs the response model.
        new BookDetailRequest(this, mBookId, mSource, getUserPath(), mRefreshId, true, mReportInfo, new DataCallback() {
            @Override
            public void fail(String errorMsg) {
                // An empty error message shows no toast but still shows the retry layout.
                if (!TextUtils.isEmpty(errorMsg)) {
                    CommonUtils.showToast(errorMsg, false);
                }
                // A ViewStub can inflate only once and is gone from the hierarchy afterwards, so
                // the inflated layout is kept in retryLayout and reused on later failures.
                if (retryLayout == null) {
                    retryLayout = ((ViewStub) findViewById(R.id.viewstub_retry_layout)).inflate();
                    retryLayout.findViewById(R.id.tv_retry_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry hides the layout and issues the same request again; a new
                            // failure shows it again.
                            retryLayout.setVisibility(View.GONE);
                            loadBookDetail();
                        }
                    });
                }
                retryLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void success(Object obj) {
                if (retryLayout != null) {
                    retryLayout.setVisibility(View.GONE);
                    recyclerView = null;
                }
                // The response replaces the placeholder model, so callbacks that read
                // bookDetailModel see the server data from now on.
                bookDetailModel = (BookDetailModel) obj;
                // Null entries are removed through the iterator, since removing from the list
                // inside a for-each loop would throw ConcurrentModificationException; for example
                // [c1, null, c2] becomes [c1, c2].
                Iterator<BookCommentModel> iterator = bookDetailModel.commentList.iterator();
                while (iterator.hasNext()) {
                    BookCommentModel commentModel = iterator.next();
                    if (commentModel == null) {
                        iterator.remove();
                    }
                }

                adapter.setBookDetailModel(bookDetailModel);
                adapter.notifyDataSetChanged();

                // The comment-count request is delayed one second after the detail data is bound.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCommentCount();
                    }
                }, 1000);
            }
        });

        // Empty placeholder model until the detail request returns
        if (bookDetailModel == null) {
            // A non-null model with an empty BookInfo lets click handlers that read
            // bookDetailModel.bookInfo run before the real data arrives.
            bookDetailModel = new BookDetailModel();
            bookDetailModel.bookInfo = new BookInfo();
            adapter.notifyDataSetChanged();
        }
        new UserInfoRequest(null);
    }

    private void loadRecommendBooks() {
        if (isLoadingRecommend) {
            return;
        }
        isLoadingRecommend = true;

        // Example: the first call asks for page 2; a non-empty result replaces the shown list and
        // sets the page to 3, and an empty one sets it to 1.
        new BookRecommendRequest(this, mBookId, recommendPage, new DataCallback() {
            @Override
            public void fail(String errorMsg) {
                // A failure leaves the page number unchanged, so the next tap requests the same
                // page.
                CommonUtils.showToast(errorMsg, false);
                adapter.notifyDataSetChanged();
                isLoadingRecommend = false;
            }

            @Override
            public void success(Object obj) {
                List result = (List) obj;
                // A missing model, missing recommend section or empty result only resets the page;
                // the current list stays.
                if (bookDetailModel == null || bookDetailModel.recommend == null ||
                        result == null || result.isEmpty()) {
                    recommendPage = 1;
                } else {
                    // The list is cleared and refilled rather than appended to, so each tap shows
                    // a fresh page of recommendations.
                    bookDetailModel.recommend.recommendList.clear();
                    bookDetailModel.recommend.recommendList.addAll(result);
                    recommendPage++;
                }

                adapter.setBookDetailModel(bookDetailModel);
                adapter.notifyDataSetChanged();
                isLoadingRecommend = false;
            }
        });
    }

    private void loadBannerAd() {
        if (bannerAdPosItem != null) {
            return;
        }
        // A null result stores nothing, so the next onResume asks again.
        final AdConfigModel.AdPosItem adPosItem = AdConfigManager.getAvailableAdPosItemAndSupplement(2);
        if (adPosItem == null) {
            return;
        }
        // The position is given to the adapter before its type is checked, so the adapter has it
        // for both branches.
        adapter.setBannerAdPosItem(adPosItem);
        bannerAdPosItem = adPosItem;
        // Type 3 needs only a redraw; type 2 first fetches a native ad and redraws when one
        // arrives, and any other type only records the position.
        if (3 == adPosItem.adType) {
            adapter.notifyDataSetChanged();
        } else if (2 == adPosItem.adType) {
            AdManager.getInstance().fetchNativeAd(this, adPosItem, new NativeAdFetchListener() {
                @Override
                public void onFetchSucc(CachedNativeAd iNativeAd) {
                    // A null ad is ignored, and a failed fetch below does nothing, so the banner
                    // position stays without an ad.
                    if (iNativeAd == null) {
                        return;
                    }
                    cachedNativeAd = iNativeAd;
                    adapter.setCacheNativeAd(cachedNativeAd);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFetchFail(int errCode, String errMsg, AdConfigModel.AdPosItem posItem) {
                }
            });
        }
    }

    private void showCatalogMarkFragment() {
        // The catalog sheet opens with "bookdetails" as its source, and its callbacks open the
        // reader from the same source.
        BKCatalogMarkFragment.getInstance(bookDetailModel.bookInfo, 1, "bookdetails", getUserPath(), false, new CatalogMarkCallback() {
            @Override
            public void openCatalog(String bookId, int chapterNum) {
                // A catalog entry opens the reader at the chosen chapter of the given book.
                Navigator.startBookViewActivity(bookId, chapterNum, "bookdetails", getUserPath());
            }

            @Override
            public void openMark(BookMarkInfo markInfo) {
                // A bookmark opens the reader at its chapter and at its element offset inside that
                // chapter.
                Navigator.startBookViewActivity(markInfo.getBookId(), markInfo.getChapterNum(), markInfo.getElementOffset(), "bookdetails", getUserPath());
            }

            @Override
            public void deleteMark(BookMarkInfo markInfo) {

            }

            @Override
            public void showAd() {

            }
        }).show(getSupportFragmentManager(), "detail_catalog_mark_fragment");
    }

    private void startListenBook() {
        // No action until a model with BookInfo exists; the placeholder from loadBookDetail
        // satisfies this, so listening can start with an empty BookInfo.
        if (bookDetailModel == null || bookDetailModel.bookInfo == null) {
            return;
        }
        // The guide dot is hidden and its preference saved as false, so it stays hidden on later
        // visits.
        listenRedPoint.setVisibility(View.GONE);
        TtsPreferences.setPreferences("listen_book_guide", false);
        BookInfo bookInfo = bookDetailModel.bookInfo;
        ListenBookActivity.startListenBookPage(this, bookInfo.bookId, bookInfo);
        EventTracker.onEvent(AppContext.globalContext, "LISTEN_BOOK_BTN_CLICK", "source", "书封");
        PageElementClickEvent.trackPageElementClickEvent("听书入口点击", "书籍详情");
    }

    private void checkInBookshelf() {
        // Only an existing history record counts as shelved.
        BookHistoryRepository historyManager = new BookHistoryRepository();
        isInBookshelf = historyManager.findHistory(mBookId) != null;
        // This switches the bar to the shelved look only; nothing here switches it back if the
        // record disappears.
        if (isInBookshelf) {
            addBookshelfText.setText("已在书架");
            addBookshelfText.setTextColor(Color.parseColor("#999999"));
            addBookshelfIcon.setImageResource(R.mipmap.ic_add_shelf_gray);
        }
    }

    private void likeComment(BookCommentModel comment) {
        if (comment == null) {
            return;
        }
        // liked 1 sends an unlike request, liked 0 sends a like request, and any other value sends
        // nothing; both responses are ignored, so the comment model is not changed here.
        if (comment.liked == 1) {
            new CancelLikeCommentRequest(this, comment.commentId, new DataCallback() {
                @Override
                public void fail(String errorMsg) {

                }

                @Override
                public void success(Object obj) {

                }
            });
        } else if (comment.liked == 0) {
            new LikeCommentRequest(this, comment.commentId, new DataCallback() {
                @Override
                public void fail(String errorMsg) {

                }

                @Override
                public void success(Object obj) {

                }
            });
        }
    }

    private void showToast(String msg) {
        // The toast is kept so onPause can cancel it.
        toast = ToolsToast.showToastBelowActionBar(msg, false);
    }

    @Override
    protected View getLayoutView() {
        // Returns null, so this class provides no ready-made view and supplies its layout through
        // getLayoutId.
        return null;
    }

    @Override
    public String getCurrentUserPath() {
        // This path is the constant "bookDetail", which differs from the "bookdetails" source
        // string used when opening the reader.
        return "bookDetail";
    }
}
