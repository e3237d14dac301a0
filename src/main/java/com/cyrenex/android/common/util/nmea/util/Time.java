/*
 * Splits a time-of-day field into hour, minutes and fractional seconds by character position, with
 * no range check; toString writes it back in the same layout.
 */
package com.cyrenex.android.common.util.nmea.util;

import java.util.Locale;

/**
 * UTC time of day from an NMEA field "hhmmss" or "hhmmss.ss".
 */
public class Time {

    private int hour;
    private int minutes;
    private double seconds;

    public Time(String time) {
        hour = Integer.parseInt(time.substring(0, 2));
        minutes = Integer.parseInt(time.substring(2, 4));
        seconds = Double.parseDouble(time.substring(4));
    }

    public int getHour() {
        return hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public double getSeconds() {
        return seconds;
    }

    @Override
    public String toString() {
        // Seconds are padded to five characters with two decimals, so 5.5 prints as "05.50" and
        // "123505.5" comes back as "123505.50".
        return String.format(Locale.US, "%02d%02d%05.2f", hour, minutes, seconds);
    }
}
