/*
 * Receives reader-view callbacks for the book reading activity and turns them into actions on that
 * activity: bookmark saves and lookups through BookMarkDao, opening and caching chapters, showing
 * the menu, and ad and reward-video handling. Many decisions read the per-chapter isAd flag from
 * ChapterDao and the video-dialog settings from AppConfigManager. startAutoAnimToNextChapter
 * increments chapterNumCounter, and interceptFlipEvent compares it against intervalCount. Ad and
 * reward results come back through small listener objects that are each given this handler when
 * they are constructed.
 */
package com.welvodor.breader.bookview.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.view.dialog.CustomProgressDialog;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.request.ChapterBuyTask;
import com.welvodor.breader.bookview.theme.ThemeManager;
import com.welvodor.breader.bookview.view.bottomad.BookViewEvents;
import com.welvodor.breader.bookview.view.chapterhead.FloatPageAd.FloatAdShownCallback;
import com.welvodor.breader.bookview.view.menuView.MenuViewManager;
import com.welvodor.breader.commonlib.adops.AdCacheManager;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.callback.VideoAdCallback;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedAd;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.advertisement.model.CachedVideoAd;
import com.welvodor.breader.commonlib.advertisement.ui.RewardVideoConfirmFragment;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.config.ReadConfigManager;
import com.welvodor.breader.commonlib.db.BookHistoryRepository;
import com.welvodor.breader.commonlib.db.BookMarkDao;
import com.welvodor.breader.commonlib.db.ChapterDao;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.helper.ReadRewardHelper;
import com.welvodor.breader.commonlib.log.pushlog.PushLogInfoHelper;
import com.welvodor.breader.commonlib.log.sensorDataEvent.PageElementClickEvent;
import com.welvodor.breader.commonlib.log.sensordatalog.BKEventUtils;
import com.welvodor.breader.commonlib.model.AppConfigInfo;
import com.welvodor.breader.commonlib.model.pushModel.PushWidgetHelper;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.model.read.BookMarkInfo;
import com.welvodor.breader.commonlib.model.read.ChapterInfo;
import com.welvodor.breader.commonlib.router.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Event delegate for BKBookViewActivity.
 */
class BookViewEventHandler implements BookViewEvents {

    /**
     * Owning activity. Every callback reads or changes its fields (menuView, readerView, bookInfo,
     * progressDialog, mBookId) directly, so these methods depend on the activity having set them
     * up.
     */
    final BKBookViewActivity bookViewActivity;
    /** The same activity under the name the small handlers beside this class read. */
    final BKBookViewActivity activity;
    boolean adShowing;
    boolean adPending;
    boolean autoFlipPending;
    boolean chapterAdFlag;
    BookInfo bookInfo;
    /**
     * Shared callback passed to each attachVideoAd call in this class, from both handleNativeAd
     * and showAdPosItem.
     */
    VideoAdCallback videoAdListener;

    BookViewEventHandler(BKBookViewActivity activity) {
        bookViewActivity = activity;
        this.activity = activity;
        autoFlipPending = false;
        chapterAdFlag = false;

        // Built once, so both video-attach paths report to the same FallbackAdListener bound to
        // this handler.
        videoAdListener = new FallbackAdListener(this);
    }

    @Override
    public boolean bookViewMenuIsShow() {
        // menuView is created lazily in openMenu, so it is null until the menu has been opened
        // once.
        return bookViewActivity.menuView != null && bookViewActivity.menuView.isShow();
    }

    public void closeMenu() {
        if (bookViewActivity.menuView != null) {
            bookViewActivity.menuView.closeMenu();
        }
    }

    public void openBrowser(String url) {
        Navigator.startMainBrowser(url, bookViewActivity.getUserPath());
    }

