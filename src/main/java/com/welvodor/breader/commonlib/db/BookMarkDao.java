/*
 * Stores and reads bookmark rows in the app database's bookmark table. save inserts each mark and
 * writes the new row id back into it; deleteBookMark later needs that id. Both finders go through
 * one query helper, which maps columns by their position in COLUMNS and orders rows by id, highest
 * first.
 */
package com.welvodor.breader.commonlib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvodor.breader.commonlib.model.read.BookMarkInfo;
import com.welvodor.breader.commonlib.room.AppDatabase;
import com.welvodor.breader.commonlib.room.AppDatabaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's bookmarks: each marks a chapter offset of a book with the line it starts with.
 */
public class BookMarkDao {

    /**
     * The order must match the index-based getters in query. Reordering or inserting a column here
     * shifts every field that is read.
     */
    private static final String[] COLUMNS = {"id", "bookId", "chapterNum", "chapterName",
            "elementNum", "elementOffset", "firstLine", "time"};

    private SQLiteDatabase db() {
        return AppDatabaseHolder.getInstance().getAppDatabase().getWritableDatabase();
    }

    public void save(List<BookMarkInfo> marks) {
        SQLiteDatabase db = db();
        for (BookMarkInfo mark : marks) {
            ContentValues values = new ContentValues();
            values.put("bookId", mark.getBookId());
            values.put("chapterNum", mark.getChapterNum());
            values.put("chapterName", mark.getChapterName());
            values.put("elementNum", mark.getElementNum());
            values.put("elementOffset", mark.getElementOffset());
            values.put("firstLine", mark.getFirstLine());
            values.put("time", mark.getTime());
            // insert returns the new row id, or -1 if the insert fails, and that value is stored
            // in the mark. Every call inserts fresh rows, so saving the same mark twice leaves two
            // bookmarks.
            mark.setBookmarkId((int) db.insert(AppDatabase.TABLE_BOOK_MARK, null, values));
        }
    }

    /** The book's bookmarks, newest first. */
    public List<BookMarkInfo> findAll(String bookId) {
        return query("bookId = ?", new String[]{bookId});
    }

    /**
     * The bookmarks of a chapter whose offset lies in [startOffset, endOffset), i.e. on the page
     * that spans those chapter offsets.
     */
    public List<BookMarkInfo> findChapterAll(String bookId, int chapterNum, int startOffset, int endOffset) {
        // The range is half-open. For example, a page spanning offsets 120 to 480 matches marks at
        // 120 through 479, and a mark at 480 belongs to the next page.
        return query("bookId = ? AND chapterNum = ? AND elementOffset >= ? AND elementOffset < ?",
                new String[]{bookId, String.valueOf(chapterNum), String.valueOf(startOffset), String.valueOf(endOffset)});
    }

    public void deleteBookMark(int bookmarkId) {
        db().delete(AppDatabase.TABLE_BOOK_MARK, "id = ?", new String[]{String.valueOf(bookmarkId)});
    }

    private List<BookMarkInfo> query(String selection, String[] args) {
        List<BookMarkInfo> marks = new ArrayList<>();
        // The highest id comes first, which is the newest-first order the finders return.
        Cursor cursor = db().query(AppDatabase.TABLE_BOOK_MARK, COLUMNS, selection, args, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                BookMarkInfo mark = new BookMarkInfo();
                mark.setBookmarkId(cursor.getInt(0));
                mark.setBookId(cursor.getString(1));
                mark.setChapterNum(cursor.getInt(2));
                mark.setChapterName(cursor.getString(3));
                mark.setElementNum(cursor.getInt(4));
                mark.setElementOffset(cursor.getInt(5));
                mark.setFirstLine(cursor.getString(6));
                mark.setTime(cursor.getString(7));
                marks.add(mark);
            }
        } finally {
            // The cursor is closed in finally, so it is released even if a getter throws partway
            // through the loop.
            cursor.close();
        }
        return marks;
    }
}
