package com.welvodor.breader.commonlib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.welvodor.breader.bookview.request.ChapterCacheTest;
import com.welvodor.breader.commonlib.model.read.BookInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookHistoryRepositoryTest {

    @Before
    public void setUp() throws Exception {
        ChapterCacheTest.freshDatabase();
    }

    /** Saves the position as the reader does when it pauses or exits. */
    private static void saveProgress(BookInfo book, int chapterNum, int offset) {
        book.setChapterNum(chapterNum);
        book.setElementOffset(offset);
        book.setReadChapterNum(chapterNum);
        new BookHistoryRepository().save(book, true);
    }

    @Test
    public void theLastSavedPositionIsWhereAReopenStarts() {
        assertNull("a book never read has no history", new BookHistoryRepository().findHistory("2"));
        BookInfo book = new BookInfo();
        book.setBookId("2");
        book.setBookName("Sword of Dawn");
        saveProgress(book, 1, 300);
        saveProgress(book, 2, 45);

        BookInfo history = new BookHistoryRepository().findHistory("2");
        assertEquals("Sword of Dawn", history.getBookName());
        assertEquals(2, history.getChapterNum());
        assertEquals(45, history.getElementOffset());
        assertNotNull(history.getTime());
        assertNull(new BookHistoryDao().findHistory("1"));
    }
}
