/*
 * Drives BookDetailActivity under Robolectric against a BackendStandIn that is started before each
 * test and stopped after it. The chapter database is prepared first. Every test goes through
 * open(), which builds the page from an intent carrying bookId and source, runs it to resumed, and
 * waits until the page has its first answer. Tests then click views and wait on StandIn.idleUntil
 * for asynchronous results. They check the screen, the intents the application recorded as
 * started, or what the backend recorded: shelf, likes, votes and calls. The controller kept by
 * open() is what the trailer test pauses.
 */
package com.welvodor.breader.bookstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welvodor.breader.bookstore.R;
import com.welvodor.breader.bookstore.video.BookDetialVideoPlayer;
import com.welvodor.breader.bookview.listenBook.ListenBookActivity;
import com.welvodor.breader.bookview.listenBook.manager.TtsPreferences;
import com.welvodor.breader.bookview.request.ChapterCacheTest;
import com.welvodor.breader.commonlib.db.BookMarkDao;
import com.welvodor.breader.commonlib.model.read.BookMarkInfo;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.view.loginRegister.BKLoginActivity;
import com.welvodor.breader.commonlib.db.BookHistoryRepository;
import com.welvodor.breader.testing.StandIn;
import com.welvodor.breader.view.BKMainBrowserActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.jzvd.Jzvd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendStandIn;

