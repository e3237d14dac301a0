/*
 * Tries each pattern in order and returns the first that parses, so StringUtil's default format is
 * tried before the two plain ones.
 */
package com.cyrenex.android.net.security;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads dates written in StringUtil.DEFAULT_DATA_TIME_FORMAT, or as plain "yyyy-MM-dd HH:mm:ss" /
 * "yyyy-MM-dd".
 */
public final class DateUtil {

    private static final String[] PATTERNS = {StringUtil.DEFAULT_DATA_TIME_FORMAT, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    private DateUtil() {
    }

    public static Date parse(String text) throws ParseException {
        for (String pattern : PATTERNS) {
            try {
                // A fresh US-locale formatter per attempt means no formatter is shared between
                // calls; parse reads from the start of the text and may ignore trailing
                // characters.
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new ParseException("Unparseable date: " + text, 0);
    }
}
