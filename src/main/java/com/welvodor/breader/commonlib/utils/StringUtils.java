package com.welvodor.breader.commonlib.utils;

/**
 * String helpers for values that arrive as text (push extras, prices).
 */
public class StringUtils {

    /** The text as an int (surrounding spaces ignored); 0 when it is null or not a number. */
    public static int strToInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
