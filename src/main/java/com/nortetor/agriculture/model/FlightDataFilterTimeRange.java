package com.nortetor.agriculture.model;

import java.util.Calendar;
import java.util.Locale;

/**
 * The date range of the flight-data filter. Months are given from 1; the start counts from the
 * first millisecond of its day and the end to the last millisecond of its day.
 */
public class FlightDataFilterTimeRange {
    private int[] startDate;
    private int[] endDate;

    public void setStartDate(int year, int month, int day) {
        startDate = new int[]{year, month, day};
    }

    public void setEndDate(int year, int month, int day) {
        endDate = new int[]{year, month, day};
    }

    public String getStartDate() {
        return format(startDate);
    }

    public String getEndDate() {
        return format(endDate);
    }

    public String getStartTimestamp() {
        // An unset start gives an empty string, not a number.
        return startDate == null ? "" : String.valueOf(dayStart(startDate));
    }

    public String getEndTimestamp() {
        // Last millisecond of the end day: the day start plus 86,400,000 − 1. For example, a day
        // start at 0 gives 86,399,999.
        return endDate == null ? "" : String.valueOf(dayStart(endDate) + 24L * 60 * 60 * 1000 - 1);
    }

    public void resetStartAndEndDate() {
        startDate = null;
        endDate = null;
    }

    private static String format(int[] date) {
        // Zero-padded year-month-day. Locale.US keeps ASCII digits whatever the device locale is.
        return date == null ? "" : String.format(Locale.US, "%04d-%02d-%02d", date[0], date[1], date[2]);
    }

    private static long dayStart(int[] date) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops every field of the current time, milliseconds included, which set(...)
        // does not reset. Without it the timestamp would carry the current millisecond.
        calendar.clear();
        // Calendar months start at 0, hence month - 1. Midnight is taken in the default time zone.
        calendar.set(date[0], date[1] - 1, date[2], 0, 0, 0);
        return calendar.getTimeInMillis();
    }
}
