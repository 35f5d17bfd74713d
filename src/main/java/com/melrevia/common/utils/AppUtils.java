package com.melrevia.common.utils;

/**
 * App facts: its package name and today's date (the same values as CommonUtils gives).
 */
public class AppUtils {

	public static String getPackageName() {
		return CommonUtils.getPackageName();
	}

	/** Today as yyyy-MM-dd. */
	public static String getCurrentDate() {
		return CommonUtils.getCurrentDate();
	}
}
