/*
 * Keeps one process-wide AppDatabase, created the first time it is asked for and built with
 * AppContext.globalContext.
 */
package com.welvodor.breader.commonlib.room;

import com.melrevia.common.AppContext;

/**
 * Holds the app's one AppDatabase, opened on first use with the application context.
 */
public class AppDatabaseHolder {

    /**
     * volatile makes the double-checked lock in getInstance see a fully built holder.
     */
    private static volatile AppDatabaseHolder instance;

    private AppDatabase appDatabase;

    private AppDatabaseHolder() {
    }

    public static AppDatabaseHolder getInstance() {
        if (instance == null) {
            synchronized (AppDatabaseHolder.class) {
                if (instance == null) {
                    instance = new AppDatabaseHolder();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized keeps two threads from each building their own AppDatabase.
     */
    public synchronized AppDatabase getAppDatabase() {
        if (appDatabase == null) {
            appDatabase = new AppDatabase(AppContext.globalContext);
        }
        return appDatabase;
    }
}
