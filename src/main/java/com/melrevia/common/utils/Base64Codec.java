package com.melrevia.common.utils;

import android.util.Base64;

/**
 * Base64 encoding (one line, no wrapping) and decoding (line breaks allowed).
 */
public class Base64Codec {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
