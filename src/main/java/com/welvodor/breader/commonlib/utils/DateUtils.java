package com.welvodor.breader.commonlib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts shown in the user centre and on the VIP page.
 */
public class DateUtils {

    /**
     * A reading time in seconds as hours and minutes: 4500 gives "1小时15分钟", 600 gives "10分钟";
     * under a minute, or a negative value, gives "0分钟".
     */
    public static String secondToTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return minutes + "分钟";
    }

    /** The VIP expiry (epoch milliseconds) as a local date and time, e.g. "2024-05-01 18:30". */
    public static String getVipTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeMillis));
    }
}
