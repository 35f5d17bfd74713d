/*
 * Checks the floating listen bar that BKBaseListenFragmentActivity adds, through Screen, a
 * subclass with no layout or views of its own. The bar appears on a screen created while
 * TtsManager holds a listening session, and not on one created before. tearDown destroys that
 * session so later tests start without one.
 */
package com.welvodor.breader.bookview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.welvodor.breader.bookview.listenBook.ListenBookActivity;
import com.welvodor.breader.bookview.listenBook.manager.TtsManager;
import com.welvodor.breader.commonlib.model.read.BookInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The listen bar over a screen while a book is listened to (the home, detail and reader screens
 * that extend the base are not in the build yet, so a bare one stands for them).
 */
@RunWith(RobolectricTestRunner.class)
public class BKBaseListenFragmentActivityTest {

    /** A screen of the app with nothing of its own. */
    public static class Screen extends BKBaseListenFragmentActivity {
        @Override
        protected int getLayoutId() {
            // Returning 0 here and null from getLayoutView gives the screen no content of its own,
            // so every view found comes from the base class.
            return 0;
        }

        @Override
        protected View getLayoutView() {
            return null;
        }

        @Override
        protected void initView() {
        }
    }

    @After
    public void tearDown() {
        TtsManager.getInstance().destoryListenBook();
    }

    @Test
    public void whileABookIsListenedToTheBarShowsItOpensTheListenPageAndClosesTheSession() {
        // Built before any session exists, so it has no bar.
        Screen idle = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(null, idle.findViewById(R.id.listen_float_name));

        BookInfo book = new BookInfo();
        book.bookId = "1";
        book.bookName = "The Quiet Sea";
        TtsManager.getInstance().initTts(RuntimeEnvironment.getApplication());
        TtsManager.getInstance().initListenManager("1", 1, 0, null);
        // The book info is set on the manager directly, and the bar takes the book name shown from
        // it.
        TtsManager.getInstance().mInitBookInfo = book;
        // A second screen is built after the session exists. The first one, built before, stays
        // without a bar.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        View bar = screen.findViewById(R.id.listen_float_name);
        assertEquals("The Quiet Sea", ((TextView) bar).getText().toString());
        screen.hideListenFloatView();
        // The bar's parent is what hides, shows and takes the tap. The name view sits inside it.
        assertFalse(((View) bar.getParent()).isShown());
        screen.showListenFloatView();
        ((View) bar.getParent()).performClick();
        assertEquals(ListenBookActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The close button ends the session, so isCanListen is false, and it hides the bar.
        screen.findViewById(R.id.listen_float_close).performClick();
        assertFalse(TtsManager.getInstance().isCanListen());
        assertFalse(((View) bar.getParent()).isShown());
    }
}
