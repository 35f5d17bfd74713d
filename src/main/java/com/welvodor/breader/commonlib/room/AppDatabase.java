package com.welvodor.breader.commonlib.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database of small ad records; today one table, strong_operation_app.
 */
public class AppDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "app_database.db";
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_STRONG_OPERATION_APP = "strong_operation_app";

    private final StrongOperationAppDao strongOperationAppDao = new StrongOperationAppDao(this);

    public AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_STRONG_OPERATION_APP + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "packageName TEXT, "
                + "installTime INTEGER, "
                + "lastFinishTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STRONG_OPERATION_APP);
        onCreate(db);
    }

    public StrongOperationAppDao strongOperationAppDao() {
        return strongOperationAppDao;
    }
}
