package com.welvodor.breader.commonlib.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Number formatting for amounts shown to the user.
 */
public class MathUtils {

    /** The value with exactly two decimals, rounded down so a balance is never shown too high: 1.239 gives "1.23". */
    public static String format2(double value) {
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value);
    }
}
