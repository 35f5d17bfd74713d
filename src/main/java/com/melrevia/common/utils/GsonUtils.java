package com.melrevia.common.utils;

import com.google.gson.Gson;

/**
 * JSON to object and object to JSON with one shared Gson.
 */
public class GsonUtils {
	private static final Gson GSON = new Gson();

	public static <T> T GsonToBean(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	public static String GsonString(Object object) {
		return GSON.toJson(object);
	}
}
