/*
 * Runs the reader activity end to end against the backend returned by StandIn.start(). Each test
 * reaches BKBookViewActivity through Navigator's route, builds it from the recorded intent and
 * waits with StandIn.idleUntil until loading settles. It then drives the reader by page turns,
 * taps, key presses and dialog clicks. Results are checked on screen (current chapter and offset,
 * views, dialogs, toasts) and in the backend's recorded data (coins, bought chapters, shelf,
 * feedbacks, calls). setUp resets the database and finishes a user info request first, and the
 * coin assertions start from a balance of 100.
 */
package com.welvodor.breader.bookview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvodor.breader.commonlib.external.AppConfig;
import com.melrevia.common.utils.PreferenceUtils;
import com.melrevia.common.view.dialog.CustomTextViewDialog;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.view.block.ButtonBlock;
import com.welvodor.breader.bookview.view.block.ChapterPage;
import com.welvodor.breader.bookview.view.block.LayoutBlock;
import com.welvodor.breader.bookview.view.bottomad.BookViewEvents;
import com.welvodor.breader.bookview.view.bottomad.BookViewManager;
import com.welvodor.breader.bookview.view.directoryView.BKCatalogMarkFragment;
import com.welvodor.breader.bookview.request.ChapterCacheTest;
import com.welvodor.breader.commonlib.adops.AdCacheManager;
import com.welvodor.breader.commonlib.adops.BookReadAdCache;
import com.welvodor.breader.commonlib.db.BookHistoryRepository;
import com.welvodor.breader.commonlib.db.BookMarkDao;
import com.welvodor.breader.commonlib.experiment.ExperimentManager;
import com.welvodor.breader.commonlib.model.read.BookMarkInfo;
import com.welvodor.breader.commonlib.model.read.ChapterInfo;
import com.welvodor.breader.commonlib.request.UserInfoRequest;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.BackendStandIn;

