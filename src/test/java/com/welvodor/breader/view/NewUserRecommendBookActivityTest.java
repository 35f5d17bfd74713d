/*
 * Follows a new user from the recommend page to the home page's shelf and into the reader. The
 * user unchecks one recommended book and adds the rest, then the test checks the backend's shelf
 * order, the home page opening on its shelf tab, and the titles that the shelf's RecyclerView
 * shows. The reader is then opened on a chosen book twice to show that the first-read report
 * reaches the backend once. shelfTitles forces a layout pass so that the rows can be read without
 * a window.
 */
package com.welvodor.breader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bikann.htreader.R;
import com.welvodor.breader.bookview.view.BKBookViewActivity;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.testing.StandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class NewUserRecommendBookActivityTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theChosenBooksGoOnTheShelfAndTheHomePageOpens() {
        Intent recommend = LaunchSteps.newUserChoosesMale();
        NewUserRecommendBookActivity page = Robolectric.buildActivity(NewUserRecommendBookActivity.class, recommend)
                .setup().get();
        RecyclerView list = page.findViewById(R.id.launch_recommend_list);
        // The adapter holds four items, but only the first three rows are checked by name.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("The Quiet Sea", bookName(list, 0));
        assertEquals("Sword of Dawn", bookName(list, 1));
        assertEquals("Garden of Clocks", bookName(list, 2));

        // Taps closer together than ClickAspect's gap (on the wall clock) count as one.
        LaunchSteps.waitOutClickGap();
        TextView check = list.getChildAt(1).findViewById(R.id.launch_recommend_book_check);
        check.performClick();
        // The label switches to the "choose" text, and the shelf later gets books 1, 3 and 4, so
        // the second row's book is the one left out.
        assertEquals(page.getString(R.string.launch_recommend_book_choose), check.getText().toString());
        LaunchSteps.waitOutClickGap();
        page.findViewById(R.id.launch_recommend_add).performClick();

        Intent next = LaunchSteps.nextStarted(page);
        assertTrue(page.isFinishing());
        // The add request is answered asynchronously, so the test idles until all three ids are on
        // the shelf.
        StandIn.idleUntil(() -> backend.data.shelf().size() == 3);
        // addToShelf appends ids in the order they arrive and skips duplicates, so this order is
        // the order the app sent.
        assertEquals(Arrays.asList("1", "3", "4"), backend.data.shelf());

        // The home page opens on the shelf, which shows the chosen books.
        BKHomeActivity home = LaunchSteps.startHome(next);
        // Tab 3 is the shelf, chosen because books were added, whereas the welcome test's user
        // without books lands on tab 0.
        assertEquals(3, LaunchSteps.currentTab(home));
        RecyclerView shelf = home.findViewById(com.welvodor.breader.bookshelf.R.id.bookshelf_list);
        // The shelf rows fill in once the list request is answered, so the test waits until the
        // last title is present.
        StandIn.idleUntil(() -> shelfTitles(shelf).contains("Salt Road"));
        assertEquals(Arrays.asList("The Quiet Sea", "Garden of Clocks", "Salt Road"), shelfTitles(shelf));

        // The reader records the first reading of a chosen book, once.
        for (int i = 0; i < 2; i++) {
            Navigator.startBookViewActivity("1", 1, "shelf", "A1");
            Robolectric.buildActivity(BKBookViewActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            // The reader asks for the book's info half a second after it opens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            StandIn.idleUntil(() -> newUserReads() == 1);
        }
        assertEquals(1, newUserReads());
        assertEquals("1", backend.calls().stream().filter(call -> call.path.equals("/api/launch/newUserBookRead"))
                .findFirst().get().get("bookId"));
    }

    private long newUserReads() {
        return backend.calls().stream().filter(call -> call.path.equals("/api/launch/newUserBookRead")).count();
    }

    /** The titles of the books the shelf shows, in order. */
    static List<String> shelfTitles(RecyclerView shelf) {
        // Without a window the RecyclerView is never laid out, so getChildCount would stay 0; a
        // fixed 1080 by 5000 pass makes it bind and attach its rows.
        shelf.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        shelf.layout(0, 0, 1080, 5000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < shelf.getChildCount(); i++) {
            TextView title = shelf.getChildAt(i).findViewById(com.welvodor.breader.bookshelf.R.id.tv_title);
            // Rows that carry an ad title view are skipped, so only book titles are collected.
            if (title != null && shelf.getChildAt(i).findViewById(com.welvodor.breader.bookshelf.R.id.book_shelf_ad_tv_title) == null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static String bookName(RecyclerView list, int position) {
        // Child index and adapter position only match while the list is scrolled to the top and
        // every row is attached.
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.launch_recommend_book_name)).getText().toString();
    }
}
