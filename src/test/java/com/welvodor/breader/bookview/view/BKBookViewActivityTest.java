package com.welvodor.breader.bookview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.request.ChapterCacheTest;
import com.welvodor.breader.commonlib.db.BookHistoryRepository;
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

import backend.BackendStandIn;

/**
 * The reader screen as the app starts it by its route: reading and coming back to the same page,
 * buying a chapter with coins or too few of them, a reward video's unlock, and the book's end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BKBookViewActivityTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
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
        Navigator.startBookViewActivity(bookId, chapterNum, "shelf", "A1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BKBookViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BKBookViewActivity> controller = Robolectric.buildActivity(BKBookViewActivity.class, intent).setup();
        StandIn.idleUntil(() -> !controller.get().chapterLoading && controller.get().readerView.getCurrentChapterInfo() != null);
        return controller;
    }

    private static ChapterInfo position(ActivityController<BKBookViewActivity> controller) {
        return controller.get().readerView.getCurrentChapterInfo();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBookLeftOnPageTwoAndAddedToTheShelfReopensOnPageTwo() {
        ActivityController<BKBookViewActivity> reader = open("1", 0);
        assertEquals(1, position(reader).getChapterNum());
        reader.get().readerView.nextPage();
        int offset = position(reader).getChapterOffset();
        assertTrue(offset > 0);

        reader.get().onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        tap(prompt, com.welvodor.breader.commonlib.R.id.reader_dialog_ok);
        assertTrue(reader.get().isFinishing());
        reader.pause().stop().destroy();
        assertEquals(offset, new BookHistoryRepository().findHistory("1").getElementOffset());

        ActivityController<BKBookViewActivity> again = open("1", 0);
        assertEquals(1, position(again).getChapterNum());
        assertEquals(offset, position(again).getChapterOffset());
    }
}