/**
 * The reader screen as the app starts it by its route: reading and coming back to the same page,
 * buying a chapter with coins or too few of them, reading it with ads, the chapter-end reward video's
 * unlock, the book's end, and a reading task's progress and reward.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BKBookViewActivityTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // The database is reset first, and the user info request is awaited, so that request has
        // finished before any reader opens.
        ChapterCacheTest.freshDatabase();
        backend = StandIn.start();
        StandIn.Answer user = new StandIn.Answer();
        new UserInfoRequest(user);
        user.await();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Starts the reader by its route, as the shelf and a book's page do, and waits for the chapter. */
    private ActivityController<BKBookViewActivity> open(String bookId, int chapterNum) {
        // Robolectric records the started intent instead of launching it, so the intent is taken
        // back and used to build the activity.
        Navigator.startBookViewActivity(bookId, chapterNum, "shelf", "A1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BKBookViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BKBookViewActivity> controller = Robolectric.buildActivity(BKBookViewActivity.class, intent).setup();
        // Waits for both conditions: loading has ended and the page view has a current chapter.
        StandIn.idleUntil(() -> !controller.get().chapterLoading && controller.get().readerView.getCurrentChapterInfo() != null);
        return controller;
    }

    private static ChapterInfo position(ActivityController<BKBookViewActivity> controller) {
        return controller.get().readerView.getCurrentChapterInfo();
    }

    /** The screen's side of the page view, which the page view calls. */
    private static BookViewEvents events(BKBookViewActivity reader) throws Exception {
        // adChapterChecker is private, so it is read by reflection; tests use it to call
        // isAdChapter, isChapterAvailable, openMenu and showBuyChapterView directly.
        Field events = BKBookViewActivity.class.getDeclaredField("adChapterChecker");
        events.setAccessible(true);
        return (BookViewEvents) events.get(reader);
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main looper before the test
        // checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBookLeftOnPageTwoAndAddedToTheShelfReopensOnPageTwo() {
        // Chapter 0 in the route opens chapter 1 on a first visit; the second open below shows
        // that the same route then resumes from the saved offset.
        ActivityController<BKBookViewActivity> reader = open("1", 0);
        assertEquals(1, position(reader).getChapterNum());
        reader.get().readerView.nextPage();
        int offset = position(reader).getChapterOffset();
        assertTrue(offset > 0);

        // The back press brings up a prompt; its OK finishes the activity, and the book ends up on
        // the backend's shelf.
        reader.get().onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        tap(prompt, com.welvodor.breader.commonlib.R.id.reader_dialog_ok);
        assertTrue(reader.get().isFinishing());
        // Runs the rest of the lifecycle; the history offset is checked only after destroy, along
        // with the duration and read-chapter calls for chapter 1.
        reader.pause().stop().destroy();
        assertEquals(offset, new BookHistoryRepository().findHistory("1").getElementOffset());
        // The shelf add reaches the backend asynchronously, so the test waits for it.
        StandIn.idleUntil(() -> backend.data.shelf().contains("1"));
        assertTrue(backend.data.shelf().contains("1"));
        assertTrue(backend.calls().stream().anyMatch(call -> call.path.equals("/api/read/duration")
                && "1".equals(call.get("bookId")) && "1".equals(call.get("chapterNum"))));
        assertTrue(backend.calls().stream().anyMatch(call -> call.path.equals("/api/mission/readChapter")
                && "1".equals(call.get("bookId")) && "1".equals(call.get("chapterNum"))));

        ActivityController<BKBookViewActivity> again = open("1", 0);
        assertEquals(1, position(again).getChapterNum());
        assertEquals(offset, position(again).getChapterOffset());
    }

    @Test
    public void readingOnThroughTheReadTasksChaptersShowsItsProgressThenItsReward() {
        // Opening at chapter 1 shows the read task needing 2 more chapters. Leaving chapter 1
        // lowers that to 1, and leaving chapter 2 completes it, hides the layout and adds 30 to
        // the starting 100 coins.
        ActivityController<BKBookViewActivity> reader = open("1", 1);
        View task = reader.get().findViewById(R.id.bk_book_view_read_task_layout);
        android.widget.TextView text = reader.get().findViewById(R.id.bk_book_view_read_task_text);
        StandIn.idleUntil(() -> task.getVisibility() == View.VISIBLE);
        assertEquals("再读2章可得30金币", text.getText().toString());

        turnPast(reader, 1);
        StandIn.idleUntil(() -> "再读1章可得30金币".equals(text.getText().toString()));
        assertEquals(View.VISIBLE, task.getVisibility());
        turnPast(reader, 2);
        StandIn.idleUntil(() -> task.getVisibility() == View.GONE);

        assertEquals(100 + 30, backend.data.coins());
        // The reward toast uses a custom view whose children at index 1 and 2 hold the title and
        // the coin amount.
        android.view.ViewGroup reward = (android.view.ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals("阅读任务完成", ((android.widget.TextView) reward.getChildAt(1)).getText().toString());
        assertEquals("+30金币", ((android.widget.TextView) reward.getChildAt(2)).getText().toString());
    }

    private static void turnPast(ActivityController<BKBookViewActivity> reader, int chapterNum) {
        // Turns pages until the chapter number changes, waiting after each turn because crossing
        // into the next chapter may load it.
        while (position(reader).getChapterNum() == chapterNum) {
            reader.get().readerView.nextPage();
            StandIn.idleUntil(() -> !reader.get().chapterLoading);
        }
    }

    /** Opens a paid chapter of a book (3 sells chapters, 4 only itself whole) and waits for its purchase view. */
    private ActivityController<BKBookViewActivity> openLocked(String bookId, int chapterNum) {
        // Unlike open(), this waits for the shown buy view instead of a current chapter.
        Navigator.startBookViewActivity(bookId, chapterNum, "shelf", "A1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<BKBookViewActivity> controller = Robolectric.buildActivity(BKBookViewActivity.class, intent).setup();
        StandIn.idleUntil(() -> controller.get().buyChapterView != null && controller.get().buyChapterView.isShow());
        assertNotNull(controller.get().buyChapterView);
        return controller;
    }

    private void buy(ActivityController<BKBookViewActivity> reader) {
        // Clicks the single-chapter buy button inside the purchase view's content.
        reader.get().buyChapterView.contentView.findViewById(com.welvodor.breader.commonlib.R.id.buy_chapter_btn).performClick();
    }

    @Test
    public void buyingALockedChapterSpendsItsPriceAndOpensIt() {
        ActivityController<BKBookViewActivity> reader = openLocked("3", 2);

        // The single buy spends chapter 2's price of 60 (100 - 60 = 40), marks it bought, hides
        // the buy view and opens the chapter.
        buy(reader);
        StandIn.idleUntil(() -> position(reader) != null && position(reader).getChapterNum() == 2);

        assertEquals(40, backend.data.coins());
        assertTrue(backend.data.chapterBought("3", 2));
        assertFalse(reader.get().buyChapterView.isShow());
        assertEquals(2, position(reader).getChapterNum());
    }

    @Test
    public void aBatchFromTheLockedChapterUnlocksExactlyItsChaptersAtItsPrice() {
        ActivityController<BKBookViewActivity> reader = openLocked("3", 2);
        // On book 3 the batch button opens the account panel with one offer. That offer buys
        // chapters 2 and 3 for 96 coins (100 - 96 = 4) and leaves chapter 1 unbought.
        reader.get().buyChapterView.contentView.findViewById(com.welvodor.breader.commonlib.R.id.buy_chapter_batch_btn).performClick();
        StandIn.idleUntil(() -> reader.get().accountPanelView != null && reader.get().accountPanelView.isShow());
        android.view.ViewGroup offers = reader.get().accountPanelView.rootView.findViewById(R.id.buy_panel_offers);
        assertEquals(1, offers.getChildCount());

        offers.getChildAt(0).performClick();
        StandIn.idleUntil(() -> position(reader) != null && position(reader).getChapterNum() == 2);

        assertEquals(100 - 96, backend.data.coins());
        assertTrue(backend.data.chapterBought("3", 2) && backend.data.chapterBought("3", 3));
        assertFalse(backend.data.chapterBought("3", 1));
        assertFalse(reader.get().accountPanelView.isShow());
    }

    @Test
    public void aBookSoldWholeIsBoughtWholeAtItsPriceAndThenEveryPaidChapterOpens() {
        ActivityController<BKBookViewActivity> reader = openLocked("4", 2);
        // On book 4 the same batch button opens the whole-book panel instead. Its one offer costs
        // 80 (100 - 80 = 20) and marks chapters 2 and 3 bought, so the later single buy opens
        // chapter 2 without spending more.
        reader.get().buyChapterView.contentView.findViewById(com.welvodor.breader.commonlib.R.id.buy_chapter_batch_btn).performClick();
        StandIn.idleUntil(() -> reader.get().buyBookView != null && reader.get().buyBookView.isShow());
        android.view.ViewGroup offers = reader.get().buyBookView.rootView.findViewById(R.id.buy_panel_offers);
        assertEquals(1, offers.getChildCount());

        offers.getChildAt(0).performClick();
        StandIn.idleUntil(() -> !reader.get().buyBookView.isShow());
        assertEquals(100 - 80, backend.data.coins());
        assertTrue(backend.data.chapterBought("4", 3));
        assertTrue(backend.data.chapterBought("4", 2));

        buy(reader);
        StandIn.idleUntil(() -> position(reader) != null && position(reader).getChapterNum() == 2);
        assertEquals(2, position(reader).getChapterNum());
        assertEquals(100 - 80, backend.data.coins());
    }

    @Test
    public void tooFewCoinsBuyNothingAndLeadToTheChargePage() {
        // Spends 60 of the 100 coins on chapter 2 first, leaving 40, which the buy below finds too
        // few for chapter 3.
        buy(openLocked("3", 2));
        StandIn.idleUntil(() -> backend.data.chapterBought("3", 2));

        ActivityController<BKBookViewActivity> reader = openLocked("3", 3);
        // Chapter 3 of book 3 shows no read-with-ads button, while chapter 2 does in the next
        // test.
        assertEquals(View.GONE, reader.get().buyChapterView.contentView.findViewById(com.welvodor.breader.commonlib.R.id.buy_chapter_ad_btn).getVisibility());
        buy(reader);
        // The refused buy shows the "Not enough coins" toast, spends nothing, buys nothing and
        // leaves the buy view up.
        StandIn.idleUntil(() -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
        assertEquals(40, backend.data.coins());
        assertFalse(backend.data.chapterBought("3", 3));
        assertTrue(reader.get().buyChapterView.isShow());
    }

    @Test
    public void aChapterWithAdsIsReadWithThemFromItsBuyViewUnbought() throws Exception {
        ActivityController<BKBookViewActivity> reader = openLocked("3", 2);
        // Reading with ads opens chapter 2 without buying it: coins stay at 100, the chapter stays
        // unbought, and the page view treats 2 as an ad chapter.
        View readWithAds = reader.get().buyChapterView.contentView.findViewById(com.welvodor.breader.commonlib.R.id.buy_chapter_ad_btn);
        assertEquals(View.VISIBLE, readWithAds.getVisibility());

        readWithAds.performClick();
        StandIn.idleUntil(() -> position(reader) != null && position(reader).getChapterNum() == 2);

        assertEquals(2, position(reader).getChapterNum());
        assertFalse(reader.get().buyChapterView.isShow());
        assertTrue(events(reader.get()).isAdChapter(2));
        assertFalse(backend.data.chapterBought("3", 2));
        assertEquals(100, backend.data.coins());
    }

    private static ButtonBlock rewardButton(ChapterPage page) {
        // Scans every content line of every page in the ChapterPage and returns the first
        // ButtonBlock, or null when there is none.
        for (int i = 0; i < page.size(); i++) {
            for (LayoutBlock block : page.getContent(i).getList()) {
                if (block instanceof ButtonBlock) {
                    return (ButtonBlock) block;
                }
            }
        }
        return null;
    }

    @Test
    public void theChapterEndRewardButtonsVideoOpensTheLockedChapterOnceTheViewerClosesIt() throws Exception {
        StandIn.loadAdConfig();
        ActivityController<BKBookViewActivity> reader = open("3", 1);
        BookViewManager view = reader.get().readerView;
        // Chapter 1's last page, which gets the button once the server has said that 2 is locked.
        StandIn.idleUntil(() -> {
            // The loop runs inside the wait's condition, so each retry first turns again to
            // whatever page is now the last.
            while (view.getNextSrc() != null) {
                view.nextPage();
            }
            return rewardButton(view.getCurSrc()) != null;
        });
        ButtonBlock button = rewardButton(view.getCurSrc());
        // The "invicativeVideoKey" preference holds the button's label while the button is
        // offered, and the tap below empties it.
        assertEquals("Watch a video to read on free", PreferenceUtils.getPreferences("invicativeVideoKey", ""));

        View page = reader.get().findViewById(R.id.bk_book_view_page);
        // Taps the centre of the button's block, in page view coordinates, with a down and an up
        // 50 ms apart.
        float x = button.getX() + button.getWidth() / 2;
        float y = button.getY() + button.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        StandIn.idleUntil(() -> PreferenceUtils.getPreferences("invicativeVideoKey", "").isEmpty());
        // The tap starts the video but does not leave chapter 1, and the button is gone from the
        // page.
        assertEquals(1, position(reader).getChapterNum());
        assertNull(rewardButton(view.getCurSrc()));

        StandIn.closeRewardVideo();
        // The unlock follows the close after half a second.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        StandIn.idleUntil(() -> position(reader).getChapterNum() == 2);
        assertEquals(2, position(reader).getChapterNum());
        assertTrue(backend.data.chapterBought("3", 2));
        // Closing the video unlocks chapter 2 on the backend and credits 20 coins (100 + 20).
        assertEquals(100 + 20, backend.data.coins());
    }

    @Test
    public void theLastPageLeadsToTheBookEndWhoseRecommendationOpensThatBook() {
        ActivityController<BKBookViewActivity> reader = open("1", 3);
        Intent end = null;
        // Turns at most 50 pages from chapter 3, book 1's last. After each turn it drains every
        // started intent, keeping the last one that has a component, which must be the book-end
        // screen.
        for (int i = 0; i < 50 && end == null; i++) {
            reader.get().readerView.nextPage();
            StandIn.idleUntil(() -> !reader.get().chapterLoading);
            for (Intent started; (started = shadowOf(reader.get()).getNextStartedActivity()) != null; ) {
                end = started.getComponent() != null ? started : end;
            }
        }
        assertNotNull(end);
        assertEquals(BKBookEndActivity.class.getName(), end.getComponent().getClassName());

        BKBookEndActivity endPage = Robolectric.buildActivity(BKBookEndActivity.class, end).setup().get();
        RecyclerView list = endPage.findViewById(R.id.book_end_recommend_list);
        // The recommendation list fills asynchronously, so the test waits for its two items. It
        // then measures the list and lays it out so that child 0 exists to click.
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BKBookViewActivity.class.getName(), next.getComponent().getClassName());
        // Clicking the first recommendation starts the reader for book "2".
        assertEquals("2", next.getStringExtra("bookId"));
    }

    @Test
    public void aChapterTheServerCannotBeReachedForShowsTheRetryView() throws Exception {
        // Stopping the backend before the reader opens makes the chapter request fail, so the
        // retry view shows and chapter 1 is not available.
        backend.stop();
        Navigator.startBookViewActivity("1", 1, "shelf", "A1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BKBookViewActivity reader = Robolectric.buildActivity(BKBookViewActivity.class, intent).setup().get();
        View retry = reader.findViewById(R.id.fy_book_view_error_rl);
        StandIn.idleUntil(() -> !reader.chapterLoading);

        assertEquals(View.VISIBLE, retry.getVisibility());
        assertFalse(events(reader).isChapterAvailable(1));
    }

    @Test
    public void feedbackChosenFromTheMenuReachesTheServerWithItsChapter() throws Exception {
        ActivityController<BKBookViewActivity> reader = open("1", 2);
        // Opens the menu through the page view's callback, as a tap on the page would.
        events(reader.get()).openMenu(true);
        assertTrue(reader.get().menuView.isShow());

        reader.get().menuViewListener.feedback();
        Dialog kinds = ShadowDialog.getLatestDialog();
        android.view.ViewGroup list = kinds.findViewById(com.welvodor.breader.commonlib.R.id.reader_dialog_list);
        // Choosing child 1 of the kinds list sends feedback type 2 with book 1 and chapter 2, and
        // dismisses the dialog.
        list.getChildAt(1).performClick();
        StandIn.idleUntil(() -> !backend.data.feedbacks().isEmpty());

        assertEquals(1, backend.data.feedbacks().size());
        assertEquals("1", backend.data.feedbacks().get(0).get("bookId").getAsString());
        assertEquals(2, backend.data.feedbacks().get(0).get("chapterNum").getAsInt());
        assertEquals(2, backend.data.feedbacks().get(0).get("type").getAsInt());
        assertFalse(kinds.isShowing());
    }

    @Test
    public void theMenuOpenedAgainAfterItsSettingsHasItsBarAtTheFoot() throws Exception {
        PreferenceUtils.setPreferences("KEY_BOOK_VIEW_MENU_FIRST_OPEN", true);
        ActivityController<BKBookViewActivity> reader = open("1", 1);
        events(reader.get()).openMenu(true);
        // Opens the settings panel from the menu and then backs out of it, which closes the menu.
        // When the menu is opened again, the bottom bar's lower edge must sit on the menu root's
        // lower edge.
        reader.get().findViewById(R.id.fy_menu_bottom_view_ib_setting_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        reader.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(reader.get().menuView.isShow());

        events(reader.get()).openMenu(true);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View menu = reader.get().findViewById(R.id.fy_menu_root_view);
        View bar = reader.get().findViewById(R.id.fy_menu_bottom_view);
        int[] menuAt = new int[2];
        int[] barAt = new int[2];
        menu.getLocationInWindow(menuAt);
        bar.getLocationInWindow(barAt);
        // Compares bottom edges in window coordinates: each view's top plus its height.
        assertEquals(menuAt[1] + menu.getHeight(), barAt[1] + bar.getHeight());
    }

    @Test
    public void withoutVipTheVolumeKeysTurnNoPageAndOfferVipWhichOpensTheVipPage() {
        ActivityController<BKBookViewActivity> reader = open("1", 1);
        int offset = position(reader).getChapterOffset();

        // Without VIP the volume key is consumed (onKeyDown returns true), yet the offset stays
        // put and a CustomTextViewDialog offers VIP.
        assertTrue(reader.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(offset, position(reader).getChapterOffset());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof CustomTextViewDialog && offer.isShowing());

        // In this dialog the cancel button is the one that starts BKVipActivity.
        offer.findViewById(com.melrevia.common.R.id.common_dialog_cancel).performClick();
        Intent vip = shadowOf(reader.get()).getNextStartedActivity();
        assertEquals("com.welvodor.breader.usercenter.view.BKVipActivity", vip.getComponent().getClassName());
    }

    @Test
    public void comingBackAsVipFromTheVolumeKeysOfferReopensTheSamePage() {
        ActivityController<BKBookViewActivity> reader = open("1", 1);
        reader.get().readerView.nextPage();
        reader.get().readerView.nextPage();
        int offset = position(reader).getChapterOffset();
        assertTrue(offset > 0);

        reader.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        tap(ShadowDialog.getLatestDialog(), com.melrevia.common.R.id.common_dialog_cancel);
        Intent vip = shadowOf(reader.get()).getNextStartedActivity();
        assertEquals("com.welvodor.breader.usercenter.view.BKVipActivity", vip.getComponent().getClassName());
        // Delivering RESULT_OK for the VIP intent makes the reader reload, and it must come back
        // to chapter 1 at the same offset.
        shadowOf(reader.get()).receiveResult(vip, android.app.Activity.RESULT_OK, null);
        StandIn.idleUntil(() -> !reader.get().chapterLoading && position(reader) != null);

        assertEquals(1, position(reader).getChapterNum());
        assertEquals(offset, position(reader).getChapterOffset());
        // The reopen asks for the page being read, not for a chapter 0 the server has no text for.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Reads book 1 on into chapter 2, whose first page the chapter-head ad covers; returns the ad's layer. */
    private View chapterHeadAdOfChapterTwo(ActivityController<BKBookViewActivity> reader) {
        // Waits until BookReadAdCache queue 294 holds an ad, so the chapter-head ad can show when
        // chapter 2 begins.
        StandIn.idleUntil(() -> !BookReadAdCache.getInstance().getQueue(294).isEmpty());
        while (position(reader).getChapterNum() == 1) {
            reader.get().readerView.nextPage();
            StandIn.idleUntil(() -> !reader.get().chapterLoading);
        }
        // The ad layer is the parent of chapter_head_ad_wrapper; the two-second idle lets pending
        // main-loop work for it run before the test acts.
        View ad = (View) reader.get().findViewById(R.id.chapter_head_ad_wrapper).getParent();
        assertEquals(View.VISIBLE, ad.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return ad;
    }

    @Test
    public void aNewChaptersFirstPageShowsTheChapterHeadAdWhichTheVolumeKeyTurnsPast() {
        StandIn.loadAdConfig();
        ActivityController<BKBookViewActivity> reader = open("1", 1);
        View ad = chapterHeadAdOfChapterTwo(reader);

        int offset = position(reader).getChapterOffset();
        // On the ad page the volume key hides the ad and keeps the offset, so it uncovers chapter
        // 2's first page rather than turning past it.
        assertTrue(reader.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(offset, position(reader).getChapterOffset());
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void aTapAtTheEdgeOfTheChapterHeadAdPageTurnsPastItAndLeavesThePage() {
        StandIn.loadAdConfig();
        ActivityController<BKBookViewActivity> reader = open("1", 1);
        View ad = chapterHeadAdOfChapterTwo(reader);

        View screen = reader.get().getWindow().getDecorView();
        // A tap at 95% of the width and half the height hides the ad, and the reader stays at
        // chapter 2's start, offset 0.
        float x = screen.getWidth() * 0.95f;
        float y = screen.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(2, position(reader).getChapterNum());
        assertEquals(0, position(reader).getChapterOffset());
    }

    @Test
    public void aPullDownOnThePageMarksItAndASecondPullTakesTheMarkAway() throws Exception {
        ActivityController<BKBookViewActivity> reader = open("1", 1);
        reader.get().readerView.nextPage();
        int offset = position(reader).getChapterOffset();
        View screen = reader.get().getWindow().getDecorView();

        // The pull adds one bookmark for chapter 1 at the current offset without turning the page;
        // the mark's first line must match the chapter text from that offset on.
        pullDown(screen);
        java.util.List<BookMarkInfo> marks = new BookMarkDao().findAll("1");
        assertEquals(1, marks.size());
        assertEquals(1, marks.get(0).getChapterNum());
        assertEquals(offset, marks.get(0).getElementOffset());
        // Carriage returns are removed from the served file before the text is indexed by the
        // bookmark's offset.
        String text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend/static/book1_1.txt")),
                java.nio.charset.StandardCharsets.UTF_8).replace("\r", "");
        assertTrue(text.substring(offset).startsWith(marks.get(0).getFirstLine()));
        assertEquals(offset, position(reader).getChapterOffset());

        pullDown(screen);
        assertTrue(new BookMarkDao().findAll("1").isEmpty());
    }

    private static void pullDown(View screen) {
        // Drags down the middle of the screen from 40% to 80% of its height over 200 ms, then
        // idles.
        float x = screen.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, screen.getHeight() * 0.4f, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, screen.getHeight() * 0.6f, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, screen.getHeight() * 0.8f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turningOnThroughAnAdChapterShowsAnAdPageWithTheInReaderSplashAndTheVolumeKeyUncoversThePage() {
        StandIn.loadAdConfig();
        // Points the experiment host at the backend and waits for switch "86" to be on. The splash
        // display count is read before the reader opens so the test can expect exactly one more.
        AppConfig.setOnlineExpHost(backend.baseUrl());
        ExperimentManager.getInstance().loadExperimentServer();
        StandIn.idleUntil(() -> ExperimentManager.getInstance().getExperimentSwitch("86"));
        int splashes = PreferenceUtils.getPreferences("BOOK_VIEW_SPLASH_AD_DISPLAY_COUNT", 0);
        ActivityController<BKBookViewActivity> reader = open("2", 1);
        // Waits until AdCacheManager queue 5 holds an ad.
        StandIn.idleUntil(() -> !AdCacheManager.getInstance().getQueue(5).isEmpty());

        // The first turn shows no float ad title; the second shows the ad page titled "Sword of
        // Dawn" while the reader is still in chapter 1.
        reader.get().readerView.nextPage();
        assertNull(reader.get().findViewById(R.id.float_ad_title));
        reader.get().readerView.nextPage();
        android.widget.TextView title = reader.get().findViewById(R.id.float_ad_title);
        assertEquals("Sword of Dawn", title.getText().toString());
        assertEquals(1, position(reader).getChapterNum());
        StandIn.idleUntil(() -> PreferenceUtils.getPreferences("BOOK_VIEW_SPLASH_AD_DISPLAY_COUNT", 0) == splashes + 1);
        assertEquals(splashes + 1, PreferenceUtils.getPreferences("BOOK_VIEW_SPLASH_AD_DISPLAY_COUNT", 0));

        int offset = position(reader).getChapterOffset();
        // The volume key hides the ad without changing the offset.
        assertTrue(reader.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(offset, position(reader).getChapterOffset());
        assertFalse(title.isShown());
    }

    @Test
    public void aSwipeAcrossThePageAdTurnsPastItAndClicksNothing() {
        StandIn.loadAdConfig();
        ActivityController<BKBookViewActivity> reader = open("2", 1);
        StandIn.idleUntil(() -> !AdCacheManager.getInstance().getQueue(5).isEmpty());
        reader.get().readerView.nextPage();
        reader.get().readerView.nextPage();
        View ad = reader.get().findViewById(R.id.float_ad_container);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isShown());
        int offset = position(reader).getChapterOffset();
        // Clears the intents recorded so far, so any activity started by the swipe would show up
        // as an ad click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // A finger right to left across the ad, at its height.
        View window = reader.get().getWindow().getDecorView();
        int[] at = new int[2];
        ad.getLocationInWindow(at);
        float y = at[1] + ad.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Swipes from x 280 to 40 in ten moves of 24 px, 20 ms apart: 280 - 10 × 24 = 40, and the
        // up event comes at 220 ms.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 280, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 280 - i * 24, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, 40, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ad.isShown());
        assertEquals(offset, position(reader).getChapterOffset());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(reader.get()).getNextStartedActivity());
    }

    @Test
    public void comingBackFromAClickedPageAdAfterItsDelayPaysItsRewardAndShowsIt() throws Exception {
        StandIn.loadAdConfig();
        ActivityController<BKBookViewActivity> reader = open("2", 1);
        StandIn.idleUntil(() -> !AdCacheManager.getInstance().getQueue(5).isEmpty());
        reader.get().readerView.nextPage();
        reader.get().readerView.nextPage();

        reader.get().findViewById(R.id.float_ad_container).performClick();
        // Pauses as if the ad's page had opened, then sleeps 5.1 s, just past the 5 s delay.
        reader.pause();
        // The ad's page stays open for the data set's landing delay (5 s) before the user comes back.
        Thread.sleep(5_100);
        reader.resume();
        // Resuming after the delay pays 10 coins (100 + 10) and shows a dialog reading "+10
        // coins".
        StandIn.idleUntil(() -> backend.data.coins() == 110);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertEquals(110, backend.data.coins());
        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(com.welvodor.breader.commonlib.R.id.reader_dialog_message);
        assertEquals("+10 coins", message.getText().toString());
    }

    @Test
    public void theScreenTellsCachedChaptersAndShowsTheBuyViewOfALockedOne() throws Exception {
        ActivityController<BKBookViewActivity> reader = open("3", 1);
        BookViewEvents events = events(reader.get());
        // Chapter 1 of book 3 has been loaded and counts as available; locked chapter 2 does not.
        assertTrue(events.isChapterAvailable(1));
        assertFalse(events.isChapterAvailable(2));

        // Asking for chapter 2's buy view shows a price containing 60, while the reader stays on
        // chapter 1.
        events.showBuyChapterView(2);
        StandIn.idleUntil(() -> reader.get().buyChapterView != null && reader.get().buyChapterView.isShow());

        android.widget.TextView price = reader.get().buyChapterView.contentView.findViewById(com.welvodor.breader.commonlib.R.id.buy_chapter_price);
        assertTrue(price.getText().toString().contains("60"));
        assertEquals(1, position(reader).getChapterNum());
    }

    @Test
    public void aChapterChosenInTheMenusCatalogueOpens() {
        ActivityController<BKBookViewActivity> reader = open("1", 1);
        // Opens the catalogue fragment under the tag "bk_catalog_mark_fragment" and waits for its
        // view and its three chapters. It then lays the list out at 800×1600, so row 2, which is
        // chapter 3, exists to click.
        reader.get().menuViewListener.openDirectory();
        StandIn.idleUntil(() -> reader.get().getSupportFragmentManager().findFragmentByTag("bk_catalog_mark_fragment") != null);
        BKCatalogMarkFragment panel = (BKCatalogMarkFragment) reader.get().getSupportFragmentManager()
                .findFragmentByTag("bk_catalog_mark_fragment");
        StandIn.idleUntil(() -> panel.getView() != null);
        RecyclerView chapters = panel.getView().findViewById(R.id.rv_catalog);
        StandIn.idleUntil(() -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() == 3);
        chapters.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        chapters.layout(0, 0, 800, 1600);

        chapters.getChildAt(2).performClick();
        StandIn.idleUntil(() -> position(reader).getChapterNum() == 3);

        assertEquals(3, position(reader).getChapterNum());
        // Dismisses the panel only when it is shown as a dialog.
        if (panel.getDialog() != null) {
            panel.dismissAllowingStateLoss();
        }
    }
}