/** The book detail page against the backend stand-in, on a screen tall enough for every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class BookDetailActivityTest {
    /**
     * Started in setUp and stopped in tearDown. Tests read its recorded data and calls to see what
     * the page sent.
     */
    private BackendStandIn backend;
    /**
     * Overwritten by every open() call, so it belongs to the most recently opened page. The
     * trailer test pauses the page through it.
     */
    private ActivityController<BookDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        // Runs before any page opens, because the pages read bookmarks and reading history from
        // the database as they load.
        ChapterCacheTest.freshDatabase();
    }

    @After
    public void tearDown() {
        // In @After, so the backend is stopped even when a test fails.
        backend.stop();
    }

    @Test
    public void theBooksPageShowsItsInfoCommentsCopyrightAndRecommendations() {
        BookDetailActivity page = open("2");
        assertEquals("Sword of Dawn", text(page, R.id.tv_book_name));
        assertEquals("L. Tan", text(page, R.id.tv_author));
        assertEquals("Adventure", text(page, R.id.tv_classify));
        assertEquals("84000", text(page, R.id.tv_total_words));
        assertEquals("Ongoing, updated 2 hours ago", text(page, R.id.tv_update_time));
        assertEquals("A young guard swears an oath at dawn and takes the long road to the gate.", text(page, R.id.tv_book_desc));
        assertEquals("Gate", text(page, R.id.tv_newest_chapter));
        assertEquals("Waiting for the next chapter!", text(page, R.id.tv_comment_content));
        assertEquals("Sword of Dawn is published here with the author's permission.", text(page, R.id.tv_copyright));
        assertEquals("The Quiet Sea", text(page, R.id.tv_recommend_name1));
        // Book 2 has a single recommendation, so the second slot is INVISIBLE, keeping its space,
        // rather than GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ll_recommend_book2).getVisibility());
        // Compare the trailer test on book 1, where the playing video hides the action bar.
        assertEquals(View.VISIBLE, page.findViewById(R.id.action_bar).getVisibility());

        // The comment count is asked for a second after the page came.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Advancing the clock only brings the request about. Its reply comes asynchronously, so
        // the test also waits on the label text.
        StandIn.idleUntil(() -> "更多(1)".equals(text(page, R.id.tv_more_comment)));
        assertEquals("更多(1)", text(page, R.id.tv_more_comment));
    }

    @Test
    public void anUnknownBookShowsTheRetryLayoutAndRetryAsksAgain() {
        // Book 99 is unknown to the backend, so the page shows the retry layout and its list
        // adapter holds no items.
        BookDetailActivity page = open("99");
        View retry = page.findViewById(R.id.tv_retry_btn);
        assertNotNull(retry);
        assertEquals(0, list(page).getAdapter().getItemCount());
        // Counted before the tap, so the check is relative to however many detail requests open()
        // already caused.
        int asked = detailCalls();
        retry.performClick();
        StandIn.idleUntil(() -> detailCalls() > asked);
        // Exactly one more request. The retry button stays visible because the book is still
        // unknown.
        assertEquals(asked + 1, detailCalls());
        assertEquals(View.VISIBLE, retry.getVisibility());
    }

    @Test
    public void aBookWithoutCommentsOrRecommendationsOffersTheFirstComment() {
        // Book 3 has no comments and no recommendations. The first-comment entry shows, the
        // comment banner is GONE, and the recommend title is never inflated, so findViewById
        // returns null.
        BookDetailActivity page = open("3");
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_comment_edit).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_comment_banner).getVisibility());
        assertNull(page.findViewById(R.id.tv_recommend_title));
        assertEquals("Completed", text(page, R.id.tv_update_time));
    }

    @Test
    public void addToShelfPutsTheBookOnTheStandInsShelfAndTheButtonSaysSo() {
        BookDetailActivity page = open("2");
        page.findViewById(R.id.ll_add_bookshelf).performClick();
        // The button label changes only after the backend answers, so the test waits on the text
        // before checking the shelf on the backend side.
        StandIn.idleUntil(() -> "已在书架".equals(text(page, R.id.tv_add_bookshelf)));
        assertEquals("已在书架", text(page, R.id.tv_add_bookshelf));
        assertTrue(backend.data.shelf().contains("2"));
        // Read now resumes a shelf book where its history stands: at its first chapter.
        assertEquals(1, new BookHistoryRepository().findHistory("2").getChapterNum());
    }

    @Test
    public void readNowOpensTheReaderAtTheChapterHistoryKeeps() {
        BookDetailActivity page = open("2");
        // Without adding to the shelf first, the reader intent carries chapterNum 0. After the
        // shelf test, by contrast, the history holds chapter 1.
        page.findViewById(R.id.tv_read_now).performClick();
        // getNextStartedActivity removes the intent it returns, so each check consumes one
        // recorded start.
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("2", reader.getStringExtra("bookId"));
        assertEquals(0, reader.getIntExtra("chapterNum", -1));
    }

    @Test
    public void theCatalogueOpensTheReaderAtATappedChapterOrBookmark() {
        // A bookmark at chapter 3, offset 240, is saved before the page opens so the bookmark tab
        // lists it.
        BookMarkInfo mark = new BookMarkInfo();
        mark.setBookId("2");
        mark.setChapterNum(3);
        mark.setChapterName("Gate");
        mark.setElementOffset(240);
        new BookMarkDao().save(Arrays.asList(mark));
        BookDetailActivity page = open("2");

        // Tapping the newest-chapter row opens the catalogue panel. catalogue() waits for it by
        // its fragment tag.
        page.findViewById(R.id.newest_chapter_layout).performClick();
        View catalogue = catalogue(page);
        // Book 2 has three chapters. The test waits until all three rows are laid out before
        // tapping.
        StandIn.idleUntil(() -> StandIn.laidOut(catalogue, com.welvodor.breader.bookview.R.id.rv_catalog).getChildCount() == 3);
        // Child 1 is the second row, which is why the intent carries chapterNum 2.
        StandIn.laidOut(catalogue, com.welvodor.breader.bookview.R.id.rv_catalog).getChildAt(1).performClick();
        Intent chapter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("2", chapter.getStringExtra("bookId"));
        assertEquals(2, chapter.getIntExtra("chapterNum", -1));

        // The panel is opened again and looked up afresh through catalogue(), not reused from the
        // first view.
        page.findViewById(R.id.newest_chapter_layout).performClick();
        View marks = catalogue(page);
        ((ViewPager) marks.findViewById(com.welvodor.breader.bookview.R.id.moretab_viewPager)).setCurrentItem(1);
        // The bookmark list exists only once the pager shows page 1, so the test waits for its
        // RecyclerView to appear.
        StandIn.idleUntil(() -> marks.findViewById(com.welvodor.breader.bookview.R.id.rv_mark) != null);
        StandIn.laidOut(marks, com.welvodor.breader.bookview.R.id.rv_mark).getChildAt(0).performClick();
        Intent bookmark = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The bookmark's chapter 3 and offset 240 reach the reader intent as saved.
        assertEquals(3, bookmark.getIntExtra("chapterNum", -1));
        assertEquals(240, bookmark.getIntExtra("offset", -1));
    }

    @Test
    public void listenOpensTheListenPageForTheBook() {
        BookDetailActivity page = open("2");
        page.findViewById(R.id.ll_go_listen_book).performClick();
        Intent listen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ListenBookActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals("2", listen.getStringExtra("bookId"));
        // Opening the listen page also hides the red-point hint and stores false for
        // listen_book_guide. The read below passes true as its default, so the stored false must
        // come from the click.
        assertEquals(View.GONE, page.findViewById(R.id.iv_red_point).getVisibility());
        assertFalse(TtsPreferences.getPreferences("listen_book_guide", true));
    }

    @Test
    public void likeThenUnlikeMovesTheStandInsCountUpAndBackDown() {
        BookDetailActivity page = open("2");
        // Comment c21 starts at 5 likes. The first tap brings it to 6 on the backend, and the
        // second tap on the same view brings it back to 5.
        TextView like = page.findViewById(R.id.tv_comment_like);
        like.performClick();
        StandIn.idleUntil(() -> backend.data.commentLikes("c21") == 6);
        assertEquals(6, backend.data.commentLikes("c21"));
        page.findViewById(R.id.tv_comment_like).performClick();
        StandIn.idleUntil(() -> backend.data.commentLikes("c21") == 5);
        assertEquals(5, backend.data.commentLikes("c21"));
    }

    @Test
    public void writingACommentNeedsASignInAndMoreCommentsOpenTheBooksCircle() {
        BookDetailActivity page = open("2");
        // The more-comments row starts BKMainBrowserActivity with a url ending in the book's id as
        // a query.
        page.findViewById(R.id.ll_comment_more).performClick();
        Intent circle = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BKMainBrowserActivity.class.getName(), circle.getComponent().getClassName());
        assertTrue(circle.getStringExtra("url").endsWith("?bookId=2"));

        // A second page, for book 3, is opened in the same test. Tapping its first-comment entry
        // while signed out starts BKLoginActivity.
        BookDetailActivity empty = open("3");
        empty.findViewById(R.id.tv_comment_edit).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BKLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aRecommendationOpensThatBooksPage() {
        BookDetailActivity page = open("2");
        // Book 2's first recommendation is book 1, so a new BookDetailActivity is started with
        // bookId 1.
        page.findViewById(R.id.ll_recommend_book1).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("bookId"));
    }

    @Test
    public void voteLeadsToLoginWhenSignedOutAndSendsAVoteWhenSignedIn() {
        BookDetailActivity page = open("2");
        // Signed out at first, so the vote icon starts BKLoginActivity instead of showing a
        // dialog.
        page.findViewById(R.id.iv_vote).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BKLoginActivity.class.getName(), login.getComponent().getClassName());

        // A phone number and a session are set so the user counts as signed in. The next tap shows
        // the vote dialog, and its send button records one vote for book 2.
        UserManager.getInstance().getUserInfo().setPhoneNum("13800000000");
        UserManager.setSession("session");
        page.findViewById(R.id.iv_vote).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.recommend_vote_send).performClick();
        StandIn.idleUntil(() -> backend.data.votes("2") == 1);
        assertEquals(1, backend.data.votes("2"));
    }

    @Test
    public void theTrailerPlaysOnWifiStopsWhenThePagePausesAndBackLeavesFullScreenFirst() {
        // An active Wi-Fi network is installed before the page opens, because the test expects the
        // trailer to start playing on Wi-Fi.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Set by reflection because newInstance takes no type-name argument.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        BookDetailActivity page = open("1");
        BookDetialVideoPlayer player = page.findViewById(R.id.book_video);
        // Book 1's trailer url is built on the backend's base url.
        assertEquals(backend.baseUrl() + "/static/trailer_1.mp4", player.url);
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        assertEquals(View.GONE, page.findViewById(R.id.action_bar).getVisibility());

        // In full screen, back first returns the player to SCREEN_NORMAL and leaves the activity
        // running.
        player.gotoFullscreen();
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(Jzvd.SCREEN_NORMAL, player.screen);

        // Pausing the page brings the player back to STATE_NORMAL. Back then finishes the page,
        // since nothing is full screen any more.
        controller.pause();
        assertEquals(Jzvd.STATE_NORMAL, player.state);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /**
     * setup() creates, starts and resumes the page, and the controller is kept for later use. The
     * method then waits until the detail list has rows or the retry button is inflated, whichever
     * comes first, so callers get a page that has had its first answer.
     */
    private BookDetailActivity open(String bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("bookId", bookId).putExtra("source", "test");
        controller = Robolectric.buildActivity(BookDetailActivity.class, intent).setup();
        BookDetailActivity page = controller.get();
        // Either condition ends the wait, so both known and unknown books return from here.
        StandIn.idleUntil(() -> list(page).getChildCount() > 0 || page.findViewById(R.id.tv_retry_btn) != null);
        return page;
    }

    /** The catalogue and bookmark panel the page shows now. */
    private static View catalogue(BookDetailActivity page) {
        // Waits until the fragment tagged detail_catalog_mark_fragment is added, has its dialog
        // and has an inflated view. It is looked up by tag on each call, so a panel opened again
        // is found too.
        StandIn.idleUntil(() -> {
            DialogFragment panel = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("detail_catalog_mark_fragment");
            return panel != null && panel.getDialog() != null && panel.getView() != null;
        });
        return page.getSupportFragmentManager().findFragmentByTag("detail_catalog_mark_fragment").getView();
    }

    /**
     * Counts every /api/book/detail call the backend recorded in this test, including those caused
     * by open().
     */
    private int detailCalls() {
        int count = 0;
        for (BackendStandIn.Call call : backend.calls()) {
            if (call.path.equals("/api/book/detail")) {
                count++;
            }
        }
        return count;
    }

    private static RecyclerView list(Activity page) {
        return page.findViewById(R.id.recycler_view);
    }

    private static String text(Activity page, int id) {
        TextView view = page.findViewById(id);
        // Returns null when the view was never inflated, so tests can compare a missing row to
        // null instead of failing on a null view.
        return view == null ? null : view.getText().toString();
    }
}
