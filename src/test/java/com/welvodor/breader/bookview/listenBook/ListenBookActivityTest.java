/*
 * Runs ListenBookActivity under Robolectric against a backend started for each test. The platform
 * TextToSpeech is replaced by Robolectric's shadow, which records each text it is asked to speak.
 * Most tests first earn free listening time through red-packet requests, or make the user VIP, or
 * earn none. They open the page through openListenPage the way a book's page does, then call
 * engineReady to fire the engine's init callback. Timers and running out of free time are driven
 * by advancing the main looper's clock. setUp puts book 1's history at chapter 1, and tearDown
 * destroys the TtsManager session and stops the backend.
 */
package com.welvodor.breader.bookview.listenBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.listenBook.manager.TtsManager;
import com.welvodor.breader.bookview.listenBook.manager.TtsPreferences;
import com.welvodor.breader.bookview.listenBook.utils.SpeakerDownloader;
import com.welvodor.breader.bookview.listenBook.utils.TtsListenUtils;
import com.welvodor.breader.bookview.request.ChapterRequest;
import com.welvodor.breader.commonlib.ad.request.RedPacketCompleteRequest;
import com.welvodor.breader.commonlib.ad.request.RedPacketExchangeRequest;
import com.welvodor.breader.commonlib.advert.MessageStaticConfigManager;
import com.welvodor.breader.commonlib.advert.StaticConfigPaths;
import com.welvodor.breader.commonlib.db.BookHistoryRepository;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.listenbook.view.ListenBookCommonDialog;
import com.welvodor.breader.commonlib.model.UserInfo;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import backend.BackendStandIn;

