package com.nortetor.appbase.util;

import java.util.regex.Pattern;

/**
 * Input rules checked before requests are sent.
 */
public class RegexUtil {

    /**
     * A password is 6 to 16 characters without spaces (the app's pwd_limit message).
     */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

    /**
     * Null fails. \S rejects any whitespace, including tabs, and lengths of 5 or 17 fail.
     */
    public static boolean regexPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
