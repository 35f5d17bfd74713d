package com.welvodor.breader.bookshelf.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.testing.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class BKBookshelfAdapterTest {
    private BackendStandIn backend;
    private BKBookshelfAdapter adapter;
    /**
     * Shared by both listener classes, so its order is the order in which the adapter called them.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Selection passed here and the Shelf set on the next line are the only places that
        // report adapter callbacks into heard.
        adapter = new BKBookshelfAdapter(activity, false, null, new Selection());
        adapter.setOnShelfItemListener(new Shelf());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void adsTakeSlotsZeroAndFiveOnlyOnceTheShelfHoldsFourBooksAndARefreshAddsNoMore() {
        adapter.setNormalList(books("1", "2", "3"));
        // Feeding the adapter its own list back, which already holds an ad, must not insert a
        // second ad: three books give one ad at slot 0 and no ad at slot 5.
        adapter.setNormalList(adapter.getMyChannelList());
        assertEquals("ad,1,2,3", ids());

        adapter.setNormalList(books("1", "2", "3", "4", "5"));
        adapter.setNormalList(adapter.getMyChannelList());
        // With five books, slots 1 to 4 hold the first four books, so the second ad lands at slot
        // 5, before book 5.
        assertEquals("ad,1,2,3,4,ad,5", ids());
        assertEquals(BKBookshelfAdapter.TYPE_AD_NORMAL, adapter.getItemViewType(5));
        // The list has 7 entries (positions 0 to 6), so position 7 is the store cell that follows
        // them.
        assertEquals(BKBookshelfAdapter.TYPE_LEAD_NORMAL_TO_STORE, adapter.getItemViewType(7));
        // Switching to list mode changes only the view types; the ad stays at slot 5 and book 5 at
        // slot 6.
        adapter.setTypeMode(true);
        assertEquals(BKBookshelfAdapter.TYPE_AD_LIST, adapter.getItemViewType(5));
        assertEquals(BKBookshelfAdapter.TYPE_LIST, adapter.getItemViewType(6));
    }

    @Test
    public void editModeDropsAdsAndStoreCellAndDeletingEveryBookLeavesItForRecommendations() {
        backend.data.shelf().addAll(Arrays.asList("1", "2", "3"));
        adapter.setNormalList(books("1", "2", "3"));
        // Edit mode removes the ad and the store cell, leaving only the three books.
        adapter.startEditMode();
        assertEquals("1,2,3", ids());
        assertEquals(3, adapter.getItemCount());

        adapter.selectAll();
        adapter.deleteSelect();

        // Selecting all reports a count of 3. The delete then produces the remaining calls in the
        // order recorded here, and the adapter leaves edit mode.
        assertEquals(Arrays.asList("all 3", "empty", "recommend", "empty"), heard);
        assertFalse(adapter.isEditMode());
        StandIn.idleUntil(() -> backend.data.shelf().isEmpty());
        assertTrue(backend.data.shelf().isEmpty());
    }

    @Test
    public void onlyAnEditThatChangedTheOrderSendsIt() throws InterruptedException {
        backend.data.shelf().addAll(Arrays.asList("1", "2"));
        adapter.setNormalList(books("1", "2"));
        adapter.startEditMode();
        adapter.finishEditMode();
        adapter.startEditMode();
        adapter.onItemMove(1, 0);
        adapter.finishEditMode();

        StandIn.idleUntil(() -> backend.data.shelf().get(0).equals("2"));
        // The sleep gives a stray second order request time to arrive before the count is checked.
        Thread.sleep(300);
        assertEquals(1, backend.calls().stream().filter(call -> call.path.equals("/api/bookshelf/order")).count());
    }

    @Test
    public void aMoveCountsOnlyTheAdsBeforeTheBookAndDatesItJustAfterItsNewNeighbour() {
        adapter.setNormalList(books("1", "2", "3", "4", "5"));
        assertEquals("ad,1,2,3,4,ad,5", ids());

        // Position 3 in the list with ads is book 3, since the only ad before it is at slot 0. The
        // move puts book 3 first, and the resulting list holds no ads.
        adapter.onSwitchMove(3, 0, false);
        assertEquals("3,1,2,4,5", ids());
        // In the list without ads, book 5 at position 4 moves to position 2, between books 1 and
        // 2.
        adapter.onSwitchMove(4, 2, false);
        assertEquals("3,1,5,2,4", ids());
        // Book 5 now takes a time one second before book 1's 12:00:00.
        assertEquals("2026-01-01 11:59:59", adapter.getMyChannelList().get(2).getTime());
    }

    private String ids() {
        StringBuilder ids = new StringBuilder();
        for (BookInfo book : adapter.getMyChannelList()) {
            ids.append(ids.length() == 0 ? "" : ",").append(book.isBookShelfAd ? "ad" : book.getBookId());
        }
        return ids.toString();
    }

    /** Books of these ids, each an hour older than the one before it. */
    private static List<BookInfo> books(String... ids) {
        List<BookInfo> books = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            BookInfo book = new BookInfo();
            book.setBookId(ids[i]);
            // Times count down one hour per book from 12:00:00: book 1 gets 12:00, book 2 gets
            // 11:00, and so on; the hour is zero-padded to two digits.
            book.setTime(String.format("2026-01-01 %02d:00:00", 12 - i));
            books.add(book);
        }
        return books;
    }

    /**
     * Only setAllSelectNum records anything; the other selection callbacks are left empty.
     */
    private class Selection implements BookshelfSelectionListener {
        @Override
        public void setAllSelectNum(int count) {
            heard.add("all " + count);
        }

        @Override
        public void setUnSelectNum() {
        }

        @Override
        public void allSelect() {
        }

        @Override
        public void unSelect() {
        }

        @Override
        public void setSelectNum(int count) {
        }
    }

    /**
     * Only onEmpty and onBookshelfRecommendRefresh write to heard; every other shelf callback is
     * ignored.
     */
    private class Shelf implements BKBookshelfAdapter.OnShelfItemListener {
        @Override
        public void onItemClick(View v, int position, boolean isRecommend) {
        }

        @Override
        public void onLongDrag(View v, int position) {
        }

        @Override
        public void onLeadToStore() {
        }

        @Override
        public void onLeadToHistory() {
        }

        @Override
        public void onEmpty() {
            heard.add("empty");
        }

        @Override
        public void onBookshelfRecommendRefresh() {
            heard.add("recommend");
        }

        @Override
        public void onBookshelfRecommendItemClick(BookInfo bookInfo) {
        }
    }
}
