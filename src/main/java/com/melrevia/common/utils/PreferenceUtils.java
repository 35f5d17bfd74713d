/*
 * Reads and writes single typed values by key in the default preference file of
 * AppContext.globalContext, so that field must be set before the first call. Each setter opens its
 * own editor, puts one value and applies it: a read right after a write in the same process
 * already sees the new value, while the disk write finishes later.
 */
package com.melrevia.common.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melrevia.common.AppContext;

/**
 * Reads and writes the app's default SharedPreferences file (the package name plus
 * "_preferences"). Writes are applied asynchronously.
 */
public class PreferenceUtils {

	/**
	 * Looked up afresh on every call rather than cached, so every method follows whatever
	 * AppContext.globalContext holds at that moment.
	 */
	private static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(AppContext.globalContext);
	}

	/** The String stored under key, or null. */
	public static String getPreferences(String key) {
		return getSharedPreferences().getString(key, null);
	}

	public static String getPreferences(String key, String defValue) {
		return getSharedPreferences().getString(key, defValue);
	}

	public static boolean getPreferences(String key, boolean defValue) {
		// Like the other typed getters, this gives defValue only when the key is absent; a key
		// stored with another type makes the SharedPreferences getter throw ClassCastException.
		return getSharedPreferences().getBoolean(key, defValue);
	}

	public static int getPreferences(String key, int defValue) {
		return getSharedPreferences().getInt(key, defValue);
	}

	public static long getPreferences(String key, long defValue) {
		return getSharedPreferences().getLong(key, defValue);
	}

	public static void setPreferences(String key, String value) {
		getSharedPreferences().edit().putString(key, value).apply();
	}

	public static void setPreferences(String key, boolean value) {
		getSharedPreferences().edit().putBoolean(key, value).apply();
	}

	public static void setPreferences(String key, int value) {
		getSharedPreferences().edit().putInt(key, value).apply();
	}

	public static void setPreferences(String key, long value) {
		getSharedPreferences().edit().putLong(key, value).apply();
	}

	/**
	 * After removal, each getter returns its defValue again, and the one-argument String getter
	 * returns null.
	 */
	public static void removeByKey(String key) {
		getSharedPreferences().edit().remove(key).apply();
	}
}
