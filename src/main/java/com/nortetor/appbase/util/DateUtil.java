package com.nortetor.appbase.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times in milliseconds.
 */
public class DateUtil {

    /**
     * @param time    milliseconds since 1970
     * @param pattern a SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm"
     */
    public static String getDate(long time, String pattern) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. The
        // default time zone applies.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
