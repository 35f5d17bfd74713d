package com.welvodor.breader.bookview.view.bottomad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.utils.ChapterFileUtils;
import com.welvodor.breader.bookview.view.block.BaseBlock;
import com.welvodor.breader.bookview.view.block.BufferedChapterInfo;
import com.welvodor.breader.bookview.view.block.ButtonBlock;
import com.welvodor.breader.bookview.view.block.ChapterPage;
import com.welvodor.breader.bookview.view.block.Line;
import com.welvodor.breader.bookview.view.block.TextBlock;
import com.welvodor.breader.bookview.view.chapterhead.BookViewSplashAd;
import com.welvodor.breader.bookview.view.chapterhead.ChapterHeadAdView;
import com.welvodor.breader.bookview.view.chapterhead.FloatPageAd;
import com.welvodor.breader.bookview.view.bookView.pageView.PageConfig;
import com.welvodor.breader.bookview.view.bookView.pageView.PageListener;
import com.welvodor.breader.bookview.view.bookView.pageView.PageView;
import com.welvodor.breader.bookview.view.bottomad.layout.ad.AdConfig;
import com.welvodor.breader.bookview.view.menuView.ReadMenuSettings;
import com.welvodor.breader.commonlib.adops.BookReadAdCache;
import com.welvodor.breader.commonlib.advertisement.model.CachedAd;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.db.ChapterDao;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.helper.ReadRewardHelper;
import com.welvodor.breader.commonlib.model.UserInfo;
import com.welvodor.breader.commonlib.model.read.ChapterInfo;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.task.ReadChapterRewardRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reader view: lays the book's cached chapters out into pages, shows them in a PageView that
 * turns them, and holds the small views over the page (listen bar, coins, read-task and chapter
 * progress, bind-phone prompt, bottom ad). The current chapter and its cached neighbours are
 * kept laid out, so turning over a chapter's edge needs no loading. Turning on through an ad
 * chapter shows a cached ad as a page of its own every few pages; the in-reader splash ad counts
 * those pages.
 */
public class BookViewManager implements PageListener, View.OnTouchListener {

    /** Whether in-text ads are drawn dimmed (night). */
    private static boolean mIsCoverMaskAD = false;

    private final Activity activity;
    private String bookId;
    private final BookViewEvents events;
    private final View rootView;
    private final PageView pageView;
    private final ViewGroup adContainer;
    private final View listenBookView;
    private final TextView listenDescView;
    private final TextView listenTimeView;
    private final TextView coinView;
    private final TextView readTaskSupView;
    private final View readTaskProgressView;
    private final ProgressBar readTaskProgressBar;
    private final TextView readTaskProgressText;
    private final TextView chapterProgressView;
    private final View bindPhoneView;

    /** Laid-out pages by chapter number: the current chapter and its cached neighbours. */
    private final Map<Integer, List<ChapterPage>> chapters = new HashMap<>();
    private ChapterHeadAdView chapterHeadAdView;
    private final BookViewSplashAd splashAd;
    /** Pages turned on in the chapter since it opened or since its last page ad. */
    private int pagesSinceAd;
    private int chapterNum;
    private int pageIndex;
    /** The chapter the screen was last told about, to notice a turn into another chapter. */
    private int shownChapterNum;
    /** The chapter the server asks to be bought before it is read (0: none known). */
    private int lockedChapterNum;

    private final int touchSlop;
    private float downX;
    private float downY;
    /** A touch that may be a tap on the page's middle (menu) rather than a turn. */
    private boolean tapPending;
    /** The touch pulls down from the page's middle: it marks the page when lifted. */
    private boolean pulling;

