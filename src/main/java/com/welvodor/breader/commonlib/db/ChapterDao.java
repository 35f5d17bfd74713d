package com.welvodor.breader.commonlib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvodor.breader.commonlib.model.read.ChapterInfo;
import com.welvodor.breader.commonlib.room.AppDatabase;
import com.welvodor.breader.commonlib.room.AppDatabaseHolder;

/**
 * The cached chapters of each book (the table of the chapters whose text is on disk): a row
 * holds the chapter's name, size, the book timestamp it was fetched under and its ad and VIP flags.
 */
public class ChapterDao {

    private SQLiteDatabase db() {
        return AppDatabaseHolder.getInstance().getAppDatabase().getWritableDatabase();
    }

    /** Stores (or replaces) the row of one chapter; vip marks a chapter that had to be paid for. */
    public void save(ChapterInfo info, boolean vip) {
        ContentValues values = new ContentValues();
        values.put("bookId", info.getBookID());
        values.put("chapterNum", info.getChapterNum());
        values.put("chapterName", info.getChapterName());
        values.put("size", info.getSize());
        values.put("timestamp", info.getTimestamp());
        values.put("ad", info.isAd() ? 1 : 0);
        values.put("vip", vip ? 1 : 0);
        db().insertWithOnConflict(AppDatabase.TABLE_CHAPTER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored row of a chapter, or null when the chapter is not cached. */
    public ChapterInfo find(String bookId, int chapterNum) {
        Cursor cursor = db().query(AppDatabase.TABLE_CHAPTER,
                new String[]{"bookId", "chapterNum", "chapterName", "size", "timestamp", "ad"},
                "bookId = ? AND chapterNum = ?", new String[]{bookId, String.valueOf(chapterNum)},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ChapterInfo info = new ChapterInfo();
            info.setBookID(cursor.getString(0));
            info.setChapterNum(cursor.getInt(1));
            info.setChapterName(cursor.getString(2));
            info.setSize(cursor.getInt(3));
            info.setTimestamp(cursor.getString(4));
            info.setAd(cursor.getInt(5) == 1);
            return info;
        } finally {
            cursor.close();
        }
    }

    /** Drops the rows of the book's paid chapters, so they are fetched again (e.g. once bought). */
    public void deleteVipChapter(String bookId) {
        db().delete(AppDatabase.TABLE_CHAPTER, "bookId = ? AND vip = 1", new String[]{bookId});
    }

    /** Drops every chapter row of the book, so each chapter and its ad flag is fetched again. */
    public void deleteAllDirectory(String bookId) {
        db().delete(AppDatabase.TABLE_CHAPTER, "bookId = ?", new String[]{bookId});
    }
}
