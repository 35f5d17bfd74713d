/*
 * Robolectric tests that write chapter text and DAO rows for one book, open a BookViewManager over
 * that cache, and check line and page layout, turning across chapter edges, touch regions per flip
 * mode and theming. The screen side is a dynamic proxy that logs each call as a string in calls,
 * answers availability from the DAO and bookmarks from markedPageStart, and tests assert on that
 * log. Each test must call cache() before open(), since opening reads the cached files and rows.
 * chapterPages() walks back to the chapter's first page, then forward, collecting every page.
 */
package com.welvodor.breader.bookview.view.bottomad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.utils.ChapterFileUtils;
import com.welvodor.breader.bookview.view.block.BufferedChapterInfo;
import com.welvodor.breader.bookview.view.block.ChapterPage;
import com.welvodor.breader.bookview.view.block.Line;
import com.welvodor.breader.bookview.view.menuView.ReadMenuSettings;
import com.welvodor.breader.commonlib.adops.BookReadAdCache;
import com.welvodor.breader.commonlib.db.ChapterDao;
import com.welvodor.breader.commonlib.model.read.ChapterInfo;
import com.welvodor.breader.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;

/**
 * The reader view over cached chapters: layout into lines and pages, turns over a chapter's edge,
 * turns by touch in both flip modes, and a theme change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookViewManagerTest {
    /**
     * Book id used for every cached file, DAO row and the reader itself.
     */
    private static final String BOOK = "7";
    private BackendStandIn backend;
    /** Every call the reader made on its screen, as "name arg arg...". */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private BookViewManager reader;
    /** The page span start at which the screen answers that a bookmark lies. */
    private int markedPageStart = -1;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        // A fully set-up activity hosts the reader's views, so findViewById can reach the page
        // view later.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad cache is the process's own; this bare screen has no layer for a chapter-head ad.
        BookReadAdCache.getInstance().getQueue(294).clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Writes the chapter as UTF-8 to the path ChapterFileUtils gives for this book and chapter,
     * then saves its row; the size stored is text.length(), a count of chars, so "第0段" counts 3
     * though it is 7 bytes.
     */
    private void cache(int chapterNum, String text) throws Exception {
        File file = new File(ChapterFileUtils.getChapterPath(BOOK, chapterNum, ".bz"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        ChapterInfo row = new ChapterInfo();
        row.setBookID(BOOK);
        row.setChapterNum(chapterNum);
        row.setChapterName("第" + chapterNum + "章");
        row.setSize(text.length());
        // Saving the row is what makes the proxy's isChapterAvailable answer true for this
        // chapter.
        new ChapterDao().save(row, false);
    }

    /** The screen's side: every cached chapter is available, everything else answers no. */
    private BookViewManager open(int chapterNum, int offset) {
        // Every BookViewEvents method goes through this one handler.
        BookViewEvents events = (BookViewEvents) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BookViewEvents.class}, (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName());
                    // Methods without parameters pass null args; MotionEvent and View arguments
                    // log as empty text, and trim drops the trailing space, so openMenu(false)
                    // logs as "openMenu false".
                    for (Object arg : args == null ? new Object[0] : args) {
                        call.append(' ').append(arg instanceof MotionEvent || arg instanceof View ? "" : arg);
                    }
                    calls.add(call.toString().trim());
                    if (method.getName().equals("isChapterAvailable")) {
                        // The first argument is the chapter number asked about.
                        return new ChapterDao().find(BOOK, (Integer) args[0]) != null;
                    }
                    if (method.getName().equals("isHaveBookmark")) {
                        // The third argument is compared; in the night-theme test the call logs as
                        // "isHaveBookmark 1 0 0 0 <end>", so args[2] is 0 and matches
                        // markedPageStart 0.
                        return markedPageStart == (Integer) args[2];
                    }
                    // Any other boolean callback answers false; every other return type gets null.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        reader = new BookViewManager(activity, BOOK, events);
        // Runs work queued on the main looper before the chapter is opened.
        shadowOf(Looper.getMainLooper()).idle();
        reader.openChapter("Book", BOOK, chapterNum, offset, false);
        return reader;
    }

    /**
     * Each paragraph holds 40 pieces "第p段文字 wordi，": 12 chars for i below 10 and 13 above, so 510
     * chars before its newline; paragraph 1 ends in a blank line so an empty paragraph is laid out
     * too.
     */
    private static String paragraphs(int count) {
        StringBuilder text = new StringBuilder();
        for (int p = 0; p < count; p++) {
            for (int i = 0; i < 40; i++) {
                text.append("第").append(p).append("段文字 word").append(i).append("，");
            }
            text.append(p == 1 ? "\n\n" : "\n");
        }
        return text.toString();
    }

    /** The pages of the current chapter, from its first. */
    private List<ChapterPage> chapterPages() {
        // The chapter number is read before any page turn, so both loops stop at its edges; the
        // reader is left on the chapter's last page.
        int chapter = reader.getCurrentChapterInfo().getChapterNum();
        while (reader.getPreSrc() != null && reader.getPreSrc().getChapter().getChapterNum() == chapter) {
            reader.composePre();
        }
        List<ChapterPage> pages = new ArrayList<>();
        pages.add(reader.getCurSrc());
        while (reader.getNextSrc() != null && reader.getNextSrc().getChapter().getChapterNum() == chapter) {
            reader.composeNext();
            pages.add(reader.getCurSrc());
        }
        return pages;
    }

    @Test
    public void longParagraphsSplitIntoLinesAndPagesWithNothingLostOrDoubled() throws Exception {
        String text = paragraphs(6);
        cache(1, text);
        open(1, 0);
        // Each line's last block must end at or before the display's full width in pixels.
        float right = activity.getResources().getDisplayMetrics().widthPixels;

        StringBuilder laidOut = new StringBuilder();
        // Pages must be contiguous: the first starts at offset 0 and each next one where the
        // previous ended.
        int expectedStart = 0;
        List<ChapterPage> pages = chapterPages();
        assertTrue(pages.size() > 2);
        for (ChapterPage page : pages) {
            BufferedChapterInfo info = page.getChapter();
            assertEquals(expectedStart, info.getChapterOffset());
            for (int i = 0; i < page.size(); i++) {
                Line line = page.getContent(i);
                // Lines are joined by their text, with a newline after each paragraph's end line;
                // matching the source exactly fails on any dropped or repeated char, or a lost
                // blank line.
                laidOut.append(line).append(line.getIsEndLine() ? "\n" : "");
                if (line.size() > 0) {
                    assertTrue(line.getBlock(line.size() - 1).getX() + line.getBlock(line.size() - 1).getWidth() <= right);
                }
            }
            expectedStart = info.getBufferEnd();
        }
        assertEquals(text, laidOut.toString());
        assertTrue(pages.get(pages.size() - 1).getChapter().isEnd());
        // A paragraph longer than a line fills whole lines before it wraps.
        assertTrue(pages.get(0).getContent(0).size() > 10);
    }

    @Test
    public void aBiggerFontLaysTheChapterOutAgainOnMorePagesAtTheSamePlace() throws Exception {
        String text = paragraphs(6);
        cache(1, text);
        // Paragraphs 0, 1 and 2 take 511, 512 and 511 chars, so this opens at offset 1534; the
        // page shown may start earlier, and place records where it does.
        open(1, text.indexOf("第3段"));
        int place = reader.getCurrentChapterInfo().getChapterOffset();
        int pagesBefore = pageCount();

        // After the relayout, the page shown must still contain the old start offset and the
        // chapter must span more pages.
        reader.setFontLine(ReadMenuSettings.fontSizeArray[19], ReadMenuSettings.lineSpaceArray[0]);

        BufferedChapterInfo info = reader.getCurSrc().getChapter();
        assertTrue(info.getBufferStart() <= place && place < info.getBufferEnd());
        assertTrue(pageCount() > pagesBefore);
    }

    private int pageCount() {
        // Takes the part of getPercent after the slash as the page count, so "3/12" gives 12.
        return Integer.parseInt(reader.getCurSrc().getPercent().split("/")[1]);
    }

    @Test
    public void turnsCrossIntoTheNextChapterAndBackAndAskForAnUncachedOne() throws Exception {
        cache(1, paragraphs(3));
        cache(2, paragraphs(3));
        // paragraphs(3) is 1534 chars, so offset 1533 is the last char and the first nextPage
        // crosses into chapter 2.
        open(1, paragraphs(3).length() - 1);

        reader.nextPage();
        assertEquals(2, reader.getCurrentChapterInfo().getChapterNum());
        assertEquals(0, reader.getCurrentChapterInfo().getChapterOffset());
        assertTrue(calls.contains("startAutoAnimToNextChapter 2 true"));
        assertTrue(calls.contains("openToNewChapter 2"));

        // Turning back from chapter 2's first page lands on chapter 1's end page.
        reader.perPage();
        assertEquals(1, reader.getCurrentChapterInfo().getChapterNum());
        assertTrue(reader.getCurSrc().getChapter().isEnd());

        reader.nextPage();
        while (!reader.getCurSrc().getChapter().isEnd()) {
            reader.nextPage();
        }
        // Chapter 3 was never cached, so no page follows chapter 2's end.
        assertNull(reader.getNextSrc());
        reader.nextPage();
        assertEquals("openNewChapter 3 false true", calls.get(calls.size() - 1));
    }

    /**
     * A tap is a drag with no movement.
     */
    private void tap(View page, float x, float y) {
        drag(page, x, x, y);
    }

    /**
     * Down, move and up come 0, 30 and 50 ms apart; idling the main looper for a second then lets
     * delayed work from the turn run before the assertions.
     */
    private void drag(View page, float fromX, float toX, float y) {
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, toX, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void aTapTurnsThePageInEachFlipModeByItsOwnRegions() throws Exception {
        cache(1, paragraphs(6));
        // The flip mode preference is set before open, so each new reader is built in that mode.
        for (int mode : new int[]{1, 0}) {
            PreferenceUtils.setPreferences("KeyFlipPageMode", mode);
            open(1, 0);
            View page = activity.findViewById(R.id.bk_book_view_page);
            int width = page.getWidth();
            // Read before turning, as the reference for a forward turn.
            int secondPage = reader.getNextSrc().getChapter().getChapterOffset();

            tap(page, width * 0.9f, 50);
            assertEquals(secondPage, reader.getCurrentChapterInfo().getChapterOffset());
            // Left of the middle: back in the horizontal mode, forward in the simulation mode
            // (which turns back only from the left quarter).
            tap(page, width * 0.4f, 50);
            // Mode 1 turns back to the first page at offset 0; mode 0 turns forward, so the offset
            // is where the second page ends.
            int expected = mode == 1 ? 0 : reader.getPreSrc().getChapter().getBufferEnd();
            assertEquals(expected, reader.getCurrentChapterInfo().getChapterOffset());
            tap(page, width * 0.1f, 50);
            if (mode == 1) {
                // No page before the first: the screen is asked for the chapter before it.
                assertEquals("openNewChapter 0 false true", calls.get(calls.size() - 1));
                // A drag turns by its direction, from either half: to the left on, to the right
                // back.
                drag(page, width * 0.6f, width * 0.2f, 50);
                assertEquals(secondPage, reader.getCurrentChapterInfo().getChapterOffset());
                drag(page, width * 0.6f, width * 0.9f, 50);
                assertEquals(0, reader.getCurrentChapterInfo().getChapterOffset());
            } else {
                // In mode 0 the tap at a tenth of the width is in the left quarter, so it turns
                // back from the third page to the second.
                assertEquals(secondPage, reader.getCurrentChapterInfo().getChapterOffset());
            }
            ((android.view.ViewGroup) page.getParent().getParent()).removeView((View) page.getParent());
        }
    }

    @Test
    public void aTapOnTheMiddleOpensTheMenuInsteadOfTurning() throws Exception {
        cache(1, paragraphs(6));
        open(1, 0);
        View page = activity.findViewById(R.id.bk_book_view_page);
        // The centre of the page is neither a forward nor a back region.
        tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        assertEquals(0, reader.getCurrentChapterInfo().getChapterOffset());
        assertTrue(calls.contains("openMenu false"));
    }

    @Test
    public void aNightThemePaintsThePageInTheNightColoursWithItsBookmark() throws Exception {
        cache(1, paragraphs(2));
        // Set before opening, so the first page's bookmark lookup already answers true.
        markedPageStart = 0;
        open(1, 0);
        // The bookmark lookup gets the page's span of chapter offsets.
        assertTrue(calls.contains("isHaveBookmark 1 0 0 0 " + reader.getCurSrc().getChapter().getBufferEnd()));
        reader.setTheme(ReadMenuSettings.fontColor[0], ReadMenuSettings.bgColor[0], ReadMenuSettings.bgId[0], 0);
        Bitmap screen = reader.getCurrentScreenBitmap();
        assertNotNull(screen);
        // Samples two pixels in from the right edge at mid-height, which must show the night
        // background.
        int corner = screen.getPixel(screen.getWidth() - 2, screen.getHeight() / 2);
        int night = ReadMenuSettings.bgColor[0];
        // Red and blue may each differ by less than 8; green is not checked.
        assertTrue(Math.abs(Color.red(corner) - Color.red(night)) < 8
                && Math.abs(Color.blue(corner) - Color.blue(night)) < 8);
        // The mark (red) sits at the top right.
        boolean marked = false;
        // Scans the rightmost 40 pixels of row 4 for a strongly red pixel, red above 200 with
        // green below 100.
        for (int x = screen.getWidth() - 40; x < screen.getWidth(); x++) {
            int pixel = screen.getPixel(x, 4);
            marked |= Color.red(pixel) > 200 && Color.green(pixel) < 100;
        }
        assertTrue(marked);
    }
}