    // 添加书签
    @Override
    public void addBookMark(String chapterName, int chapterNum,
                            int elementOffset, String firstLine) {
        // Builds one bookmark for the current book, stamped with the current date-time, and saves
        // it as a single-element list. The reader view is then repainted so the page reflects the
        // new bookmark.
        BookMarkInfo bookMarkInfo = new BookMarkInfo();
        bookMarkInfo.setBookId(bookViewActivity.bookInfo.getBookId());
        bookMarkInfo.setChapterNum(chapterNum);
        bookMarkInfo.setElementOffset(elementOffset);
        bookMarkInfo.setChapterName(chapterName);
        bookMarkInfo.setFirstLine(firstLine);
        bookMarkInfo.setTime(CommonUtils.getCurrentDateTime());
        List<BookMarkInfo> bookMarkInfos = new ArrayList<>();
        bookMarkInfos.add(bookMarkInfo);
        BookMarkDao bookMarkDao = new BookMarkDao();
        bookMarkDao.save(bookMarkInfos);
        bookViewActivity.readerView.repaint(false);
    }

    // 删除书签
    @Override
    public void deleteBookMark(int chapterIndex, int orientation,
                               int pageNum, int baseX, int baseY) {
        // The lookup key is book id, chapter index, page number and baseY. Each match is deleted
        // one at a time, so several bookmarks at the same position are all removed.
        BookMarkDao bookMarkDao = new BookMarkDao();
        List<BookMarkInfo> infos = bookMarkDao.findChapterAll(bookViewActivity.bookInfo.getBookId(),
                chapterIndex, pageNum, baseY);
        for (int i = 0; i < infos.size(); i++) {
            BookMarkInfo info = infos.get(i);
            bookMarkDao.deleteBookMark(info.getBookmarkId());
        }
        bookViewActivity.readerView.repaint(false);
    }

    // 判断是否有书签
    @Override
    public boolean isHaveBookmark(int chapterNum, int orientation,
                                  int pageIndex, int pageX, int pageY) {
        // Uses the same lookup key as deleteBookMark, so a position reported as bookmarked here is
        // one that deleteBookMark would clear.
        BookMarkDao bookMarkDao = new BookMarkDao();
        List<BookMarkInfo> infos = bookMarkDao.findChapterAll(bookViewActivity.bookInfo.getBookId(),
                chapterNum, pageIndex, pageY);
        return infos.size() > 0;
    }

    @Override
    public void closeBookViewMenu() {
        if (bookViewActivity.menuView != null) {
            bookViewActivity.menuView.closeMenu();
        }
    }

    /**
     * 获取指定章节的名称
     *
     * @param chapterNum 章节序号
     */
    @Override
    public String getChapterName(int chapterNum) {
        return bookViewActivity.getChapterName(chapterNum);
    }

    @Override
    public CachedAd getCachedAd(boolean b) {
        // Returns null unless global ads are enabled and the current book is flagged for ads. The
        // boolean argument only chooses which of the two cache keys is requested.
        CachedAd ad = null;
        if (AdConfigManager.isGlobalAdAvailable() && bookViewActivity.bookInfo.isAd()) {
            ad = AdCacheManager.getInstance().getAd(b ? 10 : 5);
        }
        return ad;
    }

