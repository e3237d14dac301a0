/*
 * Builds English words for an int by recursion. Each range splits the number into a leading part
 * and a remainder, formats both, and joins them with hundred, thousand or million.
 */
package com.nortetor.agriculture.util;

/**
 * Spells a whole number out in English words, for the voice announcements.
 */
public class NumberWordFormat {
    private static final String[] ONES = {"zero", "one", "two", "three", "four", "five", "six", "seven",
            "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen",
            "seventeen", "eighteen", "nineteen"};
    /**
     * Indexed by the tens digit. Slots 0 and 1 are empty because numbers below 20 come from ONES.
     */
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy",
            "eighty", "ninety"};

    public String format(int number) {
        if (number < 0) {
            // A negative number gets "minus" before the words for its absolute value.
            return "minus " + format(-number);
        }
        if (number < 20) {
            return ONES[number];
        }
        if (number < 100) {
            return TENS[number / 10] + (number % 10 == 0 ? "" : "-" + ONES[number % 10]);
        }
        if (number < 1000) {
            return ONES[number / 100] + " hundred" + (number % 100 == 0 ? "" : " and " + format(number % 100));
        }
        if (number < 1000000) {
            // 1234 takes this branch: format(1) with " thousand" gives "one thousand", then
            // format(234) adds "two hundred and thirty-four".
            return format(number / 1000) + " thousand" + (number % 1000 == 0 ? "" : " " + format(number % 1000));
        }
        return format(number / 1000000) + " million" + (number % 1000000 == 0 ? "" : " " + format(number % 1000000));
    }
}
