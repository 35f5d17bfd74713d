package com.welvodor.breader.commonlib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.room.AppDatabase;
import com.welvodor.breader.commonlib.room.AppDatabaseHolder;

/**
 * The books read (the reading history): one row a book, the BookInfo with its reading position.
 */
public class BookHistoryDao {

    private SQLiteDatabase db() {
        return AppDatabaseHolder.getInstance().getAppDatabase().getWritableDatabase();
    }

    /** The book's history entry, or null when the book was never saved. */
    public BookInfo findHistory(String bookId) {
        Cursor cursor = db().query(AppDatabase.TABLE_BOOK_HISTORY, new String[]{"info"},
                "bookId = ?", new String[]{bookId}, null, null, null);
        try {
            return cursor.moveToFirst() ? GsonUtils.GsonToBean(cursor.getString(0), BookInfo.class) : null;
        } finally {
            cursor.close();
        }
    }

    /** Stores (or replaces) the book's entry. */
    public void save(BookInfo bookInfo) {
        ContentValues values = new ContentValues();
        values.put("bookId", bookInfo.getBookId());
        values.put("time", bookInfo.getTime());
        values.put("info", GsonUtils.GsonString(bookInfo));
        db().insertWithOnConflict(AppDatabase.TABLE_BOOK_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Drops the book's entry: the book left the shelf. */
    public void delete(String bookId) {
        db().delete(AppDatabase.TABLE_BOOK_HISTORY, "bookId = ?", new String[]{bookId});
    }
}
