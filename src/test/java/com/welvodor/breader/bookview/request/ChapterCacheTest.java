package com.welvodor.breader.bookview.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvodor.breader.bookview.utils.ChapterFileUtils;
import com.welvodor.breader.commonlib.db.ChapterDao;
import com.welvodor.breader.commonlib.model.read.BookDirectoryList;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.model.read.ChapterInfo;
import com.welvodor.breader.commonlib.room.AppDatabaseHolder;
import com.welvodor.breader.testing.StandIn;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChapterCacheTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        freshDatabase();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Robolectric gives each test new files but keeps static state: open this test's database. */
    public static void freshDatabase() throws ReflectiveOperationException {
        Field instance = AppDatabaseHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Keeps a chapter request's answer, whichever way it came. */
    static class ChapterAnswer extends StandIn.Answer implements ChapterRequest.ChapterInfoCallback {
        String missing;

        @Override
        public void noMore(String msg) {
            missing = "noMore";
            done = true;
        }

        @Override
        public void noBook(int rc, String msg) {
            missing = "noBook " + rc;
            done = true;
        }
    }

    /** True where the reader opens the chapter from the cache: its file, and a row of the book's timestamp. */
    private static boolean cached(String bookId, int chapterNum, String timestamp) {
        ChapterInfo row = new ChapterDao().find(bookId, chapterNum);
        return Files.exists(Paths.get(ChapterFileUtils.getChapterPath(bookId, chapterNum, ".bz")))
                && row != null && timestamp.equals(row.getTimestamp());
    }

    @Test
    public void aFetchedChapterIsReadFromTheCacheUntilTheBooksFilesAreDropped() throws Exception {
        ChapterAnswer answer = new ChapterAnswer();
        ChapterRequest.newChapterInfoRequest("1", 2, false, null, 0, "test", "", "", 0, null, answer);
        BookInfo book = (BookInfo) answer.await().data;
        assertEquals("Fog", book.getChapterName());
        assertEquals(3, book.getChapterTotalNum());
        assertTrue(cached("1", 2, book.getTimestamp()));
        int calls = backend.calls().size();

        String text = ChapterFileUtils.readChapter("1", 2);
        String served = new String(Files.readAllBytes(Paths.get("stubs/backend/static/book1_2.txt")), StandardCharsets.UTF_8);
        assertEquals(served, text);
        assertEquals(text.getBytes(StandardCharsets.UTF_8).length, new ChapterDao().find("1", 2).getSize());
        assertEquals("a cached chapter is read without the server", calls, backend.calls().size());

        ChapterFileUtils.deleteBookDirectory("1");
        assertNull(ChapterFileUtils.readChapter("1", 2));
        assertTrue(!cached("1", 2, book.getTimestamp()));
    }

    @Test
    public void vipAndWholeBookDeletesDropOnlyTheirRows() {
        ChapterAnswer answer = new ChapterAnswer();
        ChapterRequest.newChapterInfoRequest("2", 1, false, null, 0, "test", "", "", 0, null, answer);
        answer.await();
        ChapterDao dao = new ChapterDao();
        dao.deleteVipChapter("2");
        assertEquals("a free chapter stays", "Oath", dao.find("2", 1).getChapterName());
        dao.deleteAllDirectory("2");
        assertNull(dao.find("2", 1));
    }

    @Test
    public void aChapterPastTheEndAndAnUnknownBookAreToldApart() {
        ChapterAnswer past = new ChapterAnswer();
        ChapterRequest.newChapterInfoRequest("1", 4, false, null, 0, "test", "", "", 3, null, past);
        past.await();
        assertEquals("noMore", past.missing);
        assertNull(new ChapterDao().find("1", 4));

        ChapterAnswer unknown = new ChapterAnswer();
        ChapterRequest.newChapterInfoRequest("99", 1, false, null, 0, "test", "", "", 0, null, unknown);
        unknown.await();
        assertEquals("noBook " + ChapterRequest.CODE_NO_BOOK, unknown.missing);
    }

    @Test
    public void theCataloguePagesForwardFromAChapterAndBackBeforeIt() {
        StandIn.Answer forward = new StandIn.Answer();
        new DirectoryDataLoader(null, "3", 2, false, false, forward);
        BookDirectoryList page = (BookDirectoryList) forward.await().data;
        assertEquals(2, page.getList().size());
        assertEquals("Bloom", page.getList().get(0).getChapterName());

        StandIn.Answer back = new StandIn.Answer();
        new DirectoryDataLoader(null, "3", 2, true, false, back);
        page = (BookDirectoryList) back.await().data;
        assertEquals(1, page.getList().size());
        assertEquals(1, page.getList().get(0).getChapterNum());
    }
}
