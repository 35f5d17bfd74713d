package com.melrevia.common.utils;

/**
 * Older entry point to the library's default preference file; it writes where PreferenceUtils
 * reads.
 */
public class PreferenceStore {

	public static void setPreferences(String key, boolean value) {
		PreferenceUtils.setPreferences(key, value);
	}
}
