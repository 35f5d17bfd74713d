package com.welvodor.breader.commonlib.ad.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps every download's record (file name, size, bytes done) in a small database, so a download
 * resumes where it stopped and a finished APK is known later.
 */
public class DownloadAnalyser extends SQLiteOpenHelper {
    private static final String DB_NAME = "ad_download.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_info";

    public DownloadAnalyser(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, file_name TEXT, length INTEGER, finished INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** The record of the URL, or null when there is none. */
    public synchronized DownloadInfo query(String url) {
        if (url == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"file_name", "length", "finished"},
                "url = ?", new String[]{url}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadInfo info = new DownloadInfo(cursor.getString(0), url);
            info.setLength(cursor.getInt(1));
            info.setFinished(cursor.getInt(2));
            return info;
        } finally {
            cursor.close();
        }
    }

    /** Writes the record, replacing an older one of the same URL. */
    public synchronized void save(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("url", info.getUrl());
        values.put("file_name", info.getFileName());
        values.put("length", info.getLength());
        values.put("finished", info.getFinished());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void delete(String url) {
        if (url == null) {
            return;
        }
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }
}
