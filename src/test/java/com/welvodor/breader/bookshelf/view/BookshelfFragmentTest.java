package com.welvodor.breader.bookshelf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welvodor.breader.bookshelf.R;
import com.welvodor.breader.bookshelf.view.adapter.BKBookshelfAdapter;
import com.welvodor.breader.bookview.request.ChapterCacheTest;
import com.welvodor.breader.bookview.view.BKBookViewActivity;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.db.BookHistoryRepository;
import com.welvodor.breader.commonlib.helper.BookshelfMarkHelper;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.request.UserInfoRequest;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.router.service.AddBookshelfListener;
import com.welvodor.breader.commonlib.task.ReadChapterRewardRequest;
import com.welvodor.breader.testing.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class BookshelfFragmentTest {
    private BackendStandIn backend;
    /**
     * shelf, list, adapter and host are all set by open(); a second open() replaces all four with
     * the new host's.
     */
    private BookshelfFragment shelf;
    private RecyclerView list;
    private BKBookshelfAdapter adapter;
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Puts books 1 and 2 on the shelf through the shelf service, as a book's page does. */
    private static void addBooksOneAndTwo() {
        // The listener's outcome goes into an Answer so that await() can block until the service
        // has answered, before any test opens the shelf.
        StandIn.Answer added = new StandIn.Answer();
        Navigator.callAddBookshelfNoMessageService(null, Arrays.asList("1", "2"), new AddBookshelfListener() {
            @Override
            public void onSuccess() {
                added.success(null);
            }

            @Override
            public void onFailed(String msg) {
                added.fail(msg);
            }
        });
        added.await();
    }

    @Test
    public void booksAddedThroughTheShelfServiceShowInGridAndListModes() {
        addBooksOneAndTwo();
        open();

        // In grid mode the two books sit between the ad row at position 0 and the store cell at
        // the end.
        assertEquals(Arrays.asList("ad", "The Quiet Sea", "Sword of Dawn", "store"), rows());
        assertEquals(BKBookshelfAdapter.TYPE_NORMAL, adapter.getItemViewType(1));
        tap(R.id.bookshelf_mode);
        assertEquals(Arrays.asList("ad", "The Quiet Sea", "Sword of Dawn", "store"), rows());
        assertEquals(BKBookshelfAdapter.TYPE_LIST, adapter.getItemViewType(1));
        assertEquals(BKBookshelfAdapter.TYPE_LEAD_LIST_TO_STORE, adapter.getItemViewType(3));
    }

    @Test
    public void tappingABookOpensTheReaderAtItsFurthestChapterRead() {
        backend.data.shelf().addAll(Arrays.asList("1", "2"));
        StandIn.Answer read = new StandIn.Answer();
        new ReadChapterRewardRequest("2", "2", read);
        read.await();
        open();

        // Row 0 is the ad, so row 2 is book 2.
        row(2).findViewById(R.id.history_scroll_iv).performClick();

        // getNextStartedActivity returns the intent the click launched, or null if nothing was
        // started.
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(reader);
        assertEquals("2", reader.getStringExtra("bookId"));
        assertEquals(2, reader.getIntExtra("chapterNum", 0));
    }

    @Test
    public void editModeDeletesTheSelectedBooksFromTheStandInAndDoneRestoresTheList() {
        backend.data.shelf().addAll(Arrays.asList("1", "2", "3"));
        open();

        // The long press enters edit mode and selects book 1. Edit mode drops the ad row and the
        // store cell, so only the three books remain.
        row(1).findViewById(R.id.history_scroll_iv).performLongClick();
        assertTrue(adapter.isEditMode());
        assertEquals(Arrays.asList("The Quiet Sea", "Sword of Dawn", "Garden of Clocks"), rows());
        // Without the ad, row 1 is now book 2. Selecting it as well makes two selected books,
        // hence "Delete (2)".
        row(1).findViewById(R.id.history_scroll_edit_iv).performClick();
        assertEquals("Delete (2)", text(R.id.bookshelf_delete));
        tap(R.id.bookshelf_delete);

        StandIn.idleUntil(() -> backend.data.shelf().size() == 1);
        assertEquals(Arrays.asList("3"), backend.data.shelf());
        assertEquals(Arrays.asList("Garden of Clocks"), rows());
        // The home page hands its back press to the shelf, which leaves edit mode with it.
        assertTrue(shelf.onBackPressed());
        assertFalse(adapter.isEditMode());
        assertEquals(View.GONE, shelf.getView().findViewById(R.id.bookshelf_edit_bar).getVisibility());
        assertEquals(Arrays.asList("Garden of Clocks", "store"), rows());
        // Outside edit mode the shelf does not consume the back press and returns false.
        assertFalse(shelf.onBackPressed());
    }

    @Test
    public void aBookDeletedFromTheShelfIsNoLongerOnItForTheReaderAndTheDetailPage() {
        addBooksOneAndTwo();
        open();
        // The edit button enters edit mode, which removes the ad, so row 0 is book 1.
        tap(R.id.bookshelf_edit);
        row(0).findViewById(R.id.history_scroll_edit_iv).performClick();
        tap(R.id.bookshelf_delete);

        // Deleting book 1 also removes its record from the local history store, while book 2's
        // record stays.
        assertNull(new BookHistoryRepository().findHistory("1"));
        assertNotNull(new BookHistoryRepository().findHistory("2"));
    }

    @Test
    public void withoutTheServerTheShelfShowsTheBooksThisDeviceSawLast() {
        backend.data.shelf().addAll(Arrays.asList("1", "2", "3"));
        open();
        tap(R.id.bookshelf_edit);
        row(0).findViewById(R.id.history_scroll_edit_iv).performClick();
        tap(R.id.bookshelf_delete);
        backend.stop();

        open();

        assertEquals(Arrays.asList("ad", "Sword of Dawn", "Garden of Clocks", "store"), rows());
    }

    @Test
    public void aBookDraggedToTheTopKeepsItsPlaceAfterAReload() {
        backend.data.shelf().addAll(Arrays.asList("1", "2", "3"));
        open();
        tap(R.id.bookshelf_edit);
        // In edit mode there is no ad, so row 2 is book 3 and row 0 is book 1; the drag moves book
        // 3 to the top.
        drag(row(2).findViewById(R.id.history_scroll_iv), row(0).findViewById(R.id.history_scroll_iv));
        tap(R.id.bookshelf_edit);

        StandIn.idleUntil(() -> backend.data.shelf().get(0).equals("3"));
        assertEquals(Arrays.asList("3", "1", "2"), backend.data.shelf());
        // Reopening reads the order back, so book 3 must still come first after the ad.
        open();
        assertEquals(Arrays.asList("ad", "Garden of Clocks", "The Quiet Sea", "Sword of Dawn", "store"), rows());
    }

    @Test
    public void theAdSlotTakesTheBaiduAdOfItsPositionAndClosingItRemovesTheAds() {
        StandIn.loadAdConfig();
        backend.data.shelf().addAll(Arrays.asList("1", "2", "3"));
        open();
        // The ad goes in 200 ms after its fetch has answered; three books leave no second slot.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);

        assertEquals(Arrays.asList("ad", "The Quiet Sea", "Sword of Dawn", "Garden of Clocks", "store"), rows());
        assertEquals("Baidu ad bd-shelf-238", adTitle(0));
        // Closing the ad removes the ad row and leaves the three books and the store cell.
        row(0).findViewById(R.id.iv_close_ad).performClick();
        assertEquals(Arrays.asList("The Quiet Sea", "Sword of Dawn", "Garden of Clocks", "store"), rows());
    }

    @Test
    public void doneBringsTheAdBackAboveEveryBook() {
        StandIn.loadAdConfig();
        backend.data.shelf().addAll(Arrays.asList("1", "2", "3"));
        open();
        // Entering and leaving edit mode removes the ad and then puts it back; the 300 ms idle
        // below gives time for the delayed insert.
        tap(R.id.bookshelf_edit);
        tap(R.id.bookshelf_edit);
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);

        assertEquals(Arrays.asList("ad", "The Quiet Sea", "Sword of Dawn", "Garden of Clocks", "store"), rows());
    }

    @Test
    public void anEmptyShelfShowsTheRecommendationsAndTappingOneAddsIt() {
        open();
        // With an empty shelf, open() stops waiting once row 0 becomes the recommendations header
        // rather than the empty view.
        assertEquals(BKBookshelfAdapter.TYPE_BOOKSHELF_RECOMMEND_ACTION, adapter.getItemViewType(0));
        // The header row has no title view, so rows() reports it as "".
        assertEquals(Arrays.asList("", "The Quiet Sea", "Sword of Dawn", "Garden of Clocks", "Salt Road", "Lantern Hill"), rows());

        // Refresh asks again once its icon has spun round.
        row(0).findViewById(R.id.ll_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        // Two calls means the recommendations fetched at open plus the one the refresh asked for.
        StandIn.idleUntil(() -> recommendCalls() == 2);
        assertEquals(2, recommendCalls());

        // Row 0 is the header, so row 2 is the second recommendation, book 2.
        row(2).performClick();

        // Three items means the ad, the newly added book and the store cell.
        StandIn.idleUntil(() -> adapter.getItemCount() == 3);
        assertEquals(Arrays.asList("2"), backend.data.shelf());
        assertEquals(Arrays.asList("ad", "Sword of Dawn", "store"), rows());
    }

    @Test
    public void theBookReadLastShowsTheLastReadMark() {
        backend.data.shelf().addAll(Arrays.asList("1", "2", "3"));
        // As the reader does: book 1 was read when it had two chapters, then book 2 in full.
        readAsTheReaderDoes("1", 2);
        readAsTheReaderDoes("2", 3);
        open();

        // Book 1 (row 1) was marked when it had 2 chapters and now shows the update mark with 1
        // new chapter. Book 2 (row 2) carries the last-read mark instead, and book 3 was never
        // marked, so it shows no mark.
        ImageView updated = row(1).findViewById(R.id.history_mark);
        ImageView readLast = row(2).findViewById(R.id.history_mark);
        assertEquals(View.VISIBLE, updated.getVisibility());
        assertEquals(R.mipmap.bk_shelf_mark_update, shadowOf(updated.getDrawable()).getCreatedFromResId());
        assertEquals("1 new chapters", chapterInfo(1));
        assertEquals(R.mipmap.bk_shelf_mark_last_read, shadowOf(readLast.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row(3).findViewById(R.id.history_mark).getVisibility());
    }

    @Test
    public void aChapterTheReaderShowedCountsAsReadWhenTheShelfShowsAgain() throws Exception {
        ChapterCacheTest.freshDatabase();
        StandIn.Answer user = new StandIn.Answer();
        new UserInfoRequest(user);
        user.await();
        backend.data.shelf().add("2");
        open();
        // Before any reading, book 2's chapter info shows none read out of its 3 chapters.
        assertEquals("未读/3章", chapterInfo(1));

        row(1).findViewById(R.id.history_scroll_iv).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The host is paused and stopped the way it is when the reader covers it, and the reader
        // activity is built from the exact intent the shelf started.
        host.pause().stop();
        ActivityController<BKBookViewActivity> reader = Robolectric.buildActivity(BKBookViewActivity.class, intent).setup();
        StandIn.idleUntil(() -> backend.calls().stream().anyMatch(call -> call.path.equals("/api/mission/readChapter")));
        // Closing the reader and restarting the host gives the shelf a fresh resume, which is when
        // the test expects it to recount the chapters read.
        reader.pause().stop().destroy();
        host.restart().resume();

        // After the resume, 1 of the 3 chapters counts as read.
        StandIn.idleUntil(() -> "1章/3章".equals(chapterInfo(1)));
        assertEquals("1章/3章", chapterInfo(1));
    }

    private static void readAsTheReaderDoes(String bookId, int chapters) {
        BookInfo read = new BookInfo();
        read.setBookId(bookId);
        read.setChapterTotalNum(chapters);
        PreferenceUtils.setPreferences("KEY_LAST_READ_BOOK_SHELF_ID", bookId);
        new BookshelfMarkHelper().updateChapterSize(read, 0);
    }

    private long recommendCalls() {
        return backend.calls().stream().filter(call -> call.path.equals("/api/bookshelf/recommend")).count();
    }

    /** Opens the home page's shelf tab on a fresh host and waits for the stand-in's shelf. */
    private void open() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        shelf = new BookshelfFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, shelf).commitNow();
        list = shelf.getView().findViewById(R.id.bookshelf_list);
        adapter = (BKBookshelfAdapter) list.getAdapter();
        // The adapter starts on the empty view, so the wait holds until the shelf's first answer
        // has replaced it: books, or the recommendations header on an empty shelf.
        StandIn.idleUntil(() -> adapter.getItemViewType(0) != BKBookshelfAdapter.TYPE_EMPTY_VIEW);
    }

    /** Each row's title: "ad" for an ad, "store" for the store cell, "" for other rows. */
    private List<String> rows() {
        // RecyclerView creates child views only for rows that fit. Laying the list out 5000 pixels
        // tall makes every row in these tests a child, so getChildCount covers the whole list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_title);
            // An ad row is recognised by its ad title view and a store cell by its id; any other
            // row contributes its tv_title text, or "" if it has none.
            if (row.findViewById(R.id.book_shelf_ad_tv_title) != null) {
                titles.add("ad");
            } else if (row.getId() == R.id.bookshelf_normal_lead_to_store || row.getId() == R.id.ll_lead_to_store) {
                titles.add("store");
            } else {
                titles.add(title == null ? "" : title.getText().toString());
            }
        }
        return titles;
    }

    private String chapterInfo(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_bk_shelf_chapter_info)).getText().toString();
    }

    private String adTitle(int position) {
        return ((TextView) row(position).findViewById(R.id.book_shelf_ad_tv_title)).getText().toString();
    }

    private View row(int position) {
        // Laying the list out first gives every position a bound view holder; otherwise
        // findViewHolderForAdapterPosition could return null.
        rows();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A finger held on one view past the long-press timeout, moved in small steps to a tenth of
     * the way past another view's middle (the held book passes that one's edge) and lifted there,
     * as touches that reach the list.
     */
    private void drag(View from, View to) {
        // rows() may have left the list laid out 5000 pixels tall. Laying the window out at its
        // real size first makes the coordinates below match what touches will hit.
        layOutWindow();
        float[] start = middle(from);
        float[] end = middle(to);
        // The end point is pushed a tenth of the distance further along. For example, a start y of
        // 900 and a target y of 100 give 100 + (100 - 900) / 10 = 20.
        end = new float[]{end[0] + (end[0] - start[0]) / 10, end[1] + (end[1] - start[1]) / 10};
        // Every event of the gesture shares one down time, as a single finger's touch stream does.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
        // Holding still past the long-press timeout lets the long press fire and pick up the book
        // before any move is sent.
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // Twenty moves, 50 ms apart, each 1/20 of the way. The window is laid out again before
        // each move so that items the drag shifted have real positions.
        for (int i = 1; i <= 20; i++) {
            layOutWindow();
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    start[0] + (end[0] - start[0]) * i / 20, start[1] + (end[1] - start[1]) * i / 20, 0));
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, end[0], end[1], 0));
        // After the lift, 500 ms of main-looper time lets the work the list posted on release run
        // before the test checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
    }

    /** Lays the host's window out at its size, as a frame does (rows() lays the list out taller). */
    private void layOutWindow() {
        View window = host.get().getWindow().getDecorView();
        list.requestLayout();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        // The window keeps its current bounds; the measure and layout only apply the list's
        // requested relayout.
        window.layout(window.getLeft(), window.getTop(), window.getRight(), window.getBottom());
    }

    /** A view's middle in the list's coordinates. */
    private float[] middle(View view) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Both locations are in window coordinates, so subtracting the list's origin converts the
        // view's location into list coordinates before adding half its size.
        return new float[]{at[0] - origin[0] + view.getWidth() / 2f, at[1] - origin[1] + view.getHeight() / 2f};
    }

    private void tap(int id) {
        // Clicks go to views found in the current fragment's view, so tap() works only after
        // open().
        shelf.getView().findViewById(id).performClick();
        StandIn.idleUntil(() -> true);
    }

    private String text(int id) {
        return ((TextView) shelf.getView().findViewById(id)).getText().toString();
    }
}
