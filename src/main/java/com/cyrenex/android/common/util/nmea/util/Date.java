package com.cyrenex.android.common.util.nmea.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * UTC date from an NMEA field "ddMMyy"; two-digit years are taken as 20yy.
 */
public class Date {

    private int day;
    private int month;
    private int year;

    public Date(String date) {
        day = Integer.parseInt(date.substring(0, 2));
        month = Integer.parseInt(date.substring(2, 4));
        year = 2000 + Integer.parseInt(date.substring(4, 6));
    }

    public java.util.Date toDate() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Clears the current time of day, so the result is midnight UTC.
        calendar.clear();
        // Calendar months start at 0.
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }
}