    public BookViewManager(Activity activity, String bookId, BookViewEvents events) {
        this.activity = activity;
        this.bookId = bookId;
        this.events = events;
        // The reader lies under everything else the screen shows.
        rootView = LayoutInflater.from(activity).inflate(R.layout.bk_book_view_reader_layout, null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(rootView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageView = (PageView) rootView.findViewById(R.id.bk_book_view_page);
        adContainer = (ViewGroup) rootView.findViewById(R.id.bk_book_view_bottom_ad);
        listenBookView = rootView.findViewById(R.id.bk_book_view_listen_layout);
        listenDescView = (TextView) rootView.findViewById(R.id.bk_book_view_listen_desc);
        listenTimeView = (TextView) rootView.findViewById(R.id.bk_book_view_listen_time);
        coinView = (TextView) rootView.findViewById(R.id.bk_book_view_coin);
        readTaskSupView = (TextView) rootView.findViewById(R.id.bk_book_view_read_task_notice);
        readTaskProgressView = rootView.findViewById(R.id.bk_book_view_read_task_layout);
        readTaskProgressBar = (ProgressBar) rootView.findViewById(R.id.bk_book_view_read_task_progress);
        readTaskProgressText = (TextView) rootView.findViewById(R.id.bk_book_view_read_task_text);
        chapterProgressView = (TextView) rootView.findViewById(R.id.bk_book_view_chapter_progress);
        bindPhoneView = rootView.findViewById(R.id.bk_book_view_bind_phone);
        bindPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startBindPhoneActivity();
            }
        });
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        splashAd = new BookViewSplashAd(activity);
        pageView.setListener(this);
        pageView.setAdContainer(adContainer);
        pageView.setOnTouchListener(this);
    }

    public static boolean ismIsCoverMaskAD() {
        return mIsCoverMaskAD;
    }

    public static void setmIsCoverMaskAD(boolean isCoverMaskAD) {
        mIsCoverMaskAD = isCoverMaskAD;
    }

    /**
     * Shows the chapter from the cache at the page holding offset. Does nothing when the chapter
     * is not cached.
     */
    public void openChapter(String bookName, String bookId, int chapterNum, int offset, boolean animate) {
        this.bookId = bookId;
        List<ChapterPage> pages = layoutChapter(chapterNum);
        if (pages == null) {
            return;
        }
        // Chapters held from before may be stale (bought, refetched), so all are laid out anew.
        chapters.clear();
        chapters.put(chapterNum, pages);
        // Reached by reading on from the chapter before, not by a jump.
        boolean readOn = shownChapterNum > 0 && chapterNum == shownChapterNum + 1;
        this.chapterNum = chapterNum;
        this.shownChapterNum = chapterNum;
        pagesSinceAd = 0;
        pageIndex = pageAt(pages, offset);
        loadNeighbours();
        pageView.flushSrc();
        updateChapterProgress();
        BookReadAdCache.getInstance().preloadChapterHeadAd();
        if (readOn && pageIndex == 0) {
            showChapterHeadAd();
        }
        events.renderFinish();
        reportChapterRead(chapterNum);
    }

    /** The current page's chapter, with the page's first character as its offset. */
    public ChapterInfo getCurrentChapterInfo() {
        ChapterPage page = getCurSrc();
        return page == null ? null : page.getChapter();
    }

    /**
     * Redraws the pages (a bookmark changed); with relayout the held chapters are read from the
     * cache and laid out again first.
     */
    public void repaint(boolean relayout) {
        if (relayout && !chapters.isEmpty()) {
            ChapterInfo current = getCurrentChapterInfo();
            int offset = current == null ? 0 : current.getChapterOffset();
            List<Integer> held = new ArrayList<>(chapters.keySet());
            chapters.clear();
            for (int num : held) {
                List<ChapterPage> pages = layoutChapter(num);
                if (pages != null) {
                    chapters.put(num, pages);
                }
            }
            List<ChapterPage> pages = chapters.get(chapterNum);
            pageIndex = pages == null ? 0 : pageAt(pages, offset);
        }
        pageView.flushSrc();
        updateChapterProgress();
    }

    /**
     * The server asks for the chapter to be bought before it is read: while the reward offer has a
     * title (invicativeVideoKey), the chapter before it ends with the offer's button.
     */
    public void setLockedChapter(int chapterNum) {
        lockedChapterNum = chapterNum;
        repaint(true);
    }

    public void setFontLine(float fontSize, float lineSpace) {
        pageView.setFontLine(fontSize, lineSpace);
        repaint(true);
    }

    /**
     * The menu's theme: text and page colours and the theme's index (its background image id is
     * -1 for every theme: plain colours).
     */
    public void setTheme(int fontColor, int bgColor, int bgId, int themeIndex) {
        pageView.setTheme(themeIndex, bgColor, fontColor);
        pageView.flushSrc();
    }

    /** Takes up the flip mode saved in the settings. */
    public void changeFlipPage() {
        pageView.initAnimation();
        pageView.flushSrc();
    }

    public Bitmap getCurrentScreenBitmap() {
        return pageView.getScreenBitmap(getCurSrc(), true);
    }

    /** Turns to the next page without animation, or opens the next chapter at the last page. */
    public void nextPage() {
        if (getNextSrc() == null) {
            flipChapter(true);
            return;
        }
        composeNext();
        pageView.flushSrc();
        flipNextPage();
    }

    /** Turns to the previous page without animation, or opens the previous chapter. */
    public void perPage() {
        if (getPreSrc() == null) {
            flipChapter(false);
            return;
        }
        composePre();
        pageView.flushSrc();
        flipBeforePage();
    }

    /** Turns past the chapter-head ad when it is showing. */
    public boolean flipChapterHeadAdPage() {
        return chapterHeadAdView != null && chapterHeadAdView.flipChapterHeadAdView();
    }

    public void closeView() {
        if (chapterHeadAdView != null) {
            chapterHeadAdView.pageClose();
        }
        chapters.clear();
        pageView.closeBookView();
    }

    public void onPageOnResume() {
        pageView.onResume();
    }

    @Override
    public ChapterPage getCurSrc() {
        List<ChapterPage> pages = chapters.get(chapterNum);
        return pages == null ? null : pages.get(pageIndex);
    }

    @Override
    public ChapterPage getNextSrc() {
        List<ChapterPage> pages = chapters.get(chapterNum);
        if (pages == null) {
            return null;
        }
        if (pageIndex + 1 < pages.size()) {
            return pages.get(pageIndex + 1);
        }
        List<ChapterPage> next = chapters.get(chapterNum + 1);
        return next == null ? null : next.get(0);
    }

    @Override
    public ChapterPage getPreSrc() {
        List<ChapterPage> pages = chapters.get(chapterNum);
        if (pages == null) {
            return null;
        }
        if (pageIndex > 0) {
            return pages.get(pageIndex - 1);
        }
        List<ChapterPage> pre = chapters.get(chapterNum - 1);
        return pre == null ? null : pre.get(pre.size() - 1);
    }

    @Override
    public void composeNext() {
        if (pageIndex + 1 < chapters.get(chapterNum).size()) {
            pageIndex++;
        } else if (chapters.get(chapterNum + 1) != null) {
            chapterNum++;
            pageIndex = 0;
            loadNeighbours();
        }
    }

    @Override
    public void composePre() {
        if (pageIndex > 0) {
            pageIndex--;
        } else if (chapters.get(chapterNum - 1) != null) {
            chapterNum--;
            pageIndex = chapters.get(chapterNum).size() - 1;
            loadNeighbours();
        }
    }

    @Override
    public void flipNextPage() {
        updateChapterProgress();
        if (shownChapterNum != chapterNum) {
            shownChapterNum = chapterNum;
            pagesSinceAd = 0;
            events.startAutoAnimToNextChapter(chapterNum, true);
            events.openToNewChapter(chapterNum);
            reportChapterRead(chapterNum);
            if (showChapterHeadAd()) {
                return;
            }
        }
        pagesSinceAd++;
        showPageAd();
    }

    /**
     * Tells the server that the chapter is being read (its read-chapter task and the shelf's
     * furthest chapter count it), then the screen that a new chapter opened.
     * Whether the read counted goes to the screen, which then shows the book's read task.
     */
    private void reportChapterRead(final int num) {
        new ReadChapterRewardRequest(bookId, String.valueOf(num), new DataCallback() {
            @Override
            public void success(Object data) {
                events.openNewChapter(false, num);
                ReadRewardHelper.getInstance().setChapterNum(num);
                events.effectiveRead(true);
            }

            @Override
            public void fail(String msg) {
                events.effectiveRead(false);
            }
        });
    }

    /** Lays the chapter-head ad over a chapter's first page when the ad cache holds one. */
    private boolean showChapterHeadAd() {
        CachedNativeAd ad = BookReadAdCache.getInstance().getChapterHeadAd();
        if (ad != null) {
            if (chapterHeadAdView == null) {
                chapterHeadAdView = new ChapterHeadAdView(activity);
            }
            chapterHeadAdView.showChapterHeadAd(ad, false, getCurrentChapterInfo());
        }
        return ad != null;
    }

    /**
     * Once the read-ad interval is reached in an ad chapter whose ad is cached, the screen shows
     * the ad as a page over the one turned to; each one shown may bring the in-reader splash.
     */
    private void showPageAd() {
        if (!BookReadAdCache.getInstance().readyToDisplayBookReadAd(pagesSinceAd, false)
                || !events.isAdReady(chapterNum, ReadMenuSettings.isNightMode(), ReadMenuSettings.getThemeIndex())) {
            return;
        }
        CachedAd ad = events.getCachedAd(false);
        if (ad == null) {
            return;
        }
        pagesSinceAd = 0;
        events.handleNativeAd(ad, pageIndex > 0, new FloatPageAd.FloatAdShownCallback() {
            @Override
            public void onFloatAdShown() {
                splashAd.updateBookViewFloatAdDisplayCount();
                if (splashAd.displayBookViewSplashAd()) {
                    splashAd.showBookViewSplashAd(true);
                }
            }
        });
    }

    @Override
    public void flipBeforePage() {
        shownChapterNum = chapterNum;
        updateChapterProgress();
    }

    @Override
    public void flipChapter(boolean isNext) {
        // Absolute numbers: the screen's own chapter number lags behind turns over a chapter edge.
        // Chapter 0 makes the screen say this is the first chapter.
        events.openNewChapter(isNext ? chapterNum + 1 : chapterNum - 1, false, true);
    }

    /**
     * The page view calls this from its render thread when its size changes: the pages are laid
     * out again on the main thread.
     */
    @Override
    public void flushSrc(final boolean relayout) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                repaint(relayout);
            }
        });
    }

    @Override
    public boolean isHaveBookMark(ChapterPage page) {
        BufferedChapterInfo info = page.getChapter();
        return events.isHaveBookmark(info.getChapterNum(), 0, info.getBufferStart(), 0, info.getBufferEnd());
    }

    @Override
    public void startAutoAnim(boolean flipNext) {
    }

    /**
     * A touch on the page's middle third is held back: lifted there it opens the menu (or taps a
     * block), pulled down it marks the page, moved otherwise it becomes a turn. Elsewhere it goes
     * to the page view as a turn at once.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (events.isOpenChaptering() || passChapterHeadAd(event) || events.interceptFlipEvent(v, event)) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                pulling = false;
                int w = v.getWidth() > 0 ? v.getWidth() : pageView.getPaint().srcWidth;
                int h = v.getHeight() > 0 ? v.getHeight() : pageView.getPaint().srcHeight;
                tapPending = events.bookViewMenuIsShow()
                        || (x > w / 3f && x < w * 2 / 3f && y > h / 3f && y < h * 2 / 3f);
                if (!tapPending) {
                    pageView.mTouchEventDown(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tapPending && !events.bookViewMenuIsShow()
                        && Math.hypot(x - downX, y - downY) > touchSlop) {
                    tapPending = false;
                    // A pull down from the page's middle marks the page instead of turning it.
                    pulling = y - downY > 2 * Math.abs(x - downX);
                    if (!pulling) {
                        pageView.mTouchEventDown(downX, downY);
                    }
                }
                if (!tapPending && !pulling) {
                    pageView.mTouchEventMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    pulling = false;
                    toggleBookMark();
                } else if (!tapPending) {
                    pageView.mTouchEventUp(x, y);
                } else if (events.bookViewMenuIsShow()) {
                    events.closeBookViewMenu();
                } else {
                    onTap(event);
                }
                tapPending = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The page's bookmark: deleted when the page has one, else added at the page's start with its
     * first line.
     */
    private void toggleBookMark() {
        ChapterPage page = getCurSrc();
        if (page == null) {
            return;
        }
        BufferedChapterInfo info = page.getChapter();
        if (isHaveBookMark(page)) {
            events.deleteBookMark(info.getChapterNum(), 0, info.getBufferStart(), 0, info.getBufferEnd());
            return;
        }
        String text = ChapterFileUtils.readChapter(bookId, info.getChapterNum());
        String firstLine = text == null ? "" : text.replace("\r", "")
                .substring(info.getBufferStart(), info.getBufferEnd()).trim().split("\n")[0];
        events.addBookMark(info.getChapterName(), info.getChapterNum(), info.getBufferStart(), firstLine);
    }

    /**
     * While the chapter-head ad lies over the page, the touch is its: a tap or a forward swipe
     * turns past it as the volume key does, and the page beneath stays.
     */
    private boolean passChapterHeadAd(MotionEvent event) {
        View ad = activity.findViewById(R.id.chapter_head_ad_wrapper);
        if (ad == null || !ad.isShown()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getX() - downX < touchSlop) {
            flipChapterHeadAdPage();
        }
        return true;
    }

    private void onTap(MotionEvent event) {
        BaseBlock.TouchResult result = new BaseBlock.TouchResult();
        if (!pageView.onBaseBlockTouchEvent(event, result)) {
            events.openMenu(false);
        } else if (result.closeAd) {
            events.closeAd("");
        } else if (result.block instanceof ButtonBlock) {
            events.chapterRewardBtnClick(((ButtonBlock) result.block).getmChapterInfo().getChapterNum());
        }
    }

    /**
     * Reads a cached chapter and lays it out: each paragraph into lines that fill the body's
     * width (a line ends early only at its paragraph's end), lines into pages that fill its
     * height. Every character lands on exactly one line; a line counts the newline that ends it.
     * Null when the chapter's text or its row is not cached.
     */
    private List<ChapterPage> layoutChapter(int num) {
        String text = ChapterFileUtils.readChapter(bookId, num);
        ChapterInfo row = new ChapterDao().find(bookId, num);
        if (text == null || row == null) {
            return null;
        }
        text = text.replace("\r", "");
        PageConfig config = pageView.getPaint();
        Paint paint = config.bodyPaint;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float fontHeight = metrics.descent - metrics.ascent;
        float width = config.srcWidth - config.marginLeft - config.marginRight;
        float top = pageView.topStatusBarHeight + config.marginTop;
        if (AppConfigManager.getInstance().isBookViewMenuBtnEnable()) {
            // The page's title then sits below the 44 dp band of the menu button (PageView.drawTitle).
            top += CommonUtils.dipToPixel(44);
        }
        float bottom = config.srcHeight - config.marginBottom;

        List<ChapterPage> pages = new ArrayList<>();
        ChapterPage page = newPage(row, text.length(), 0, 0);
        pages.add(page);
        float y = top;
        int pos = 0;
        int len = text.length();
        while (pos < len) {
            int start = pos;
            Line line = new Line();
            float conWidth = 0;
            while (pos < len && text.charAt(pos) != '\n') {
                int charLen = Character.charCount(text.codePointAt(pos));
                String ch = text.substring(pos, pos + charLen);
                float w = paint.measureText(ch);
                if (line.size() > 0 && conWidth + w > width) {
                    break;
                }
                line.addList(new TextBlock(ch, w));
                conWidth += w;
                pos += charLen;
            }
            boolean paragraphEnd = pos == len || text.charAt(pos) == '\n';
            if (pos < len && text.charAt(pos) == '\n') {
                pos++;
            }
            if (y + fontHeight > bottom && page.size() > 0) {
                page = newPage(row, len, start, pages.size());
                pages.add(page);
                y = top;
            }
            line.setIsFirstLine(start == 0 || text.charAt(start - 1) == '\n');
            line.setIsEndLine(paragraphEnd);
            line.setIsBlankSpaceLine(line.size() == 0);
            line.setOffsetLen(pos - start);
            line.setStartX(config.marginLeft);
            line.setStartY(y);
            line.setLineWidth(width);
            line.setConWidth(conWidth);
            line.setConHeight(fontHeight);
            line.setLineHeight(fontHeight + config.lineSpace);
            line.setLineSpace(0);
            line.lineComposing();
            page.addLine(line);
            BufferedChapterInfo info = page.getChapter();
            info.setBufferEnd(pos);
            info.setBufferLen(pos - info.getBufferStart());
            y += fontHeight + config.lineSpace;
        }
        String offer = PreferenceUtils.getPreferences("invicativeVideoKey", "");
        if (num + 1 == lockedChapterNum && !TextUtils.isEmpty(offer) && !events.isChapterAvailable(num + 1)) {
            // The reward button of the locked chapter, amid the screen where a tap reaches it: on
            // the last page below the text, or on a page of its own.
            float height = AdConfig.getRewardBtnHeight();
            float buttonY = (config.srcHeight - height) / 2;
            if (y > buttonY) {
                page = newPage(row, len, len, pages.size());
                pages.add(page);
            }
            ChapterInfo locked = new ChapterInfo();
            locked.setBookID(bookId);
            locked.setChapterNum(num + 1);
            ButtonBlock button = new ButtonBlock(offer, locked);
            button.setX(config.marginLeft);
            button.setY(buttonY);
            button.setWidth(width);
            button.setHeight(height);
            Line line = new Line();
            line.addList(button);
            page.addLine(line);
        }
        for (ChapterPage p : pages) {
            p.setPageCount(pages.size());
        }
        return pages;
    }

    private ChapterPage newPage(ChapterInfo row, int size, int start, int index) {
        BufferedChapterInfo info = new BufferedChapterInfo();
        info.setBookID(bookId);
        info.setChapterNum(row.getChapterNum());
        info.setChapterName(row.getChapterName());
        info.setTimestamp(row.getTimestamp());
        info.setAd(row.isAd());
        info.setSize(size);
        info.setChapterOffset(start);
        info.setBufferStart(start);
        info.setBufferEnd(start);
        return new ChapterPage(info, index);
    }

    /** The page that holds the chapter offset (the last one for an offset past the end). */
    private static int pageAt(List<ChapterPage> pages, int offset) {
        int index = 0;
        while (index + 1 < pages.size() && pages.get(index + 1).getChapter().getBufferStart() <= offset) {
            index++;
        }
        return index;
    }

    /** Keeps the current chapter and its cached neighbours laid out, and drops the rest. */
    private void loadNeighbours() {
        chapters.keySet().retainAll(Arrays.asList(chapterNum - 1, chapterNum, chapterNum + 1));
        for (int num = chapterNum - 1; num <= chapterNum + 1; num += 2) {
            if (num >= 1 && !chapters.containsKey(num) && events.isChapterAvailable(num)) {
                List<ChapterPage> pages = layoutChapter(num);
                if (pages != null) {
                    chapters.put(num, pages);
                }
            }
        }
    }

    public void getListenBookView() {
        listenBookView.setVisibility(View.VISIBLE);
    }

    public void hideListenBookView() {
        listenBookView.setVisibility(View.GONE);
    }

    public void showListenDescTime(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        listenDescView.setVisibility(visibility);
        listenTimeView.setVisibility(visibility);
    }

    public void showListenDesc(String desc) {
        listenDescView.setText(desc);
    }

    public void showListenTime(String time) {
        listenTimeView.setText(time);
    }

    public void showCoinView() {
        coinView.setVisibility(View.VISIBLE);
    }

    public void hideCoinView() {
        coinView.setVisibility(View.GONE);
    }

    /** The read-task notice at the page's foot. */
    public void getReadTaskSupView(int type, boolean show) {
        readTaskSupView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void hideReadTaskSupView() {
        readTaskSupView.setVisibility(View.GONE);
    }

    /** The read task's progress: percent done and the chapters still to read for the reward. */
    public void getReadTaskProgressView(int progress, int rewardType, int remainChapter, int rewardNum,
                                        int taskId, int taskPosition, boolean isRefresh) {
        readTaskProgressBar.setProgress(progress);
        readTaskProgressText.setText(activity.getString(R.string.bk_book_view_read_task_progress, remainChapter, rewardNum));
        readTaskProgressView.setVisibility(View.VISIBLE);
    }

    public void hideReadTaskProgressView() {
        readTaskProgressView.setVisibility(View.GONE);
    }

    public void showChapterProgressView() {
        chapterProgressView.setVisibility(View.VISIBLE);
    }

    public void hideChapterProgressView() {
        chapterProgressView.setVisibility(View.GONE);
    }

    /** Shows the bind-phone prompt while a signed-in user has no phone bound. */
    public void bindPhone() {
        UserInfo user = UserManager.getInstance().getUserInfo();
        boolean show = UserManager.getInstance().isUserLogin() && user != null && !user.isBindPhone();
        bindPhoneView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Recolours the views over the page for night or the day theme. */
    public void changeDialogAndProgressViewTheme(boolean isNight, int themeType) {
        int index = isNight ? 0 : themeType;
        int color = ReadMenuSettings.fontColor[index];
        listenDescView.setTextColor(color);
        listenTimeView.setTextColor(color);
        coinView.setTextColor(color);
        readTaskSupView.setTextColor(color);
        readTaskProgressText.setTextColor(color);
        chapterProgressView.setTextColor(color);
    }

    /** The screen pauses: so does the chapter-head ad. */
    public void pauseBottomAd() {
        if (chapterHeadAdView != null) {
            chapterHeadAdView.pagePause();
        }
    }

    /** The screen resumes: so does the chapter-head ad. */
    public void resumeBottomAd() {
        if (chapterHeadAdView != null) {
            chapterHeadAdView.pageResume();
        }
    }

    public void forceHideBottomAd() {
        adContainer.setVisibility(View.GONE);
    }

    public void rewardBottomStrongOperationAd(String packageName) {
    }

    /** A new day starts the splash's daily count again. */
    public void updateBookViewSplashAdStatus() {
        splashAd.updateSplashAdStatus();
    }

    private void updateChapterProgress() {
        ChapterPage page = getCurSrc();
        if (page != null) {
            chapterProgressView.setText(page.getChapter().getChapterName() + "  " + page.getPercent());
        }
    }
}
