package com.welvodor.breader.bookview.listenBook.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrevia.common.AppContext;

/**
 * Settings of listening to a book (speed, speakers, the listen guide), kept in their own
 * SharedPreferences file apart from the app's other settings.
 */
public class TtsPreferences {

    private static SharedPreferences getSharedPreferences() {
        return AppContext.globalContext.getSharedPreferences("tts_preferences", Context.MODE_PRIVATE);
    }

    public static String getPreferences(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public static boolean getPreferences(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public static void setPreferences(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static void setPreferences(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }
}
