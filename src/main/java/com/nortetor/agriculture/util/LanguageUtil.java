/*
 * Tells whether the resources' locale language is Chinese, and writes small whole numbers in
 * Chinese numerals by looking up each digit in DIGITS.
 */
package com.nortetor.agriculture.util;

import android.content.Context;

import java.util.Locale;

/**
 * Language of the app's resources.
 */
public class LanguageUtil {
    /**
     * Indexed by digit value, 0 to 9.
     */
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage());
    }

    /**
     * A number from 0 to 99 in Chinese numerals (e.g. 12 -> 十二); larger numbers digit by digit.
     */
    public static String numToZh(int num) {
        // Negative numbers come back in plain Arabic digits.
        if (num < 0) {
            return String.valueOf(num);
        }
        if (num < 10) {
            return DIGITS[num];
        }
        if (num < 100) {
            int tens = num / 10;
            int ones = num % 10;
            // The tens numeral is left out when it is 1, so 12 gives only 十 and then the numeral
            // for 2. 20 gives the numeral for 2, then 十, and no ones.
            return (tens == 1 ? "" : DIGITS[tens]) + "十" + (ones == 0 ? "" : DIGITS[ones]);
        }
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(num).toCharArray()) {
            // c - '0' turns each decimal character into its index, so 105 yields the numerals for
            // 1, 0 and 5 in turn.
            sb.append(DIGITS[c - '0']);
        }
        return sb.toString();
    }
}
