/*
 * Reads, adds and deletes rows of the strong_operation_app table through the owning AppDatabase.
 * The same time splits the table: deleteBeforeTime(1000) removes a row whose lastFinishTime is
 * 999, and queryAfterTime(1000) returns a row whose lastFinishTime is 1000.
 */
package com.welvodor.breader.commonlib.room;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the strong_operation_app table; records count as expired by their
 * lastFinishTime.
 */
public class StrongOperationAppDao {

    private final AppDatabase database;

    /**
     * Package-private, so instances come only from AppDatabase.
     */
    StrongOperationAppDao(AppDatabase database) {
        this.database = database;
    }

    public void insert(StrongOperationAppEntity entity) {
        ContentValues values = new ContentValues();
        values.put("packageName", entity.packageName);
        values.put("installTime", entity.installTime);
        values.put("lastFinishTime", entity.lastFinishTime);
        // The row id is not set on the entity, and getWritableDatabase can open or upgrade the
        // file on first use.
        database.getWritableDatabase().insert(AppDatabase.TABLE_STRONG_OPERATION_APP, null, values);
    }

    /** Deletes the records whose task last finished before time (ms). */
    public void deleteBeforeTime(long time) {
        // The time is bound as text, but the INTEGER affinity of lastFinishTime makes SQLite
        // compare it as a number.
        database.getWritableDatabase().delete(AppDatabase.TABLE_STRONG_OPERATION_APP,
                "lastFinishTime < ?", new String[]{String.valueOf(time)});
    }

    /** The records whose task last finished at or after time (ms), oldest first. */
    public List<StrongOperationAppEntity> queryAfterTime(long time) {
        List<StrongOperationAppEntity> result = new ArrayList<>();
        // The columns are read by position below, so their order here must stay packageName,
        // installTime, lastFinishTime.
        Cursor cursor = database.getReadableDatabase().query(AppDatabase.TABLE_STRONG_OPERATION_APP,
                new String[]{"packageName", "installTime", "lastFinishTime"},
                "lastFinishTime >= ?", new String[]{String.valueOf(time)},
                null, null, "lastFinishTime ASC");
        // The cursor is closed even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                StrongOperationAppEntity entity = new StrongOperationAppEntity();
                entity.packageName = cursor.getString(0);
                entity.installTime = cursor.getLong(1);
                entity.lastFinishTime = cursor.getLong(2);
                result.add(entity);
            }
        } finally {
            cursor.close();
        }
        // If nothing matches, the list is empty, never null.
        return result;
    }
}