    @Override
    public boolean interceptFlipEvent(View v, MotionEvent event) {

        // The flip passes through (returns false) when the current chapter is found in the
        // database and is not an ad chapter. If readerView, its chapter info or the database row
        // is missing, the decision falls through to the video-dialog counter.
        if (bookViewActivity.readerView != null) {
            ChapterInfo chapterInfo = null;
            if (bookViewActivity.readerView.getCurrentChapterInfo() != null) {
                int currentChapter = bookViewActivity.readerView.getCurrentChapterInfo().getChapterNum();
                chapterInfo = new ChapterDao().find(bookViewActivity.mBookId, currentChapter);
            }

            if (chapterInfo != null && chapterInfo.isAd() == false)
                return false;
        }

        AppConfigInfo.VideoDialogInfo videoDialogInfo = AppConfigManager.getInstance().getVideoDialogInfo();
        // Intercepts only when the dialog config exists, its interval is positive, and the counter
        // has reached it. For example, intervalCount 3 intercepts once chapterNumCounter is 3 or
        // more.
        if (videoDialogInfo == null || videoDialogInfo.intervalCount <= 0 || videoDialogInfo.chapterNumCounter < videoDialogInfo.intervalCount)
            return false;

        // The confirm dialog is opened only on ACTION_DOWN. True is returned for every action of
        // the gesture, so the following moves and the up event are also consumed and the page does
        // not flip.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            RewardVideoConfirmFragment rewardVideoConfirmDialog = RewardVideoConfirmFragment.newInstance(new RewardVideoConfirmListener(this));
            rewardVideoConfirmDialog.show(bookViewActivity.getFragmentManager(), "reward_video_confirm_dialog");
        }
        return true;
    }

    @Override
    public boolean isAdReady(int chapterNum, boolean isNight, int styleIndex) {
        // Both the chapter's ad status and cache readiness must hold. isAdChapter is evaluated
        // first, so its database lookup runs even when the cache is not ready.
        boolean adChapter = isAdChapter(chapterNum);
        return AdCacheManager.getInstance().isCacheReady(5,
                styleIndex, adChapter) && adChapter;
    }

    @Override
    public boolean isOpenChaptering() {
        return bookViewActivity.chapterLoading;
    }

    @Override
    public boolean isChapterAvailable(int chapterNum) {
        return bookViewActivity.isChapterCached(chapterNum);
    }

    @Override
    public void openNewChapter(int chapterNum, boolean background, boolean needSave) {
        // Values of 1 or more are absolute chapter numbers. -1 and -2 mean the next and previous
        // chapter relative to bookInfo's stored chapter; for example, stored chapter 7 with -1
        // opens 8 at offset 0. Zero and other negative values only show the already-first-chapter
        // toast.
        if (chapterNum >= 1) {
            bookViewActivity.openChapterInternal(chapterNum, 0, background, false, needSave);
        } else if (chapterNum == -1) {
            if (bookViewActivity.bookInfo != null) {
                bookViewActivity.openChapterInternal(bookViewActivity.bookInfo.getChapterNum() + 1, 0, background, false, needSave);
            }
        } else if (chapterNum == -2) {
            if (bookViewActivity.bookInfo != null) {
                bookViewActivity.openChapterInternal(bookViewActivity.bookInfo.getChapterNum() - 1, 0, background, false, needSave);
            }
        } else {
            CommonUtils.showToast("已经是第一章！", false);
        }
    }

    @Override
    public void openNewChapter(boolean hasReward, int rewardNum) {
        // Only writes a log, and only when the reader was opened from a widget. hasReward decides
        // whether rewardNum is recorded as the read-success value or as the chapter number. Both
        // branches send the JSON with the same log arguments, and any serialization or logging
        // exception is swallowed.
        if (bookViewActivity.mFormWidget) {
            if (hasReward) {
                PushWidgetHelper pushHelper = new PushWidgetHelper();
                pushHelper.setBookId(bookViewActivity.mBookId);
                pushHelper.setIsReadSuccess(rewardNum + "");
                try {
                    String p = GsonUtils.GsonString(pushHelper);
                    PushLogInfoHelper.getInstance().geneExcitationLog("16", p, "1");
                } catch (Exception e) {

                }
            } else {
                PushWidgetHelper pushHelper = new PushWidgetHelper();
                pushHelper.setBookId(bookViewActivity.mBookId);
                pushHelper.setChapterNum(rewardNum + "");
                try {
                    String p = GsonUtils.GsonString(pushHelper);
                    PushLogInfoHelper.getInstance().geneExcitationLog("16", p, "1");
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void handleNativeAd(CachedAd ad, boolean isChapterMid,FloatAdShownCallback callback) {
        // A mid-chapter video ad that is already a CachedVideoAd is shown directly. Otherwise a
        // mask covers the page while AdManager attaches the video, which reports to
        // videoAdListener. Outside that case, only native ads are shown as a floating page; any
        // other ad shows nothing.
        if (isChapterMid && ad.adPosItem.isVideoAd()) {
            if (ad instanceof CachedVideoAd) {
                CachedVideoAd videoAd = (CachedVideoAd) ad;
                videoAd.show(bookViewActivity);
            } else {
                bookViewActivity.showMaskView();
                AdManager.getInstance().attachVideoAd(bookViewActivity, ad.adPosItem, videoAdListener);
            }
        } else {
            if (ad instanceof CachedNativeAd)
                bookViewActivity.showFloatSinglePageAd((CachedNativeAd) ad, isChapterMid,callback);
        }
    }

    @Override
    public boolean isAdChapter(int chapterNum) {
        AppConfigInfo.VideoDialogInfo videoDialogInfo = AppConfigManager.getInstance().getVideoDialogInfo();
        // While interval video dialogs are configured (intervalCount > 0), no chapter counts as an
        // ad chapter here, so isAdReady is also false. In that mode ad chapters instead advance
        // the dialog counter in startAutoAnimToNextChapter.
        if (videoDialogInfo != null && videoDialogInfo.intervalCount > 0)
            return false;
        ChapterDao chapterDao = new ChapterDao();
        ChapterInfo chapterInfo = chapterDao.find(bookViewActivity.bookInfo.bookId, chapterNum);
        if (chapterInfo != null && chapterInfo.isAd())
            return true;
        return false;
    }

    @Override
    public void renderFinish() {

    }

    /**
     * 打开菜单栏
     *
     * @param button 是否是点击菜单按钮
     */
    @Override
    public void openMenu(boolean button) {
        // The menu manager is created on first open and reused afterwards.
        if (bookViewActivity.menuView == null) {
            bookViewActivity.menuView = new MenuViewManager(bookViewActivity, bookViewActivity.menuViewListener);
        }
        ChapterInfo chapterInfo = bookViewActivity.readerView.getCurrentChapterInfo();

        // Copies the visible chapter and offset into bookInfo before opening, so the menu works
        // from the current reading position.
        if (bookViewActivity.shouldSyncReadingPosition() && null != chapterInfo) {
            bookViewActivity.bookInfo.setChapterNum(chapterInfo.getChapterNum());
            bookViewActivity.bookInfo.setElementOffset(chapterInfo.getChapterOffset());
        }
        bookViewActivity.menuView.openMenu(bookViewActivity.bookInfo);
        // While the first-open preference is still false, the guide stub is inflated. Its two
        // guide views are handed to MenuClickListener, guide2 first and then guide1.
        boolean menuFirstOpen = PreferenceUtils.getPreferences("KEY_BOOK_VIEW_MENU_FIRST_OPEN", false);
        if (!menuFirstOpen) {
            bookViewActivity.spareView = ((ViewStub) bookViewActivity.findViewById(R.id.book_view_open_menu_layout)).inflate();
            final View guide1 = bookViewActivity.findViewById(R.id.rl_menu_guide1);
            final View guide2 = bookViewActivity.findViewById(R.id.rl_menu_guide2);
            bookViewActivity.spareView.setOnClickListener(new MenuClickListener(this, guide2, guide1));
        }
        // Tracking events are sent only when the menu button was tapped, not when the menu opens
        // by another route.
        if (button) {
            EventTracker.onEvent(AppContext.globalContext, "BOOK_VIEW_MENU_BTN_CLICK");
            PageElementClickEvent.trackPageElementClickEvent("正文菜单按钮", "阅读页面");
        }
    }

    final void showAdPosItem(AdConfigModel.AdPosItem adPosItem) {
        // A null item means there is nothing to show, so the reward mask is hidden to uncover the
        // page.
        if (adPosItem == null) {
            bookViewActivity.hideRewardMask();
            return;
        }
        // Items with adType 2 go through fetchNativeAd with a FloatAdFetchListener tied to the
        // item. Video items are attached with the shared listener, and any other type does
        // nothing.
        if (adPosItem.adType == 2) {
            BKEventUtils.getAdPosition(adPosItem);
            AdManager.getInstance().fetchNativeAd(bookViewActivity, adPosItem, new FloatAdFetchListener(this, adPosItem));
        } else if (adPosItem.isVideoAd()) {
            AdManager.getInstance().attachVideoAd(bookViewActivity, adPosItem, videoAdListener);
        }
    }

    /**
     * 请求阅读奖励奖励
     *
     * @param chapterNum 当前章节
     */
    @Override
    public void chapterRewardBtnClick(int chapterNum) {
        EventTracker.onEvent(bookViewActivity, "AD_BOOK_VIEW_END_REWARD_VIDEO_CLICK");
        // Creates a ChapterBuyTask for this chapter, with a RewardVideoLoadCallback bound to the
        // chapter number. It then sets the activity's progress dialog to a cancelable one that
        // follows the night theme.
        ChapterBuyTask task = new ChapterBuyTask(bookViewActivity.bookInfo.bookId, chapterNum, bookViewActivity, new RewardVideoLoadCallback(this, chapterNum));
        bookViewActivity.progressDialog = new CustomProgressDialog(bookViewActivity, "视频加载中...", true, null);
        bookViewActivity.progressDialog.setTheme(ThemeManager.isNight());
        bookViewActivity.progressDialog.setCancelable(true);
        bookViewActivity.progressDialog.setCanceledOnTouchOutside(true);
        EventTracker.onEvent(bookViewActivity, "AD_BOOKVIEW_REWARD_VIDEO_BTN_CLICK");
    }

    @Override
    public void effectiveRead(boolean isEffective) {
        // Effective reading either refreshes the reward task or queries it again, depending on
        // ReadRewardHelper. Ineffective reading only warns when a task is triggered, meaning the
        // ID is not -1.
        if (isEffective) {
            if (ReadRewardHelper.getInstance().isRefreshReadTask()) {
                ReadRewardHelper.getInstance().refreshReadTask();
            } else {
                bookViewActivity.queryReadTask(true);
            }
        } else {
            if (ReadRewardHelper.getInstance().getTriggerTaskID() != -1) {
                Toast.makeText(bookViewActivity, "认真阅读才能获得奖励呦～", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void taskFinishUnLock() {
        bookViewActivity.reloadCurrentChapter();
    }

    @Override
    public void taskFinishNoAd() {
        bookViewActivity.reloadChapterAfterReward();
    }

    @Override
    public void clickBottomStrongOperationAd() {
        // Records the click time in milliseconds on the activity.
        bookViewActivity.strongAdStartTime = System.currentTimeMillis();
    }

    @Override
    public void clickBottomDownloadAd() {
        bookViewActivity.downloadAdStartTime = System.currentTimeMillis();
    }

    @Override
    public void closeAd(String positionId) {
        bookViewActivity.closeAd(positionId);
    }

    public void listenChapterFinish(int writeChapterNum) {
    }

    @Override
    public void openToNewChapter(int chapterNum) {
        // Passes chapterNum and the following chapter to cacheChapters; for example, 12 passes 12
        // and 13.
        bookViewActivity.cacheChapters(chapterNum, (chapterNum + 1));
    }

    @Override
    public void showBuyChapterView(int chapterNumber) {
        // A dialog that is still showing is dismissed and cleared before the field is replaced, so
        // the activity never holds a stale progress dialog.
        if (bookViewActivity.progressDialog != null && bookViewActivity.progressDialog.isShowing()) {
            bookViewActivity.progressDialog.dismiss();
            bookViewActivity.progressDialog = null;
        }
        bookViewActivity.progressDialog = new CustomProgressDialog(bookViewActivity, "加载中.....",
                false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bookViewActivity.progressDialog.setCancelable(true);
        bookViewActivity.progressDialog.setCanceledOnTouchOutside(true);
        bookViewActivity.progressDialog.setTheme(ThemeManager.isNight());
        // ChapterInfoCallback receives the result for this chapter number.
        ChapterBuyTask task = new ChapterBuyTask(bookViewActivity.bookInfo.bookId, chapterNumber, bookViewActivity,
                new ChapterInfoCallback(this, chapterNumber));
    }

    public String getChapterPath(int book_id) {
        return null;
    }

    public String getBookPath() {
        return null;
    }

    public void handleBookViewSplashAd(AdConfigModel.AdPosItem adPosItem) {

    }

    @Override
    public void startAutoAnimToNextChapter(int chapterNum, boolean needPreloadAd) {
        // A positive rewardVideoFreeAdKey holds the end of the ad-free period in milliseconds.
        // Once that time has passed, the book's stored chapter records are deleted and the chapter
        // is reopened at offset 0. The key is reset to 0 so this runs only once, and the static ad
        // config is reset.
        long deleteFreeAdTime = PreferenceUtils.getPreferences("rewardVideoFreeAdKey", 0L);
        long currentTime = CommonUtils.getCurrentTimeMillis();
        if (deleteFreeAdTime > 0 && currentTime > deleteFreeAdTime) {
            //超过限免时间，不再为免广告章节
            new ChapterDao().deleteAllDirectory(bookViewActivity.bookInfo.bookId);

            bookViewActivity.openChapter(chapterNum, 0, false, false);
            PreferenceUtils.setPreferences("rewardVideoFreeAdKey", 0L);

            AppStaticConfigManager.getInstance().resetAppAdStaticConfig();
        }

        BookHistoryRepository historyRepo = new BookHistoryRepository();
        boolean hasHisotry = historyRepo.findHistory(bookViewActivity.mBookId) != null;

        // Only chapters that need ad preloading are counted toward the bookshelf prompt.
        if (needPreloadAd) {
            bookViewActivity.readChapterIds.add(String.valueOf(chapterNum));
        }

        // The bookshelf prompt fires only when the book has no reading history and readChapterIds
        // has exactly the configured size. For example, with a configured value of 3 it fires when
        // the size becomes 3, not at 4 or later.
        if (!hasHisotry && bookViewActivity.readChapterIds.size() == ReadConfigManager.getInstance().getAddBookshelfChapterNum()) {
            bookViewActivity.addToBookshelf();
            EventTracker.onEvent(AppContext.globalContext, "READ_ADD_BOOKSHELF_EXPOSURE");
        }

        AppConfigInfo.VideoDialogInfo videoDialogInfo = AppConfigManager.getInstance().getVideoDialogInfo();
        // With interval dialogs active, each auto-advance from an on-screen ad chapter adds one to
        // chapterNumCounter, which interceptFlipEvent compares to intervalCount.
        if (videoDialogInfo != null && videoDialogInfo.intervalCount > 0) {
            ChapterInfo currentChapterInfo = bookViewActivity.readerView.getCurrentChapterInfo();
            if (currentChapterInfo != null) {
                ChapterInfo chapterInfo = new ChapterDao().find(bookViewActivity.mBookId, currentChapterInfo.getChapterNum());
                if (chapterInfo != null && chapterInfo.isAd())
                    videoDialogInfo.chapterNumCounter += 1;
            }
        }

        // Copies the target chapter's ad flag into bookInfo, which getCachedAd checks. If the
        // chapter is not found, the flag keeps its previous value.
        ChapterInfo chapterInfo = new ChapterDao().find(bookViewActivity.bookInfo.getBookId(), chapterNum);
        if (chapterInfo != null)
            bookViewActivity.bookInfo.setAd(chapterInfo.isAd());
    }
}
