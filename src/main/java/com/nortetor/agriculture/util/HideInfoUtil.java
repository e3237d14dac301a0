package com.nortetor.agriculture.util;

import android.text.TextUtils;

/**
 * Masks personal data for display.
 */
public class HideInfoUtil {

    /**
     * Shows an account with its middle hidden: a phone number keeps its first 3 and last 4 digits
     * (138****5678), an e-mail address keeps the first character of its name and its domain
     * (a***@example.com), anything else keeps its first and last quarter.
     */
    public static String hideAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return account;
        }
        int at = account.indexOf('@');
        // at > 0 needs at least one character before '@'. A leading '@' falls through to the
        // length rules.
        if (at > 0) {
            return account.charAt(0) + "***" + account.substring(at);
        }
        // This covers any text of 11 or more characters, not only phone numbers.
        if (account.length() >= 11) {
            return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
        }
        // keep is a quarter of the length. 8 characters keep 2 at each end (ab****gh), and fewer
        // than 4 characters are all masked.
        int keep = account.length() / 4;
        StringBuilder sb = new StringBuilder(account.substring(0, keep));
        for (int i = keep; i < account.length() - keep; i++) {
            sb.append('*');
        }
        return sb.append(account.substring(account.length() - keep)).toString();
    }
}