/**
 * The listen page as a book's page opens it, with the platform's speech engine (Robolectric's)
 * reading: chapters sentence by sentence and on into the next, pause and chapter choice, the
 * sleep timer, the VIP gate, and the listen record.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenBookActivityTest {
    /**
     * The first sentences of book 1's chapters 1 and 2 as the engine speaks them. Tests use them
     * to tell where reading started.
     */
    private static final String CH1_FIRST = "The harbour at Keel Point woke before the town did.";
    private static final String CH2_FIRST = "The fog came in an hour after they cleared the breakwater.";
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        // Book 1 starts at its beginning whatever an earlier test (the app's database outlives
        // each test) left in its reading history.
        BookInfo start = new BookInfo();
        start.setBookId("1");
        start.setChapterNum(1);
        new BookHistoryRepository().save(start, true);
    }

    @After
    public void tearDown() {
        // The session lives in the TtsManager singleton, so it is destroyed here; otherwise the
        // next test would find it still set up.
        TtsManager.getInstance().destoryListenBook();
        backend.stop();
    }

    /** Red packets exchanged for ad-free time, which a user without VIP may listen in. */
    private void earnFreeListeningMinutes(int packets) {
        // Completes one red packet per pass and waits for any of the three callbacks, because only
        // completion matters, not the outcome. One exchange for listenBook then turns the packets
        // into free time and must succeed.
        for (int i = 0; i < packets; i++) {
            // A one-element array lets the anonymous callback set a flag that the lambda reads,
            // since captured locals must be effectively final.
            boolean[] done = new boolean[1];
            new RedPacketCompleteRequest(1, 2, null, null, new RedPacketCompleteRequest.RedPacketCompleteCallback() {
                @Override
                public void onCompleteError() {
                    done[0] = true;
                }

                @Override
                public void success(Object data) {
                    done[0] = true;
                }

                @Override
                public void fail(String msg) {
                    done[0] = true;
                }
            });
            StandIn.idleUntil(() -> done[0]);
        }
        StandIn.Answer exchange = new StandIn.Answer();
        new RedPacketExchangeRequest("listenBook", exchange);
        assertTrue(exchange.await().failure == null);
    }

    private ActivityController<ListenBookActivity> openListenPage() {
        return openListenPage("1");
    }

    /**
     * Opens the book's listen page as a book's page does, its chapter already cached (as reading
     * it leaves it), and waits until playing starts or the offer shows.
     */
    private ActivityController<ListenBookActivity> openListenPage(String bookId) {
        // Uses the chapter in the reading history, or 1 when there is none, so the chapter cached
        // here is the one the page plays.
        int chapterNum = new BookHistoryRepository().findHistory(bookId) == null ? 1
                : new BookHistoryRepository().findHistory(bookId).getChapterNum();
        StandIn.Answer cached = new StandIn.Answer();
        // Fetches that chapter through ChapterRequest and waits for the answer before any page
        // opens.
        ChapterRequest.newChapterInfoRequest(bookId, chapterNum, false, null, 0, "", "", "", 0, "", cached);
        cached.await();
        // A plain Activity acts as the book page calling startListenBookPage. The intent it starts
        // is taken from its shadow and used to build the listen page.
        Activity bookPage = Robolectric.buildActivity(Activity.class).setup().get();
        BookInfo book = new BookInfo();
        book.bookId = bookId;
        ListenBookActivity.startListenBookPage(bookPage, bookId, book);
        Intent intent = shadowOf(bookPage).getNextStartedActivity();
        ActivityController<ListenBookActivity> controller = Robolectric.buildActivity(ListenBookActivity.class, intent).setup();
        // Ends when playing has begun or the offer dialog is showing, so the no-free-time case
        // returns too.
        StandIn.idleUntil(() -> TtsManager.getInstance().isListening()
                || ShadowDialog.getLatestDialog() instanceof ListenBookCommonDialog);
        return controller;
    }

    /** The platform's engine reports it is ready, as it does once bound. */
    private ShadowTextToSpeech engineReady() {
        // Takes the most recently created TextToSpeech and calls its OnInitListener with SUCCESS.
        // In these tests nothing is spoken until this has run.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    private static String chapter(int num) throws Exception {
        return chapter("1", num);
    }

    private static String chapter(String bookId, int num) throws Exception {
        // Reads the chapter text from the backend's static files, relative to the working
        // directory, to compare with what was spoken.
        return new String(Files.readAllBytes(Paths.get("stubs/backend/static/book" + bookId + "_" + num + ".txt")), StandardCharsets.UTF_8);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper after the click so posted work runs before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the choice of the latest setting dialog that shows this text. */
    private static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.listen_set_list);
        // The dialog's list is not laid out in this test, so it is measured at 1080 wide and up to
        // 2000 tall, then laid out, which creates the rows searched below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView choice = (TextView) list.getChildAt(i);
            if (text.equals(choice.getText().toString())) {
                choice.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the wanted text when no row shows it.
        throw new AssertionError("no choice " + text);
    }

    @Test
    public void theBookIsReadSentenceBySentenceOnIntoTheNextChaptersUntilItsEnd() throws Exception {
        earnFreeListeningMinutes(1);
        ListenBookActivity page = openListenPage().get();
        RecyclerView catalogue = page.findViewById(R.id.rv_data_list);
        // Book 1's catalogue holds three chapters.
        StandIn.idleUntil(() -> catalogue.getAdapter().getItemCount() == 3);
        assertEquals(3, catalogue.getAdapter().getItemCount());

        ShadowTextToSpeech engine = engineReady();
        // Reading runs through chapter 3 and then stops, which is what ends this wait.
        StandIn.idleUntil(() -> !TtsManager.getInstance().isListening());

        List<String> spoken = engine.getSpokenTextList();
        assertEquals(CH1_FIRST, spoken.get(0));
        // Index of chapter 2's first sentence. Every entry before it belongs to chapter 1, so the
        // entry just before it is chapter 1's last sentence.
        int second = spoken.indexOf(CH2_FIRST);
        assertTrue(chapter(1).trim().endsWith(spoken.get(second - 1)));
        assertTrue(chapter(3).trim().endsWith(spoken.get(spoken.size() - 1)));
        // Joining chapter 1's spoken sentences with single spaces must equal its text with
        // whitespace collapsed, so no sentence was dropped or repeated.
        assertEquals(String.join(" ", spoken.subList(0, second)), chapter(1).trim().replaceAll("\\s+", " "));
        // After the book's end the player stays on the last chapter.
        assertEquals(3, TtsManager.getInstance().listenBookManager.mChapterNum);
    }

    @Test
    public void pauseKeepsThePlaceAndNextChapterAndTheCatalogueChooseWhatIsRead() throws Exception {
        earnFreeListeningMinutes(1);
        ListenBookActivity page = openListenPage().get();
        // Next chapter is tapped before the engine is ready. The page fetches chapter 2 from the
        // backend, and the previous-chapter button becomes enabled once it has it.
        click(page, R.id.iv_listen_next_chapter);
        StandIn.idleUntil(() -> backend.calls().stream().anyMatch(call -> call.path.equals("/api/book/chapterInfo")
                && "2".equals(call.get("chapterNum"))));
        StandIn.idleUntil(() -> page.findViewById(R.id.iv_listen_pre_chapter).isEnabled());

        ShadowTextToSpeech engine = engineReady();
        // Because the chapter changed first, the first sentence spoken is chapter 2's.
        assertEquals(CH2_FIRST, engine.getLastSpokenText());
        click(page, R.id.iv_listen_status);
        assertFalse(TtsManager.getInstance().isListening());
        // Pausing leaves exactly one sentence spoken.
        assertEquals(1, engine.getSpokenTextList().size());

        click(page, R.id.iv_listen_status);
        StandIn.idleUntil(() -> engine.getSpokenTextList().size() > 1);
        // Playing again repeats the interrupted sentence from its start, so entry 1 is CH2_FIRST
        // again.
        assertEquals(CH2_FIRST, engine.getSpokenTextList().get(1));
        StandIn.idleUntil(() -> !TtsManager.getInstance().isListening());

        // The length is kept so the next check looks only at what the catalogue tap causes.
        int before = engine.getSpokenTextList().size();
        RecyclerView catalogue = page.findViewById(R.id.rv_data_list);
        // Laid out at a fixed 1080 by 1500 so position 0 has a view holder to click.
        catalogue.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        catalogue.layout(0, 0, 1080, 1500);
        catalogue.findViewHolderForAdapterPosition(0).itemView.performClick();
        StandIn.idleUntil(() -> engine.getSpokenTextList().size() > before);
        assertEquals(CH1_FIRST, engine.getSpokenTextList().get(before));
    }

    @Test
    public void theSleepTimerStopsPlaybackWhenDueOrAtTheChaptersEnd() throws Exception {
        // Two packets, because this test advances the clock by 15 minutes and later by 15 more.
        // With one packet, playback stops within 10 minutes, as the free-time test below shows.
        earnFreeListeningMinutes(2);
        ListenBookActivity page = openListenPage().get();
        click(page, R.id.ll_listen_timer);
        choose("15 min");
        click(page, R.id.ll_listen_timer);
        // Choosing 15 min and then Off, then advancing 15 minutes, must leave playback running,
        // which shows Off cancels the timer.
        choose("Off");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertTrue(TtsManager.getInstance().isListening());
        // Paused and played again: the free time left is asked for anew (the stand-in's clock is real).
        click(page, R.id.iv_listen_status);
        click(page, R.id.iv_listen_status);
        StandIn.idleUntil(() -> TtsManager.getInstance().isListening());

        click(page, R.id.ll_listen_timer);
        choose("15 min");
        assertEquals("15 min", ((TextView) page.findViewById(R.id.tv_listen_timer)).getText().toString());

        // At 14 minutes playback still runs; at 15 it has stopped without the offer dialog, so the
        // stop came from the timer and not from running out of free time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue(TtsManager.getInstance().isListening());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(TtsManager.getInstance().isListening());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ListenBookCommonDialog);
        // Even with the engine now ready, nothing is spoken after the timer stopped playback.
        ShadowTextToSpeech engine = engineReady();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engine.getSpokenTextList().isEmpty());

        click(page, R.id.ll_listen_timer);
        // With End of this chapter chosen, chapter 1 is read from its first sentence to its last.
        // Playback then stops while still on chapter 1.
        choose("End of this chapter");
        click(page, R.id.iv_listen_status);
        StandIn.idleUntil(() -> !engine.getSpokenTextList().isEmpty() && !TtsManager.getInstance().isListening());
        List<String> spoken = engine.getSpokenTextList();
        assertEquals(CH1_FIRST, spoken.get(0));
        assertTrue(chapter(1).trim().endsWith(spoken.get(spoken.size() - 1)));
        assertEquals(1, TtsManager.getInstance().listenBookManager.mChapterNum);
    }

    @Test
    public void withoutVipOrFreeTimeNothingIsReadAndTheOfferShows() {
        // No free time and no VIP: the offer dialog shows, and tapping play speaks nothing.
        ListenBookActivity page = openListenPage().get();
        ShadowTextToSpeech engine = engineReady();

        assertTrue(ShadowDialog.getLatestDialog() instanceof ListenBookCommonDialog);
        assertFalse(TtsManager.getInstance().isListening());
        click(page, R.id.iv_listen_status);
        assertTrue(engine.getSpokenTextList().isEmpty());
    }

    @Test
    public void theOffersRewardVideoGivesFreeTimeInWhichTheBookIsRead() {
        // Loads the ad configuration so the offer dialog has its reward-video button.
        StandIn.loadAdConfig();
        ActivityController<ListenBookActivity> controller = openListenPage();
        ShadowDialog.getLatestDialog().findViewById(com.welvodor.breader.commonlib.R.id.infra2_listen_play_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The video's viewer covers the page until it is closed; the page then comes back.
        controller.pause();
        StandIn.closeRewardVideo();
        // Closing the video leads the app to send /task_api/task/finish. Only after that call is
        // seen does the page resume and start reading.
        StandIn.idleUntil(() -> backend.calls().stream().anyMatch(call -> call.path.equals("/task_api/task/finish")));
        controller.resume();
        StandIn.idleUntil(() -> TtsManager.getInstance().isListening());

        assertTrue(TtsManager.getInstance().isListening());
        assertEquals("449", backend.calls().stream().filter(call -> call.path.equals("/task_api/task/finish")).findFirst().get().get("taskId"));
    }

    @Test
    public void aMonthVipListensWithoutFreeTime() {
        // A user whose vipInfo.isVip is 1 listens at once, and the page never calls
        // /api/luckyPrize/info.
        UserInfo vip = new UserInfo();
        vip.vipInfo = new UserInfo.VipInfo();
        vip.vipInfo.isVip = 1;
        UserManager.getInstance().saveUser(vip);
        try {
            openListenPage();
            assertTrue(TtsManager.getInstance().isListening());
            assertFalse(backend.calls().stream().anyMatch(call -> call.path.equals("/api/luckyPrize/info")));
        } finally {
            // Cleared in finally so later tests do not run as VIP even when an assertion fails.
            UserManager.getInstance().clearUserInfo();
        }
    }

    @Test
    public void playbackStopsAndTheOfferShowsWhenTheFreeTimeRunsOut() {
        earnFreeListeningMinutes(1);
        openListenPage();
        assertTrue(TtsManager.getInstance().isListening());

        // One packet's free time is used up within ten minutes of looper time; then playback stops
        // and the offer returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));

        assertFalse(TtsManager.getInstance().isListening());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ListenBookCommonDialog);
    }

    @Test
    public void theListenRecordIsSavedSentAndReopeningResumesThere() throws Exception {
        earnFreeListeningMinutes(1);
        // Book 2 is on the shelf: it has a reading history, at chapter 2's second sentence.
        String second = chapter("2", 2).split("(?<=[.!?;])\\s+")[1];
        int offset = chapter("2", 2).indexOf(second);
        BookInfo history = new BookInfo();
        history.setBookId("2");
        history.setChapterNum(2);
        history.setElementOffset(offset);
        new BookHistoryRepository().save(history, true);

        ActivityController<ListenBookActivity> controller = openListenPage("2");
        ShadowTextToSpeech engine = engineReady();
        // The page resumes at the saved offset, so the first sentence spoken is the second one.
        assertEquals(second, engine.getLastSpokenText());
        click(controller.get(), R.id.iv_listen_status);
        // The page is paused, run through pause, stop and destroy, after which the record has been
        // saved locally and sent.
        controller.pause().stop().destroy();

        // The saved history still points at chapter 2 and the same offset, and the sent call
        // carries both as strings.
        BookInfo saved = new BookHistoryRepository().findHistory("2");
        assertEquals(2, saved.getChapterNum());
        assertEquals(offset, saved.getElementOffset());
        StandIn.idleUntil(() -> backend.calls().stream().anyMatch(call -> call.path.equals("/api/listen/history/add")));
        BackendStandIn.Call sent = backend.calls().stream().filter(call -> call.path.equals("/api/listen/history/add")).findFirst().get();
        assertEquals("2", sent.get("chapterNum"));
        assertEquals(String.valueOf(offset), sent.get("offset"));

        // The session is destroyed before reopening, so the page starts from the stored record.
        TtsManager.getInstance().destoryListenBook();
        openListenPage("2");
        assertEquals(second, engineReady().getLastSpokenText());
    }

    @Test
    public void speedAndSpeakerChoicesChangeTheEnginesVoice() {
        // A speaker whose pack was downloaded on the speaker page.
        SpeakerDownloader.getInstance().download("{\"engineType\":\"local\",\"name\":\"xiaofeng\",\"nickname\":\"Xiaofeng\",\"url\":\""
                + backend.baseUrl() + "/static/speaker_xiaofeng.json\"}");
        // Waits until the downloaded speaker appears in the speaker list.
        StandIn.idleUntil(() -> !TtsListenUtils.checkSpeakerListEmpty());
        // The selected-speaker preference is emptied so the page starts without a chosen speaker.
        TtsPreferences.setPreferences("select_speaker", "");
        earnFreeListeningMinutes(1);
        ListenBookActivity page = openListenPage().get();
        engineReady();
        // mParams is the TextToSpeech's private Bundle. Reading it by reflection lets the test
        // check the rate and pitch the page set.
        Bundle voice = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");

        click(page, R.id.ll_listen_speed);
        choose("1.5x");
        // 1.5x puts rate 150 into the engine params.
        assertEquals(150, voice.getInt("rate"));
        assertEquals("1.5x", ((TextView) page.findViewById(R.id.tv_listen_speed)).getText().toString());

        click(page, R.id.ll_speaker_select);
        choose("Xiaofeng");
        // Choosing Xiaofeng puts pitch 80 into the same Bundle.
        assertEquals(80, voice.getInt("pitch"));
        assertEquals("Xiaofeng", ((TextView) page.findViewById(R.id.tv_speaker_select)).getText().toString());

        click(page, R.id.ll_speaker_select);
        choose("More speakers");
        assertEquals(SpeakerSettingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStaticConfigsDefaultSpeakerIsAddedAndShown() {
        // Waits for the first static config, then refreshes it. The wait ends only once
        // message_static_config_2.json was fetched and its speaker-setting url is in effect,
        // before the page opens.
        StandIn.idleUntil(() -> MessageStaticConfigManager.getInstance().getMessageAppStaticConfigInfo() != null);
        StaticConfigPaths.getInstance().refreshConfig();
        StandIn.idleUntil(() -> backend.calls().stream().anyMatch(call -> call.path.equals("/static/message_static_config_2.json"))
                && "/speaker.html".equals(MessageStaticConfigManager.getInstance().getTtsSpeakerSetUrl()));
        ListenBookActivity page = openListenPage().get();
        assertEquals("Standard", ((TextView) page.findViewById(R.id.tv_speaker_select)).getText().toString());
    }

    private static void pull(View layout, float fromY, float toY) {
        // A synthetic drag at x 100: down at fromY, moves through the midpoint and to toY, then
        // up, 10 ms apart.
        long now = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingTheCatalogueAsksForTheChaptersBeforeAndAfterIt() {
        earnFreeListeningMinutes(1);
        ListenBookActivity page = openListenPage().get();
        View refresh = page.findViewById(R.id.srl_refresh);

        // Pulling down from 300 to 700 asks for the chapters before the first. The header shows
        // until that answer has come.
        pull(refresh, 300, 700);
        View header = ((ViewGroup) refresh).getChildAt(0);
        assertEquals(View.VISIBLE, header.getVisibility());
        // The header stays until the chapters before the first one have come.
        StandIn.idleUntil(() -> header.getVisibility() == View.GONE);
        // Pulling up from 700 to 300 asks for the chapters after. The wait ends when a directory
        // call for chapter 4 is seen.
        pull(refresh, 700, 300);
        StandIn.idleUntil(() -> backend.calls().stream().anyMatch(call -> call.path.equals("/api/book/directory")
                && "4".equals(call.get("chapterNum"))));

        // isBack 1 with chapterNum 1 is the request for chapters before chapter 1. isBack 0 with
        // chapterNum 4 asks for those after the three known ones, and the list still holds three.
        assertTrue(backend.calls().stream().anyMatch(call -> call.path.equals("/api/book/directory")
                && "1".equals(call.get("isBack")) && "1".equals(call.get("chapterNum"))));
        assertTrue(backend.calls().stream().anyMatch(call -> call.path.equals("/api/book/directory")
                && "0".equals(call.get("isBack")) && "4".equals(call.get("chapterNum"))));
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.rv_data_list)).getAdapter().getItemCount());
    }
}
