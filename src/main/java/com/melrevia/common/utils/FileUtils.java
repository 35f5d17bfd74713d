package com.melrevia.common.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

	/** Whether the file fileName exists in the folder dirPath. */
	public static boolean isFileExit(String dirPath, String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return false;
		}
		return new File(dirPath, fileName).exists();
	}
}
