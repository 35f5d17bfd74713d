/*
 * Opens and defines the app's SQLite file at schema version 2. onCreate makes four tables. Any
 * version change drops all four and creates them again, so stored rows do not survive an upgrade.
 * The helper owns one StrongOperationAppDao bound to itself, which goes through the helper's own
 * readable and writable databases.
 */
package com.welvodor.breader.commonlib.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: small ad records (strong_operation_app) and the reader's cached
 * chapters, bookmarks and reading history (chapter, book_mark, book_history).
 */
public class AppDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "app_database.db";
    /**
     * Raising this number makes existing installs run onUpgrade, which empties every table.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * This constant is package-private because only the dao in this package uses it; the other
     * table names are public.
     */
    static final String TABLE_STRONG_OPERATION_APP = "strong_operation_app";
    public static final String TABLE_CHAPTER = "chapter";
    public static final String TABLE_BOOK_MARK = "book_mark";
    public static final String TABLE_BOOK_HISTORY = "book_history";

    /**
     * The dao keeps a reference to this helper; creating it does not open the database.
     */
    private final StrongOperationAppDao strongOperationAppDao = new StrongOperationAppDao(this);

    public AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The package name is not unique, so the same package can be stored in more than one row.
        db.execSQL("CREATE TABLE " + TABLE_STRONG_OPERATION_APP + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "packageName TEXT, "
                + "installTime INTEGER, "
                + "lastFinishTime INTEGER)");
        // bookId plus chapterNum is the key, so a book can hold only one row per chapter number.
        db.execSQL("CREATE TABLE " + TABLE_CHAPTER + " ("
                + "bookId TEXT NOT NULL, "
                + "chapterNum INTEGER NOT NULL, "
                + "chapterName TEXT, "
                + "size INTEGER, "
                + "timestamp TEXT, "
                + "ad INTEGER, "
                + "vip INTEGER, "
                + "PRIMARY KEY (bookId, chapterNum))");
        db.execSQL("CREATE TABLE " + TABLE_BOOK_MARK + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "bookId TEXT, "
                + "chapterNum INTEGER, "
                + "chapterName TEXT, "
                + "elementNum INTEGER, "
                + "elementOffset INTEGER, "
                + "firstLine TEXT, "
                + "time TEXT)");
        // bookId is the primary key, so each book keeps a single history row.
        db.execSQL("CREATE TABLE " + TABLE_BOOK_HISTORY + " ("
                + "bookId TEXT PRIMARY KEY, "
                + "time TEXT, "
                + "info TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops do not depend on oldVersion; an upgrade from 1 to 2 also drops all four
        // tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STRONG_OPERATION_APP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAPTER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOK_MARK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOK_HISTORY);
        // Re-runs the create statements, so the upgraded schema is always the one onCreate
        // defines.
        onCreate(db);
    }

    public StrongOperationAppDao strongOperationAppDao() {
        // Returns the same dao instance on every call.
        return strongOperationAppDao;
    }
}
